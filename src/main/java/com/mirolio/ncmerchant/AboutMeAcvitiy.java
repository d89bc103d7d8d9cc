/*
 * Shows the app version and a tappable phone number, and dials that number through LauncherHelper
 * when it is tapped.
 */
package com.mirolio.ncmerchant;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.LauncherHelper;

public class AboutMeAcvitiy extends AbstractTaskActivity {

    private TextView lamicPhoneTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_me_activity);
        initComponent();
    }

    private void initComponent() {
        initTopBar(getString(R.string.about_lamic));

        TextView lamicVersionTxt = (TextView) findViewById(R.id.version_txt);
        // The version name looked up for this package gets a "V" prefix, so a name of 1.2 shows as
        // V1.2.
        lamicVersionTxt.setText("V" + LauncherHelper.getVersionName(getPackageName()));

        lamicPhoneTxt = (TextView) findViewById(R.id.lamic_phone_txt);
        lamicPhoneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callLamic();
            }
        });
    }

    private void callLamic() {
        // The number is read back from the TextView, so whatever the layout displays is what gets
        // dialed; blank text dials nothing and surrounding spaces are trimmed first.
        String tel = lamicPhoneTxt.getText().toString();
        if (null != tel && tel.trim().length() > 0) {
            // 直接拨打电话
            LauncherHelper.callNumber(this, tel.trim());
        }
    }
}
