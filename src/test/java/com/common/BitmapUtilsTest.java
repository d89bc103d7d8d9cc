/*
 * Checks that a QR code bitmap built with an icon pasted over its centre still decodes, through
 * ZXing, to the exact text it encodes, including Chinese characters and a decimal amount.
 */
package com.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

	@Test
	public void payCodeWithIconInCentreDecodesToItsText() throws Exception {
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.GREEN);
		String content = "weixin://wxpay/bizpayurl?pr=收款12.50";
		Bitmap qr = BitmapUtils.cretaeCode2dBitmap(RuntimeEnvironment.getApplication(), content, icon);
		int w = qr.getWidth(), h = qr.getHeight();
		// A solid green centre pixel shows the icon was drawn over the middle of the code; the
		// decode below then shows the code still reads despite the covered modules.
		assertEquals(Color.GREEN, qr.getPixel(w / 2, h / 2));
		// getPixels packs the rows, each w wide, into one ARGB int array, which is the layout
		// RGBLuminanceSource expects.
		int[] px = new int[w * h];
		qr.getPixels(px, 0, w, 0, 0, w, h);
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
		assertEquals(content, text);
	}
}
