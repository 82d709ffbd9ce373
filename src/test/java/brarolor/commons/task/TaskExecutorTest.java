/*
 * Checks TaskExecutor's two kinds of work. A BaseTask runs concurrently and its callback hears of
 * completion on the main looper. AbortableRunnables run after a delay, either on the main thread
 * or on a worker. The main looper is advanced by exact durations with idleFor, so delays can be
 * checked to the millisecond.
 */
package brarolor.commons.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    static class Sum extends BaseTask<Integer, Void, Integer, TaskCallback<Sum>> {
        Thread ranOn;

        Sum(TaskCallback<Sum> callback) {
            super(callback);
        }

        @Override
        protected Integer doInBackground(Integer... numbers) {
            ranOn = Thread.currentThread();
            int sum = 0;
            for (int number : numbers) {
                sum += number;
            }
            return sum;
        }
    }

    static class Recorder extends AbortableRunnable {
        final CountDownLatch ran = new CountDownLatch(1);
        Thread ranOn;

        @Override
        public void run() {
            ranOn = Thread.currentThread();
            ran.countDown();
        }
    }

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aTaskRunsOffTheMainThreadAndReportsCompletion() throws Exception {
        final List<Sum> completed = new ArrayList<Sum>();
        Sum task = new Sum(new BaseTaskCallback<Sum>() {
            @Override
            public void taskCompleted(Sum source) {
                completed.add(source);
            }
        });
        // executeConcurrently returns the very task it was given, already started with these
        // arguments.
        assertSame(task, TaskExecutor.executeConcurrently(task, 1, 2, 3));
        // get blocks the test thread until doInBackground finishes, failing after ten seconds.
        assertEquals(Integer.valueOf(6), task.get(10, TimeUnit.SECONDS));
        // Threads of AsyncTask's pool are named starting with "AsyncTask #", so this shows the sum
        // ran off the main thread.
        assertTrue(task.ranOn.getName().startsWith("AsyncTask #"));

        // The completion callback is posted to the main looper and runs only once the looper is
        // idled.
        idleFor(0);
        assertEquals(List.of(task), completed);
    }

    @Test
    public void runnablesRunAfterTheirDelayUnlessAborted() throws Exception {
        Recorder onMain = new Recorder();
        TaskExecutor.executeRunnable(onMain, 500);
        // At 499 ms of a 500 ms delay the runnable has not run; one more millisecond releases it,
        // on the main thread.
        idleFor(499);
        assertEquals(1, onMain.ran.getCount());
        idleFor(1);
        assertEquals(Looper.getMainLooper().getThread(), onMain.ranOn);

        Recorder concurrent = new Recorder();
        Recorder aborted = new Recorder();
        TaskExecutor.executeConcurrentlyRunnable(concurrent, 300);
        TaskExecutor.executeConcurrentlyRunnable(aborted, 300);
        // Setting mAborted before the delay ends keeps aborted from running, while concurrent,
        // with the same delay, runs on a thread other than the main one.
        aborted.mAborted = true;
        idleFor(300);
        assertTrue(concurrent.ran.await(10, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), concurrent.ranOn);
        // The latch not reaching zero within 200 ms shows the aborted runnable was skipped.
        assertFalse(aborted.ran.await(200, TimeUnit.MILLISECONDS));
    }
}
