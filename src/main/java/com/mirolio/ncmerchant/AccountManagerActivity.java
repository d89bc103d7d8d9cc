/*
 * Account settings screen: it binds switches for push, speech and the yunBugle service, a
 * print-method choice on Sunmi POS devices, logout, password change, header image cropping and an
 * app self-update. The update runs as a chain: the update button starts a CHttpAsyncTask,
 * onTaskExceuting posts the package name and version code, onRequestComplete parses a MarketDTO,
 * showInstallDialog confirms, downloadLamicApp enqueues a DownloadManager job, mHandler polls its
 * progress, and DownloadCompleteReceiver opens the installer. The yunBugle state is fetched on
 * every onResume through SnOpmanager and changed through changeYunBugleFlage. The isHander_op flag
 * lets the code flip the yunBugle switch without its listener sending a request.
 */
package com.mirolio.ncmerchant;

import alert.BottomDialog;
import alert.HuzAlertDialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.launcher2.LauncherApplication;
import com.common.DialogHelper;
import com.common.LauncherHelper;
import com.common.SharedPrefHelper;
import com.mirolio.ncmerchant.card.SnOpmanager;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.MarketDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.utils.MyToast;
import com.mirolio.ncmerchant.views.dialog.InputDialog;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.dto.CReqResultDTO;
import com.welnerel.http.CHttpAsyncTask;
import com.welnerel.http.CHttpCallback;
import com.welnerel.http.CResultBlockDTO;
import com.welnerel.utils.LogMi;
import com.welnerel.utils.SDUtils;
import com.common.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AccountManagerActivity extends AbstractTaskActivity implements
        View.OnClickListener, CHttpCallback {
    /**
     * Set in downloadLamicApp and read by the DOWNLOAD_MSG poll, so it must be assigned before the
     * first poll runs.
     */
    private DownloadManager manager;
    private DownloadCompleteReceiver receiver;
    /**
     * Shared loading dialog: created lazily by loadingShow, hidden by onRequestComplete and
     * dismissed by both SnOpmanager callbacks.
     */
    private AlertDialog progressDottomDialog;
    private BottomDialog downloadDottomDialog;
    private ImageView headerView;
    private Switch pushSwitch, speechSwitch, yunBugleSwitch;
    private RadioGroup currentPrintGroup;
    /**
     * -1 means no download is tracked; the receiver compares finished ids against this value and
     * resets it once its own download completes.
     */
    private long currentDownId = -1;
    /**
     * Counts cancel presses on the download dialog; it is reset to 0 when a download starts.
     * Trace: the first press sets it to 1 and the dialog is re-shown, the second sets it to 2 and
     * it is re-shown, and the third finds 2 >= 2 and hides the dialog.
     */
    private long clickExitDownloadTimes = 0;// 点击退出的次数
    /**
     * Absolute path of the APK being downloaded; written by downloadLamicApp and read by the
     * receiver to start installation.
     */
    private String apkFileName;
    /**
     * What codes for mHandler: progress poll, download start and download finished.
     */
    private final int DOWNLOAD_MSG = 0x1114;
    private final int DOWNLOAD_START_MSG = 0x1115;
    private final int DOWNLOAD_OVER_MSG = 0x1116;
    /**
     * Last known sn, shown in the switch label and used to prefill the InputDialog.
     */
    private String sn_num = "";
    /**
     * Read once in setupViews to give the yunBugle switch its starting state; the real state
     * arrives later from reqYunBugleFlag.
     */
    private boolean yunBugle_flag = false;

    /**
     * Set to true just before the code changes the yunBugle switch itself, so the listener
     * swallows that one callback instead of sending a request. It must only be set when setChecked
     * will really change the state, because an unchanged state fires no callback and the flag
     * would then swallow the user's next tap.
     */
    private boolean isHander_op = false;
    private TextView yunbugle_text;

    /**
     * Acts only on ACTION_DOWNLOAD_COMPLETE for the download whose id matches currentDownId;
     * completions of other downloads and the also-registered ACTION_PACKAGE_ADDED are ignored.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LogMi.i("SystemSettingActivity", " download complete! id : " + downId + " currentId=" + downId);
                if (downId == currentDownId) {
                    // Stops the progress polling and hides the progress dialog before the
                    // installer is opened.
                    mHandler.sendEmptyMessage(DOWNLOAD_OVER_MSG);
                    currentDownId = -1;
                    // Keeps the update button disabled after the download so a second update
                    // cannot be started from this screen.
                    findViewById(R.id.account_up_btn).setEnabled(false);
                    File file = new File(apkFileName);
                    if (!file.exists()) {
                        LogMi.e("SystemSettingActivity", " download file unexist!");
                    } else {
                        Intent installIntent = new Intent();
                        installIntent.setAction(Intent.ACTION_VIEW);
                        // 创建URI
                        Uri uri = Uri.fromFile(file);
                        // 设置Uri和类型
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // 执行意图
                        startActivity(installIntent);
                    }
                }
            }
        }
    }

    /**
     * Views and listeners are wired once here; the yunBugle state is refreshed separately in
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadingShow must run first, because the SnOpmanager callback dismisses
        // progressDottomDialog and needs it to exist.
        loadingShow();
        reqYunBugleFlag();
    }

    private void setupViews() {
        topBar = (TopBar) findViewById(R.id.top_bar);
        initTopBar(getString(R.string.account_manager));
        UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
        findViewById(R.id.account_up_btn).setOnClickListener(this);
        findViewById(R.id.account_setting_btn).setOnClickListener(this);
        headerView = (ImageView) findViewById(R.id.account_header_image);

        LauncherHelper.loadHeaderBitmap(userDTO, headerView);

        findViewById(R.id.account_header_layout).setOnClickListener(this);
        findViewById(R.id.modify_btn).setOnClickListener(this);

        currentPrintGroup = (RadioGroup) findViewById(R.id.account_current_print_group);
        // The print method radio group only applies on Sunmi POS devices and is hidden elsewhere;
        // the stored value is 1 for the Sunmi SDK button and 2 for the inner button.
        if (LauncherApplication.getDefaultApplication().isSunmiPos()) {
            currentPrintGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            if (checkedId == R.id.account_sunmi_sdk_btn) {
                                SharedPrefHelper.modifyPrintMethod(1);
                            } else if (checkedId == R.id.account_inner_btn) {
                                SharedPrefHelper.modifyPrintMethod(2);
                            }
                        }
                    });
            setPrintMethodInfo();
        } else {
            currentPrintGroup.setVisibility(View.GONE);
        }

        pushSwitch = (Switch) findViewById(R.id.account_push_status_check);
        // Push and speech states are stored as ints where 1 means on, so any other value shows the
        // switch as off.
        pushSwitch.setChecked(SharedPrefHelper.getPushStatus() == 1);
        speechSwitch = (Switch) findViewById(R.id.account_speech_status_check);
        speechSwitch.setChecked(SharedPrefHelper.getSpeechStatus() == 1);

        yunBugleSwitch = (Switch) findViewById(R.id.account_yunbugle_check);
        yunBugleSwitch.setChecked(yunBugle_flag);

        // Uses the same view id as yunBugleSwitch, so setting this text relabels the switch
        // itself.
        yunbugle_text = (TextView) findViewById(R.id.account_yunbugle_check);

        pushSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The choice is stored before the push service is started or closed, so
                        // the stored value follows the switch even if starting fails.
                        SharedPrefHelper
                                .modifyPushStatus(isChecked ? 1 : 0);
                        if (isChecked) {
                            LauncherApplication.getDefaultApplication().initPushServer();
                            // Push is on in the app but system notifications are off, so a dialog
                            // offers to open the notification permission settings.
                            if (!LauncherHelper.isNotificationEnabled(LauncherApplication.getDefaultApplication())) {
                                BottomDialog bottomDialog = new BottomDialog(AccountManagerActivity.this, AccountManagerActivity.this.getResources().getString(R.string.account_not_enable_class_yunying_push));
                                bottomDialog.setCanceledOnTouchOutside(false);
                                bottomDialog.setConfirmBtn(AccountManagerActivity.this.getResources().getString(R.string.mine_set), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LauncherHelper.toSetNotifyPermission(AccountManagerActivity.this);
                                    }
                                }).show();
                                bottomDialog.setCancelBtn(AccountManagerActivity.this.getResources().getString(R.string.cancel), null);

                            }
                        } else {
                            LauncherApplication.getDefaultApplication().closePushServer();

                        }
                    }
                });
        speechSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Stored as 1 or 0 like the push flag; closing passes true to
                        // closeSpeechInstance.
                        SharedPrefHelper.modifySpeechStatus(isChecked ? 1
                                : 0);
                        if (isChecked) {
                            LauncherApplication.getDefaultApplication()
                                    .initSpeechInstance();
                        } else {
                            LauncherApplication.getDefaultApplication()
                                    .closeSpeechInstance(true);
                        }
                    }
                });

        yunBugleSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {

                        // A programmatic state change sets isHander_op; skip that one event
                        if (isHander_op) {
                            isHander_op = false;
                        } else {
                            // Turning on needs an sn: the InputDialog is prefilled with sn_num and
                            // only a submitted code sends the request. Closing the dialog sets
                            // isHander_op and restores before_state (always false here), so the
                            // switch returns to off without sending a request.
                            if (isChecked) {
                                boolean before_state = !isChecked;
                                InputDialog inputDialog = new InputDialog();
                                inputDialog.setListener(sn_num, new InputDialog.OnInputCodeListener() {
                                    @Override
                                    public void onInputCode(String result_str) {
                                        Log.i("sn号为", result_str);
                                        loadingShow();
                                        changeYunBugleFlage(true, result_str);
                                    }

                                    @Override
                                    public void closeAction() {
                                        isHander_op = true;
                                        compoundButton.setChecked(before_state);
                                    }
                                });
                                inputDialog.show(AccountManagerActivity.this.getFragmentManager(), "inputdialog");

                            } else {
                                // Turning off sends the request at once with an empty sn.
                                loadingShow();
                                changeYunBugleFlage(isChecked, "");
                            }
                        }
                    }
                });
    }

    /**
     * Maps the stored print method to a radio button: 1 selects the Sunmi SDK button, 2 the inner
     * button, and any other value, such as 0 when nothing was saved, falls back to the Sunmi SDK
     * button.
     */
    private void setPrintMethodInfo() {
        int printMethod = SharedPrefHelper.getCurrentPrintMethod();
        switch (printMethod) {
            case 1:
                currentPrintGroup.check(R.id.account_sunmi_sdk_btn);
                break;
            case 2:
                currentPrintGroup.check(R.id.account_inner_btn);
                break;
            default:
                currentPrintGroup.check(R.id.account_sunmi_sdk_btn);
                break;
        }
    }

    /**
     * The receiver is registered only once per activity instance, thanks to the null check, and is
     * unregistered in onDestroy, so repeated downloads reuse it.
     */
    private void downloadLamicApp(MarketDTO marketDTO) {
        manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        if (receiver == null) {
            receiver = new DownloadCompleteReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            registerReceiver(receiver, intentFilter);
        }
        DownloadManager.Request down = new DownloadManager.Request(
                Uri.parse(marketDTO.getDowloadUrl()));

        // Allows the download over both mobile data and Wi-Fi.
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        String sdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Downloads go to a "lamic" folder at the external storage root, which is created if it is
        // missing.
        String filePathStr = sdPath + "/lamic";
        File filePath = new File(filePathStr);
        LogMi.i("SystemSettingActivity", "filePath=" + filePath);
        if (!filePath.exists())
            filePath.mkdirs();
        // Package name plus current milliseconds gives each download a new file; for package p at
        // time T the path is sdPath/lamic/lamic + p + T + ".apk".
        apkFileName = filePathStr + "/lamic" + marketDTO.getPackageName() + System.currentTimeMillis() + ".apk";
        LogMi.i("SystemSettingActivity", "apkFileName=" + apkFileName);
        File file = new File(apkFileName);
        down.setDestinationUri(Uri.fromFile(file));
        down.setTitle(marketDTO.getAppName());
        down.setDescription(getString(R.string.download_lamic_app_status,
                marketDTO.getAppName()));
        // The system notification stays visible while downloading and after completion.
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        down.setMimeType("application/vnd.android.package-archive");
        // The returned id is what both the receiver and the DOWNLOAD_MSG poll use to identify this
        // download.
        currentDownId = manager.enqueue(down);
        // The dialog is shown through the handler after 10 ms rather than directly, and that
        // message also starts the polling loop.
        mHandler.sendEmptyMessageDelayed(DOWNLOAD_START_MSG, 10);
    }

    /**
     * The three messages form a loop: DOWNLOAD_START_MSG shows the dialog at 0% and schedules the
     * first poll, DOWNLOAD_MSG reschedules itself every 1000 ms until 100%, and DOWNLOAD_OVER_MSG
     * drops any pending poll and hides the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_MSG:
                    int[] result = LauncherHelper.getBytesAndStatus(
                            currentDownId, manager);
                    // Multiplying by the long 100L keeps the product from overflowing int for
                    // large byte counts. Example: 512000 of 2048000 bytes gives 51200000 / 2048000
                    // = 25 percent.
                    int percent = (int) (result[0] * 100L / result[1]);
                    LogMi.i("SystemSettingActivity", "percent=" + percent);
                    downloadDottomDialog
                            .setMessage1(getString(
                                    R.string.downloading_lamic_app_txt, percent));
                    // Polling stops on its own at 100; otherwise DOWNLOAD_OVER_MSG from the
                    // receiver removes the pending poll.
                    if (percent < 100) {
                        mHandler.sendEmptyMessageDelayed(DOWNLOAD_MSG, 1000);
                    }
                    break;
                case DOWNLOAD_START_MSG:
                    if (downloadDottomDialog == null) {
                        downloadDottomDialog = new BottomDialog(
                                AccountManagerActivity.this,
                                getString(R.string.downloading_lamic_app_txt,
                                        0));
                        downloadDottomDialog.show();
                    } else {
                        downloadDottomDialog
                                .setMessage1(getString(
                                        R.string.downloading_lamic_app_txt, 0));
                        downloadDottomDialog.show();
                    }
                    // A cancel (for example back) re-shows the dialog twice and only hides it on
                    // the third try, as counted by clickExitDownloadTimes.
                    downloadDottomDialog
                            .setCancelCallback(new DialogInterface.OnCancelListener() {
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
                    mHandler.sendEmptyMessageDelayed(DOWNLOAD_MSG, 10);
                    break;
                case DOWNLOAD_OVER_MSG:
                    mHandler.removeMessages(DOWNLOAD_MSG);
                    if (downloadDottomDialog != null)
                        downloadDottomDialog.hide();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_btn:
                Intent intent = new Intent(AccountManagerActivity.this,
                        ModifyPassAcvitiy.class);
                startActivity(intent);
                break;
            // Logout: the in-memory user is cleared, the password and header bitmap are stripped
            // from the DTO before it is saved, and the process is killed after finish. The bitmap
            // is detached from the DTO before it is recycled, so the saved user holds no header
            // icon.
            case R.id.account_setting_btn:
                UserDTO userDTO = LauncherApplication.getDefaultApplication()
                        .getUserInfo();
                LauncherApplication.getDefaultApplication().setUserInfo(null);
                userDTO.setPwd(null);
                Bitmap bitmap = userDTO.getHeaderIcon();
                userDTO.setHeaderIcon(null);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                SharedPrefHelper.saveUserInfo(userDTO);
                finish();
                LauncherHelper.killMyProcess();
                break;
            // Starts the update check; the task id routes the request through onRequestBegin,
            // onTaskExceuting and onRequestComplete.
            case R.id.account_up_btn:
                CHttpAsyncTask httpAsyncTask = new CHttpAsyncTask(Task_GetInformation,
                        this);
                httpAsyncTask.execute();
                break;
        }
    }

    /**
     * Task id that onRequestBegin, onTaskExceuting and onRequestComplete check; other ids get no
     * request, a null result and no handling.
     */
    private final int Task_GetInformation = 0x0231;


    @Override
    public void onRequestBegin(int taskId) {
        if (taskId == Task_GetInformation) {
            loadingShow();
        }

    }

    /**
     * Creates the shared loading dialog on first use and then only re-shows it, so all callers
     * share one instance.
     */
    private void loadingShow() {
        if (progressDottomDialog == null) {
            progressDottomDialog = new HuzAlertDialog.Builder(this)
                    .setMessage(R.string.prograss_submit).create();
            progressDottomDialog.show();
        } else {
            progressDottomDialog.show();
        }
    }

    @Override
    public Object onTaskExceuting(int taskId) {
        CResultBlockDTO resultBlockDTO = null;
        if (taskId == Task_GetInformation) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("packageName", getPackageName());
            map.put("versionCode", ""
                    + LauncherHelper.getVersionCode(getPackageName()));
            resultBlockDTO = HttpUtils.postRequestCommon(
                    HttpUtils.MARKET_APP_CHECK_URL, map);
        }
        return resultBlockDTO;
    }

    @Override
    public void onRequestComplete(int taskId, CResultBlockDTO cRequestBlockDTO) {
        if (progressDottomDialog != null)
            progressDottomDialog.hide();
        if (taskId == Task_GetInformation) {
            if (cRequestBlockDTO.isRequestRusult()) {
                LogMi.w("SystemSettingActivity", "login result:"
                        + cRequestBlockDTO.getResultFromServer());
                try {
                    CReqResultDTO reqResultDTO = new CReqResultDTO(
                            cRequestBlockDTO.getResultFromServer());
                    LogMi.w("SystemSettingActivity", "login result:" + reqResultDTO);
                    if (reqResultDTO.isResultTrue()) {
                        MarketDTO marketDTO = JSON.parseObject(
                                reqResultDTO.getResultMsg(), MarketDTO.class);
                        showInstallDialog(marketDTO);
                    } else {
                        DialogHelper.showSimpleMessageDialg(this, "",
                                reqResultDTO.getResultMsg());
                    }
                } catch (JSONException e) {
                    DialogHelper.showSimpleMessageDialg(this, "",
                            getString(R.string.create_create_Json_failed_msg));
                    e.printStackTrace();
                }
            } else {
                showHttpErrorMessageDialg(this, cRequestBlockDTO);
            }
        }
    }

    private void showInstallDialog(final MarketDTO marketDTO) {
        // On API 23 and above, storage write permission is only checked, never requested here.
        // Without it a notice is shown and the method returns before any download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                final BottomDialog permissionDialog = new BottomDialog(AccountManagerActivity.this, getString(R.string.no_sdcard_permission_can_not_upgrade));
                permissionDialog.setConfirmBtn(getString(R.string.cancel_upgrade), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        permissionDialog.dismiss();
                    }
                });
                permissionDialog.show();
                return;
            }
        }
        {
            String msg = marketDTO.getRemark();
            // The remark uses "||" as a line separator; for example "fix A||fix B" becomes two
            // lines. A remark without text is passed to the dialog as it is.
            if (StringUtils.hasText(msg) && msg.contains("||")) {
                msg = msg.replace("||", "\n");
            }
            final BottomDialog installDialog = new BottomDialog(this, msg);
            installDialog.setMessageTxtGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            installDialog.setConfirmBtn(getString(R.string.alter_dialog_yes_btn_txt),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installDialog.dismiss();
                            // The update button stays disabled while downloading; cancelling the
                            // dialog re-enables it.
                            downloadLamicApp(marketDTO);
                            findViewById(R.id.account_up_btn).setEnabled(false);
                        }
                    }).setCancelBtn(getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installDialog.dismiss();
                            findViewById(R.id.account_up_btn).setEnabled(true);
                        }
                    });
            installDialog.show();
        }
    }


    /**
     * Unregistering the receiver and clearing all handler messages stops pending polls and
     * broadcasts from touching views after destroy.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (downloadDottomDialog != null) {
            downloadDottomDialog.dismiss();
        }
        if (progressDottomDialog != null) {
            progressDottomDialog.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Codes 1 and 2 supply an image URI (a picked image, or temp.jpg on the internal SD path) to
     * startPhotoZoom, which requests code 3; code 3 returns the cropped bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    }
                    break;
                case 2:
                    File temp = new File(SDUtils.getJustInternalSDPath(this)
                            + "/temp.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case 3:
                    if (data != null)
                        setPicToView(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The cropped image comes back as the "data" extra because startPhotoZoom sets return-data; it
     * is only shown in headerView, not saved.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            headerView.setImageBitmap(photo);
        }
    }

    /**
     * Asks a crop activity for a square (1:1) crop scaled to 150 x 150 pixels, returned inline as
     * code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * A success with a non-empty sn turns the switch on and shows the sn. A success with an empty
     * sn changes nothing. A failure shows sn_info as a toast message. isHander_op is set to
     * !isChecked so the flag is raised only when the switch is really going from off to on.
     */
    private void reqYunBugleFlag() {

        SnOpmanager.getInstance().reqYunBugleFlag(new SnOpmanager.SnOpCallBack() {
            @Override
            public void SnOpResult(boolean op_flag, String sn_info) {
                progressDottomDialog.dismiss();
                if (op_flag) {

                    if (sn_info.length() > 0) {
                        isHander_op = !yunBugleSwitch.isChecked();

                        yunBugleSwitch.setChecked(true);
                        showSnText(sn_info);
                    } else {
                        if (sn_info.length() > 0) {
                            MyToast.show(AccountManagerActivity.this, sn_info);
                        }

                    }

                } else {
                    MyToast.show(AccountManagerActivity.this, sn_info);
                }

            }
        });
    }

    /**
     * Stores the sn for later prefill and appends it to the notice; sn "A1" gives the notice
     * followed by "(sn:A1)".
     */
    private void showSnText(String sn_num) {

        this.sn_num = sn_num;

        yunbugle_text.setText(getString(R.string.account_yunbugle_server_notice) + "(sn:" + this.sn_num + ")");
    }

    /**
     * Restores the notice without an sn after the service is turned off.
     */
    private void beginSnText() {
        yunbugle_text.setText(getString(R.string.account_yunbugle_server_notice));
    }

    /**
     * On success it updates the label and shows a toast. On failure it sets isHander_op and flips
     * the switch back to !isOpen, so the revert itself sends no second request.
     */
    private void changeYunBugleFlage(final boolean isOpen, final String sn) {

        SnOpmanager.getInstance().changeYunBugleReq(isOpen, sn, new SnOpmanager.SnOpCallBack() {
            @Override
            public void SnOpResult(boolean op_flag, String tip_msg) {
                progressDottomDialog.dismiss();
                if (op_flag) {
                    String warnStr;
                    if (isOpen) {
                        warnStr = "开启云喇叭成功";
                    } else {
                        warnStr = "关闭云喇叭成功";
                    }
                    if (isOpen)
                        showSnText(sn);
                    else
                        beginSnText();
                    MyToast.show(AccountManagerActivity.this, warnStr);
                } else {
                    {
                        isHander_op = true;
                        yunBugleSwitch.setChecked(!isOpen);
                        MyToast.show(AccountManagerActivity.this, tip_msg);
                    }
                }
            }

        });


    }
}
