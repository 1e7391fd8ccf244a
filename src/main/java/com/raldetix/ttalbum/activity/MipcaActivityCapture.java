/*
 * Scans for a QR code. The camera is opened and given this activity as its preview callback in
 * onResume, and released in onPause. Preview starts only when both the camera and the surface
 * exist, so whichever of onResume and surfaceCreated comes second starts it. Each frame goes to
 * ZXing's QRCodeReader. The first frame that decodes removes the callback and returns its text.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raldetix.ttalbum.R;

import java.io.IOException;

/**
 * Scans a QR code: shows the camera preview and decodes its frames until one holds a code, then
 * finishes with RESULT_OK and the decoded text under "result". Back finishes with no result.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    private boolean hasSurface;
    /**
     * Non-null only between onResume and onPause; surfaceCreated checks it before starting the
     * preview.
     */
    private Camera camera;
    /**
     * Read once when the camera opens; onPreviewFrame needs it to know where each frame's rows
     * end.
     */
    private Camera.Size previewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        // If the surface is not created yet, surfaceCreated starts the preview instead.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed before the camera is released, so no frame arrives for a camera
        // that is gone.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Recorded so that a later onResume knows it may start the preview at once.
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /** Decodes the Y (luminance) plane of an NV21 preview frame; a frame with no code is dropped. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int width = previewSize.width;
        int height = previewSize.height;
        // The first width×height bytes of an NV21 frame are the luminance plane, which is all this
        // source reads. The crop is the whole frame, and the last argument says it is not
        // mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        }
        // Stops further frames, so a second successful decode cannot set the result or call finish
        // again.
        camera.setPreviewCallback(null);
        Intent result = new Intent();
        result.putExtra("result", text);
        setResult(RESULT_OK, result);
        finish();
    }
}
