/*
 * Checks that AdManager keeps one banner AdView shared across activities, and that the AdView's
 * listener drives its visibility and reloading. The banner moves into the ad_view container of the
 * latest activity, and onAdLoaded makes it visible. After a failure, a new listener appears only
 * once the main looper has idled long enough: 60 seconds after the first failure and 90 after the
 * next.
 */
package com.welrano.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad network cannot be reached here, so the test calls the AdView's listener in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static void idleFor(int seconds) {
        // Advances the main looper's clock and runs the posted tasks whose delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theSharedBannerShowsOnceLoadedAndIsAskedAgainAfterAFailure() {
        Activity first = Robolectric.setupActivity(BarcodeMainCaptureActivity.class);
        AdView adView = (AdView) ((ViewGroup) first.findViewById(R.id.ad_view)).getChildAt(0);
        assertSame(AdManager.INSTANCE.getAdView(first), adView);
        Activity second = Robolectric.setupActivity(BarcodeMainCaptureActivity.class);
        assertSame(adView, ((ViewGroup) second.findViewById(R.id.ad_view)).getChildAt(0));
        // The second activity takes the view away from the first, whose container is left empty.
        assertEquals(0, ((ViewGroup) first.findViewById(R.id.ad_view)).getChildCount());

        assertEquals(View.GONE, adView.getVisibility());
        adView.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());
        ArrayList<View> errors = new ArrayList<View>();
        // Once loaded, no view inside the banner shows the text AdActivity.
        adView.findViewsWithText(errors, "AdActivity", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(List.of(), errors);

        AdListener listener = adView.getAdListener();
        listener.onAdFailedToLoad(2);
        idleFor(59);
        // A reload shows up as a new listener set on the AdView; at 59 s the old listener is still
        // in place.
        assertSame(listener, adView.getAdListener());
        idleFor(1);
        AdListener reloaded = adView.getAdListener();
        assertNotSame(listener, reloaded);

        reloaded.onAdFailedToLoad(2);
        // The second failure waits 90 s, longer than the first.
        idleFor(89);
        assertSame(reloaded, adView.getAdListener());
        idleFor(1);
        assertNotSame(reloaded, adView.getAdListener());
    }
}
