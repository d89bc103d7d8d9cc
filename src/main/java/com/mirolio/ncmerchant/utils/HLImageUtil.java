/*
 * Downloads an image as bytes over HttpURLConnection and decodes bytes into a Bitmap. Both methods
 * return null instead of throwing, so the two can be chained.
 */
package com.mirolio.ncmerchant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片工具
 */
public class HLImageUtil {

	/**
	 * 同步下载图片数据（须在子线程调用），失败返回null
	 */
	public static byte[] getImageData(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 yields null; the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			Log.e("HLImageUtil", "getImageData " + url + " e=" + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap getBitmapWithData(byte[] data) {
		if (data == null) {
			return null;
		}
		// BitmapFactory returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
