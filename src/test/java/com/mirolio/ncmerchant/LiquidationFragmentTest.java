/*
 * Drives the liquidation tab's two lists, clearing batches and money moves, through loading,
 * paging by scroll, date and type filters, tab switches and a pause-resume, logged in as merchant
 * 1001 before each test. await() drains the main looper until every AsyncTask the fragment has
 * recorded is finished, and fails after 400 rounds. The size of f.asyncTasks serves as a count of
 * requests sent, so tests compare it to show a request was or was not made. Dates are chosen
 * through the real DatePickerDialog, and list rows are read by building them from the adapter.
 */
package com.mirolio.ncmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirolio.ncmerchant.start.Host;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The liquidation tab against the server stand-in, merchant 1001 (seeded payments over the last 5 days). */
@RunWith(RobolectricTestRunner.class)
public class LiquidationFragmentTest {
	/**
	 * Kept so a test can pause and resume the hosting activity.
	 */
	private ActivityController<FragmentActivity> host;
	private LiquidationFragment f;

	@Before
	public void open() throws Exception {
		Host.login("1001", "123456");
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		f = LiquidationFragment.newInstance();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		await();
	}

	private void await() throws Exception {
		// Up to 400 rounds of 25 ms, about 10 s, before the test fails.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (AsyncTask t : f.asyncTasks) {
				// One unfinished task is enough to keep waiting.
				busy |= t.getStatus() != AsyncTask.Status.FINISHED;
			}
			if (!busy) {
				return;
			}
			Thread.sleep(25);
		}
		fail("request did not finish");
	}

	private View v(int id) {
		return f.getView().findViewById(id);
	}

	private ListAdapter list() {
		return ((ListView) v(R.id.lqd_list)).getAdapter();
	}

	private String cell(int row, int id) {
		// Each row is built through the adapter's getView with no recycled view, and the TextView
		// with the given id is read from it.
		return ((TextView) list().getView(row, null, (ListView) v(R.id.lqd_list)).findViewById(id)).getText().toString();
	}

	private void scrollToEnd() throws Exception {
		// The fragment's listener is called directly with a new, empty ListView in the idle state,
		// which it takes as a scroll to the end and answers by asking for the next page.
		f.new AutoLoadListener().onScrollStateChanged(new ListView(host.get()), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await();
	}

	/** Date button -> DatePickerDialog -> OK. */
	private void pick(int button, int year, int month, int day) {
		v(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based as in DatePicker: 0 is January.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickDaysAgo(int button, int days) {
		// Counts back whole days in milliseconds; Date.getYear counts from 1900 and getMonth is
		// zero-based, which matches the picker.
		Date d = new Date(System.currentTimeMillis() - days * 86400000L);
		pick(button, d.getYear() + 1900, d.getMonth(), d.getDate());
	}

	@Test
	public void bothListsLoadFilterAndPage() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// clearing list on resume: one batch a day, newest first, all on one page
		assertEquals(6, list().getCount());
		assertEquals(f.getString(R.string.str_lqd_date, today), cell(0, R.id.tv_lqd_date));
		scrollToEnd();
		// Everything fits on one page, so scrolling shows the no-more-data toast and sends no
		// request: the count stays at 1.
		assertEquals(f.getString(R.string.ac_no_more_data_string), ShadowToast.getTextOfLatestToast());
		assertEquals(1, f.asyncTasks.size());

		// money tab: today's moves, then the last 5 days from the filter, in pages of 10
		((RadioButton) v(R.id.rg_option_2)).setChecked(true);
		await();
		assertTrue(cell(0, R.id.tv_trade_time).startsWith(today));
		v(R.id.tm_ibtn_actionb).performClick();
		assertEquals(View.VISIBLE, v(R.id.rg_extra_filter).getVisibility());
		pickDaysAgo(R.id.ib_date_time1, 5);
		v(R.id.btn_finish_confirm).performClick();
		await();
		// The first page of the five-day range holds 10 rows.
		assertEquals(10, list().getCount());
		scrollToEnd();
		// Scrolling loads the second page, bringing the list to at least 14 rows.
		assertTrue(list().getCount() >= 14);

		// type filter: only money out
		v(R.id.tm_ibtn_actionb).performClick();
		((RadioButton) v(R.id.rb_type_out)).setChecked(true);
		v(R.id.btn_finish_confirm).performClick();
		await();
		// The money-out filter must return rows, and each one is marked 支出.
		assertTrue(list().getCount() >= 2);
		for (int i = 0; i < list().getCount(); i++) {
			assertEquals("支出", cell(i, R.id.tv_money_type));
		}

		// no money rows, then a resume: the money list stays, no clearing rows are loaded into it
		((RadioButton) v(R.id.rb_type_all)).setChecked(true);
		// A window from 20 to 15 days ago returns no money rows.
		pickDaysAgo(R.id.ib_date_time1, 20);
		pickDaysAgo(R.id.ib_date_time2, 15);
		v(R.id.btn_finish_confirm).performClick();
		await();
		int requests = f.asyncTasks.size();
		host.pause().resume();
		await();
		// Resuming sends no request while the money tab is selected, and the empty money list is
		// left as it is.
		assertEquals(requests, f.asyncTasks.size());
		assertEquals(0, list().getCount());
		// away and back: the money tab loads today's moves again from the first page
		((RadioButton) v(R.id.rg_option_1)).setChecked(true);
		((RadioButton) v(R.id.rg_option_2)).setChecked(true);
		await();
		// Leaving the money tab resets its filter, so coming back lists today's moves again.
		assertTrue(cell(0, R.id.tv_trade_time).startsWith(today));
	}

	@Test
	public void aTabSwitchWhileLoadingKeepsTheRowsOfEachTab() throws Exception {
		// The filter is confirmed and the tab switched at once, so the two requests overlap.
		v(R.id.tm_ibtn_actionb).performClick();
		v(R.id.btn_finish_confirm).performClick();
		((RadioButton) v(R.id.rg_option_2)).setChecked(true);
		await();
		// Each row on the money tab has a trade time, so no clearing row was mixed in.
		for (int i = 0; i < list().getCount(); i++) {
			assertTrue(cell(i, R.id.tv_trade_time).length() > 0);
		}
		((RadioButton) v(R.id.rg_option_1)).setChecked(true);
		// Back on the clearing tab, its rows are still there with today's batch first.
		assertEquals(f.getString(R.string.str_lqd_date, new SimpleDateFormat("yyyy-MM-dd").format(new Date())), cell(0, R.id.tv_lqd_date));
	}

	@Test
	public void dateRangeMustRunForwardAndSpanUnder31Days() throws Exception {
		String notice = f.getString(R.string.str_notice_chick_on_31days);
		int requests = f.asyncTasks.size();
		v(R.id.tm_ibtn_actionb).performClick();
		// Each row holds start year, month, day, then end year, month, day: Jan 2 to Jan 1 runs
		// backward, and Jan 1 to Feb 1 spans 31 days, at the limit.
		int[][] rejected = { { 2024, 0, 2, 2024, 0, 1 }, { 2024, 0, 1, 2024, 1, 1 } };
		for (int[] r : rejected) {
			pick(R.id.ib_date_time1, r[0], r[1], r[2]);
			pick(R.id.ib_date_time2, r[3], r[4], r[5]);
			v(R.id.btn_finish_confirm).performClick();
			assertEquals(notice, ((TextView) ShadowDialog.getLatestDialog().findViewById(com.welnerel.commonlibrary.R.id.message)).getText().toString());
			// A refused range sends no request and leaves the filter panel open.
			assertEquals(requests, f.asyncTasks.size());
			assertEquals(View.VISIBLE, v(R.id.blk_extra_filter).getVisibility());
		}
		// The end date stays Feb 1 from the last pick, so Jan 2 to Feb 1 spans 30 days and is
		// accepted.
		pick(R.id.ib_date_time1, 2024, 0, 2);
		// The button shows the picked date as yyyy-MM-dd, with the month back to 1-based.
		assertEquals("2024-01-02", ((TextView) v(R.id.ib_date_time1)).getText().toString());
		v(R.id.btn_finish_confirm).performClick();
		await();
		// One new request is sent, the filter panel closes, and no rows come back for that 2024
		// range.
		assertEquals(requests + 1, f.asyncTasks.size());
		assertEquals(View.GONE, v(R.id.blk_extra_filter).getVisibility());
		assertEquals(0, list().getCount());
	}
}
