package com.welrano.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welrano.base.R;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppPickerActivityTest {

    private AppPickerActivity activity;
    private ListView listView;

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() throws InterruptedException {
        install("org.example.zebra", "Zebra");
        install("org.example.alpaca", "alpaca");
        activity = Robolectric.setupActivity(AppPickerActivity.class);
        listView = (ListView) activity.findViewById(R.id.listView);
        long deadline = System.currentTimeMillis() + 10000;
        while (listView.getAdapter() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int positionOf(String label) {
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(label)) {
                return i;
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    @Test
    public void aTapReturnsTheMarketLinkOfThePickedApp() {
        assertTrue(positionOf("alpaca") < positionOf("Zebra"));

        int zebra = positionOf("Zebra");
        listView.performItemClick(null, zebra, zebra);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("market://details?id=org.example.zebra", shadow.getResultIntent().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapPastTheListCancels() {
        activity.onItemClick(listView, null, listView.getAdapter().getCount(), 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBarSaysShareAndHomeCloses() {
        assertEquals("Share", activity.getSupportActionBar().getTitle());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
