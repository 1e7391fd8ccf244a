/*
 * Robolectric tests for the QR scanning screen and the web page screen. scanQrCode builds
 * MipcaActivityCapture and reads its private camera field. It then feeds NV21 preview frames built
 * by frame() through the shadow camera's preview callback. A blank frame must leave the screen
 * running. A frame that carries a code must finish the screen with RESULT_OK and the decoded text
 * in the "result" extra. openWebPage checks that WebViewActivity loads its "url" extra into the
 * web view.
 */
package com.raldetix.ttalbum.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.raldetix.ttalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR code scanner and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class ScannerJobsTest {

    @Test
    public void scanQrCode() throws Exception {
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // The camera is held in a private field, so it is read by reflection; the test needs it
        // for the preview size and for the shadow's callback.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // Frames are built at this preview size so that their byte length and layout match what
        // the decoder reads.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A frame of a white wall: no code, the scanner keeps going.
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse(activity.isFinishing());

        String text = "http://127.0.0.1/album/story?id=7";
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        // A successful decode finishes the activity; the result code and the extra are checked on
        // its shadow.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void openWebPage() {
        String url = "http://127.0.0.1/album/story?id=7";
        Intent intent = new Intent().putExtra("url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /** An NV21 camera frame: white, with the QR code of the text (if any) in the middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 holds a full-size luma plane of width*height bytes, then interleaved chroma at a
        // quarter of the resolution, so the total is width*height*3/2; for example, 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // A luma of 255 across the first plane makes the frame white.
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        // A chroma of 128 is neutral, so the frame carries no colour.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        if (text != null) {
            // The matrix is 300x300 and includes the writer's quiet zone, so the code is square
            // and has its white margin.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            // The matrix is centred by halving the spare room, e.g. a width of 640 gives left
            // (640-300)/2 = 170; the preview must be at least 300 in each dimension, or left or
            // top goes negative.
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only the luma of dark modules is set to 0, and the chroma stays neutral,
                        // so the code is black on white.
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
