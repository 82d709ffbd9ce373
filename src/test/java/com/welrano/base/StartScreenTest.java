package com.welrano.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does: the application from the manifest, then its launcher
 * activity; writes what the screen shows to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    @Test
    public void launcherShowsTheScanScreen() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = Robolectric.buildActivity(BarcodeMainCaptureActivity.class, launch).setup().visible().get();

        assertTrue(application instanceof BarcodeScannerApplication);
        assertEquals(BarcodeMainCaptureActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Scan", ((Button) activity.findViewById(R.id.scan_button)).getText().toString());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
