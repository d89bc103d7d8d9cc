/*
 * Fragment counterpart of AbstractTaskActivity: it captures the user at creation, then on destroy
 * cancels registered AsyncTasks and saves queued LogDomain records. It adds date helpers that take
 * an explicit pattern, and maps request errors to dialogs in the same way.
 */
package com.mirolio.ncmerchant;

import alert.CDialogHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.android.launcher2.LauncherApplication;
import com.common.StringUtils;
import com.mirolio.ncmerchant.db.DatabaseManager;
import com.mirolio.ncmerchant.db.LogDomain;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.http.CResultBlockDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类
 */
public abstract class AbstractTaskFragment extends Fragment {

    /**
     * Tasks added through addAsyncTask stay listed until onDestroy, which cancels each one with
     * interruption.
     */
    List<AsyncTask> asyncTasks = new ArrayList<>();

    //公共的用户信息
    protected UserDTO commonUserDTO = null;

    protected List<LogDomain> persistDomains = new ArrayList<LogDomain>();

    protected void addAsyncTask(AsyncTask asyncTask) {
        asyncTasks.add(asyncTask);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonUserDTO = LauncherApplication.getDefaultApplication().getUserInfo();
    }

    @Override
    public void onDestroy() {
        if (StringUtils.hasChildren(asyncTasks)) {
            for (AsyncTask task : asyncTasks) {
                task.cancel(true);
            }
        }
        // Records are saved after the tasks are cancelled and before super.onDestroy; the list is
        // then cleared and set to null, so it must not be used afterwards.
        boolean result = DatabaseManager.getInstance().persistOperation(persistDomains);
        Log.d("AbstractTaskActivity","persist logs result="+result+" size="+persistDomains.size());
        persistDomains.clear();
        persistDomains = null;
        super.onDestroy();
    }

    /**
     * A new SimpleDateFormat is built on each call with the caller's pattern, so no formatter
     * state is shared between calls.
     */
    protected String getDateTimeStr(java.util.Date date, String timeFormat) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(timeFormat);
        return sDateFormat.format(date);
    }

    /**
     * A parse failure is logged and replaced by the current time, so a malformed string yields
     * "now" instead of an exception, and callers cannot tell it from a real value.
     */
    protected long getDateTimeInMills(String time, String timeFormat) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(timeFormat);
        long mills = 0;
        try {
            mills = sDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            Log.e("LiquidationTag","getDateTimeInMills ex="+e.getMessage());
            mills = System.currentTimeMillis();
        }
        return mills;
    }

    public static void showHttpErrorMessageDialg(Context context, CResultBlockDTO blockDTO){
        if (blockDTO.getErrorType() == HttpUtils.CONNECT_ERROR){
            CDialogHelper.showSimpleMessageDialg(context, "", context.getString(R.string.data_parse_error));
        }else if (blockDTO.getErrorType() == HttpUtils.SERVER_ERROR){
            CDialogHelper.showSimpleMessageDialg(context, "", context.getString(R.string.network_request_error));
        }else if (blockDTO.getErrorType() == HttpUtils.URL_PARA_ERROR){
            CDialogHelper.showSimpleMessageDialg(context, "", context.getString(R.string.network_error));
        }
    }

    /**
     * 请求是否成功
     */
    protected boolean isrequestUriOk(CResultBlockDTO blockDTO){
        // Uses getActivity() as the dialog context, so it needs the fragment to be attached when
        // called.
        if (!blockDTO.isRequestRusult()){
            showHttpErrorMessageDialg(getActivity(), blockDTO);
            return false;
        }else{
            return true;
        }
    }

}
