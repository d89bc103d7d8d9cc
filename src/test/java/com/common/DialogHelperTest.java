/*
 * Checks that each negative HTTP error type set on a result block makes DialogHelper show the
 * matching message string in its dialog.
 */
package com.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.http.ResultBlockDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

	@Test
	public void httpErrorTypesShowTheirMessages() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// types and messages are parallel arrays: -1 pairs with the connect error, -2 with the
		// server error and -3 with the request error.
		int[] types = { -1, -2, -3 };
		int[] messages = { R.string.http_connect_error, R.string.http_server_error, R.string.http_request_error };
		for (int i = 0; i < types.length; i++) {
			ResultBlockDTO block = new ResultBlockDTO();
			block.setErrorType(types[i]);
			DialogHelper.showHttpErrorMessageDialg(a, block);
			// The latest dialog is fetched on each pass, so each check reads the dialog opened for
			// that type; the message view id comes from the common library's resources, not the
			// app's.
			TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(com.welnerel.commonlibrary.R.id.message);
			assertEquals(a.getString(messages[i]), message.getText().toString());
		}
	}
}
