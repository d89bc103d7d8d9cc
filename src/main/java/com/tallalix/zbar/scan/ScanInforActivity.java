/*
 * Opens the back camera only when three conditions hold: the preview surface exists, camera
 * permission is granted and no camera is already held. onResume, surfaceCreated and the permission
 * result each try startCamera, and onPause releases the camera, so it is held only while the
 * activity is in front with a surface. Every preview frame is decoded on its own, and the first
 * success ends the activity.
 */
package com.tallalix.zbar.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welnerel.commonlibrary.views.TopBar;

/**
 * 扫码界面：相机预览帧交给 zxing 解码，识别成功响一声，以 RESULT_OK 和 "scan_result" 返回。
 * 标题取 intent 的 "title"。
 */
public class ScanInforActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    Camera camera;
    private SurfaceHolder holder;
    /**
     * Set and cleared by the surface callbacks; onResume and the permission result use it to tell
     * whether startCamera can attach the preview now.
     */
    private boolean hasSurface;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        TopBar topBar = (TopBar) findViewById(R.id.main_topbar);
        topBar.setTitle(getIntent().getStringExtra("title"));
        topBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Moves the scan line from the top to 95% of the parent's height every 2 seconds, without
        // end; in a 400 px parent it stops 380 px down.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.95f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.capture_scan_line).startAnimation(animation);

        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
        // Without permission the camera stays closed until onRequestPermissionsResult starts it.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // Removing the callback first stops frames from arriving while the camera is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (hasSurface) {
                startCamera();
            }
        } else {
            Toast.makeText(this, R.string.need_camera_permission, Toast.LENGTH_LONG).show();
            // A denial or an empty result, as from a cancelled dialog, closes the scanner.
            finish();
        }
    }

    private void startCamera() {
        // onResume and surfaceCreated can both call this, so an already-held camera makes the
        // second call a no-op.
        if (camera != null || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // This rotates only the on-screen preview; frames passed to onPreviewFrame keep the
            // sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, R.string.scan_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames keep arriving until onPause; once a result has called finish they are ignored, so
        // the result is set only once.
        if (isFinishing()) {
            return;
        }
        // Example: a 640x480 NV21 frame has 460800 bytes, of which only the first 307200 are read.
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // 预览帧是 NV21，前 width*height 个字节就是亮度
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            // MediaPlayer.create returns null when the sound cannot be prepared; the player
            // releases itself when playback ends.
            MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
            if (beep != null) {
                beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                beep.start();
            }
            setResult(RESULT_OK, new Intent().putExtra("scan_result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有识别出来，等下一帧
        } finally {
            // Clears the state decodeWithState keeps between calls before the next frame arrives.
            reader.reset();
        }
    }
}
