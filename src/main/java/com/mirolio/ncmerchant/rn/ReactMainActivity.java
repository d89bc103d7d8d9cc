/*
 * Runs the JavaScript component registered as NcMerchant inside a ReactActivity.
 */
package com.mirolio.ncmerchant.rn;

import com.facebook.react.ReactActivity;

/**
 * 角色4用户的RN主页
 */
public class ReactMainActivity extends ReactActivity {

	@Override
	protected String getMainComponentName() {
		return "NcMerchant";
	}
}
