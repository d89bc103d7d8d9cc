/*
 * Receives JPush broadcasts and logs each one with its extras, then acts on two kinds. Received
 * notifications go to LauncherHelper.parsePushMsgs. Opened notifications have their extra JSON
 * read for a "type", and type 0 opens PayHistoryActivity. Custom messages are passed to
 * processCustomMessage, whose body is empty.
 */
package com.mirolio.ncmerchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.common.LauncherHelper;
import com.common.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs before the action is checked, so every action's extras are logged.
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LauncherHelper.parsePushMsgs(bundle);
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			handleDataFromServer(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i("JPush", "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Each inner pair is written under the outer extra's key, e.g. "key:<extra
						// key>, value: [orderId - 12]".
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e("JPush", "Get message extra JSON error!");
				}

			} else {
				// Every other key is read as a String; Android's Bundle.getString returns null for
				// a value of another type.
				sb.append("\nkey1:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

	/**
	 * 解析处理推送过来的数据;这里直接调起流水明细界面
	 * @param bundle
	 */
	private static void handleDataFromServer(Context ctx, Bundle bundle) {
		// Needs a non-empty extra holding a "type" string that parses as an int, e.g. "0" gives 0,
		// which opens the pay history. Other types are ignored.
		String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);

		if(StringUtils.hasText(extraJson)) {
			try {
				JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				if (json.has("type")) {
					String typeStr = json.getString("type");
					int type = Integer.parseInt(typeStr);
					Log.d("JPush", "type=" + type);

					if (type == 0) {
						//pay
						Intent payIntent = new Intent(ctx, PayHistoryActivity.class);
						// Forwards the whole push bundle, so the history page receives the same
						// extras.
						payIntent.putExtras(bundle);
						// NEW_TASK is needed to start an activity from a receiver's context;
						// CLEAR_TOP reuses an existing history page and removes the pages above
						// it.
						payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ctx.startActivity(payIntent);
					}

				} else {
					Log.w("JPush", "has no type!");
				}

			} catch (JSONException e) {
				Log.e("JPush", "Get message extra JSON error!");
			}
		}
	}

}
