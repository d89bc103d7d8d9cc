/*
 * Exercises separate library pieces, one test each: the cashier keypad and its hand-off, paging
 * and month arithmetic, string and number helpers, the bottom dialog and its helper, and storage
 * volume scanning and sizes. SDUtils keeps its scan in static state, which the storage test resets
 * first.
 */
package com.welnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alert.BottomDialog;
import alert.CDialogHelper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.welnerel.cashier.CashierActivity;
import com.welnerel.commonlibrary.R;
import com.welnerel.others.TimeComponent;
import com.welnerel.utils.HnStringUtils;
import com.welnerel.utils.NumberUtils;
import com.welnerel.utils.PagingTool;
import com.welnerel.utils.SDUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	// 收款页：按键经 EventListener 到 Logic；长按删除清空；回车键把金额交给 union_pay
	@Test
	public void cashierKeysReachLogicAndEnterHandsAmountOn() {
		CashierActivity a = Robolectric.buildActivity(CashierActivity.class).setup().get();
		EditText amount = a.findViewById(R.id.money_amount);
		// Keys 1, 2, ., 5, 0 give 12.50; the final 9 would be a third decimal and is dropped.
		for (int id : new int[] {R.id.digit1, R.id.digit2, R.id.dot, R.id.digit5, R.id.digit0, R.id.digit9}) {
			a.findViewById(id).performClick();
		}
		assertEquals("12.50", amount.getText().toString());
		a.findViewById(R.id.del).performLongClick();
		assertEquals("", amount.getText().toString());
		a.findViewById(R.id.digit8).performClick();
		amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals("com.lamicos.launcher.union_pay", pay.getAction());
		assertEquals(8f, pay.getFloatExtra("amount", 0), 0);
	}

	@Test
	public void pagingAndMonthStepping() throws Exception {
		// Read as 25 items, page 3 and 10 per page: ceil(25/10) = 3 pages, start (3−1)×10 = 20,
		// end min(30, 25) = 25, no next page (−1), previous page 2.
		PagingTool page = new PagingTool(25, 3, 10);
		assertEquals(Arrays.asList(20, 25, 3, -1, 2), Arrays.asList(page.getStartPosition(), page.getEndPosition(),
				page.getNumPages(), page.getNextPage(), page.getPrevPage()));
		assertEquals(3, new PagingTool(25, 9).getCurrentPage());
		// A page given as the text "x" is expected to land on page 1; with no items there are 0
		// pages and no next page.
		PagingTool none = new PagingTool(0, "x", 10);
		assertEquals(Arrays.asList(1, 0, -1), Arrays.asList(none.getCurrentPage(), none.getNumPages(), none.getNextPage()));

		TimeComponent month = new TimeComponent("yyyy-MM", "2024-01");
		// Stepping back from January crosses the year, and the getters then report 2023 and 12, so
		// each step changes the held month rather than only returning a string.
		assertEquals("2023-12", month.getPreMonthStr());
		assertEquals("2023/12", month.getOnlyYearStr() + "/" + month.getOnlyMonthStr());
		// This call returns to 2024-01, so the next one gives 2024-02.
		month.getNextMonthStr();
		assertEquals("2024-02", month.getNextMonthStr());
	}

	@Test
	public void stringAndNumberRules() {
		// A JSON array wrapped in quotes is still read, giving 2 items; text that is not JSON
		// gives an empty array instead of an exception.
		assertEquals(2, HnStringUtils.obj2JsonArray("\"[1,2]\"").length());
		assertEquals(0, HnStringUtils.obj2JsonArray("bad").length());
		assertEquals(1, HnStringUtils.obj2JsonObject("{\"a\":1}").length());
		assertEquals("1,2,3", HnStringUtils.convertListToSQLIn(Arrays.asList(1, 2, 3)));
		assertEquals("0007", HnStringUtils.fixLength(4, "7"));
		assertEquals("d", HnStringUtils.defaultIfEmpty("", "d"));
		// "SAN" matches inside "zhangsan", so case is ignored and part of an entry is enough.
		assertTrue(HnStringUtils.verifykey(new HashSet<String>(Arrays.asList("zhangsan")), "SAN"));
		assertTrue(HnStringUtils.stringContains("/mnt/usbotg", new String[] {null, "usbotg"}));
		// 0.125f gives 0.12, so this half is not rounded up, and 3.5f is padded to 3.50.
		assertEquals("0.12 3.50", HnStringUtils.float2String(0.125f) + " " + HnStringUtils.float2String(3.5f));
		assertEquals(7, NumberUtils.toInteger("", 7));
		assertEquals(42, NumberUtils.toInteger("42", 7));
	}

	// 确认先执行监听再关闭；取消键只关闭，不算 cancel；CDialogHelper 给的确认监听替代默认关闭，给了取消监听就显示取消键
	@Test
	public void bottomDialogConfirmAndCancel() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> events = new ArrayList<String>();
		final BottomDialog dialog = new BottomDialog(a, "消息");
		dialog.setConfirmBtn("", v -> events.add("ok showing=" + dialog.isShow())).setCancelBtn("", null);
		dialog.setCancelCallback(d -> events.add("cancelled"));
		dialog.show();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertFalse(dialog.isShow());
		dialog.show();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		// Runs queued main-looper work, so a cancel callback posted during dismissal would be
		// recorded before the event list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShow());
		assertEquals(Arrays.asList("ok showing=true"), events);

		CDialogHelper.showMessageDialg(a, null, "两键", v -> events.add("helper ok"), null);
		Dialog helper = ShadowDialog.getLatestDialog();
		helper.findViewById(R.id.dialog_ok).performClick();
		assertTrue(helper.isShowing());
		helper.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(helper.isShowing());
		assertEquals("helper ok", events.get(1));
		CDialogHelper.showMessageDialg(a, null, "取消", null, v -> events.add("helper cancel"));
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).getVisibility());
	}

	// 没有 context 的首次扫描出错后会重扫；卷根已有的 test.txt 保留；隐私目录与容量取自挂载的卷
	@Test
	public void sdVolumesAreScannedAndMeasured() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Two temporary folders serve as volume roots: "in" is not removable and "ext" is.
		File in = Files.createTempDirectory("in").toFile(), ext = Files.createTempDirectory("ext").toFile();
		assertTrue(new File(ext, "test.txt").createNewFile());
		StorageManager sm = app.getSystemService(StorageManager.class);
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("in", in, "in", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("ext", ext, "ext", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
				.setIsRemovable(true).build());
		ShadowEnvironment.setExternalStorageState(in, Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageState(ext, Environment.MEDIA_MOUNTED);
		// 1000 blocks in all, 500 free and 300 available; with Robolectric's 4096-byte block this
		// gives 4096000 bytes in total and 1228800 available.
		ShadowStatFs.registerStats(ext, 1000, 500, 300);
		// Makes SDUtils rescan the volumes on its next call, as its scan result lives in static
		// fields that outlast a single test.
		ReflectionHelpers.setStaticField(SDUtils.class, "sReload", true);
		assertNull(SDUtils.getJustInternalSDPath(null));
		// The privacy folder is .privacy under the removable volume's root, and its free space
		// below is that volume's.
		assertEquals(ext.getPath() + "/.privacy", SDUtils.getPDPath(app));
		assertEquals(in.getPath(), SDUtils.getJustInternalSDPath(app));
		assertTrue(new File(ext, "test.txt").exists());
		assertEquals(Arrays.asList(4096000L, 4096000L, 1228800L, 1228800L), Arrays.asList(SDUtils.getSDSize(ext),
				SDUtils.getTotalSDSize(ext), SDUtils.getAvailableSDSize(ext), SDUtils.getAvailableSDSizeForPD(app)));
		// 1228800 bytes is reported in whole megabytes as 1M.
		assertEquals("1M", SDUtils.getAvailableSDSize2M(ext));
	}
}
