/*
 * Runs the login screen, which first tries candidate server hosts one by one and then posts the
 * user's credentials to the first host that answers. onCreate either jumps straight to
 * ReactMainActivity for a stored role-4 user or restores the last saved credentials and starts the
 * host check on its own. Every request goes through HttpAsyncTask with this class as callback:
 * type 102 checks the host picked by currentDomainIndex, and type 100 logs in; onRequestComplete
 * chains them. On success the user is stored on LauncherApplication and the screen finishes. Log
 * entries gathered in persistDomains are written in onDestroy.
 */
package com.mirolio.ncmerchant;

import alert.CDialogHelper;
import alert.HuzAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.launcher2.LauncherApplication;
import com.common.LauncherHelper;
import com.common.SharedPrefHelper;
import com.common.StringUtils;
import com.mirolio.ncmerchant.db.DatabaseManager;
import com.mirolio.ncmerchant.db.LogDomain;
import com.mirolio.ncmerchant.http.HttpAsyncTask;
import com.mirolio.ncmerchant.http.HttpCallback;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.rn.ReactMainActivity;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.dto.CReqResultDTO;
import com.welnerel.utils.LogMi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MainActivity extends Activity implements OnClickListener,HttpCallback {
	private InputMethodManager inputMethodManager = null;
	private TopBar topBar;
	private EditText userName;
	private EditText userPass;
	private Button login;
	private String intentAction;
	/**
	 * Set when saved credentials with a password trigger the automatic login; it hides the login
	 * progress dialog for request 100. Being static, it keeps its value across instances of this
	 * activity.
	 */
	private static boolean isAutoLogin=false;
	/**
	 * Operation-log entries added after each request while the application holds a user; onDestroy
	 * writes them to the database and then empties the list.
	 */
	protected List<LogDomain> persistDomains = new ArrayList<LogDomain>();
	/**
	 * Built from the text fields when request 100 runs; on a successful reply it is filled from
	 * the server data and handed to LauncherApplication.
	 */
	private UserDTO userDTO;
	private boolean loginSuccess;
	/**
	 * Position in HttpUtils.HOST_LIST and HOST_DNS_LIST of the host being checked. With three
	 * hosts, three failed checks move it 0, 1, 2, 3, and since 3 is not below 3 the "domain cannot
	 * be used" dialog appears.
	 */
	private int currentDomainIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
		// An already stored role-4 user with a password skips the login screen. The return happens
		// before setContentView, so no views exist on this path.
		if(userDTO != null && StringUtils.hasText(userDTO.getPwd())  && LauncherApplication.getDefaultApplication().getUserInfo().getRole() == 4){
			toReMainPage();
			return;
		}
		setContentView(R.layout.activity_login);
		// Kept so a successful login can tell whether it was started with START_4_OUTER_LOGIN and
		// must return the user info to the caller.
		intentAction = this.getIntent().getAction();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setupViews();
		// Must run after setupViews because it writes into the text fields and may start the
		// automatic login.
		findLastUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the button that doLogin disabled while its request was pending.
		login.setEnabled(true);
	}

	/**
	 * Fills in the last user id. Only when a saved password also exists does it fill that in and
	 * start the host check without a tap.
	 */
	private void findLastUserInfo(){
		UserDTO userDTO = SharedPrefHelper.findLastUserInfo();
		if(userDTO != null && StringUtils.hasText(userDTO.getUid())){
			userName.setText(userDTO.getUid());
			if(StringUtils.hasText(userDTO.getPwd())){
				userPass.setText(userDTO.getPwd());
				isAutoLogin=true;
				doLoginChecked();
			}
		}
	}
	/**
	 * Saves whatever the fields hold now. After a rejected login the password field has just been
	 * cleared, so the saved password becomes empty and the next start will not log in on its own.
	 */
	private void saveUserInfo(){
		UserDTO userDTO = new UserDTO();
		userDTO.setUid(userName.getText().toString());
		userDTO.setPwd(userPass.getText().toString());
		SharedPrefHelper.saveUserInfo(userDTO);
	}

	private void setupViews() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setBackgroundResource(com.tallalix.zbar.scan.R.color.transparent);
		ImageButton leftBtn = topBar.getLeftButton();
		leftBtn.setBackgroundResource(com.tallalix.zbar.scan.R.color.transparent);
		leftBtn.setImageResource(R.drawable.btn_top_navi);
		topBar.setLeftBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setTitle(R.string.login_ts_text);

		userName = (EditText) findViewById(R.id.user_name);
		userPass = (EditText) findViewById(R.id.user_pass);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Each manual attempt starts checking from the first host again.
			currentDomainIndex = 0;
			doLoginChecked();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		event.getUnicodeChar();
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts the host check (type 102); its result is handled in onRequestComplete, which calls
	 * doLogin or moves to the next host.
	 */
	private void doLoginChecked() {
		HttpAsyncTask asyncTask = new HttpAsyncTask(102, this);
		asyncTask.execute();
	}

	/**
	 * Reached only after a host check has succeeded. It needs both fields to be non-empty, then
	 * hides the keyboard, saves the credentials and starts request 100. The button stays disabled
	 * until onRequestComplete or onResume enables it again.
	 */
	private void doLogin() {
		EditText userName = (EditText) findViewById(R.id.user_name);
		String name = userName.getText().toString();
		EditText userPass = (EditText) findViewById(R.id.user_pass);
		String pass = userPass.getText().toString();
		if (StringUtils.hasText(name) && StringUtils.hasText(pass)) {
			inputMethodManager.hideSoftInputFromWindow(this.userPass.getWindowToken(), 0);
			saveUserInfo();
			HttpAsyncTask asyncTask = new HttpAsyncTask(100, this);
			asyncTask.execute();
			login.setEnabled(false);
		} else {
			Toast.makeText(MainActivity.this, R.string.login_uid_pwd_must_be_fill_all, 1000).show();
		}
	}

    /**
     * One dialog is shared by both request types. Its message is set only when it is created, so
     * later shows keep the text of whichever request created it.
     */
    private AlertDialog progressDottomDialog;
	@Override
	public void onRequestBegin(int requestTaskType) {
		switch (requestTaskType) {
		case 100:
			// An automatic login runs without showing the "logging in" dialog.
			if(!isAutoLogin) {
				if(progressDottomDialog == null) {
					progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.alter_notice_user_logining).create();
					progressDottomDialog.show();
				} else {
					progressDottomDialog.show();
				}
			}
			
			break;
		case 102:
			if(progressDottomDialog == null) {
                progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.alter_notice_domain_test).create();
                progressDottomDialog.show();
            } else {
                progressDottomDialog.show();
            }
			// Picks the host before the check runs. HOST is not changed again afterwards, so the
			// login that follows a passed check uses this same host.
			HttpUtils.HOST = HttpUtils.HOST_LIST.get(currentDomainIndex);
			HttpUtils.HOST_DNS = HttpUtils.HOST_DNS_LIST.get(currentDomainIndex);
			break;
		}
	}

	@Override
	public Object onTaskExceuting(int requestTaskType) {
		ResultBlockDTO result = null;
		switch (requestTaskType) {
		case 100:
			EditText userName = (EditText) findViewById(R.id.user_name);
			String name = userName.getText().toString();
			EditText userPass = (EditText) findViewById(R.id.user_pass);
			String pass = userPass.getText().toString();
			userDTO = new UserDTO();
			userDTO.setUid(name);
			userDTO.setPwd(pass);
			result = HttpUtils.postRequest(HttpUtils.LOGIN_URL, userDTO.toLoginPara());
			break;
		case 102:
		    LogMi.d(TAG, "login result http:" +HttpUtils.HOST);
		    result = HttpUtils.postRequest(HttpUtils.REQ_4_TRUE_URL, "");
			break;
		}
		return result;
	}
	private static final String TAG = "MainActivity";
	@Override
	public void onRequestComplete(int requestTaskType, ResultBlockDTO blockDTO) {
		// The dialog is only hidden here so it can be shown again; onDestroy dismisses it.
		if(progressDottomDialog != null) {
			progressDottomDialog.hide();
		}
		switch (requestTaskType) {
		case 100:
			if (blockDTO.isRequestRusult()) {
				LogMi.d(TAG, "login result received");
				try {
					// A reply whose result is true fills userDTO with the returned data, terminal
					// number and signing key before it is stored on the application.
					CReqResultDTO loginResultDTO = new CReqResultDTO(blockDTO.getResultFromServer());
					if (loginResultDTO.isResultTrue()) {
						userDTO.initUserInfo(loginResultDTO.getData());
						userDTO.setTerminalNo(loginResultDTO.getTerminalNo());
						userDTO.setSignKey(loginResultDTO.getPrivateKey());
						LogMi.d(TAG, "userDTO uid:" + userDTO.getUid());
						LauncherApplication.getDefaultApplication().setUserInfo(userDTO);
						loginSuccess = true;
						// Callers that asked for an outer login get the user info as a "userInfo"
						// extra; others get only RESULT_OK.
						if (StringUtils.hasText(intentAction) && "START_4_OUTER_LOGIN".equals(intentAction)) {
							Intent intent = new Intent();
							intent.putExtra("userInfo", userDTO.toUserInfo());
							LogMi.d(TAG, "oActivity.RESULT_OK");
							setResult(RESULT_OK, intent);
						} else {
							setResult(RESULT_OK);
						}
						// A role-4 user also opens the React main page. toReMainPage already calls
						// finish, and finish is called again just after.
						if(userDTO.getRole() == 4) {
    						toReMainPage();
						}
						finish();
					} else {
						// The server refused the credentials, so the password is cleared and
						// saved, and the server's message is shown.
						userPass.setText("");
						saveUserInfo();
						Toast.makeText(MainActivity.this, loginResultDTO.getResultMsg(), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(MainActivity.this, R.string.login_faits_data_err, 1000).show();
					e.printStackTrace();
				}
			} else {
				// Each known transport error gets its own toast; any other error type shows
				// nothing.
				if (blockDTO.getErrorType() == HttpUtils.CONNECT_ERROR) {
					Toast.makeText(this, R.string.login_testfaits_host_err, 1000).show();
				} else if (blockDTO.getErrorType() == HttpUtils.SERVER_ERROR) {
					Toast.makeText(this, R.string.login_testfaits_timeout_err, 1000).show();
				} else if (blockDTO.getErrorType() == HttpUtils.URL_PARA_ERROR) {
					Toast.makeText(this, R.string.login_testfaits_other_err, 1000).show();
				}
			}
			// Log entries are gathered only when the application already holds a user.
			if(LauncherApplication.getDefaultApplication().getUserInfo() != null) {
                persistDomains.add(LauncherHelper.generateOperationDomain("Login Result", getClass().getName(), blockDTO.toString(), ""));
			}
            // Re-enabled after every outcome of request 100, whether it succeeded or failed.
            login.setEnabled(true);
			break;
		case 102:
		    CReqResultDTO domainResultDTO = null;
            try {
                LogMi.d(TAG, "domain result:"+blockDTO.getResultFromServer());
                // An empty reply leaves domainResultDTO null, which counts as an unusable host.
                if (StringUtils.hasText(blockDTO.getResultFromServer())) {
                    domainResultDTO = new CReqResultDTO(blockDTO.getResultFromServer());
                }
                // A host is accepted only when the result message is exactly "ok"; the login then
                // goes to that host.
                if (domainResultDTO != null && "ok".equals(domainResultDTO.getResultMsg())){
                    LogMi.d(TAG, "domain can use do login = " + HttpUtils.HOST);
                    doLogin();
                } else {
                    LogMi.d(TAG, "domain cannot use do login = " + HttpUtils.HOST + "\n" + HttpUtils.HOST_DNS);
                    // Moves to the next host and checks again until the list runs out.
                    currentDomainIndex++;
                    if (currentDomainIndex < HttpUtils.HOST_LIST.size()) {
                        doLoginChecked();
                    } else {
                        CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.msg_domain_cannot_be_used));
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(MainActivity.this, R.string.login_faits_data_err, 1000).show();
                e.printStackTrace();
            }
		     
		    if(LauncherApplication.getDefaultApplication().getUserInfo() != null) {
                persistDomains.add(LauncherHelper.generateOperationDomain("Domain test Result", getClass().getName(), blockDTO.toString(), ""));
            }
		    break;
		}
	}
	/**
	 * Opens ReactMainActivity and closes this screen.
	 */
	private void toReMainPage(){
	    Intent intent = new Intent().setClass(this, ReactMainActivity.class);
        startActivity(intent);
        Log.w("MainActivity", "Jason onCreate finish:");
        finish();
	}
	@Override
	protected void onDestroy() {
	    if(progressDottomDialog != null) {
            progressDottomDialog.dismiss();
        }
		if (loginSuccess) {
		}
		// Writes the gathered log entries and clears the list whether or not the write succeeded.
		boolean persistResult = DatabaseManager.getInstance().persistOperation(persistDomains);
        Log.e("AbstractTaskActivity", "persist logs result=" + persistResult + " size=" + persistDomains.size());
        persistDomains.clear();
		super.onDestroy();
	}
	/**
	 * Handles message 101: after a successful login it finishes the screen. Otherwise it turns off
	 * the automatic-login flag and forces the keyboard open on the user-name field.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
                    }
                }, 500);
				if(loginSuccess) {
					finish();
				} else {
	                isAutoLogin = false;
	                inputMethodManager.showSoftInput(userName, InputMethodManager.SHOW_FORCED);
	                userName.requestFocus();
				}
				break;
			default:
				break;
			}
		}

	};
}
