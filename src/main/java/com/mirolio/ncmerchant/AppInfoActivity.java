/*
 * Shows one market app's details from the MarketDTO passed in the "app" extra, and lets the user
 * install or update it. A button click queues an APK download with the system DownloadManager and
 * then drives a progress dialog through mHandler, which polls the download once a second.
 * DownloadCompleteReceiver opens the package installer for the finished file. AppReceiver reports
 * the install back through notifyAppInstall, which refreshes the screen. The receiver, install
 * callback and pending messages are all set up on the first download and released in onDestroy.
 */
package com.mirolio.ncmerchant;

import alert.BottomDialog;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.LauncherHelper;
import com.mirolio.ncmerchant.http.MarketDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.utils.LogMi;
import com.welnerel.utils.SDUtils;

import java.io.File;

public class AppInfoActivity extends AbstractTaskActivity implements View.OnClickListener, AppReceiver.AppInstallCallback
{
    private TextView version;
    private Button checkUpdate;
    private TextView appName;
    private ImageView appIcon;
    private TextView appInstalled;
    private TextView appInfo;
    private TextView appDownloadTimes;
    
    private DownloadManager manager;
    private DownloadCompleteReceiver receiver;
    /**
     * Id returned by enqueue for the active download; set to -1 once its completion broadcast is
     * handled, so a repeated broadcast for that id is ignored.
     */
    private long currentDownId;
    /**
     * Full target path, shared between downloadLamicApp, which chooses it, and the receiver, which
     * hands it to the installer.
     */
    private String apkFileName;
    private BottomDialog downloadDottomDialog;
    /**
     * Message codes for mHandler: start shows the dialog, download polls progress, over hides it,
     * and refresh updates the screen after an install.
     */
    private final int DOWNLOAD_MSG = 0x1111;
    private final int DOWNLOAD_START_MSG = 0x1112;
    private final int DOWNLOAD_OVER_MSG = 0x1113;
    private final int REFRESH_UI = 0x1114;
    private MarketDTO marketDTO;
    /**
     * Counts how often the user tried to cancel the progress dialog; it is reset each time a
     * download starts.
     */
    private int clickExitDownloadTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        marketDTO = getIntent().getParcelableExtra("app");
        setupViews();
    }
    
    /**
     * Fills the views from marketDTO, which must be non-null because every branch reads it. When
     * the app is installed, the button is enabled as "update" only if the local version code is
     * below the market one, e.g. local 3 and market 5. Otherwise it stays disabled. When the app
     * is not installed, the market version is shown and the button reads "install".
     */
    private void setupViews() {
        topBar = (TopBar) findViewById(R.id.tb_top_bar);
        topBar.setBackgroundResource(R.color.white);
        topBar.getLeftButton().setBackgroundResource(R.mipmap.arrow_left);
        topBar.setLeftBtnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setTitle(R.string.app_info_title);
        
        checkUpdate = (Button) findViewById(R.id.bt_check_update);
        checkUpdate.setOnClickListener(this);
        appName = (TextView) findViewById(R.id.tv_app_name);
        appName.setText(marketDTO.getAppName());
        appIcon = (ImageView) findViewById(R.id.iv_app_icon);
        if(marketDTO.getAppBitmap()!=null)
        {
            appIcon.setImageBitmap(marketDTO.getAppBitmap());
        }
        appInfo = (TextView) findViewById(R.id.tv_app_info);
        appInfo.setText(marketDTO.getRemark());
        
        appInstalled = (TextView) findViewById(R.id.tv_app_installed);
        version = (TextView) findViewById(R.id.tv_version);
        if(marketDTO.isInstalled())
        {
            appInstalled.setVisibility(View.VISIBLE);
            //版本号比较，决定是否显示 检查更新
            version.setText(getString(R.string.market_rc_placeholder,marketDTO.getLocalVersionName())); 
            if(marketDTO.getLocalVersionCode()<marketDTO.getVersionCode())
            {
                checkUpdate.setEnabled(true);
                checkUpdate.setText(getString(R.string.market_rc_btn_update));
                version.setText(getString(R.string.market_rc_placeholder_moreNew,marketDTO.getLocalVersionName())); 
            }else
            {
                checkUpdate.setEnabled(false);
            }
        }else
        {
            appInstalled.setVisibility(View.GONE);
			version.setText(getString(R.string.market_rc_placeholder,marketDTO.getVersionName())); 
            checkUpdate.setText(getString(R.string.market_rc_btn_install));
        }
        appDownloadTimes = (TextView) findViewById(R.id.tv_app_downlaod_times);
        appDownloadTimes.setText(getString(R.string.market_rc_placeholder_download_times,marketDTO.getDownloadTimes()));
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id) {
            case R.id.bt_check_update:
                // A local version code above 0 is taken to mean an installed copy, which picks the
                // "update" rather than "install" notification text.
                downloadLamicApp(marketDTO.getDowloadUrl(),marketDTO.getAppName(),marketDTO.getPackageName(),marketDTO.getLocalVersionCode()>0);
                break;
        }
    }

    /**
     * 下载APP
     */
    private void downloadLamicApp(String url, String appName, String packageName, boolean isUpdate)
    {
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver is registered only on the first download, so later clicks do not add
        // duplicate registrations, and onDestroy unregisters it only if it exists.
        if (receiver == null) {
            receiver = new DownloadCompleteReceiver();
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            registerReceiver(receiver, intentFilter);
        }

        //创建下载请求
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
        //设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        String sdPath = SDUtils.getJustInternalSDPath(this);
        String filePathStr = sdPath + "/lamic";
        File filePath = new File(filePathStr);
        LogMi.i("AppInfoActivity", "filePath=" + filePath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // The package name plus the current milliseconds gives each download its own file, so a
        // repeated download does not reuse an older APK path.
        apkFileName = filePathStr + "/lamic" + packageName + System.currentTimeMillis() + ".apk";
        LogMi.i("AppInfoActivity", "apkFileName=" + apkFileName);
        File file = new File(apkFileName);
        down.setDestinationUri(Uri.fromFile(file));
        down.setTitle(appName);
        if (isUpdate) {
            down.setDescription(getString(R.string.market_rc_btn_updated, appName));
        } else {
            down.setDescription(getString(R.string.market_rc_btn_installed, appName));
        }
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        down.setMimeType("application/vnd.android.package-archive");
        currentDownId = manager.enqueue(down);
        LogMi.i("AppInfoActivity", "currentDownId=" + currentDownId);
        // Registers for install broadcasts only once a download begins; addInstallCallback ignores
        // repeats.
        AppReceiver.addInstallCallback(this);
        // The dialog is shown via the handler rather than directly, keeping all dialog work on
        // mHandler's queue.
        mHandler.sendEmptyMessageDelayed(DOWNLOAD_START_MSG, 10);
    }

    @Override
    public void notifyAppInstall(String packageName)
    {
        // AppReceiver calls every registered callback for any added, replaced or changed package,
        // so only this screen's package triggers a refresh.
        if(marketDTO.getPackageName().equals(packageName))
        {
            mHandler.sendEmptyMessage(REFRESH_UI);
        }
    }

    /**
     * 下载完成广播，完成后打开安装界面
     */
    class DownloadCompleteReceiver extends BroadcastReceiver
    {
        /**
         * Only DOWNLOAD_COMPLETE broadcasts are acted on here. The download id must match
         * currentDownId before the dialog is closed and the APK is opened with the package-archive
         * MIME type.
         */
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            {
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LogMi.i("AppInfoActivity", " download complete! id : "+downId + " currentId="+currentDownId);
                if (downId == currentDownId)
                {
                    mHandler.sendEmptyMessage(DOWNLOAD_OVER_MSG);
                    currentDownId = -1;
                    File file = new File(apkFileName);
                    if (!file.exists()) {
                        LogMi.e("AppInfoActivity", " download file unexist!");
                    } else {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(i);
                    }
                }
            }
        }
    }

    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                // Opens the dialog at 0%, reusing it on later downloads. The cancel listener
                // re-shows it on the first two cancels (counter 0→1, 1→2) and hides it on the
                // third.
                case DOWNLOAD_START_MSG:
                    if (downloadDottomDialog == null)
                    {
                        downloadDottomDialog = new BottomDialog(AppInfoActivity.this, AppInfoActivity.this.getString(R.string.market_rc_has_downloaded,0));
                        downloadDottomDialog.show();
                    } else
                    {
                        downloadDottomDialog.setMessage1(AppInfoActivity.this.getString(R.string.market_rc_has_downloaded,0));
                        downloadDottomDialog.show();
                    }
                    downloadDottomDialog.setCancelCallback(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (clickExitDownloadTimes >= 2) {
                                downloadDottomDialog.hide();
                            } else {
                                clickExitDownloadTimes++;
                                downloadDottomDialog.show();
                            }
                        }
                    });
                    clickExitDownloadTimes = 0;
                    // Starts the progress polling that DOWNLOAD_MSG keeps rescheduling.
                    mHandler.sendEmptyMessageDelayed(DOWNLOAD_MSG, 10);
                    break;
                case DOWNLOAD_OVER_MSG:
                    // Drops any queued poll so the dialog is not updated again after the download
                    // ends.
                    mHandler.removeMessages(DOWNLOAD_MSG);
                    if (downloadDottomDialog != null)
                    {
                        downloadDottomDialog.hide();
                    }
                    break;
                case DOWNLOAD_MSG:
                    // The percentage is bytes so far times 100 divided by total bytes, computed in
                    // long to avoid int overflow; e.g. 512 of 2048 gives 25. Polling repeats every
                    // second until it reaches 100.
                    int[] result = LauncherHelper.getBytesAndStatus(currentDownId, manager);
                    int percent = (int) ((result[0] * 100L) / result[1]);
                    LogMi.i("AppInfoActivity", "percent=" + percent);
                    downloadDottomDialog.setMessage1(AppInfoActivity.this.getString(R.string.market_rc_has_downloaded, percent));
                    if(percent<100)
                    {
                        mHandler.sendEmptyMessageDelayed(DOWNLOAD_MSG, 1000);
                    }
                    break;
                // After an install is reported, shows the market version, hides the action button
                // and marks the app as installed.
                case REFRESH_UI:
                    version.setText(getString(R.string.market_rc_placeholder,marketDTO.getVersionName()));
                    checkUpdate.setVisibility(View.GONE);
                    appInstalled.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        if(receiver!=null)
        {
            // The install callback is removed in the same branch because both are added only in
            // downloadLamicApp, and the static list would otherwise keep this activity.
            unregisterReceiver(receiver);
            AppReceiver.removeInstallCallback(this);
        }
        if (downloadDottomDialog != null)
        {
            downloadDottomDialog.dismiss();
        }
        // Clears queued polls and UI messages so nothing runs against this activity after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        manager = null;
        super.onDestroy();
    }
}
