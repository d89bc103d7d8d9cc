/*
 * Hosts the merchant app's four-tab main screen: a ViewPager filled by the inner
 * FragmentPagerAdapter and linked to a TabPageIndicator, with icons and titles looked up by page
 * index. On creation it either starts MainActivity for a result (request 292) when user info or
 * its password is missing, or posts a delayed message that the handler uses to recheck login. Once
 * logged in, doAfterLogin starts a repeating LogTimerTask and then asks for storage permission or
 * offers notification settings. The same handler resets the back-press counter, and onDestroy
 * clears its messages and the timer.
 */
package com.mirolio.ncmerchant;

import alert.BottomDialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.launcher2.LauncherApplication;
import com.common.LauncherHelper;
import com.common.SharedPrefHelper;
import com.common.StringUtils;
import com.mirolio.ncmerchant.cashier.CashierFragment;
import com.mirolio.ncmerchant.cashier.EventListener;
import com.mirolio.ncmerchant.http.LogTimerTask;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.rn.LMAccountHelper;
import com.welnerel.commonlibrary.views.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.welnerel.utils.LogMi;

import java.util.Timer;

public class LamicPhoneActivity extends FragmentActivity{
	/**
	 * Order must match the getItem positions 0 to 3; getIconResId indexes this array directly.
	 */
	private static final int[] ICONS = new int[] {
			R.drawable.collect_tab_icon,
			R.drawable.records_tab_icon,
			R.drawable.liquidation_tab_icon,
			R.drawable.me_tab_icon
	};
	private static final String[] PERMS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
	private final static int REQUEST_ID_PERMS = 1347;
	private final static int KEY_VALUE_MAIN_BACK = 294;
	private final static int KEY_VALUE_REQ_LOGIN = 293;
	private LauncherApplication app;
	 public EventListener mListener = new EventListener();
 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lamic_phone_main);
		PhoneMainUIAdapter adapter = new PhoneMainUIAdapter(getSupportFragmentManager());

		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setTitlePosition(3);
		indicator.setViewPager(pager);
		
		app =	(LauncherApplication)getApplication();
		// A user with no stored password is sent to login just like a missing user. Otherwise the
		// check is deferred 100 ms to the handler, which then only tests for a null user.
		if (app.getUserInfo()==null || !StringUtils.hasText(app.getUserInfo().getPwd())) {
			Intent intent = new Intent(getBaseContext(),MainActivity.class);
			startActivityForResult(intent,292);
		}else{
			mHandler.sendEmptyMessageDelayed(KEY_VALUE_REQ_LOGIN,100);
		}
		// Static back-reference to this activity, cleared again in onDestroy.
		LMAccountHelper.mLocalActivity = this;
	}
	private void doAfterLogin(){//login success then start timertask and check perm
		
		// The timer starts before the permission checks, so logging runs whatever the user
		// answers.
		startTimer3Msg();
        // At most one prompt per call. The storage request wins on Android M and later when write
        // access is missing. The notification dialog appears only when storage is already granted,
        // notifications are off and the push status flag equals 1.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
            LogMi.d("LamicTag", "request perm sdcard");
            requestPermissions(PERMS, REQUEST_ID_PERMS);
        }else if(!LauncherHelper.isNotificationEnabled(LauncherApplication.getDefaultApplication()) 
					&& SharedPrefHelper.getPushStatus()==1){
        	BottomDialog bottomDialog = new BottomDialog(this, getResources().getString(R.string.notify_permission_tip));
            bottomDialog.setCanceledOnTouchOutside(false);
            bottomDialog.setConfirmBtn(getResources().getString(R.string.go_setting), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelper.toSetNotifyPermission(LamicPhoneActivity.this);
                }
            }).show();
            bottomDialog.setCancelBtn(getResources().getString(R.string.cancel), null);
		}
	}
	@Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop stops at the first denied result. An empty permissions array, as in a cancelled
        // request, leaves hasAllGranted true. Either way the result is only logged.
        if (REQUEST_ID_PERMS==requestCode) {
        	boolean hasAllGranted = true;
            for (int i=0;i<permissions.length;i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }else{
                	hasAllGranted = true;
                }
            }
            if (hasAllGranted) {
            	LogMi.d("LamicTag", "All perms has granted");
            }
        }
		
	}
	
 	// result of the login screen: continue on success, quit the app on cancel
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogMi.i("LamicTag", "requestCode: "+requestCode+" resultCode="+resultCode + " data="+ data);
		 // If login returns OK but user info is still null, nothing follows, so no timer is
		 // started.
		 if (resultCode == RESULT_OK && requestCode == 292) {  
			 if(app.getUserInfo()!=null){
				 doAfterLogin();				 
			 }
		 }else if(resultCode == RESULT_CANCELED && requestCode == 292){
			 finish();
			 // Killing the process after finish makes cancelling the login screen exit the whole
			 // app.
			 android.os.Process.killProcess(android.os.Process.myPid());


		 }else{
			 super.onActivityResult(requestCode, resultCode, data);  
		 }
    }
     /**
      * Counts back presses; the handler zeroes it 3 seconds after the first press.
      */
     private int exitTimes;
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEY_VALUE_MAIN_BACK:
				exitTimes= 0;
				break;
			case KEY_VALUE_REQ_LOGIN:
				if (app.getUserInfo()==null) {//未登录
					Intent intent = new Intent(getBaseContext(),MainActivity.class);
					startActivityForResult(intent,292);
				}else{//直接启动定时器后执行后续动作
					doAfterLogin();
				}
				break;
			default:
				break;
			}
			
		}
		
	};
	
	class PhoneMainUIAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public PhoneMainUIAdapter(FragmentManager fm) {
			super(fm);
		}

		
		
		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 3 return null; getCount keeps the pager within range.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = CashierFragment.newInstance();
				break;
			case 1:
				fragment = MainRecordersFragment.newInstance();
				break;
			case 2:
				fragment = LiquidationFragment.newInstance();
				break;
			case 3:
				fragment = AboutMeFragment.newInstance();
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getIconResId(int position) {
			return ICONS[position];
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The string array needs at least four entries, one per tab.
			String[] title = getResources().getStringArray(R.array.main_tab_titles);
			return title[position];
		}

		@Override
		public int getCount() {
			return 4;
		}
	}
	private Timer logTimer;
	private LogTimerTask logTimerTask;
	private void startTimer3Msg(){
	        // Cancelling first ensures repeated logins never leave two timers running.
	        cancelTimerTask();
	        logTimer = new Timer(false);
	        UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
	        if(userDTO != null){
	            logTimerTask = new LogTimerTask();
	            // The first run comes after 3,000 ms, then every 8×60×1000 = 480,000 ms. Without a
	            // user the Timer exists but has nothing scheduled.
	            logTimer.schedule(logTimerTask, 3*1000,8*60*1000);
	        }
	}
	private void cancelTimerTask(){
        if(logTimer != null){
            logTimer.cancel();
            logTimer = null;
        }
        if(logTimerTask != null){
            logTimerTask.cancel();
            logTimerTask = null;
        }
    }
	
	
	@Override
	public void onBackPressed() {
		// Example: the first press makes exitTimes 1, shows the toast and schedules the reset. A
		// second press within 3 s makes it 2 and leaves via super. After the reset the count
		// starts over.
		exitTimes ++;
		if(exitTimes<2){
			mHandler.sendEmptyMessageDelayed(KEY_VALUE_MAIN_BACK, 3000);
			Toast toast = Toast.makeText(LamicPhoneActivity.this, getString(R.string.exit_press_back_again), 2000);
			toast.show();
		}else{
			super.onBackPressed();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		
	}
		
	@Override
	protected void onDestroy() {
		LMAccountHelper.mLocalActivity = null;
		// Dropping pending messages stops a delayed login check from opening MainActivity or
		// starting the timer after destruction.
		mHandler.removeMessages(KEY_VALUE_REQ_LOGIN);
		mHandler.removeMessages(KEY_VALUE_MAIN_BACK);
		mHandler.removeMessages(295);
		// Stops the repeating task so its non-daemon Timer thread does not outlive the activity.
		cancelTimerTask();
		super.onDestroy();
		
	}
}
