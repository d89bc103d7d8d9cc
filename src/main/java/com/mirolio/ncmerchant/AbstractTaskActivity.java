/*
 * Base for the app's activities: it captures the logged-in user at creation, tracks AsyncTasks
 * that subclasses register and collects LogDomain records. On destroy it cancels those tasks and
 * saves the records in one batch through DatabaseManager. It also offers a top bar with a back
 * button, a reusable colored-text builder, a timestamp formatter, and helpers that turn a failed
 * CResultBlockDTO into a message dialog.
 */
package com.mirolio.ncmerchant;

import alert.CDialogHelper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.android.launcher2.LauncherApplication;
import com.common.DialogHelper;
import com.common.StringUtils;
import com.mirolio.ncmerchant.db.DatabaseManager;
import com.mirolio.ncmerchant.db.LogDomain;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.http.CResultBlockDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 */
public abstract class AbstractTaskActivity extends Activity {

    /**
     * Tasks registered through addAsyncTask; each one still listed at onDestroy is cancelled with
     * interruption.
     */
    List<AsyncTask> asyncTasks = new ArrayList<>();

    //公共的用户信息
    protected UserDTO commonUserDTO = null;

    /**
     * Log records queued by subclasses and written in one batch in onDestroy, after which the list
     * is cleared and set to null, so nothing may add to it later.
     */
    protected List<LogDomain> persistDomains = new ArrayList<LogDomain>();

    /**
     * A single builder reused by getColorFormatString, so each call overwrites the text returned
     * by the previous call.
     */
    protected SpannableStringBuilder spannableString = new SpannableStringBuilder();

    /**
     * 字符串指定位置颜色变更
     */
    protected SpannableStringBuilder getColorFormatString(String colorString, int pos, Object colorSpan) {
        spannableString.clear();
        spannableString.append(colorString);
        // The span runs from pos to the end of the text: with "Total 12" and pos 6 only "12" is
        // colored; pos must lie within 0..length or setSpan throws.
        spannableString.setSpan(colorSpan, pos, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //持有公共头部
    protected TopBar topBar;

    protected void addAsyncTask(AsyncTask asyncTask) {
        asyncTasks.add(asyncTask);
    }

    protected void removeAsyncTask(AsyncTask asyncTask) {
        asyncTasks.remove(asyncTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; later changes to the application's user info are not seen through
        // this field.
        commonUserDTO = LauncherApplication.getDefaultApplication().getUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Tasks are cancelled before the log records are saved, and super.onDestroy runs last.
        if (StringUtils.hasChildren(asyncTasks)) {
            for (AsyncTask task : asyncTasks) {
                task.cancel(true);
            }
        }

        // 持久化数据到数据库
       boolean result = DatabaseManager.getInstance().persistOperation(persistDomains);
        Log.d("AbstractTaskActivity","persist logs result="+result+" size="+persistDomains.size());
        persistDomains.clear();
        persistDomains = null;
        super.onDestroy();
    }

    protected void handleHttpException(ResultBlockDTO blockDTO) {
        DialogHelper.showHttpErrorMessageDialg(this, blockDTO);
    }

    protected String getDateTimeStr() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(new java.util.Date());
    }

    /**
     * Must run after setContentView with a layout containing R.id.topBar; the left button gets the
     * back icon and finishes the activity when tapped.
     */
    protected void initTopBar(String title) {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setBackgroundResource(R.drawable.green_top_bar_bg);
        final ImageButton leftBtn = topBar.getLeftButton();
        leftBtn.setImageResource(R.drawable.back_normal);
        leftBtn.setBackgroundResource(com.welnerel.commonlibrary.R.drawable.left_btn_bg);
        topBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topBar.setTitle(title);
    }

    /**
     * Maps three error types to message resources: CONNECT_ERROR to data_parse_error, SERVER_ERROR
     * to network_request_error and URL_PARA_ERROR to network_error; any other type shows no
     * dialog.
     */
    public static void showHttpErrorMessageDialg(final Context context, CResultBlockDTO blockDTO){
        if (blockDTO.getErrorType() == HttpUtils.CONNECT_ERROR){
            CDialogHelper.showSimpleMessageDialg(context, "", context.getString(R.string.data_parse_error));
        }else if (blockDTO.getErrorType() == HttpUtils.SERVER_ERROR){
            CDialogHelper.showSimpleMessageDialg(context, "", context.getString(R.string.network_request_error));
        }else if (blockDTO.getErrorType() == HttpUtils.URL_PARA_ERROR){
            CDialogHelper.showSimpleMessageDialg(context, "", context.getString(R.string.network_error));
        }
    }

    /**
     * Returns false and shows the matching error dialog when the request flag is false, so callers
     * can stop handling the result on false.
     */
    protected boolean isrequestUriOk(CResultBlockDTO blockDTO){
        if (!blockDTO.isRequestRusult()){
            showHttpErrorMessageDialg(this, blockDTO);
            return false;
        }else{
            return true;
        }
    }
}
