package com.renvenix.goloz.codeScan.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BindGolozSnActivity;

/**
 * Scans the device's QR code from the camera preview. The decoded text is the device's serial
 * number; it is handed to BindGolozSnActivity (extras "scan" true and "sn_number", plus this
 * screen's own extras "type" and "data"). Scanning goes on when that screen comes back, unless
 * it returns RESULT_OK with "is_continue" false.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_BIND = 1;
    private SurfaceHolder holder;
    private boolean hasSurface;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
        // The scan line sweeps from the top to the bottom of its parent every 1.5 seconds,
        // endlessly.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.capture_scan_line).startAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new decode thread on every resume, since onPause quits the previous one.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // If the surface is not ready yet, surfaceCreated opens the camera instead.
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        decodeThread.quit();
    }

    private void openCamera() {
        try {
            camera = Camera.open();
            // This rotates only the on-screen preview. The frames given to onPreviewFrame stay in
            // sensor orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // One frame at a time. The next frame is requested only after this one fails to
            // decode, so decode work never piles up.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // No camera, or it is in use or not permitted: the preview stays empty.
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is read here, before posting, while this camera is still open.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                handleFrame(data, size.width, size.height);
            }
        });
    }

    /**
     * Decodes one NV21 preview frame. A QR code found is handed on as the serial number on the UI
     * thread; otherwise the next frame is requested.
     */
    public void handleFrame(byte[] yuv, int width, int height) {
        // The whole frame is the crop area, not just the on-screen box.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        String text = null;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // No readable code in this frame.
        } finally {
            // Clears the reader's state between frames. The reader is used only on the decode
            // thread.
            reader.reset();
        }
        final String sn = text;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sn != null) {
                    handleDecode(sn.trim());
                } else if (camera != null) {
                    camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
                }
            }
        });
    }

    private void handleDecode(String sn) {
        Intent intent = new Intent(this, BindGolozSnActivity.class);
        // Copies this screen's own extras, including "type" and "data".
        intent.putExtras(getIntent());
        intent.putExtra("scan", true);
        intent.putExtra("sn_number", sn);
        startActivityForResult(intent, REQUEST_BIND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera reopens in onResume, so scanning continues unless binding is finished.
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK && !data.getBooleanExtra("is_continue", true)) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
