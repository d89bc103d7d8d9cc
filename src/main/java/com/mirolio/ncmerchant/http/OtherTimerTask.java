/*
 * Repeatedly posts a fixed parameter map to any URI and sends each ResultBlockDTO to the handler
 * as a MESSAGE_CHECK message, with no limit on the number of runs.
 */
package com.mirolio.ncmerchant.http;

import android.os.Handler;
import android.os.Message;

import com.welnerel.utils.LogMi;
import com.common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimerTask;

public class OtherTimerTask extends TimerTask {
    private Handler mHandler;
    private String uri;
    private Map<String, String> paras;
    private static final String TAG = "OtherTimerTask";
    public static final int MESSAGE_CHECK = 2748;
    private int checkTimes = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public OtherTimerTask(Handler mHandler, String uri, Map<String, String> paras) {
        this.mHandler = mHandler;
        this.uri = uri;
        this.paras = paras;
    }

    @Override
    public void run() {
        checkTimes++;
        LogMi.e(TAG, "OtherTimerTask startTime=" + dateFormat.format(new Date()) + " checkTimes=" + checkTimes);
        // With an empty uri or null paras, the task cancels itself on that run and sends nothing.
        if (StringUtils.hasText(uri) && paras != null) {
            ResultBlockDTO result = HttpUtils.postRequest(this.uri, paras);
            Message msg = new Message();
            msg.what = MESSAGE_CHECK;
            msg.obj = result;
            // mHandler has no null check here, so it must be set whenever uri and paras are valid.
            mHandler.sendMessage(msg);
            LogMi.e(TAG, "OtherTimerTask endTime=" + dateFormat.format(new Date()));
        } else {
            cancel();
        }
    }
}
