/*
 * Polls the payment state of one order on a timer thread. Each run posts
 * orderInfo.toPayStatePara() to HttpUtils.PAY_STATE_URL and hands the ResultBlockDTO to the
 * handler as a PAY_STATE_CHECK message. After 101 polls, the next run sends
 * PAY_STATE_CHECK_AUTO_CANCEL and cancels the task.
 */
package com.mirolio.ncmerchant.http;

import android.os.Handler;
import android.os.Message;

import com.welnerel.utils.LogMi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class OrderTimerTask extends TimerTask {
    private Handler mHandler;
    private OrderDTO orderInfo;
    private static final String TAG = "OrderTimerTask";
    public static final int PAY_STATE_CHECK = 1234;
    public static final int PAY_STATE_CHECK_AUTO_CANCEL = 1235;
    private int checkTimes = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean hasCanceled = false;
    public static long START_DELAY = 5 * 1000;
    public static long TASK_PEROID = 2000;

    public OrderTimerTask(Handler mHandler, OrderDTO orderInfo) {
        this.mHandler = mHandler;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // checkTimes counts finished polls from 0, so polls run with counts 1 to 101 and the 102nd
        // run stops the task. cancel() ends later runs of this task only.
        if (checkTimes > 100) {
            LogMi.i(TAG, "OrderTimerTask checkTimes > 100, task auto cancel!");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(PAY_STATE_CHECK_AUTO_CANCEL);
            }
            cancel();
            return;
        }

        checkTimes++;
        LogMi.i(TAG, "OrderTimerTask startTime=" + dateFormat.format(new Date()) + " checkTimes=" + checkTimes);
        // The request blocks this timer thread, so the next run cannot start until it returns.
        ResultBlockDTO result = HttpUtils.postRequest(HttpUtils.PAY_STATE_URL, orderInfo.toPayStatePara());
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = PAY_STATE_CHECK;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
        LogMi.i(TAG, "OrderTimerTask endTime=" + dateFormat.format(new Date()));
    }

    /**
     * With a null handler, polling goes on but its results are dropped.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
