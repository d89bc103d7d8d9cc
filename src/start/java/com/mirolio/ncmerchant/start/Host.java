package com.mirolio.ncmerchant.start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.dto.CReqResultDTO;

import org.json.JSONException;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * What the host gives the app here, under Robolectric (the Sunmi printer stand-in is bound by
 * TestLauncherApplication before the Application starts): the main looper turned while the app's
 * HTTP tasks run against the server stand-in, and what a screen shows, read as its visible texts. The back end's names point at this machine through the JVM
 * hosts file (-Djdk.net.hosts.file=stubs/hosts, in the pom's surefire argLine).
 */
public final class Host {
	private Host() {
	}

	/** Logs the user in against the server stand-in, as MainActivity does, and keeps it in the Application. */
	public static UserDTO login(String uid, String pwd) throws JSONException {
		UserDTO user = new UserDTO();
		user.setUid(uid);
		user.setPwd(pwd);
		CReqResultDTO reply = new CReqResultDTO(HttpUtils.postRequest(HttpUtils.LOGIN_URL, user.toLoginPara()).getResultFromServer());
		user.initUserInfo(reply.getData());
		user.setTerminalNo(reply.getTerminalNo());
		LauncherApplication.getDefaultApplication().setUserInfo(user);
		return user;
	}

	/** Runs the main looper until done is true (HTTP tasks finish on their own threads), at most 20 s. */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible texts of the activity (an empty field shows its hint in braces), then those of a dialog on top. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append(" | dialog:");
			texts(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE || v.getWidth() > 0 && !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		} else if (v instanceof EditText && ((EditText) v).length() == 0) {
			sb.append(" {").append(((EditText) v).getHint()).append('}');
		} else if (v instanceof TextView && ((TextView) v).length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		} else if (!(v instanceof ImageView) && !v.getClass().getName().startsWith("android.")) {
			sb.append(" <").append(v.getClass().getSimpleName()).append('>');
		}
	}
}
