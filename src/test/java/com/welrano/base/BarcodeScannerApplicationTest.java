/*
 * Checks that starting the application sets the shared instances and preferences, leaves the
 * analytics tracker unset, and exposes the app name and launcher icons from resources. It also
 * checks that Log was set up from the manifest's level during start-up, with no init call in the
 * test.
 */
package com.welrano.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import brarolor.commons.BaseApplication;
import brarolor.commons.BaseWorkspace;
import brarolor.commons.utils.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerApplicationTest {

    @Test
    public void startingTheApplicationSetsUpTheWorkspace() {
        BarcodeScannerApplication application = (BarcodeScannerApplication) RuntimeEnvironment.getApplication();
        assertSame(application, BaseApplication.instance);
        // The base class and the subclass both hold the same running instance.
        assertSame(application, BarcodeScannerApplication.mInstance);
        assertNotNull(BaseWorkspace.mPreferences);
        // The tracker and its instance stay null here, so code that reads them must cope with
        // null.
        assertNull(BarcodeScannerApplication.getGaTracker());
        assertNull(BarcodeScannerApplication.getGaInstance());

        assertEquals("Barcode Scanner", application.getApplicationName());
        assertEquals(R.string.app_name, application.getApplicationNameRsId());
        assertEquals(R.drawable.ic_launcher, application.getIconLauncherRsId());
        assertEquals(R.drawable.ic_launcher, application.getIconLauncherNotificationRsId());
        assertNotNull(application.getIconLauncher());
        assertNotNull(application.getIconLauncherNotification());

        // The manifest's logLevel is 4: warnings and errors are written, information is not.
        ShadowLog.clear();
        Log.i("Start", "information");
        Log.w("Start", "warning");
        Log.e("Start", "error");
        assertEquals(2, ShadowLog.getLogsForTag("Start").size());
        // Entries are captured in call order, so the first one is the warning and the information
        // call left no entry.
        assertEquals(android.util.Log.WARN, ShadowLog.getLogsForTag("Start").get(0).type);
    }
}
