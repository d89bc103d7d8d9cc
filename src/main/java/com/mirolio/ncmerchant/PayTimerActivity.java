/*
 * Base for payment pages that, after a payment is submitted, poll the server for its final state,
 * show the outcome and, on Sunmi POS devices, print a receipt. startOrderTask runs an
 * OrderTimerTask on a Timer, and that task is given mPrintHandler, where message 1234 carries a
 * ResultBlockDTO into handlePayStateCheck. Once the server reports the order ended, the page
 * allows leaving, calls the matching subclass hook, stops polling and records the operation.
 * Printing uses the same handler: 3215 runs the subclass's printStr and 3214 carries a printer
 * result code in arg1. If no user is logged in, onCreate first opens MainActivity with request
 * 1001, and initLayout runs only after that returns RESULT_OK.
 */
package com.mirolio.ncmerchant;

import alert.BottomDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.android.launcher2.LauncherApplication;
import com.common.DialogHelper;
import com.common.LauncherHelper;
import com.common.SharedPrefHelper;
import com.common.StringUtils;
import com.sunmi.common.AidlUtil;
import com.mirolio.ncmerchant.http.OrderDTO;
import com.mirolio.ncmerchant.http.OrderTimerTask;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.welnerel.dto.CReqResultDTO;
import com.welnerel.utils.LogMi;

import java.util.Timer;

import org.json.JSONException;

/**
 * 支付完成后查询支付结果的抽象定时任务类，不可直接使用
 */
public abstract class PayTimerActivity extends AbstractTaskActivity {
	
	/**
	 * Drives the polling; null whenever no poll is running, and replaced on each startOrderTask.
	 */
	private Timer orderTimer = null;
	/**
	 * Current poll task; cancelTimerTask clears its handler before cancelling it.
	 */
	protected OrderTimerTask orderTimerTask;
	
	/**
	 * Set only when the server reports an ended, successful order, and stays null otherwise.
	 */
	protected CReqResultDTO payResultDTO;
	
	/**
	 * Becomes true once the server reports the order ended, whether it succeeded or failed; until
	 * then back asks for confirmation.
	 */
	protected boolean canExitPage = false;
	/**
	 * Set whenever the user leaves through back, the exit dialog or the timeout dialog; reset to
	 * false in onCreate.
	 */
	protected boolean pressedBack = false;
	/**
	 * Launching intent's action; "START_4_OUTER_PAY" makes the page return a "payresult" extra to
	 * its caller, 0 on success and 1 on failure.
	 */
	protected String intentAction;
	
