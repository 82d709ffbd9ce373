/*
 * Checks that a post made on a worker thread through BusProvider.INSTANCE reaches a registered
 * listener only once the main looper runs, and then on the main thread. It also checks that a
 * listener hears nothing further after it is unregistered.
 */
package brarolor.commons.observer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusProviderTest {

    public static class Listener {
        final List<String> heard = new ArrayList<String>();
        final List<Thread> threads = new ArrayList<Thread>();

        @Subscribe
        public void on(String event) {
            heard.add(event);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void postsReachRegisteredListenersOnTheMainThread() throws InterruptedException {
        Listener listener = new Listener();
        BusProvider.INSTANCE.register(listener);
        Thread worker = new Thread(() -> BusProvider.INSTANCE.post("from a worker"));
        worker.start();
        worker.join();
        // The worker has finished posting, yet nothing has arrived: delivery waits for the main
        // looper to run.
        assertEquals(List.of(), listener.heard);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("from a worker"), listener.heard);
        assertEquals(Looper.getMainLooper().getThread(), listener.threads.get(0));

        BusProvider.INSTANCE.unregister(listener);
        // After unregister, a post followed by draining the looper leaves the list as it was.
        BusProvider.INSTANCE.post("after");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("from a worker"), listener.heard);
    }
}
