/*
 * Static helpers used across the app. They build operation log records from the logged-in user,
 * read download progress and query installed package versions. They also read device and network
 * details, load images from URLs, speak push-notification text and open system screens. Helpers
 * that take no Context reach system services through the application object returned by app().
 */
package com.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.db.LogDomain;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.utils.HLImageUtil;
import com.mirolio.ncmerchant.utils.MainHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 应用公用方法
 */
public class LauncherHelper {
	private static final String TAG = "LauncherHelper";
	/** 极光推送通知内容的 extra 键 */
	private static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/**
	 * Every helper here without a Context argument resolves its system service through this
	 * application object.
	 */
	private static Context app() {
		return LauncherApplication.getDefaultApplication();
	}

	/**
	 * 生成一条操作日志，uid 和 token 取自当前登录用户
	 */
	public static LogDomain generateOperationDomain(String operationType, String className, String data, String extra) {
		// Each record gets a fresh random UUID and the current time in milliseconds; uid and token
		// stay null when no user is logged in.
		LogDomain domain = new LogDomain();
		domain.setUuid(UUID.randomUUID().toString());
		domain.setTimeStamp(System.currentTimeMillis());
		UserDTO user = LauncherApplication.getDefaultApplication().getUserInfo();
		if (user != null) {
			domain.setUid(user.getUid());
			domain.setToken(user.getToken());
		}
		domain.setClassName(className);
		domain.setOperationType(operationType);
		domain.setData(data);
		domain.setExtra(extra);
		return domain;
	}

	/**
	 * 下载进度：[0]已下载字节，[1]总字节，[2]下载状态
	 */
	public static int[] getBytesAndStatus(long downloadId, DownloadManager manager) {
		// These defaults (-1 for both byte counts, 0 for status) come back unchanged when the
		// query gives no cursor or no row for the id.
		int[] result = new int[] { -1, -1, 0 };
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result[0] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				result[1] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				result[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Shared lookup for the three version helpers: a package that is not installed yields null
	 * instead of an exception.
	 */
	private static PackageInfo packageInfo(String packageName) {
		try {
			return app().getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 应用版本名，未安装返回空串 */
	public static String getVersionName(String packageName) {
		PackageInfo info = packageInfo(packageName);
		return info == null ? "" : info.versionName;
	}

	/** 应用版本号，未安装返回0 */
	public static int getVersionCode(String packageName) {
		PackageInfo info = packageInfo(packageName);
		return info == null ? 0 : info.versionCode;
	}

	public static boolean isAppInstalled(String packageName) {
		return packageInfo(packageName) != null;
	}

	/** 拨打电话 */
	public static void callNumber(Context context, String tel) {
		// ACTION_CALL places the call without showing the dialer, which needs the CALL_PHONE
		// permission; without it startActivity throws SecurityException.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable already holds a bitmap, which is returned as is rather than redrawn.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1; Math.max(1, ...) keeps the bitmap at least
		// 1x1 so createBitmap accepts the size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/** 无线网卡的 MAC 地址 */
	public static String getMac() {
		WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	/** 设备 IMEI，无权限读取时返回空串 */
	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeviceId throws SecurityException without the phone-state permission; both that
			// case and a null id give an empty string.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 公共网络参数：设备型号和系统版本 */
	public static void addCommonNetParas(Map<String, String> paras) {
		// Adds or overwrites these two keys in the caller's map.
		paras.put("device_model", Build.MODEL);
		paras.put("os_version", Build.VERSION.RELEASE);
	}

	/**
	 * 显示用户头像：已加载的直接显示，否则从 iconUrl 下载后保存到用户信息再显示
	 */
	public static void loadHeaderBitmap(final UserDTO userDTO, final ImageView imageView) {
		// A bitmap already cached on the user object is shown directly and no download starts.
		if (userDTO.getHeaderIcon() != null) {
			imageView.setImageBitmap(userDTO.getHeaderIcon());
			return;
		}
		// Without an icon URL nothing is loaded and the ImageView keeps whatever it showed.
		if (!StringUtils.hasText(userDTO.getIconUrl())) {
			return;
		}
		// The download runs on a new thread. The cache write and the ImageView update are posted
		// through MainHandler, so both happen together there. A null bitmap changes nothing, so
		// the next call tries the download again.
		new Thread() {
			public void run() {
				final Bitmap bitmap = HLImageUtil.getBitmapWithData(HLImageUtil.getImageData(userDTO.getIconUrl()));
				if (bitmap != null) {
					MainHandler.getInstance().post(new Runnable() {
						public void run() {
							userDTO.setHeaderIcon(bitmap);
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}

	public static void hideSoftInputFromWindow(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 下载网络图片（须在子线程调用），失败返回null */
	public static Drawable loadImageFromNetwork(String url) {
		try {
			InputStream in = new URL(url).openStream();
			// openStream does network I/O, so this must run off the main thread; any exception,
			// including a malformed URL, is logged and gives null.
			Drawable drawable = Drawable.createFromStream(in, "src");
			in.close();
			return drawable;
		} catch (Exception e) {
			Log.e(TAG, "loadImageFromNetwork " + url + " e=" + e.getMessage());
			return null;
		}
	}

	/**
	 * 收到推送通知：语音开关打开时播报通知内容
	 */
	public static void parsePushMsgs(Bundle bundle) {
		// The alert text is spoken only when it has text and the stored speech setting equals 1.
		String alert = bundle.getString(EXTRA_ALERT);
		Log.d(TAG, "parsePushMsgs alert=" + alert);
		if (StringUtils.hasText(alert) && SharedPrefHelper.getSpeechStatus() == 1) {
			LauncherApplication.getDefaultApplication().notifySpeech(alert);
		}
	}

	public static void killMyProcess() {
		// Ends the current process at once; no activity lifecycle callbacks run after it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 是否有可用网络 */
	public static boolean isConnection() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Having no active network and having one that is not yet connected both count as offline.
		return info != null && info.isConnected();
	}

	public static boolean isNotificationEnabled(Context context) {
		return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
	}

	/** 打开本应用的通知设置页 */
	public static void toSetNotifyPermission(Activity activity) {
		// The package extra tells the settings screen which app's notification page to open.
		Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
		activity.startActivity(intent);
	}
}
