/*
 * Writes a bitmap as a PNG into the public Pictures directory, then broadcasts a media-scan
 * request so gallery apps list it. A write failure is logged and skips the broadcast.
 */
package com.mirolio.ncmerchant.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapToPhoto {

	/**
	 * 保存图片到相册目录，并通知媒体库扫描
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			Log.e("SaveBitmapToPhoto", "save " + file + " e=" + e.getMessage());
			return;
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
