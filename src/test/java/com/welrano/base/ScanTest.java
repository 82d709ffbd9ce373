package com.welrano.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private BarcodeMainCaptureActivity activity;
    private Intent captureRequest;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(BarcodeMainCaptureActivity.class);
        activity.findViewById(R.id.scan_button).performClick();
        captureRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static Bitmap qrCode(String contents) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private void returnPicture(int resultCode, Bitmap picture) {
        shadowOf(activity).receiveResult(captureRequest, resultCode, new Intent().putExtra("data", picture));
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPictureOfACodeShowsItsKindAndContents() throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captureRequest.getAction());

        returnPicture(Activity.RESULT_OK, qrCode("http://example.com/page"));
        assertEquals("Web address", shown(R.id.result_title));
        assertEquals("http://example.com/page", shown(R.id.result_text));

        returnPicture(Activity.RESULT_OK, qrCode("tel:+15551234567"));
        assertEquals("Phone number", shown(R.id.result_title));
        assertEquals("+15551234567", shown(R.id.result_text));
    }

    @Test
    public void aPictureWithoutACodeSaysSo() throws Exception {
        returnPicture(Activity.RESULT_OK, qrCode("plain words"));
        assertEquals("Text", shown(R.id.result_title));

        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        returnPicture(Activity.RESULT_OK, blank);
        assertEquals("No barcode was found in the picture", shown(R.id.result_title));
        assertEquals("", shown(R.id.result_text));
    }

    @Test
    public void aCancelledCaptureLeavesTheScreenAsItWas() throws Exception {
        returnPicture(Activity.RESULT_OK, qrCode("http://example.com/page"));
        returnPicture(Activity.RESULT_CANCELED, null);
        assertEquals("Web address", shown(R.id.result_title));
        assertEquals("http://example.com/page", shown(R.id.result_text));
    }
}
