/*
 * Asks the camera app for a picture, decodes a barcode from the returned bitmap with ZXing and
 * shows the matching handler's title and text. The Scan button starts the capture under
 * REQUEST_IMAGE_CAPTURE, onActivityResult hands the bitmap from the "data" extra to handlePicture,
 * and that turns the pixels into a binary bitmap, decodes it and asks ResultHandlerFactory for a
 * handler. When no barcode is found, a message replaces the title and the text is cleared.
 */
package com.welrano.base;

import brarolor.commons.activity.ActionBarActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welrano.base.result.ResultHandler;
import com.welrano.base.result.ResultHandlerFactory;

/**
 * The start screen: Scan takes a picture with the camera, and the barcode in it is decoded and
 * shown with the title of its kind.
 */
public final class BarcodeMainCaptureActivity extends ActionBarActivity {

    /**
     * The request code that ties the camera's result back to this screen in onActivityResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;

    private TextView mResultTitle;
    private TextView mResultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        mResultTitle = (TextView) findViewById(R.id.result_title);
        mResultText = (TextView) findViewById(R.id.result_text);
        findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No output file is given, so the camera returns only a small bitmap in the
                // result's extras.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup adViewContainer = (ViewGroup) findViewById(R.id.ad_view);
        adViewContainer.addView(AdManager.INSTANCE.getAdView(this),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without data is ignored, and the last shown result
        // stays.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && data != null) {
            handlePicture((Bitmap) data.getExtras().get("data"));
        }
    }

    private void handlePicture(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One ARGB int per pixel, in rows of width entries: a 160 by 120 picture gives 19200 ints.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource reduces each pixel to a grey level, and HybridBinarizer thresholds it
        // into black and white for the reader.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // MultiFormatReader tries every format it supports and throws NotFoundException when
            // none matches.
            Result rawResult = new MultiFormatReader().decode(bitmap);
            ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
            mResultTitle.setText(resultHandler.getDisplayTitle());
            mResultText.setText(resultHandler.getDisplayContents());
        } catch (NotFoundException e) {
            mResultTitle.setText(R.string.msg_no_barcode);
            // Clears the earlier contents so they do not stay under the no-barcode message.
            mResultText.setText(null);
        }
    }
}
