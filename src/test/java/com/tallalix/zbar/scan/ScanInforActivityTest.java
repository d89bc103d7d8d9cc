/*
 * Opens the scan screen with camera permission, then feeds its preview callback two frames. Only
 * the frame holding a QR code may end the screen, which must finish with RESULT_OK and the decoded
 * text in scan_result.
 */
package com.tallalix.zbar.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanInforActivityTest {

	@Test
	public void decodesQrCodeInPreviewFrame() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ScanInforActivity activity = Robolectric.buildActivity(ScanInforActivity.class,
				new Intent().putExtra("title", "扫一扫")).setup().get();
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder());

		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		// YUV 4:2:0 size: width × height luminance bytes plus half as many for colour, so a
		// 640×480 preview takes 460800 bytes; all 255 makes the first frame plain white.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		shadowOf(activity.camera).invokePreviewCallback(frame);
		assertFalse(activity.isFinishing());

		BitMatrix qr = new QRCodeWriter().encode("134567890123456789", BarcodeFormat.QR_CODE, size.height, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.height; x++) {
				// The code goes into the top-left square of the luminance plane, whose row stride
				// is size.width; a set module is written as black (0).
				frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(activity.camera).invokePreviewCallback(frame);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("134567890123456789", shadowOf(activity).getResultIntent().getStringExtra("scan_result"));
	}
}
