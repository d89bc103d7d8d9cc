/*
 * Application object that sets up process-wide services and exposes itself through a static
 * accessor. onCreate records the instance and loads preferences. It then starts HTTP DNS setup on
 * a background thread, tries the printer service, initialises the native loader, optionally starts
 * speech and registers with the WeChat API. Push follows user state: setUserInfo starts or stops
 * push from the stored switch. Alias or tag results with code 6002 are retried a minute later
 * through mHandler. notifySpeech, initSpeechInstance and closeSpeechInstance all share the single
 * mTts engine field.
 */
package com.android.launcher2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.beefe.picker.PickerViewPackage;
import com.common.LauncherHelper;
import com.common.SharedPrefHelper;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.iflytek.base.speech.adapter.SpeechSynthesizerExt;
import com.iflytek.base.speech.adapter.TtsListener;
import com.imagepicker.ImagePickerPackage;
import com.reactnativecomponent.amap.RCTAMapPackage;
import com.reactnativecomponent.amaplocation.RCTAMapLocationPackage;
import com.reactnativecomponent.swiperefreshlayout.RCTSwipeRefreshLayoutPackage;
import com.sunmi.common.AidlUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mirolio.ncmerchant.Config;
import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.rn.LamicReactPackage;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class LauncherApplication extends Application implements ReactApplication {
    /**
     * Changes only through setSunmiPos and stays false until that is called.
     */
    private boolean isSunmiPos;
    /**
     * Speech engine used by every speech method; null until initIFly runs, and null again after
     * closeSpeechInstance(false).
     */
    private SpeechSynthesizerExt mTts;
    public static Context context;
    /**
     * Screen height minus the button size, computed in onCreate; for example, a 1920-pixel-high
     * display with a 120-pixel button gives 1800.
     */
    private static int draggableArea = 0;
    /**
     * Assigned at the start of onCreate, so getDefaultApplication returns null before then.
     */
    private static LauncherApplication defaultApplication;

    private UserDTO userInfo;

    // 设置用户信息，并按推送开关启动或关闭推送
    public void setUserInfo(UserDTO userInfo) {
        this.userInfo = userInfo;

        // Push runs only with a non-null user and a stored switch of exactly 1; a null user or any
        // other switch value pauses push and clears the alias.
        if (userInfo != null && SharedPrefHelper.getPushStatus() == 1) {
            initPushServer();
        } else {
            closePushServer();
        }
    }

    // 关闭推送服务
    public void closePushServer() {
        JPushInterface.onPause(getApplicationContext());
        // Clearing the alias, then the alias and tags, detaches the device from the previous
        // terminal number.
        JPushInterface.setAlias(getApplicationContext(), 1, "");
        JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
        Log.d("LamicTag", "closePushServer = " + JPushInterface.isPushStopped(getApplicationContext()));
    }

    // 初始化推送服务
    public void initPushServer() {
        JPushInterface.setDebugMode(false);

        // 极光推送 初始化
        JPushInterface.init(getApplicationContext());
        // userInfo must be non-null here; setUserInfo checks this before calling.
        Log.i("LamicTag", "initPushServer id=" + userInfo.getTerminalNo());

        // 设置极光推送别名
        JPushInterface.setAlias(getApplicationContext(), 1, userInfo.getTerminalNo());
        JPushInterface.resumePush(this);
    }

    public UserDTO getUserInfo() {
        return userInfo;
    }

    /**
     * Assigned in onCreate; isFirstStart and setFirstStart both dereference it, so they need
     * onCreate to have run.
     */
    private static SharedPreferences preferences;

    // 版本间的首次启动
    public static boolean isFirstStart() {
        // On a fresh install no value is stored, so -1 is compared with the current version code
        // and the result is true. Once setFirstStart stores that code, this returns false until
        // the version code changes.
        return preferences.getInt("last_version_code", -1) != Config.getVerCode(defaultApplication);
    }

    // 记录下启动的版本号，用来判断下次启动是否是新版本（或首次启动）
    public static void setFirstStart() {
        // commit writes synchronously, so the version is on disk when this returns.
        preferences.edit().putInt("last_version_code", Config.getVerCode(defaultApplication)).commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so the DNS thread and the static helpers can reach the
        // instance.
        defaultApplication = this;

        // 可拖拽区域大小
        draggableArea = this.getResources().getDisplayMetrics().heightPixels
                - this.getResources().getDimensionPixelSize(R.dimen.buttonSize);
        // 启动数据
        preferences = getSharedPreferences("Lamic_app_data", Activity.MODE_PRIVATE);
        //　初始化外网DNS
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread so DNS setup does not hold up onCreate.
                HttpUtils.initHttpDns(defaultApplication);
            }
        }).start();

        // 初始化商米SDK
        try {
            // Any exception here is taken to mean the device has no printer service, and start-up
            // continues.
            AidlUtil.getInstance().connectPrinterService(this);
        } catch (Exception e) {
            Log.i("LamicTag", "is not sunmi pos");
        }

        // 初始化Facebook通用框架
        SoLoader.init(this, false);

        // 初始化讯飞语音
        if (SharedPrefHelper.getSpeechStatus() == 1) {
            // Speech starts only when the stored switch is 1; otherwise mTts stays null until
            // initSpeechInstance.
            initIFly();
        }

        context = this;

        // 将应用的appid注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initIFly() {
        // Each call fetches the engine and registers mTtsListener again. It then applies the
        // speed, volume, voice and local-engine settings.
        mTts = SpeechSynthesizerExt.getInstance(getApplicationContext());
        mTts.initTtsEngine(mTtsListener, null);

        // 设置参数
        // 速度
        mTts.setSpeed(50);
        // 音量
        mTts.setVolume(50);
        // 设置播音员角色
        mTts.setRole("xiaoyan");
        // 引擎类型：本地合成
        mTts.setEngineType("local");
    }


    public void notifySpeech(String text) {
        Log.i("LamicTag", "msg= " + text);
        // Needs mTts already set by initIFly, either through onCreate's speech switch or through
        // initSpeechInstance.
        mTts.startSpeak(text, 0);
    }

    public void initSpeechInstance() {
        initIFly();
        // Initialises the engine and speaks the greeting string to confirm it works.
        mTts.startSpeak(getString(R.string.HelloBell), 0);
    }

    public void closeSpeechInstance(boolean speakGoodbye) {
        // A null engine makes this a no-op, so a second close does nothing.
        if (mTts != null) {
            // With a goodbye the engine keeps running; only the false path stops it, destroys it
            // and clears the field.
            if (speakGoodbye) {
                mTts.startSpeak(getString(R.string.GoodbyeBell), 0);
            } else {
                mTts.stopSpeak();
                mTts.destroy();
                mTts = null;
            }
        }
    }

    public boolean isSunmiPos() {
        return isSunmiPos;
    }

    public void setSunmiPos(boolean sunmiPos) {
        isSunmiPos = sunmiPos;
        Log.i("LamicTag", "is sunmi pos");
    }

    public void setSpeechSupportCN(boolean speechSupportCN) {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the speech engine without speaking a goodbye.
        closeSpeechInstance(false);
    }

    public static LauncherApplication getDefaultApplication() {
        return defaultApplication;
    }

    /**
     * Handles alias results, including retries sent by mHandler as message 1001. For code 6002,
     * which the log calls a timeout, a connected device schedules another try with the same alias
     * 60 000 ms later. Retries therefore repeat while that code keeps coming back.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("LamicTag", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("LamicTag", logs);
                    if (LauncherHelper.isConnection()) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1001, alias), 1000 * 60);
                    } else {
                        Log.i("LamicTag", "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("LamicTag", logs);
            }

            Log.w("LamicTag", "mAliasCallback logs=" + logs);
        }
    };

    /**
     * Uses the same retry scheme for tag sets, with message 1002 carrying the tag set.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("LamicTag", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("LamicTag", logs);
                    if (LauncherHelper.isConnection()) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1002, tags), 1000 * 60);
                    } else {
                        Log.i("LamicTag", "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("LamicTag", logs);
            }
            Log.w("LamicTag", "mTagsCallback logs=" + logs);
        }
    };

    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * application. Each message sends its alias or tags again with the matching callback, so
     * another timeout schedules a further retry.
     */
    private final Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    Log.d("LamicTag", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case 1002:
                    Log.d("LamicTag", "Set tags in handler.");
                    // msg.obj is the tag set that mTagsCallback put there, which is what makes
                    // this unchecked cast hold.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    Log.i("LamicTag", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Only logs engine events, except errors, which also show a toast with the error code.
     */
    private TtsListener mTtsListener = new TtsListener() {
        @Override
        public void onProgress(int pos) {
            Log.i("LamicTag", "onProgress pos is " + pos);
        }

        @Override
        public void onStart() {
            Log.i("LamicTag", "开始播放");
        }

        @Override
        public void onEnd() {
            Log.i("LamicTag", "播放完成");
        }

        @Override
        public void onError(com.iflytek.base.speech.adapter.Error error) {
            Log.i("LamicTag", "播放出错");

            Toast errorToast = Toast.makeText(defaultApplication, "播放出错：" + error.code, 2000);
            errorToast.show();
        }

        @Override
        public void onInited() {
            Log.i("LamicTag", "初始化完成");
        }
    };

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // These packages provide the native modules and views that the JavaScript side can
            // use.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new PickerViewPackage(),
                    new RCTAMapLocationPackage(),
                    new RCTAMapPackage(),
                    new ImagePickerPackage(),
                    new LamicReactPackage(),
                    new RCTSwipeRefreshLayoutPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
