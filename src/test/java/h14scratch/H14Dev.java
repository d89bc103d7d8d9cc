package h14scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bw.help.appfun.*;
import com.bw.spdev.*;
import com.iflytek.base.audio.AudioPlayer;
import com.iflytek.base.environment.AppEnvironment;
import com.iflytek.yd.aec.*;
import com.iflytek.yd.ivw.*;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class H14Dev {
    static void p(Object o) { System.out.println("H14 " + o); }

    @Implements(Printer.class)
    public static class PaperIn {
        @Implementation protected static int GetPrinterPaperStatusFun() { return 1; }
    }

    @Test
    public void deviceDefaults() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SpDev sp = SpDev.getInstance(); sp.SpDevSetAppContext(a);
        p("spdev create=" + sp.SpDevCreate() + " again=" + sp.SpDevCreate() + " refresh=" + sp.SpDevRefresh(9600) + " release=" + sp.SpDevRelease());
        SysCmd c = SysCmd.getInstance();
        p("syscmd dev=" + c.SysGetCurrentDev() + " baud=" + c.SysSetSpBaund(115200) + " unlock=" + c.SysUnLockFunction() + " wt-1=" + c.SetCmdSendMaxWT(-1) + " wt=" + c.SetCmdSendMaxWT(10) + " rsp=" + c.SetRspRecvMaxWT(-5) + " ver=" + c.SysGetSpVersion().trim().length() + " err=" + c.GetLastErrString(-1) + " errno=" + c.GetLastErrNo());
        c.InterruptCmd();
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final CountDownLatch l = new CountDownLatch(1);
        Printer pr = Printer.getInstance();
        pr.Init(code -> { codes.add(code); l.countDown(); return 0; }, a);
        p("printer type=" + pr.GetPrinterType() + " name=" + pr.GetPrinterName() + " x=" + pr.GetPrinterPix_X() + " paper=" + pr.GetPrinterPaperStatus() + " font=" + pr.SetFontPath("nope.ttf") + " add=" + pr.AddString("hi") + " bmp=" + pr.AddBmpData("/nope.bmp") + " bytes=" + pr.AddBmpData((byte[]) null, 0, 0, 0));
        pr.PrintString("no paper"); p("printString no paper -> " + codes);
        Ped ped = Ped.getInstance();
        byte[] out = new byte[16];
        p("ped mode2 bad fmt=" + ped.GetPinBlock(a, 1, "4", "6222021234567890123", new byte[8], 2, 1000, null, out) + " random=" + ped.GetRandom(8, new byte[8]) + " status=" + Arrays.toString(ped.PedGetPinStatus()) + " init=" + ped.PedVerifyPlainPinInit(0, "4", 0, 1000));
        p("icc detect=" + IccReader.getInstance().Detect() + " atr=" + IccReader.getInstance().GetAtr(new byte[40]) + " picc open=" + PiccReader.getInstance().Open() + " type=" + PiccReader.getInstance().GetCardTypeFunction() + " read=" + PiccReader.getInstance().ReadBlk_M1(1, new byte[16]) + " mag init=" + MagCard.getInstance().InitDev() + " check=" + MagCard.getInstance().CheckDev() + " kb open=" + KeyBoard.getInstance().Open((byte) 12) + " read=" + KeyBoard.getInstance().Read(new byte[4]));
        p("appfun rsa=" + new SRsa().Hash(new byte[4], 4, new byte[20]) + " sock=" + new Socket().netConnect("127.0.0.1", "80") + " ssl=" + new Ssl().SslConnect("127.0.0.1", 443) + " user=" + new UserAdmin().userLogin("a", "b"));
    }

    @Test
    @Config(shadows = PaperIn.class)
    public void printJob() throws Exception {
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final CountDownLatch l = new CountDownLatch(4);
        Printer pr = Printer.getInstance();
        pr.Init(code -> { codes.add(code); p("callback " + code + " on " + Thread.currentThread().getName()); l.countDown(); return 0; }, RuntimeEnvironment.getApplication());
        pr.PrintString("收款 12.00");
        pr.Print();
        java.io.File f = java.io.File.createTempFile("xbmp", ".bmp");
        pr.PrintBmp(f.getPath(), 0, 0); pr.PrintBmp(new byte[]{1,2,3}, 3, 0, 0);
        p("await=" + l.await(10, TimeUnit.SECONDS) + " codes=" + codes);
        pr.PrintBmp("/nope.bmp", 0, 0); pr.PrintString(null); p("errors=" + codes);
    }

    @Test
    public void engine() throws Exception {
        AecAccessor aec = AecFactory.create("aec_1.0");
        p("aec other=" + AecFactory.create("aec_2.0") + " load=" + aec.load() + " create=" + aec.create());
        final List<String> ev = new ArrayList<>();
        aec.setListener((d, n) -> ev.add("out" + n));
        p("aec 640=" + aec.processAudioData(new byte[640], new byte[640], 640) + " 300=" + aec.processAudioData(new byte[300], new byte[300], 300) + " 400=" + aec.processAudioData(new byte[400], new byte[400], 400) + " empty=" + aec.processAudioData(new byte[0], new byte[0], 0) + " reset=" + aec.reset() + " destroy=" + aec.destroy());
        IvwManager ivw = new IvwManager();
        ivw.setCallback2((s, k, st, en) -> ev.add("wake" + k));
        p("ivw loaded=" + ivw.isJniLoaded2() + " create=" + ivw.create(new byte[1], 1) + " load=" + ivw.loadLibrary2("ivw") + " loaded=" + ivw.isJniLoaded2() + " create=" + ivw.create(new byte[1], 1) + " param=" + ivw.setParam(1, 1, 0) + " data=" + ivw.processData(new byte[320], 320) + " destroy=" + ivw.destroy());
        ivw.onWakeup(90, 2, 0, 100); p("wake ev=" + ev);
        AudioPlayer ap = new AudioPlayer(RuntimeEnvironment.getApplication(), 3, 0);
        ap.playData(3, new byte[5000]); ap.pause(); ap.stop(); ap.release(); ap.playData(3, new byte[10]); p("audioplayer ok");
        com.iflytek.base.speech.adapter.AsrListener al = (com.iflytek.base.speech.adapter.AsrListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{com.iflytek.base.speech.adapter.AsrListener.class},
                (proxy, m, args) -> { ev.add("asr " + m.getName() + (args == null ? "" : Arrays.deepToString(args))); return null; });
        com.iflytek.base.speech.adapter.SpeechRecognizerExt sr = com.iflytek.base.speech.adapter.SpeechRecognizerExt.getInstance(RuntimeEnvironment.getApplication());
        sr.setSpeechLogOpen(true); sr.initAsrEngine(al, null); org.robolectric.shadows.ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        p("asr ready=" + sr.isAsrEngineReady());
        sr.loadGrammar(new Intent().putExtra("mode", 0).putExtra("content", "a,b"));
        sr.startRecognition("g", "w", 0, 0, null); org.robolectric.shadows.ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        p("recognizing=" + sr.isRecognizing("w", null)); sr.appendRecoData(new byte[320], 320, 0); sr.stopRecognize(); sr.cancelRecognize();
        sr.startDynamicRecognize(com.iflytek.base.speech.adapter.SpeechRecognizerExt.TYPE_BARGEIN, 0, null); sr.appendBargeInData(new byte[640], new byte[640], 640); sr.canelDynamicRecognize(1);
        sr.onResults(new ArrayList<>()); sr.onError(5); org.robolectric.shadows.ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); sr.destroy();
        p("asr ev=" + ev);
        AppEnvironment env = AppEnvironment.getInstance(RuntimeEnvironment.getApplication());
        p("env w=" + env.getWidth() + " h=" + env.getHeight() + " net=" + AppEnvironment.getNetworkType(RuntimeEnvironment.getApplication()) + " channel=" + env.readChannel(RuntimeEnvironment.getApplication()) + " cfg=" + env.getConfigHelper());
    }
}
