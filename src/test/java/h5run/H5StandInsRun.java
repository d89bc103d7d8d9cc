package h5run;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.android.launcher2.TestLauncherApplication;
import com.common.SharedPrefHelper;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.iflytek.base.environment.AppEnvironment;
import com.iflytek.base.speech.adapter.AsrListener;
import com.iflytek.base.speech.adapter.SpeechRecognizerExt;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.rn.ReactMainActivity;
import com.sunmi.common.AidlUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5StandInsRun {
    static void p(Object o) { System.out.println("H5RUN " + o); }

    static Object newLogic(android.content.Context c) throws Exception {
        java.lang.reflect.Constructor<?> k = Class.forName("com.mirolio.ncmerchant.cashier.Logic").getDeclaredConstructor(android.content.Context.class, android.widget.EditText.class);
        k.setAccessible(true);
        return k.newInstance(c, new android.widget.EditText(c));
    }

    @Test
    public void run() throws Exception {
        LauncherApplication app = LauncherApplication.getDefaultApplication();
        shadowOf(Looper.getMainLooper()).idle();
        p("app=" + app.getClass().getSimpleName() + " sunmiPos=" + app.isSunmiPos());
        AidlUtil.getInstance().initPrinter();
        AidlUtil.getInstance().printText("收款 12.00\n", 24, false, false);
        AidlUtil.getInstance().printQr("P123", 8, 3);
        AidlUtil.getInstance().print3Line();
        p("printed=" + ((TestLauncherApplication) app).printer.printed().replace("\n", "\\n"));

        UserDTO u = new UserDTO();
        u.setTerminalNo("T01");
        app.setUserInfo(u);
        p("push on: alias=" + JPushInterface.getAlias() + " stopped=" + JPushInterface.isPushStopped(app));
        SharedPrefHelper.modifyPushStatus(0);
        app.setUserInfo(u);
        p("push off: alias='" + JPushInterface.getAlias() + "'");

        Thread.sleep(300);
        p("dns: " + HttpUtils.getNewUrl("http://gateway.paygate.example/port/x"));

        ReactInstanceManager rim = app.getReactNativeHost().getReactInstanceManager();
        p("rn modules: LMAccountHelper=" + rim.getNativeModule("LMAccountHelper"));
        SharedPrefHelper.modifyPushStatus(1);
        u.setTerminalNo("T02");
        app.setUserInfo(u);
        rim.invoke("LMAccountHelper", "getUserInfo", (Callback) args -> p("js got " + Arrays.toString(args)));
        ReactMainActivity a = Robolectric.buildActivity(ReactMainActivity.class).setup().get();
        p("rn screen text=" + ((TextView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText());
        p("rn current activity=" + rim.getCurrentReactContext().getCurrentActivity());

        AsrListener l = (AsrListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AsrListener.class},
                (proxy, m, args) -> { p("asr " + m.getName() + (args == null ? "" : Arrays.deepToString(args))); return null; });
        SpeechRecognizerExt ext = SpeechRecognizerExt.getInstance(app);
        ext.setSpeechLogOpen(true);
        ext.initAsrEngine(l, null);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        p("asr ready=" + ext.isAsrEngineReady());
        ext.loadGrammar(new Intent().putExtra("mode", 0).putExtra("content", "a,b"));
        ext.loadGrammar(new Intent().putExtra("mode", 1).putExtra("content", "a,b").putExtra("grammarId", "g").putExtra("lexcionName", "lex"));
        ext.startRecognition("g", "w", 0, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        p("recognizing=" + ext.isRecognizing("w", null));
        ext.stopRecognize();
        ext.startDynamicRecognize(SpeechRecognizerExt.TYPE_BARGEIN, 0, null);
        ext.appendBargeInData(new byte[]{1, 2}, new byte[]{0, 0}, 2);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, "收款10元").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5));
        shadowOf(Looper.getMainLooper()).idle();
        for (org.robolectric.shadows.ShadowLog.LogItem it : org.robolectric.shadows.ShadowLog.getLogsForTag("LamicTag")) if (it.msg.startsWith("msg=")) p("spoken " + it.msg);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"0\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        p("opened -> " + shadowOf(app).getNextStartedActivity());
        Object logic = newLogic(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        java.lang.reflect.Method m = logic.getClass().getDeclaredMethod("onScan"); m.setAccessible(true); m.invoke(logic);
        for (org.robolectric.shadows.ShadowLog.LogItem it : org.robolectric.shadows.ShadowLog.getLogsForTag("StatService")) p("stat " + it.msg);
        p("appconfig=" + AppEnvironment.getInstance(app).getConfigHelper());
    }
}
