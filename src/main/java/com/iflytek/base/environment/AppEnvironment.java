/*
 * Process-wide singleton that adds an AppConfig on top of the screen, version and channel data
 * kept by DisplayInfo. updateDisplay first refreshes the inherited display values and then copies
 * the channel and a "width*height" resolution string into the config, so the config reflects the
 * display only after updateDisplay has run. A static helper turns the phone's network type into a
 * readable name.
 */
package com.iflytek.base.environment;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.iflytek.base.log.ViaFlyLogger;
import com.iflytek.yd.config.AppConfig;

public final class AppEnvironment extends DisplayInfo {

	private static volatile AppEnvironment instance;

	/**
	 * 单例方法
	 * 
	 * @param context
	 * @return AppEnvironment变量
	 */
	public static AppEnvironment getInstance(Context context) {
		// Double-checked locking on a volatile field creates one instance. It keeps the
		// application context, and the context passed on the first call decides what the config is
		// built from.
		if (null == instance) {
			synchronized (AppEnvironment.class) {
				if (null == instance) {
					instance = new AppEnvironment(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private AppConfig configHelper;

	/**
	 * 构造函数
	 */
	private AppEnvironment(Context context) {
		configHelper = new AppConfig(context);
		try {
			// A failed init is only logged; the AppConfig object is kept anyway, so
			// getConfigHelper does not return null.
			configHelper.init(context);
		} catch (Exception e) {
			ViaFlyLogger.logThrowable("Environment", e);
		}
	}

	@Override
	public void updateDisplay(Configuration config, Context context) {
		super.updateDisplay(config, context.getApplicationContext());
		// The channel is read from an XML asset once and then cached by DisplayInfo, unless no id
		// was found.
		configHelper.setChannel(readChannel(context.getApplicationContext()));
		// Uses the orientation-adjusted getters, so the string has the smaller side first, for
		// example "1080*1920".
		configHelper.setResolution((getWidth() + "*" + getHeight()));
	}

	/**
	 * 取渠道号
	 * 
	 * @param context
	 * @return 渠道号
	 */
	public String readChannel(Context context) {
		return super.getChannel(context.getApplicationContext(), "channelconfig/sdk_channel_config.xml");
	}

	public AppConfig getConfigHelper() {
		return configHelper;
	}

	/**
	 * 根据Context获取网络连接类型，返回 "网络名称;TelephonyManager.getNetworkType()"，
	 * context为空时返回空串
	 */
	public static String getNetworkType(Context context) {
		String typeName = "";
		if (null == context) {
			return typeName;
		}
		// If no telephony service is available, type stays 0 and falls to the default case, giving
		// "UNKNOWN;0".
		TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		int type = 0;
		if (null != manager) {
			type = manager.getNetworkType();
		}
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			typeName = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			typeName = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			typeName = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			typeName = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			typeName = "IDEN";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			typeName = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			typeName = "EVDO_0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			typeName = "EVDO_A";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			typeName = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			typeName = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			typeName = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			typeName = "EVDO_B";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			typeName = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			typeName = "EHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			typeName = "HSPAP";
			break;
		default:
			typeName = "UNKNOWN";
			break;
		}
		// The raw platform code is appended after a semicolon, for example "LTE;13".
		typeName = typeName + ";" + type;
		return typeName;
	}

}
