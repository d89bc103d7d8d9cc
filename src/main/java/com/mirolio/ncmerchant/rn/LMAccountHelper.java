/*
 * Exposes two methods to JavaScript. getUserInfo copies the application's logged-in user into a
 * map and returns it through a callback, and exitApp finishes the React context's current activity
 * and the activity held in mLocalActivity.
 */
package com.mirolio.ncmerchant.rn;

import android.app.Activity;

import com.android.launcher2.LauncherApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.mirolio.ncmerchant.http.UserDTO;

/**
 * 账户模块：把登录用户交给JS，退出时关闭原生主页
 */
public class LMAccountHelper extends ReactContextBaseJavaModule {
	// 原生主页（LamicPhoneActivity），其onDestroy中置空
	public static Activity mLocalActivity;

	public LMAccountHelper(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		// JavaScript reaches this module by this name, so changing it breaks the lookup on that
		// side.
		return "LMAccountHelper";
	}

	/**
	 * 当前登录用户，未登录时isResultTrue为0
	 */
	@ReactMethod
	public void getUserInfo(Callback callback) {
		WritableMap userInfo = Arguments.createMap();
		UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
		if (userDTO != null) {
			userDTO.toNativeUserInfo(userInfo);
		} else {
			userInfo.putInt("isResultTrue", 0);
		}
		// Invoked once on both paths; a React Native callback may be invoked only once.
		callback.invoke(userInfo);
	}

	/**
	 * 退出：关闭RN页面和原生主页
	 */
	@ReactMethod
	public void exitApp() {
		// getCurrentActivity is null when no activity is attached, hence the check.
		Activity current = getCurrentActivity();
		if (current != null) {
			current.finish();
		}
		if (mLocalActivity != null) {
			mLocalActivity.finish();
		}
	}
}