	@Override
	public void onBackPressed() {
		if(canExitPage) {
			pressedBack = true;
			super.onBackPressed();
		} else {
			final BottomDialog dialog = new BottomDialog(this, getString(R.string.confirm_exit_tip));
			dialog.setConfirmBtn(getString(R.string.confirm_text), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					pressedBack = true;
					finish();
				}
			}).setCancelBtn("", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	protected abstract String getOperationType();
	
	protected abstract void handlePaySuccess(String resultMsg);
	protected abstract void handlePayWaiting();
	protected abstract void handlePayFailure();
	protected abstract void initLayout();
	protected abstract void printStr();
	
	/**
	 * Prints the text at size 24, the QR code, then three blank lines. With print method 2 it
	 * waits 3000 ms, which blocks the calling thread, then reinitialises the printer and prints a
	 * second identical copy.
	 */
	protected void doPrint(String content, String qrCode) {
		AidlUtil.getInstance().printText(content, 24, false, false);
		AidlUtil.getInstance().printQr(qrCode, 8, 3);
		AidlUtil.getInstance().print3Line();
		if(SharedPrefHelper.getCurrentPrintMethod() == 2) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				LogMi.e("LamicTag", "doPrint, InterruptedException!", e);
			}
			AidlUtil.getInstance().initPrinter();
			AidlUtil.getInstance().printText(content, 24, false, false);
			AidlUtil.getInstance().printQr(qrCode, 8, 3);
			AidlUtil.getInstance().print3Line();
		}
	}
	
	/**
	 * Turns a printer result code from message 3214 into a dialog. 0 shows success, and confirming
	 * closes the page. The no-paper retry button posts 3215, so printStr runs again. -40003
	 * schedules an automatic reprint after 105000 ms (105 s). Other listed codes show the failure
	 * text with the code, and unknown codes are ignored.
	 */
	private void hanlePrintResult(final int code) {
		switch (code) {
		case 0:
			Log.d("LamicTag", "OK");
			final BottomDialog okDialog = new BottomDialog(this, getString(R.string.tip_sunmi_print_success));
			okDialog.setConfirmBtn(getString(R.string.confirm_text), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					okDialog.dismiss();
					finish();
				}
			});
			okDialog.show();
			break;
		case -40001:
			Log.e("LamicTag", "RET_PRINTER_ERR_COMERR");
			DialogHelper.showSimpleMessageDialg(this, "", getString(
					R.string.tip_sunmi_print_fail, code));
			break;
		case -40002:
			Log.e("LamicTag", "RET_PRINTER_ERR_NOPAPER");
			final BottomDialog noPaperDialog = new BottomDialog(this, getString(R.string.tip_sunmi_print_no_paper));
			noPaperDialog.setConfirmBtn(getString(R.string.tip_sunmi_print_try_again), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPrintHandler.sendEmptyMessage(3215);
					noPaperDialog.dismiss();
				}
			});
			noPaperDialog.show();
			break;
		case -40003:
			Log.e("LamicTag", "RET_PRINTER_ERR_HT");
			mPrintHandler.sendEmptyMessageDelayed(3215, 105000);
			DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.tip_sunmi_print_wait, code));
			break;
		case -40004:
			Log.e("LamicTag", "RET_PRINTER_ERR_BMPLOST");
			DialogHelper.showSimpleMessageDialg(this, "", getString(
					R.string.tip_sunmi_print_fail, code));
			break;
		case -40005:
			Log.e("LamicTag", "RET_PRINTER_ERR_OTHER");
			DialogHelper.showSimpleMessageDialg(this, "", getString(
					R.string.tip_sunmi_print_fail, code));
			break;

		default:
			break;
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so every
	 * case below runs on that thread.
	 */
	protected Handler mPrintHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1234:
				//支付结果查询结果
				ResultBlockDTO blockDTO = (ResultBlockDTO) msg.obj;	
				// For 1234, msg.obj must be a ResultBlockDTO, or the cast throws.
				handlePayStateCheck(blockDTO);
				break;	
			case 1235:
				//支付超时提示
				final BottomDialog dialog = new BottomDialog(PayTimerActivity.this, getString(R.string.pay_wait_timeout_to_manual));
				dialog.setConfirmBtn(getString(R.string.confirm_text), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						pressedBack = true;
						finish();
					}
				});
				dialog.show();
				LogMi.w("LamicTag", "Timeout, task has cancel!");
				break;
			// Posted by the success path and by the printer retry and delayed-reprint paths.
			case 3215:
				printStr();
				break;
			case 3214:
				hanlePrintResult(msg.arg1);
				break;
			default:
				super.handleMessage(msg);
				break; 
			}
		}		
	};
	
	/**
	 * Has three outcomes. A failed request or unreadable JSON shows an error, stops polling and
	 * records the response. An ended order is handled as success or failure, then polling stops. A
	 * not-yet-ended order calls handlePayWaiting and leaves the timer running.
	 */
	protected void handlePayStateCheck(ResultBlockDTO blockDTO) {
		if(blockDTO.isRequestRusult()) {
			LogMi.w("LamicTag", "login result:" + blockDTO.getResultFromServer());
			
			try {
				CReqResultDTO orderResultDTO = new CReqResultDTO(blockDTO.getResultFromServer());
				LogMi.w("LamicTag", "" +orderResultDTO);
				if (orderResultDTO.isIsend()) {
					canExitPage = true;
					if (orderResultDTO.isResultTrue()) {
						//缴费成功
						handlePaySuccess(orderResultDTO.getResultMsg());

						// Assigned after handlePaySuccess, so that hook still sees the previous
						// value. It is assigned before 3215 is queued, so printStr, run later from
						// the queue, sees it.
						payResultDTO = orderResultDTO;

						if(LauncherApplication.getDefaultApplication().isSunmiPos()){
							mPrintHandler.sendEmptyMessage(3215);
						}

						Log.i("LamicTag", "is sunmi pos="+LauncherApplication.getDefaultApplication().isSunmiPos() );
						final BottomDialog dialog = new BottomDialog(PayTimerActivity.this, getString(R.string.pay_success_tip));
						dialog.setConfirmBtn(getString(R.string.confirm_text), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The outer caller gets payresult 0 only after the user confirms
								// this dialog.
								if(StringUtils.hasText(intentAction) && "START_4_OUTER_PAY".equals(intentAction)) {
									Intent resultIntent = new Intent();
									resultIntent.putExtra("payresult", 0);
									setResult(RESULT_OK, resultIntent);
								}
								finish();
							}
						});
						dialog.show();
					} else {
						//缴费失败
						DialogHelper.showSimpleMessageDialg(PayTimerActivity.this, "", orderResultDTO.getResultMsg());
						handlePayFailure();
						// On failure an outer caller gets payresult 1 and the page finishes at
						// once, without waiting for the user.
						if(StringUtils.hasText(intentAction) && "START_4_OUTER_PAY".equals(intentAction)) {
							Intent resultIntent = new Intent();
							resultIntent.putExtra("payresult", 1);
							setResult(RESULT_OK, resultIntent);
							finish();
						}
					}
					
					// Runs for both success and failure, so no further poll results are handled
					// after an ended order.
					cancelTimerTask();
					persistDomains.add(LauncherHelper.generateOperationDomain(getOperationType(), 
							PayTimerActivity.this.getClass().getName(), blockDTO.getResultFromServer(), ""));
				} else {
					//缴费未成功，继续等待
					LogMi.i("LamicTag", "pay uncomplete, please waiting");
					handlePayWaiting();
				}
			} catch (JSONException e) {
				DialogHelper.showSimpleMessageDialg(PayTimerActivity.this, "", getString(R.string.result_errorjson));
				cancelTimerTask();
				Log.w("LamicTag", "pay result=json parse error, task has cancel! ", e);
				persistDomains.add(LauncherHelper.generateOperationDomain(getOperationType(), 
						PayTimerActivity.this.getClass().getName(), blockDTO.getResultFromServer(), e.getMessage()));
			}
					
			
		} else {
			DialogHelper.showHttpErrorMessageDialg(PayTimerActivity.this, blockDTO);
			cancelTimerTask();
			persistDomains.add(LauncherHelper.generateOperationDomain(getOperationType(), 
					PayTimerActivity.this.getClass().getName(), blockDTO.toString(), ""));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Read before any login redirect, so it is kept through the MainActivity round trip.
		intentAction = getIntent().getAction();
		if(LauncherApplication.getDefaultApplication().getUserInfo() == null) {
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			startActivityForResult(intent, 1001);
		} else {
			initLayout();
		}
		pressedBack = false;
		
		if(LauncherApplication.getDefaultApplication().isSunmiPos()){
			AidlUtil.getInstance().initPrinter();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("LamicTag", "requestCode: "+requestCode+" resultCode="+resultCode+" data="+data);
		// Only request 1001 is handled here: OK builds the layout, cancel closes the page, and
		// everything else goes to the superclass.
		if(resultCode == RESULT_OK && requestCode == 1001) {
			initLayout();
		} else if(resultCode == RESULT_CANCELED && requestCode == 1001){
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	protected void startOrderTask(OrderDTO curOrderDTO) {
		LogMi.i("LamicTag", "startOrderTask。。。。。。");
		// Cancels any earlier poll first, so at most one Timer and task exist at a time.
		cancelTimerTask();
		orderTimer = new Timer();
		
		LogMi.i("LamicTag", "use scan pay method!");
		
		orderTimerTask = new OrderTimerTask(mPrintHandler, curOrderDTO);
		// Runs repeatedly, first after START_DELAY and then every TASK_PEROID, until
		// cancelTimerTask or onDestroy.
		orderTimer.schedule(orderTimerTask, OrderTimerTask.START_DELAY, OrderTimerTask.TASK_PEROID);
	}
	
	/**
	 * Calling it with nothing running only logs, so callers may invoke it more than once.
	 */
	protected void cancelTimerTask() {
		LogMi.i("LamicTag", "cancelTimerTask......");
		if (orderTimer != null) {
			orderTimer.cancel();
			orderTimer = null;
		}

		if (orderTimerTask != null) {
			//由于异步执行，可能存在timer取消前，handler已经发出消息的情况，全部取消一次
			mPrintHandler.removeMessages(1234);
			mPrintHandler.removeMessages(1235);
			orderTimerTask.setHandler(null);
			orderTimerTask.cancel();
			orderTimerTask = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops polling when the page is destroyed, and drops poll results and prints still pending.
		if (orderTimer != null) {
			orderTimer.cancel();
			orderTimer = null;
		}

		if (orderTimerTask != null) {
			orderTimerTask.setHandler(null);
			orderTimerTask.cancel();
			orderTimerTask = null;
		}
		// The null token matches every message and callback, including a reprint posted 105000 ms
		// ahead by the -40003 case.
		mPrintHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
	
}
