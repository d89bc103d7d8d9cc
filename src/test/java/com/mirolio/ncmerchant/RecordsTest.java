/*
 * Drives the Records tab's screens end to end through Robolectric: bill entry with a member card,
 * messages, shift closing, pay history with refunds, and coupon write-offs. A login runs before
 * every test, so every request each screen sends carries a signed-in merchant. The helpers wait on
 * each screen's asyncTasks list and advance the main looper's clock, so results and delayed
 * refreshes run before the assertions. Failure paths come from two sources. One is pointing a
 * static HttpUtils URL elsewhere for a while and then restoring it. The other is calling
 * onRequestComplete directly with a crafted reply. These URLs are static fields, so any test that
 * changes one must put it back before the next request that needs the real address.
 */
package com.mirolio.ncmerchant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.android.launcher2.TestLauncherApplication;
import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.start.Host;
import com.mirolio.ncmerchant.account.ClosingAccountActivity;
import com.mirolio.ncmerchant.card.CardListActivity;
import com.mirolio.ncmerchant.db.LogDomain;
import com.mirolio.ncmerchant.http.*;
import com.tallalix.zbar.scan.ScanInforActivity;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.dto.CReqResultDTO;
import com.welnerel.http.CResultBlockDTO;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import woyou.aidlservice.jiuiv5.SunmiPrinterStandIn;

