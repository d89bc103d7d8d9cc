/*
 * Caches the screen size, density, an orientation flag, the app version, and the channel id and
 * name from an asset file. updateDisplay must be called with the current Configuration before
 * getWidth and getHeight return non-zero values. The channel is parsed lazily on the first
 * getChannel call and reused afterwards.
 */
package com.iflytek.base.environment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用的显示信息
 * 
 * 主要包括：
 * 
 * &nbsp;&nbsp;宽、高、可用的屏幕宽度
 * 
 * &nbsp;&nbsp;版本信息：版本编码、版本名称
 * 
 * &nbsp;&nbsp;渠道ID
 * 
 */
public class DisplayInfo {

	private int width;
	private int height;
	private int screenWidth;

	private String channel;
	private String channelName;

	private boolean portrait;
	private float density;

	private String versionName;
	private int versionCode;

	/**
	 * Starts blank and is updated at the end of each updateDisplay, so the next call can tell
	 * whether the orientation changed.
	 */
	private Configuration lastConfig = new Configuration();
	private String cachedChannel = null;

	private boolean densityRead = false;

	/**
	 * 更新屏幕方向
	 */
	public void updateDisplay(Configuration config, Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		if (display != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			screenWidth = metrics.widthPixels;

			// The size is re-read only when the orientation changed or no size is known yet;
			// otherwise the previous values stay.
			if (lastConfig.orientation != config.orientation || width <= 0 || height <= 0) {
				width = display.getWidth();
				height = display.getHeight();
			}
			// Density is captured once and never refreshed.
			if (!densityRead) {
				density = metrics.density;
				densityRead = true;
			}

			// The flag is true whenever width is not smaller than height. getWidth and getHeight
			// then swap the values, so getWidth always returns the smaller side: a 1920x1080
			// display gives 1080 from getWidth and 1920 from getHeight.
			if (height > width) {
				portrait = false;
			} else {
				portrait = true;
			}

		}
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Only the name gets a default here; versionCode keeps whatever value it had before.
			versionName = "1.1.0";
		}
		lastConfig.updateFrom(config);
	}

	/**
	 * 取屏幕宽度
	 */
	public int getWidth() {
		if (portrait) {
			return height;
		} else {
			return width;
		}
	}

	/**
	 * 取屏幕高度
	 */
	public int getHeight() {
		if (portrait) {
			return width;
		} else {
			return height;
		}
	}

	/**
	 * The result is cached only when it is non-null, so a file without id text is parsed again on
	 * every call.
	 */
	public String getChannel(Context context, String fileName) {
		if (null == channel) {
			loadChannel(context, fileName);
		}
		return channel;
	}

	/**
	 * Tracks the enclosing element: tag becomes 1 inside an id element and 2 inside a name
	 * element, and TEXT events inside them set channel or channelName. If the asset cannot be
	 * opened, the parser has no input and the reading step fails; that exception is caught and
	 * channel stays null.
	 */
	private void loadChannel(Context context, String fileName) {
		XmlPullParser xpp = Xml.newPullParser();

		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(fileName);
			xpp.setInput(inputStream, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			int eventType = xpp.getEventType();
			int tag = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					if (tagName.equalsIgnoreCase("id")) {
						tag = 1; // 渠道id
					} else if (tagName.equalsIgnoreCase("name")) {
						tag = 2; // 渠道name
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Resetting on every end tag keeps whitespace text between elements from
					// overwriting the values already read.
					tag = 0;
				} else if (eventType == XmlPullParser.TEXT) {
					if (tag == 1) {
						channel = xpp.getText();
					} else if (tag == 2) {
						channelName = xpp.getText();
					}
				}

				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
