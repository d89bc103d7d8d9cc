/*
 * Renders text as a square QR code bitmap sized to the screen and can stamp an icon over its
 * centre. The ZXing encoder produces a bit matrix, which is copied pixel by pixel into an ARGB
 * bitmap, and the icon is drawn on top afterwards.
 */
package com.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

	/**
	 * 生成二维码图片，中间绘制支付方式图标（可为null）；边长为屏幕短边的2/3
	 */
	public static Bitmap cretaeCode2dBitmap(Context context, String content, Bitmap centerIcon) throws WriterException {
		// The side is two thirds of the shorter screen edge, e.g. a 720x1280 screen gives 720*2/3
		// = 480 pixels.
		int size = Math.min(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels) * 2 / 3;
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// 高容错，中间图标遮挡部分仍可识别
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Set modules become opaque black and the rest opaque white; the row-major index
				// y*size+x matches the stride passed to setPixels.
				pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		if (centerIcon != null) {
			// 图标占二维码边长的1/5
			int half = size / 10;
			new Canvas(bitmap).drawBitmap(centerIcon, null,
					new Rect(size / 2 - half, size / 2 - half, size / 2 + half, size / 2 + half), null);
		}
		return bitmap;
	}
}