/** Records tab screens against the running server stand-in, merchant 1001. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * Typed as the password in every refund dialog, and also used to prove that its encrypted form
	 * never reaches the operation logs.
	 */
	private static final String PWD = "888888";

	/**
	 * Runs before each test, so customerPays and the token check can read the logged-in user from
	 * the application.
	 */
	@Before
	public void login() throws Exception {
		Host.login("1001", "123456");
	}

	/**
	 * setup() runs create, start and resume, and each of these may start requests, so await holds
	 * until all of them have answered.
	 */
	private static <T extends AbstractTaskActivity> T open(Class<T> cls, Intent intent) throws Exception {
		return await(Robolectric.buildActivity(cls, intent).setup().get());
	}

	/** Runs the main looper until every request the screen started has come back. */
	private static <T extends AbstractTaskActivity> T await(T a) throws Exception {
		// Gives up after 400 rounds with a 25 ms sleep each, about ten seconds. Each round first
		// runs pending main-thread work so that finished tasks deliver their results, then checks
		// every task in the list.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (AsyncTask t : a.asyncTasks) {
				// The OR-assignment means one unfinished task is enough to keep the loop going.
				busy |= t.getStatus() != AsyncTask.Status.FINISHED;
			}
			if (!busy) {
				return a;
			}
			// Idling only runs main-thread work, so the sleep gives the background request threads
			// time to finish.
			Thread.sleep(25);
		}
		throw new AssertionError("request did not finish");
	}

	private static void later(AbstractTaskActivity a, int ms) throws Exception {
		// Advancing the clock by ms runs posts that were delayed, such as a list refresh scheduled
		// after a save, and await then waits for any requests those posts started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		await(a);
	}

	/** The screen's own adapter (without a loading footer). */
	private static ListAdapter rows(Activity a, int list) {
		ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
		// A loading footer makes ListView wrap the adapter in a HeaderViewListAdapter. Unwrapping
		// it keeps getCount and getItem to the screen's data rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Scrolled to the end: the list's own listener with a view whose last row is visible. */
	private static void scrollEnd(AbsListView.OnScrollListener listener, AbstractTaskActivity a) throws Exception {
		listener.onScrollStateChanged(new ListView(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(a);
	}

	private static Intent started(Activity a, Class<?> cls) {
		// getNextStartedActivity takes the intent off the queue, so successive calls check starts
		// in the order they happened. If nothing was started, next is null and the getComponent
		// call fails the test.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Scan button -> the scanner, whose result comes back as "scan_result". */
	private static void scan(AbstractTaskActivity a, int button, String code) throws Exception {
		a.findViewById(button).performClick();
		// The click must start the scanner for a result. That result is then delivered as
		// RESULT_OK with the code under "scan_result", and the screen's lookup is waited for.
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ScanInforActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scan_result", code));
		await(a);
	}

	private static SunmiPrinterStandIn printer() {
		// The application's printer object records every printed ticket, which printed() returns
		// as text.
		return ((TestLauncherApplication) RuntimeEnvironment.getApplication()).printer;
	}

	/** Fills and confirms the refund dialog (password + amount). */
	private static void refund(String amount) {
		// Works on whichever dialog was shown last, so the refund button must have been clicked
		// first. It does not wait for the request it may start.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(com.welnerel.commonlibrary.R.id.input_msg1)).setText(PWD);
		((EditText) d.findViewById(com.welnerel.commonlibrary.R.id.input_msg2)).setText(amount);
		d.findViewById(com.welnerel.commonlibrary.R.id.dialog_ok).performClick();
	}

	/** A successful reply whose message is plain text, not the JSON the screen expects. */
	private static CResultBlockDTO notJson() {
		CResultBlockDTO reply = new CResultBlockDTO();
		reply.setRequestRusult(true);
		// The envelope parses and reports success, so any error can only come from the screen
		// reading resultMsg itself.
		reply.setResultFromServer("{\"isResultTrue\":true,\"resultMsg\":\"暂无记录\"}");
		return reply;
	}

	private static String text(int res, Object... args) {
		return RuntimeEnvironment.getApplication().getString(res, args);
	}

	/**
	 * The search action on the phone field starts the member lookup. Once it answers, the screen
	 * must have started PointManageActivity with the CreditCard under "card_info", and that card
	 * is returned so callers can compare its credit.
	 */
	private static CreditCard memberCheck(BillRecordActivity a, String phoneOrCard) throws Exception {
		EditText phone = (EditText) a.findViewById(R.id.phone_number);
		phone.setText(phoneOrCard);
		phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(a);
		return started(a, PointManageActivity.class).getParcelableExtra("card_info");
	}

	@Test
	public void recordsTabOpensTheFourScreens() {
		// A bare FragmentActivity hosts the fragment, so only the fragment's own buttons are
		// exercised.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MainRecordersFragment.newInstance()).commit();
		// Runs the commit at once so that the fragment's views exist before findViewById.
		host.getSupportFragmentManager().executePendingTransactions();
		// ids and screens are parallel arrays: the i-th button must start the i-th screen.
		// started() consumes each intent, so the pairs are matched in order.
		int[] ids = { R.id.feature_message, R.id.feature_jiesuan, R.id.feature_deal, R.id.feature_hexiao };
		Class<?>[] screens = { MessageListActivity.class, ClosingAccountActivity.class, PayHistoryActivity.class, CardListActivity.class };
		for (int i = 0; i < ids.length; i++) {
			host.findViewById(ids[i]).performClick();
			started(host, screens[i]);
		}
	}

	@Test
	public void billSavedWithMemberCardAndListed() throws Exception {
		// The "amount" extra pre-fills 12.5, which the saved bill later shows as "12.50".
		BillRecordActivity a = open(BillRecordActivity.class, new Intent().putExtra("amount", 12.5f));
		// member check: the card screen shows the card, OK keeps it for the bill
		CreditCard card = memberCheck(a, "13800000001");
		// Opens the card screen the way the lookup requested it, with the returned card and the
		// same "from" value, to check what the card screen shows.
		PointManageActivity point = Robolectric.buildActivity(PointManageActivity.class,
				new Intent().putExtra("card_info", card).putExtra("from", 2)).setup().get();
		assertEquals("张三", ((TextView) point.findViewById(R.id.user_name_tv)).getText().toString());
		point.findViewById(R.id.submit_btn).performClick();
		// A card screen built without a card_info extra is expected to finish at once.
		assertTrue(Robolectric.buildActivity(PointManageActivity.class).setup().get().isFinishing());
		// Passes the card screen's result code back to the bill screen as if that screen had
		// returned, which keeps the card attached to the bill.
		shadowOf(a).receiveResult(new Intent(a, PointManageActivity.class), shadowOf(point).getResultCode(), null);

		// nanoTime makes the remark unique, so a match in row 0 proves the row is this save and
		// not an older bill.
		String remark = "记账" + System.nanoTime();
		((TextView) a.findViewById(R.id.remarks)).setText(remark);
		((TopBar) a.findViewById(R.id.main_title_topbar)).getRightImgBtn().performClick();
		await(a);
		// The save schedules a list refresh, and advancing the clock 3000 ms lets it run and
		// answer.
		later(a, 3000);
		BillRecordDTO bill = (BillRecordDTO) rows(a, R.id.records_list).getItem(0);
		assertEquals(remark, bill.getRemark());
		assertEquals("12.50", bill.getPaymoney());
		// Worked example: a card with credit C pays 12.50 and is expected to read C + 12, so only
		// the whole part of the amount counts toward credit.
		assertEquals(Long.parseLong(card.getCredit()) + 12, Long.parseLong(memberCheck(a, "VIP0001").getCredit()));

		// cancel drops the card; a scanned code is checked at once
		shadowOf(a).receiveResult(new Intent(a, PointManageActivity.class), Activity.RESULT_CANCELED, null);
		// A cancelled card screen empties the phone field, so the bill no longer carries a member.
		assertEquals("", ((TextView) a.findViewById(R.id.phone_number)).getText().toString());
		// A scanned code starts the lookup immediately, with no search action, and the card screen
		// it opens shows the second card.
		scan(a, R.id.scan_phone, "13800000002");
		assertEquals("VIP0002", ((CreditCard) started(a, PointManageActivity.class).getParcelableExtra("card_info")).getVipcarid());
	}

	@Test
	public void billAmountMustBeAboveZeroAndListEndsAtLastPage() throws Exception {
		// The controller is kept so the screen can be destroyed later in this test.
		ActivityController<BillRecordActivity> screen = Robolectric.buildActivity(BillRecordActivity.class).setup();
		BillRecordActivity a = await(screen.get());
		// Baseline count after the first page, so the number of later page requests can be
		// measured.
		int requests = a.asyncTasks.size();
		// Empty, zero, a lone dot and zero with decimals must each raise a dialog. Dismissing it
		// means the next round's isShowing can only pass if a new dialog appears.
		for (String amount : new String[] { "", "0", ".", "0.00" }) {
			((TextView) a.findViewById(R.id.money)).setText(amount);
			((TopBar) a.findViewById(R.id.main_title_topbar)).getRightImgBtn().performClick();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// Keeps scrolling until the first toast appears, which marks the end of the list. The
		// limit of 100 pages stops the loop if the end is never reached.
		for (int page = 1; ShadowToast.getTextOfLatestToast() == null; page++) {
			assertTrue(page < 100);
			scrollEnd(a.new AutoLoadListener(), a);
		}
		assertEquals(text(R.string.data_all_loaded), ShadowToast.getTextOfLatestToast());
		int listed = rows(a, R.id.records_list).getCount();
		// Pages hold 10 rows, and the first page was already counted in requests. With 23 rows,
		// (23 + 9) / 10 = 3 pages, so 2 more requests. With 0 rows, max(1, 0) = 1 page, so none.
		// Reaching the end must therefore not send an extra request.
		assertEquals(requests + Math.max(1, (listed + 9) / 10) - 1, a.asyncTasks.size());

		// a list message that is no JSON array shows the data error
		a.onRequestComplete(257, notJson());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// a bill saved, then the screen left before its refresh: no request follows
		((TextView) a.findViewById(R.id.money)).setText("1");
		((TopBar) a.findViewById(R.id.main_title_topbar)).getRightImgBtn().performClick();
		await(a);
		// The save's own request has finished by now. After destroy, the refresh it scheduled must
		// not start a new task even when 3000 ms pass.
		screen.destroy();
		requests = a.asyncTasks.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(requests, a.asyncTasks.size());
	}

	@Test
	public void messagesPageToTheEndAndTapMarksRead() throws Exception {
		MessageListActivity a = open(MessageListActivity.class, new Intent());
		ListView view = (ListView) a.findViewById(R.id.msglist);
		// The first page holds ten messages.
		assertEquals(10, view.getAdapter().getCount());
		String url = HttpUtils.MESSAGE_LIST_URL;
		HttpUtils.MESSAGE_LIST_URL = "http://127.0.0.1:1/"; // page 2 fails once: no connection
		// finally restores the static URL even if scrolling throws, so later tests still reach the
		// server.
		try {
			scrollEnd(a.new AutoLoadListener(), a);
		} finally {
			HttpUtils.MESSAGE_LIST_URL = url;
		}
		// The failed page adds nothing, and the next scroll asks for that same page again: 10 + 2
		// = 12.
		assertEquals(10, view.getAdapter().getCount());
		scrollEnd(a.new AutoLoadListener(), a);
		assertEquals(12, view.getAdapter().getCount());
		// A third scroll adds no rows and raises the all-loaded toast.
		scrollEnd(a.new AutoLoadListener(), a);
		assertEquals(12, view.getAdapter().getCount());
		assertEquals(text(R.string.msg_have_been_loaded_all), ShadowToast.getTextOfLatestToast());

		MessageDetailDTO msg = (MessageDetailDTO) view.getAdapter().getItem(0);
		// Forced to unread so that the tap's effect shows whatever the server sent.
		msg.setIsnew(true);
		// Runs the list's item listener for position 0. The view argument is null and the id is 0.
		view.performItemClick(null, 0, 0);
		assertFalse(msg.getIsnew());
		// A row view freshly built for the read message hides msg_readed.
		assertEquals(View.GONE, view.getAdapter().getView(0, null, view).findViewById(R.id.msg_readed).getVisibility());
	}

	@Test
	public void closingTheShiftPrintsItsTicketAndReloads() throws Exception {
		// Fetched before printing so that printed() later includes this shift's ticket.
		SunmiPrinterStandIn printer = printer();
		String url = HttpUtils.PAY_CHECK_OUT_LIST;
		HttpUtils.PAY_CHECK_OUT_LIST = url + "-gone"; // the list request fails, then the list is touched
		ClosingAccountActivity a = open(ClosingAccountActivity.class, new Intent());
		// Restored right after open, because setup already sent the failing first request.
		HttpUtils.PAY_CHECK_OUT_LIST = url;
		// Scrolling a screen whose first page failed must not throw.
		scrollEnd(a.new AutoLoadListener(), a);
		a = open(ClosingAccountActivity.class, new Intent());
		ListView view = (ListView) a.findViewById(R.id.accountList);
		// The newest row's shift number, used both in the ticket and as the baseline for the
		// reload.
		int current = ((CheckoutHisDetailResultDTO) view.getAdapter().getItem(0)).getNum();
		View row = view.getAdapter().getView(0, null, view);
		Spanned money = (Spanned) ((TextView) row.findViewById(R.id.success_money_wechat)).getText();
		// Counts only spans covering at least one character. Two are expected in the WeChat money
		// text, and empty spans are ignored.
		int colored = 0;
		for (ForegroundColorSpan span : money.getSpans(0, money.length(), ForegroundColorSpan.class)) {
			colored += money.getSpanEnd(span) > money.getSpanStart(span) ? 1 : 0;
		}
		assertEquals(2, colored);

		row.findViewById(R.id.print_ticket).performClick();
		await(a);
		// The printed text is the failure message, and it must carry the shop name and the current
		// shift number.
		assertTrue(printer.printed(), printer.printed().contains("示例便利店") && printer.printed().contains("班次：" + current));
		// After 500 ms the list reloads and its newest row must be numbered one higher, the shift
		// opened by this close.
		later(a, 500);
		assertEquals(current + 1, ((CheckoutHisDetailResultDTO) view.getAdapter().getItem(0)).getNum());

		// a first page answered with no shifts
		ResultBlockDTO empty = new ResultBlockDTO();
		empty.setRequestRusult(true);
		// resultMsg is itself a JSON string, escaped twice, holding a page count of 1 and an empty
		// list.
		empty.setResultFromServer("{\"isResultTrue\":true,\"resultMsg\":\"{\\\"pagecount\\\":1,\\\"list\\\":[]}\"}");
		// Fed directly to the result callback, and it has only to complete without throwing.
		a.onRequestComplete(21059, empty);
		// a checkout or list message that is no JSON shows the data error
		empty.setResultFromServer("{\"isResultTrue\":true,\"resultMsg\":\"暂无记录\"}");
		for (int task : new int[] { 21058, 21059 }) {
			// Clearing the latest dialog makes each request id prove that it shows its own error
			// dialog.
			ShadowDialog.reset();
			a.onRequestComplete(task, empty);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/**
	 * Returns the index of the skip-th row, counting from 0, that is paid successfully for more
	 * than 2. For example, with matching rows at 1 and 4, skip 1 returns 4.
	 */
	private static int paid(ListAdapter rows, int skip) {
		for (int i = 0; i < rows.getCount(); i++) {
			PayDetailDTO p = (PayDetailDTO) rows.getItem(i);
			// Because of short-circuiting, skip is decremented only for rows that already match.
			// The floor of 2 leaves room for a refund of 1 plus the over-amount check.
			if (text(R.string.pay_state_success).equals(p.getPayState()) && Float.parseFloat(p.getMoney()) > 2 && skip-- == 0) {
				return i;
			}
		}
		throw new AssertionError("no paid order left");
	}

	/** A customer pays at the counter: a scanned pay code settles at once. */
	private static void customerPays(String money) throws Exception {
		UserDTO user = LauncherApplication.getDefaultApplication().getUserInfo();
		BeOrderDTO order = new BeOrderDTO();
		order.setUid(user.getUid());
		order.setToken(user.getToken());
		order.setMoney(money);
		// "10" followed by nanoTime modulo 10^16, zero-padded to 16 digits, gives an 18-digit code
		// that differs on each call.
		order.setAuthCode(String.format("10%016d", System.nanoTime() % 10000000000000000L));
		// Posted synchronously on the test thread before the screen opens, so the new orders are
		// already in its first page.
		assertTrue(new CReqResultDTO(HttpUtils.postRequest(HttpUtils.PAY_BE_SCAN_URL, order.toBePayCodePara())
				.getResultFromServer()).isResultTrue());
	}

	@Test
	public void payHistoryRefundSearchAndDetail() throws Exception {
		// Two payments above 2 guarantee that paid() can find a second qualifying row.
		customerPays("20.00");
		customerPays("30.00");
		PayHistoryActivity a = open(PayHistoryActivity.class, new Intent());
		ListView view = (ListView) a.findViewById(R.id.pay_list);
		int at = paid(view.getAdapter(), 0);
		PayDetailDTO order = (PayDetailDTO) view.getAdapter().getItem(at);
		PayDetailDTO other = (PayDetailDTO) view.getAdapter().getItem(paid(view.getAdapter(), 1));
		view.getAdapter().getView(at, null, view).findViewById(R.id.refundbtn).performClick();
		// Baseline count: the rejected amounts below must not send any request.
		int requests = a.asyncTasks.size();
		// Zero, a lone dot and one cent above the order's money are each rejected with the
		// not_money toast.
		for (String wrong : new String[] { "0", ".", "" + (Float.parseFloat(order.getMoney()) + 0.01f) }) {
			refund(wrong);
			assertEquals(text(R.string.not_money), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(requests, a.asyncTasks.size());
		refund("1");
		await(a);
		// The token and the password are both compared in their encrypted forms, so encrypt is
		// expected to give the same output for the same input.
		String token = DesUtil.encrypt(LauncherApplication.getDefaultApplication().getUserInfo().getToken());
		// persistDomains holds the screen's operation logs, and neither data nor extra may contain
		// either secret.
		for (LogDomain log : a.persistDomains) {
			String logged = log.getData() + log.getExtra();
			assertFalse(logged, logged.contains(DesUtil.encrypt(PWD)) || logged.contains(token));
		}
		// Lets the refresh that follows the refund run.
		later(a, 3000);

		// search by pay id, then by scan
		((EditText) a.findViewById(R.id.ed_search)).setText(order.getPayId());
		a.findViewById(R.id.btn_search).performClick();
		await(a);
		// The refunded order is now part-refunded and its money is 1 lower. For example, 20.00
		// becomes 19.00.
		assertEquals(1, view.getAdapter().getCount());
		PayDetailDTO found = (PayDetailDTO) view.getAdapter().getItem(0);
		assertEquals(text(R.string.pay_state_part), found.getPayState());
		assertEquals(Float.parseFloat(order.getMoney()) - 1, Float.parseFloat(found.getMoney()), 0.001);
		// The scanned pay id replaces the search, leaving the second order at the top.
		scan(a, R.id.scan_btn, other.getPayId());
		assertEquals(other.getPayId(), ((PayDetailDTO) view.getAdapter().getItem(0)).getPayId());

		// detail: ticket on the printer, refund with its amount checked
		SunmiPrinterStandIn printer = printer();
		view.performItemClick(null, 0, 0);
		// The row tap must start PayDetailActivity. Its intent is reused to open that screen and
		// wait for its requests.
		PayDetailActivity detail = open(PayDetailActivity.class, started(a, PayDetailActivity.class));
		detail.findViewById(R.id.print_ticket).performClick();
		// The printed ticket must include the QR marker for this pay id.
		assertTrue(printer.printed().contains("[QR " + other.getPayId() + "]"));
		detail.findViewById(R.id.pay_refund).performClick();
		// On the detail screen, zero and a lone dot give refund_money_err instead of not_money.
		for (String wrong : new String[] { "0", "." }) {
			refund(wrong);
			assertEquals(text(R.string.text_refund_money_err), ShadowToast.getTextOfLatestToast());
		}
		refund("1");
		await(detail);
		// A successful refund ends with RESULT_OK, and the state line then reads part-refunded.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(text(R.string.pay_state_txt, text(R.string.pay_state_part)),
				((TextView) detail.findViewById(R.id.pay_state)).getText().toString());
	}

	@Test
	public void payHistoryScrolledWithNoPageAnswered() throws Exception {
		// a record handed in, then a first search that fails: the end of the list has no more
		PayHistoryActivity a = open(PayHistoryActivity.class, new Intent().putExtra("record",
				"{\"isResultTrue\":true,\"resultMsg\":\"{\\\"pagecount\\\":1,\\\"pagesize\\\":10,\\\"list\\\":[]}\"}"));
		scrollEnd(a.new AutoLoadListener(), a);
		assertEquals(text(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		a = open(PayHistoryActivity.class, new Intent());
		String url = HttpUtils.PAY_HISTORY_SEARCH_URL;
		// A search that fails leaves the screen with no page answered.
		HttpUtils.PAY_HISTORY_SEARCH_URL = url + "-gone";
		((EditText) a.findViewById(R.id.ed_search)).setText("1");
		a.findViewById(R.id.btn_search).performClick();
		await(a);
		HttpUtils.PAY_HISTORY_SEARCH_URL = url;
		// Only a toast raised by the next scroll can satisfy the assertion.
		ShadowToast.reset();
		scrollEnd(a.new AutoLoadListener(), a);
		assertEquals(text(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void couponWriteOffsPageSearchAndScan() throws Exception {
		CardListActivity a = open(CardListActivity.class, new Intent());
		int list = R.id.accounts_History_list;
		// The first page holds ten coupons.
		assertEquals(10, rows(a, list).getCount());
		String url = HttpUtils.REQ_4_CARD_LIST;
		HttpUtils.REQ_4_CARD_LIST = url + "-gone"; // the next page fails once
		scrollEnd(a.new AutoLoadListener(), a);
		HttpUtils.REQ_4_CARD_LIST = url;
		scrollEnd(a.new AutoLoadListener(), a);
		int all = rows(a, list).getCount();
		// The retried page loads, so there are more than the first ten rows.
		assertTrue(all > 10);
		scrollEnd(a.new AutoLoadListener(), a);
		// At the end the count stays the same and the all-loaded toast appears.
		assertEquals(all, rows(a, list).getCount());
		assertEquals(text(R.string.collectionhistory_loaded_all_data), ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.search_txt)).setText("C20240003");
		a.findViewById(R.id.search_btn).performClick();
		await(a);
		// A search by coupon id narrows the list to that one coupon.
		assertEquals(1, rows(a, list).getCount());
		assertEquals("C20240003", ((CardVerDetail) rows(a, list).getItem(0)).getPayid());
		// The scanned code is looked up and the single coupon that matches replaces the list.
		scan(a, R.id.scan_img, "880000000007");
		assertEquals("C20240007", ((CardVerDetail) rows(a, list).getItem(0)).getPayid());

		// the first page failed: a found coupon is all there is to scroll
		HttpUtils.REQ_4_CARD_LIST = url + "-gone";
		// A fresh screen whose first page fails, so a coupon found later is the only row to
		// scroll.
		a = open(CardListActivity.class, new Intent());
		HttpUtils.REQ_4_CARD_LIST = url;
		scan(a, R.id.scan_img, "880000000007");
		scrollEnd(a.new AutoLoadListener(), a);
		assertEquals(text(R.string.collectionhistory_loaded_all_data), ShadowToast.getTextOfLatestToast());
		// a list message that is no JSON shows the data error
		a.onRequestComplete(17236, notJson());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
