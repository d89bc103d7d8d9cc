/*
 * Asks the server for a QR code address and downloads that image into external storage through
 * DownloadManager, then shows a dialog when the download finishes. onTaskExceuting builds a
 * request for task 74785 only, and onRequestComplete parses the reply and on success passes the
 * message to downloadQrCode as the image address. downloadQrCode registers a
 * DownloadCompleteReceiver on mContext and stores the enqueued id in currentDownId. The receiver
 * compares each completion broadcast against that id before unregistering itself.
 */
package com.mirolio.ncmerchant;

import alert.BottomDialog;
import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.launcher2.LauncherApplication;
import com.common.StringUtils;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.dto.CReqResultDTO;
import com.welnerel.http.CHttpCallback;
import com.welnerel.http.CResultBlockDTO;
import com.welnerel.utils.LogMi;

import java.io.File;
import java.util.Map;

/**
 * 下载二维码的Callback类
 */
public class DownloadCode2dCallback implements CHttpCallback {
    /**
     * Created on the first request and reused; dismissed when the request completes.
     */
    private AlertDialog progressDottomDialog;

    // download
    private DownloadCompleteReceiver receiver;
    private DownloadManager manager;
    /**
     * Id of the last enqueued download, -1 before any; the receiver acts only on a broadcast
     * carrying this id.
     */
    private long currentDownId = -1;
    /**
     * User read from the application when this callback is constructed; its login parameters,
     * infoId and uid feed the query and the file name.
     */
    UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
    /**
     * Used for dialogs, toasts, the download service and receiver registration, so the receiver is
     * registered and unregistered on the same object.
     */
    private Context mContext;

    public DownloadCode2dCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onRequestBegin(int taskId) {
        if (progressDottomDialog == null) {
            progressDottomDialog = new HuzAlertDialog.Builder(mContext).setMessage(R.string.common_handling)
                    .create();
            progressDottomDialog.show();
        } else {
            // On reuse the message is set again before showing.
            progressDottomDialog.setMessage(mContext.getString(R.string.common_handling));
            progressDottomDialog.show();
        }
    }

    @Override
    public Object onTaskExceuting(int taskId) {
        CResultBlockDTO resultBlock = null;
        // Any other task id returns null, which onRequestComplete skips.
        if (taskId == 74785) {
            // 扫码登陆查询接口
            Map<String, String> postPara = userDTO.toNewLoginPara();

            // infoId is added only when non-empty.
            if (StringUtils.hasText(userDTO.getInfoId())) {
                postPara.put("infoId", userDTO.getInfoId());
            }
            resultBlock = HttpUtils.postRequestCommon(HttpUtils.TIANFU_QUERY_QRCODE, postPara);
        }
        return resultBlock;
    }

    @Override
    public void onRequestComplete(int taskId, CResultBlockDTO cResultBlockDTO) {
        Log.d("LamicTag", "DownloadCode2dCallback " + "cResultBlockDTO=" + cResultBlockDTO);
        if (progressDottomDialog != null) {
            progressDottomDialog.dismiss();
        }
        // Parsing requires a non-null block, a successful request flag and a non-empty body. A
        // parse failure is logged and shown as a toast.
        if (null != cResultBlockDTO && cResultBlockDTO.isRequestRusult() && StringUtils.hasText(cResultBlockDTO
                .getResultFromServer())) {
            CReqResultDTO result;
            try {
                result = new CReqResultDTO(cResultBlockDTO.getResultFromServer());
                // A true result carries the image address in its message; a false one carries text
                // shown in a bottom dialog whose button only dismisses it.
                if (result.isResultTrue()) {
                    // 下载二维码到本地 开始。
                    downloadQrCode(result.getResultMsg());
                } else {
                    // 此处添加弹出 错误
                    final BottomDialog messageDialog = new BottomDialog(mContext, result.getResultMsg());
                    messageDialog.setConfirmBtn(mContext.getString(com.tallalix.zbar.scan.R.string
                            .common_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show();
                }
            } catch (Exception e) {
                Log.e("LamicTag", "JSONException=", e);
                Toast.makeText(mContext, R.string.resolve_result_error, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 下载二维码到本地
     *
     * @param qrCode 二维码图片的下载地址
     */
    private void downloadQrCode(String qrCode) {
        LogMi.d("LamicTag", " downloadQrCode start....");
        // The download service is looked up on each call and kept in manager.
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // A new receiver is registered on every call and unregistered when nothing is enqueued or
        // its download completes. It also listens for ACTION_PACKAGE_ADDED, but only
        // ACTION_DOWNLOAD_COMPLETE is acted on.
        receiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter(DownloadManager
                .ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        mContext.registerReceiver(receiver, intentFilter);
        // The request uses the address from the server reply as given.
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(qrCode));
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);

        // With no external storage directory nothing is enqueued, so the receiver registered above
        // is removed here.
        if (Environment.getExternalStorageDirectory() == null) {
            Toast.makeText(mContext, mContext.getString(R.string.sdcard_not_found), Toast
                    .LENGTH_SHORT).show();
            mContext.unregisterReceiver(receiver);
        } else {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The extension is everything from the last "." in the address's path, so the path must
            // contain one, or substring(-1) throws. Example: uid "42", time 1700000000000 and an
            // address ending "/a.png?v=1" give sdPath/tianfu_42_1700000000000.png.
            String path = Uri.parse(qrCode).getPath();
            String imageFileName = sdPath + "/tianfu_" + userDTO.getUid() + "_" + System.currentTimeMillis() +
                    path.substring(path.lastIndexOf("."));
            LogMi.i("LamicTag", "apkFileName=" + imageFileName);
            File imageFile = new File(imageFileName);
            // The file goes to the external storage root; title and description come from string
            // resources, and the notification stays visible after completion.
            down.setDestinationUri(Uri.fromFile(imageFile));
            down.setTitle(mContext.getString(R.string.tianfu_login));
            down.setDescription(mContext.getString(R.string.downloading_item, (mContext.getString(R.string
                    .tianfu))));
            down.setNotificationVisibility(DownloadManager.Request
                    .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The MIME type is image/jpeg whatever the extension; the id returned by enqueue is
            // kept for the receiver.
            down.setMimeType("image/jpeg");
            // 进行下载
            currentDownId = manager.enqueue(down);
        }
    }

    /**
     * Handles completion broadcasts for the download this callback enqueued.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_PACKAGE_ADDED and any other action pass through with no effect.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LogMi.i("LamicTag", " download complete! id : " + downId + " currentId=" + currentDownId
                        + " complete");

                // A completion for another download is ignored and the receiver stays registered.
                if (downId == currentDownId) {
                    // Unregistering on the first matching completion means each receiver handles a
                    // single download; the dialog's button only dismisses it.
                    mContext.unregisterReceiver(this);
                    final BottomDialog downloadDottomDialog = new BottomDialog(mContext, mContext
                            .getString(R.string.download_complete));
                    downloadDottomDialog.setConfirmBtn(mContext.getString(R.string.open), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadDottomDialog.dismiss();
                        }
                    });
                    downloadDottomDialog.show();
                }
            }
        }
    }

}
