package h14scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import alert.*;
import com.android.launcher2.LauncherApplication;
import com.common.PinYinUtils;
import com.welnerel.commonlibrary.R;
import com.welnerel.commonlibrary.hotelviews.*;
import com.welnerel.commonlibrary.views.*;
import com.welnerel.ui.*;
import com.welnerel.utils.*;
import com.welnerel.others.TimeComponent;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class H14Run {
    static void p(Object o) { System.out.println("H14 " + o); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void cashier() {
        com.welnerel.cashier.CashierActivity a = Robolectric.buildActivity(com.welnerel.cashier.CashierActivity.class).setup().get();
        EditText amt = a.findViewById(R.id.money_amount);
        for (int id : new int[]{R.id.digit1, R.id.digit2, R.id.dot, R.id.digit5, R.id.digit0, R.id.digit9}) a.findViewById(id).performClick();
        p("amount after 1 2 . 5 0 9 = " + amt.getText());
        a.findViewById(R.id.del).performClick();
        p("after del = " + amt.getText());
        a.findViewById(R.id.del).performLongClick();
        p("after long del = '" + amt.getText() + "'");
        a.findViewById(R.id.digit7).performClick(); a.findViewById(R.id.clear).performClick();
        p("after 7 clear = '" + amt.getText() + "'");
        a.findViewById(R.id.cashier).performClick(); idle();
        p("enter empty dialog: " + ShadowDialog.getLatestDialog());
        a.findViewById(R.id.digit8).performClick();
        amt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        amt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent i = shadowOf(a).getNextStartedActivity();
        p("enter key -> " + (i == null ? null : i.getAction() + " amount=" + i.getFloatExtra("amount", -1)));
        a.findViewById(R.id.digit3).performClick(); a.findViewById(R.id.cashier).performClick();
        i = shadowOf(a).getNextStartedActivity();
        p("cashier btn -> " + (i == null ? null : i.getAction() + " amount=" + i.getFloatExtra("amount", -1)));
        a.findViewById(R.id.digit0).performClick(); a.findViewById(R.id.cashier).performClick(); idle();
        p("zero -> dialog " + ((TextView) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.message)).getText());
        ((TopBar) a.findViewById(R.id.main_topbar)).getLeftButton().performClick();
        p("back finishes=" + a.isFinishing());
    }

    @Test
    public void alerts() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> ev = new ArrayList<>();
        BottomDialog d = new BottomDialog(a, "消息");
        d.setConfirmBtn("好", v -> ev.add("ok")).setCancelBtn("", null);
        d.show(); idle();
        p("bottom shown=" + d.isShow());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick(); idle();
        p("after ok: shown=" + d.isShow() + " ev=" + ev);
        d.setMessageTxtGravity(3); d.setMessageTxtColor(0xff000000); d.setMessageTxtSize(14); d.setMessage1("m2");
        d.setBackgroundResource(R.color.white); d.setCanceledOnTouchOutside(true); d.setDialogsetCancelable(true);
        d.setCancelCallback(x -> ev.add("cancelled"));
        d.show(); idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick(); idle();
        p("after cancel btn: shown=" + d.isShow() + " ev=" + ev);
        d.show(); ShadowDialog.getLatestDialog().cancel(); idle(); p("back cancel ev=" + ev);
        d.hide(); d.showRealSize(); p("realsize shown=" + d.isShow()); d.dismiss();

        BottomInputDialog in = new BottomInputDialog(a, "输入");
        in.setInputHint("hint"); in.setInputTxt("abc"); in.setInputTxtEnable(true); in.show(); idle();
        p("input=" + in.getInputMsg()); in.dismiss();
        BottomInputMoreDialog more = new BottomInputMoreDialog(a, "退款");
        more.setAreaInput1("密码", "h1", 129); more.setAreaInput2("金额", "h2", 8194); more.setTitle("T"); more.show(); idle();
        more.getInput2().setText("1.5");
        p("more=" + more.getInputMsg1() + "|" + more.getInputMsg2()); more.setAreaInput1Visibility(View.GONE); more.dismiss();
        BottomListButtonDialog lb = new BottomListButtonDialog(a);
        lb.showButton(0, "一", v -> ev.add("b1")); lb.showButton(4, "五", v -> ev.add("b5")); lb.showButton(7, "x", null);
        lb.show(); idle();
        Dialog ld = ShadowDialog.getLatestDialog();
        ld.findViewById(R.id.btn5).performClick(); ((Button) ld.findViewById(R.id.btn1)).performClick();
        p("list btns ev=" + ev + " btn2 vis=" + ld.findViewById(R.id.btn2).getVisibility() + " btn1 text=" + ((Button) ld.findViewById(R.id.btn1)).getText());
        ld.findViewById(R.id.dialog_cancel).performClick(); idle(); p("list after cancel shown=" + lb.isShow());
        BottomSeekbarDialog sb = new BottomSeekbarDialog(a, "音量");
        sb.setSeekbarCallback(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int pr, boolean u) { ev.add("seek" + pr); }
            public void onStartTrackingTouch(SeekBar s) {} public void onStopTrackingTouch(SeekBar s) {}
        });
        sb.setSeekBarMax(50); sb.setSeekbarProgress(80); sb.show(); idle();
        p("seek=" + sb.getSeekbarProgress() + " ev=" + ev); sb.dismiss();
        CDialogHelper.showMessageDialg(a, "t", "两键", null, null); idle();
        Dialog cd = ShadowDialog.getLatestDialog();
        p("cdialog shown=" + cd.isShowing() + " msg=" + ((TextView) cd.findViewById(R.id.message)).getText());
        cd.findViewById(R.id.dialog_cancel).performClick(); idle(); p("cdialog after cancel=" + cd.isShowing());
        CDialogHelper.showMessageDialg(a, "t", "监听", v -> ev.add("cok"), v -> ev.add("ccancel")); idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick(); p("cdialog listener ev=" + ev);
        CDialogHelper.showSimpleMessageDialg(a, "t", "简单"); idle(); p("simple shown=" + ShadowDialog.getLatestDialog().isShowing());
        CDialogHelper.showSimpleMessageDialgNoButton(a, "t", "无键"); idle(); p("nobutton shown=" + ShadowDialog.getLatestDialog().isShowing());
        CommonDialogHelper.showSimpleMessageDialg(a, "t", "c1"); idle(); p("common simple=" + ShadowDialog.getLatestDialog().isShowing());
        CommonDialogHelper.showSimpleMessageDialgNoButton(a, "t", "c2"); idle(); p("common nobutton=" + ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void widgets() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BottomBar bar = new BottomBar(a);
        final List<String> ev = new ArrayList<>();
        bar.setBottomButtonTitle(0, R.string.cashier); bar.setBottomButtonTitle(1, R.string.cancel); bar.setBottomButtonTitle(2, R.string.error);
        bar.setBottomButtonOnClickListener(1, v -> ev.add("mid"));
        bar.setBottomButtonImage(0, R.drawable.male); bar.setBottomButtonImg(2, R.drawable.female); bar.setBottomButtonBg(1, R.drawable.room_bg);
        bar.findViewById(R.id.bottomBtnMiddle).performClick();
        p("bottombar ev=" + ev + " midSel=" + bar.findViewById(R.id.bottomBtnMiddle).isSelected() + " left=" + ((TextView) bar.findViewById(R.id.bottomBtnLeft)).getText());
        bar.setOnClickListener(2, v -> ev.add("right-direct")); bar.findViewById(R.id.bottomBtnRight).performClick(); p("bottombar ev=" + ev);

        TimeView tv = new TimeView(a);
        tv.setTimeCallbackAndFormat((y, m) -> ev.add(y + "/" + m), "yyyy-MM");
        TextView cur = tv.findViewById(R.id.current_month);
        p("time cur=" + cur.getText());
        tv.findViewById(R.id.pre_month).performClick(); p("pre -> " + cur.getText() + " ev=" + ev.get(ev.size() - 1));
        tv.findViewById(R.id.next_month).performClick(); tv.findViewById(R.id.next_month).performClick(); p("next x2 -> " + cur.getText() + " ev=" + ev.get(ev.size() - 1));
        TimeComponent tc = new TimeComponent("yyyy-MM", "2024-01");
        p("tc " + tc.getCurrentMonthStr() + " " + tc.getPreMonthStr() + " " + tc.getOnlyYearStr() + tc.getOnlyMonthStr() + " " + tc.getNextMonthStr() + " " + tc.getNextMonthStr());
        TimeComponent.main(new String[0]);

        RoomView rv = new RoomView(a);
        RoomInfo ri = new RoomInfo(2); ri.roomTitle = "101"; ri.status = RoomStatus.AVAIBLE;
        BedInfo b1 = new BedInfo(); b1.status = BedStatus.AVAIBLE; b1.sex = Sex.MALE; ri.addBedInfo(b1);
        BedInfo b2 = new BedInfo(); b2.status = BedStatus.CHECKED_IN; b2.sex = Sex.FEMALE; ri.addBedInfo(b2);
        rv.setRoomInfo(ri);
        rv.setBedClickListener((v, info) -> ev.add("bed " + info.status));
        ((BedView) rv.findViewById(R.id.bed2)).findViewById(R.id.imageButton).performClick();
        p("room title=" + ((TextView) rv.findViewById(R.id.roomTitle)).getText() + " ev=" + ev.get(ev.size() - 1) + " bed " + b2);
        RoomInfo one = new RoomInfo(1); one.roomTitle = "102"; one.addBedInfo(b1); rv.setRoomInfo(one);
        p("one-bed bed2 vis=" + rv.findViewById(R.id.bed2).getVisibility());

        CCommonListAdapter ad = new CCommonListAdapter(a, null);
        ad.setListViewCallBacks((item, pos, cv, parent) -> { TextView t = new TextView(a); t.setText("row" + pos); return t; });
        ListView lv = new ListView(a); lv.setAdapter(ad);
        List<CDataInfo> items = new ArrayList<>(); items.add(new CDataInfo()); items.add(new CDataInfo());
        ad.addItems(items); p("adapter count=" + ad.getCount() + " view=" + ((TextView) ad.getView(1, null, lv)).getText());
        ad.removeItem(0); p("after remove=" + ad.getCount()); ad.clearItems(); p("after clear=" + ad.getCount()); ad.setItems(null); ad.addItems(items); p("after null+add=" + ad.getCount());

        View login = LayoutInflater.from(a).inflate(com.mirolio.ncmerchant.R.layout.login_input_view, null);
        login.findViewById(com.mirolio.ncmerchant.R.id.login_enter).performClick();
        p("login view " + login.getClass().getSimpleName() + " touch=" + login.onTouchEvent(null));
        com.mirolio.ncmerchant.views.CollectBarView cb = new com.mirolio.ncmerchant.views.CollectBarView(a, null);
        p("collectbar " + cb.getOrientation());
    }

    public static class TaskAct extends CAbstractTaskActivity {
        public String now() { return getDateTimeStr(); }
        public void add(com.welnerel.http.CHttpAsyncTask t) { addAsyncTask(t); }
    }

    @Test
    public void utils() throws Exception {
        org.robolectric.android.controller.ActivityController<TaskAct> c = Robolectric.buildActivity(TaskAct.class).setup();
        final List<String> ev = new ArrayList<>();
        com.welnerel.http.CHttpAsyncTask t = new com.welnerel.http.CHttpAsyncTask(1, new com.welnerel.http.CHttpCallback() {
            public Object onTaskExceuting(int id) { ev.add("exec"); return null; }
            public void onRequestBegin(int id) { ev.add("begin"); }
            public void onRequestComplete(int id, com.welnerel.http.CResultBlockDTO r) { ev.add("complete"); }
        });
        c.get().add(t); t.execute();
        p("task act time=" + c.get().now());
        c.destroy(); p("task cancelled=" + t.isCancelled() + " ev=" + ev);

        PagingTool pt = new PagingTool(25, 3, 10);
        p("paging 25/10 p3: start=" + pt.getStartPosition() + " end=" + pt.getEndPosition() + " pages=" + pt.getNumPages() + " next=" + pt.getNextPage() + " prev=" + pt.getPrevPage());
        PagingTool p0 = new PagingTool(0, "x", 10); p("paging 0 items 'x': cur=" + p0.getCurrentPage() + " pages=" + p0.getNumPages() + " next=" + p0.getNextPage() + " prev=" + p0.getPrevPage());
        p("paging 25 p9 clamp=" + new PagingTool(25, 9).getCurrentPage() + " max=" + new PagingTool(5).getMaxItems());
        p("num " + NumberUtils.toInteger("42", 7) + " " + NumberUtils.toInteger("", 7) + " " + NumberUtils.toInteger(null, 7) + " " + NumberUtils.toInteger(3) + " " + NumberUtils.isExistValue(-1) + NumberUtils.isExistValue(0));
        try { NumberUtils.toInteger("x", 1); } catch (NumberFormatException e) { p("num bad -> NFE"); }
        p("hn " + HnStringUtils.hasText(" ") + HnStringUtils.hasText("") + " '" + HnStringUtils.obj2String(null) + "' " + HnStringUtils.hasChildren(new ArrayList())
          + " " + HnStringUtils.obj2JsonArray("\"[1,2]\"") + HnStringUtils.obj2JsonArray("bad") + " " + HnStringUtils.obj2JsonObject("{\"a\":1}") + HnStringUtils.obj2JsonObject(null)
          + " " + HnStringUtils.convertListToSQLIn(Arrays.asList(1, 2, 3)) + " " + HnStringUtils.fixLength(4, "7") + " " + HnStringUtils.reader2String(new java.io.BufferedReader(new java.io.StringReader("a\nb")))
          + " " + HnStringUtils.getRandomString(6) + " " + HnStringUtils.defaultIfEmpty("", "d") + HnStringUtils.defaultIfEmpty("v", "d")
          + " " + HnStringUtils.verifykey(new HashSet<>(Arrays.asList("zhangsan")), "SAN") + HnStringUtils.stringContains("/mnt/usbotg", new String[]{null, "usbotg"}) + " " + HnStringUtils.float2String(0.125f) + HnStringUtils.float2String(3.5f));
        p("pinyin " + PinYinUtils.hanziToPinyin("重庆") + " " + PinYinUtils.hanziToPinyin("银行", "-") + " " + Arrays.toString(PinYinUtils.getHeadStrByChar('重', true)) + " " + PinYinUtils.getHeadByStringPolyphone("重行") + " " + Arrays.toString(PinYinUtils.combination(new String[]{"a","b"}, new String[]{"c"})));
        PeopleLocalUtils pl = PeopleLocalUtils.getIntance(); p("people " + pl.getSortKey("李四", 3) + " " + pl.getNameLookupKeys("李四", 3));
        android.content.Context ctx = LauncherApplication.getDefaultApplication();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.getExternalStorageDirectory(), "mounted");
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 4000000, 3000000, 3000000);
        p("sd internal=" + SDUtils.getInternalSD(ctx) + " external=" + SDUtils.getExternalSD(ctx) + " justInt=" + SDUtils.getJustInternalSDPath(ctx) + " justExt=" + SDUtils.getJustExternalSDPath(ctx) + " common=" + SDUtils.inOutCommonUsed);
        java.io.File f = SDUtils.getInternalSD(ctx);
        p("sd size=" + SDUtils.getSDSize(f) + " avail=" + SDUtils.getAvailableSDSize(f) + " 2M=" + SDUtils.getAvailableSDSize2M(f) + " total=" + SDUtils.getTotalSDSize(f) + " intAvail=" + SDUtils.getAvailableInternalMemorySize() + " intTotal=" + SDUtils.getTotalInternalMemorySize());
        p("sd pd=" + SDUtils.getSDFileForPD() + " path=" + SDUtils.getPDPath() + " availPD=" + SDUtils.getAvailableSDSizeForPD());
    }

    @Test
    public void speech() {
        LauncherApplication app = LauncherApplication.getDefaultApplication();
        org.robolectric.shadows.ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        org.robolectric.shadows.ShadowTextToSpeech e0 = shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance());
        e0.getOnInitListener().onInit(0); idle();
        app.notifySpeech("收款1元"); idle(); p("notify on -> " + e0.getLastSpokenText());
        app.closeSpeechInstance(true); idle(); p("goodbye -> " + e0.getLastSpokenText() + " shutdown=" + e0.isShutdown());
        app.closeSpeechInstance(false); p("close -> shutdown=" + e0.isShutdown());
        com.common.SharedPrefHelper.modifySpeechStatus(0);
        android.os.Bundle b = new android.os.Bundle(); b.putString(cn.jpush.android.api.JPushInterface.EXTRA_ALERT, "收款2元");
        com.common.LauncherHelper.parsePushMsgs(b); p("notify off -> not spoken (no engine)");
        com.common.SharedPrefHelper.modifySpeechStatus(1);
        app.initSpeechInstance();
        org.robolectric.shadows.ShadowTextToSpeech e1 = shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance());
        e1.getOnInitListener().onInit(0); idle(); p("hello -> " + e1.getLastSpokenText());
        com.common.LauncherHelper.parsePushMsgs(b); idle(); p("notify back on -> " + e1.getLastSpokenText());
    }
}
