/*
 * Runs ActionBarActivity under Robolectric through an empty Screen subclass, started either
 * plainly or with a "parentContextClzz" extra naming a parent. The tests check the bar's colour
 * and the up or home icon, that started activities carry the starter's name, the timing of back
 * pressed twice to exit, that keys nobody takes go unconsumed, and that the finish-with-result
 * methods set the result and finish. Native graphics mode makes drawing the bar produce real
 * pixels.
 */
package brarolor.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import brarolor.commons.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionBarActivityTest {

    /**
     * An empty subclass that Robolectric starts as the screen under test.
     */
    public static class Screen extends ActionBarActivity {
    }

    private static Screen start(Intent intent) {
        // setup runs the activity through create, start and resume, and visible attaches its
        // window so the views are laid out and have sizes.
        return Robolectric.buildActivity(Screen.class, intent).setup().visible().get();
    }

    private static Intent fromParent() {
        // Tests that start with this extra expect the up arrow and back to finish at once.
        return new Intent().putExtra("parentContextClzz", "org.example/.Parent");
    }

    private static int upIndicator(Activity activity) {
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // The resource id the navigation icon was loaded from, which tells the previous and home
        // icons apart.
        return shadowOf(bar.getNavigationIcon()).getCreatedFromResId();
    }

    private static boolean back(Activity activity) {
        // Only a key-up is sent; the return value says whether the activity consumed back.
        return activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theActionBarHasItsBackgroundAndTheUpOrHomeIndicator() {
        Screen screen = start(fromParent());
        View bar = screen.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The pixel sampled is two in from the right edge at half height, away from the navigation
        // icon on the left.
        assertEquals(0xFF1A237E, drawn.getPixel(bar.getWidth() - 2, bar.getHeight() / 2));
        assertEquals(R.drawable.ic_action_navigation_previous, upIndicator(screen));

        // Without a parent, the home icon shows instead.
        assertEquals(R.drawable.ic_action_navigation_home, upIndicator(start(new Intent())));
    }

    @Test
    public void startedActivitiesNameTheirParent() {
        Screen screen = start(new Intent());
        screen.startActivity(new Intent("org.example.NEXT"));
        screen.startActivityForResult(new Intent("org.example.PICK"), 3);
        String parent = screen.getComponentName().flattenToString();
        // Both started intents, the plain one and the one for a result, carry the starter's
        // flattened component name.
        assertEquals(parent, shadowOf(screen).getNextStartedActivity().getStringExtra("parentContextClzz"));
        assertEquals(parent, shadowOf(screen).getNextStartedActivity().getStringExtra("parentContextClzz"));
    }

    @Test
    public void backTwiceWithin800MillisecondsExits() {
        Screen screen = start(new Intent());
        assertTrue(back(screen));
        // The first press only shows the toast; the activity keeps running.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // 801 ms is just past the 800 ms window, so the next press counts as a new first press and
        // shows a second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(801));
        back(screen);
        assertFalse(screen.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // The clock has not moved since the last press, so this one falls inside the window and
        // the activity finishes.
        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void keysNoFragmentTakesAreLeftToTheSystem() {
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // With no fragment to take it, the volume key goes unconsumed and the system may handle
        // it.
        assertFalse(start(new Intent()).onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
    }

    @Test
    public void backFinishesAtOnceWhenItCanGoUp() {
        Screen screen = start(fromParent());
        back(screen);
        assertTrue(screen.isFinishing());
        // No exit toast is shown on this path.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void finishingAFragmentSetsTheResult() {
        Screen screen = start(new Intent());
        // A null fragment is passed here; the result code is still set and the activity finishes.
        screen.finishFragmentWithResult(null, Activity.RESULT_FIRST_USER);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        Screen other = start(new Intent());
        Intent data = new Intent().putExtra("picked", 4);
        other.finishFragmentWithIntent(null, data, Activity.RESULT_OK);
        // assertSame requires the very same Intent object as the result, not a copy.
        assertSame(data, shadowOf(other).getResultIntent());
        assertTrue(other.isFinishing());
    }
}
