/*
 * Collects a free-text suggestion, checks it, and sends it to the server through a CHttpAsyncTask
 * tagged REQ_ADD_FEEDBACK, with this activity serving as its CHttpCallback. onRequestBegin shows a
 * progress dialog that is reused across submits. onTaskExceuting builds the request from the
 * signed-in user's login parameters plus the text passed through CDesUtil.encrypt.
 * onRequestComplete hides the dialog and reports the outcome. The text is read from inputEdt again
 * when the request is built, so what is sent is the field's content at that moment.
 */
package com.mirolio.ncmerchant;

import alert.CDialogHelper;
import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.common.LauncherHelper;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.ReqResultDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.http.CHttpAsyncTask;
import com.welnerel.http.CHttpCallback;
import com.welnerel.http.CResultBlockDTO;
import com.welnerel.utils.CDesUtil;
import com.welnerel.utils.LogMi;
import com.common.StringUtils;

import java.util.Map;

import org.json.JSONException;

public class FeedbackAcvitiy extends AbstractTaskActivity implements CHttpCallback{

	/**
	 * Task id shared by the submit path and the three callbacks; each callback switches on it and
	 * ignores any other id.
	 */
	private static final int REQ_ADD_FEEDBACK = 1;

	private EditText inputEdt;
	
	private TextView inputTip;
	
	private Button submitBtn;
	
	private UserDTO userDTO = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_feedback);
		// Read once here; onTaskExceuting calls toNewLoginPara on it, so a user must be available
		// from the application before a submit.
		userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
		initComponent();
	}

	private void initComponent() {
		initTopBar(getString(R.string.feed_back));
		submitBtn = (Button)findViewById(R.id.feedback_submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSubmit();
			}
		});
		
		inputEdt = (EditText)findViewById(R.id.edit_input);
		inputTip = (TextView)findViewById(R.id.tip_txt);
	}
	
	/**
	 * Validation stops at the first failing rule and shows that rule's message in inputTip. For
	 * example, 200 characters pass the length check, while 201 show suggest_maxcontent and send
	 * nothing.
	 */
	private void handleSubmit(){
		if(!StringUtils.hasText(inputEdt.getText().toString())){
			inputTip.setText(R.string.suggest_content);
			inputTip.setVisibility(View.VISIBLE);
			return;
		}
		
		if(inputEdt.getText().toString().length() > 200){
			inputTip.setText(R.string.suggest_maxcontent);
			inputTip.setVisibility(View.VISIBLE);
			return;
		}
		
		LauncherHelper.hideSoftInputFromWindow(this, inputEdt);
		handleFeedback();
	}
	
	private void handleFeedback(){
		CHttpAsyncTask httpAsyncTask = new CHttpAsyncTask(REQ_ADD_FEEDBACK, this);
		httpAsyncTask.execute();
		addAsyncTask(httpAsyncTask);
	}
	
	private AlertDialog progressDottomDialog;

	private final static String TAG = FeedbackAcvitiy.class.getSimpleName();
	
	@Override
	public void onRequestBegin(int taskId) {
		switch (taskId) {
		case REQ_ADD_FEEDBACK:
			// The dialog is built on the first request and kept, so later submits show the same
			// instance again.
			if(progressDottomDialog == null){
				progressDottomDialog = new HuzAlertDialog.Builder(this)
				.setMessage(R.string.submitting_feedback)
				.create();
				progressDottomDialog.show();
			}else {
				progressDottomDialog.show();
			}
			break;
		default:
		}
	}

	@Override
	public Object onTaskExceuting(int taskId) {
		CResultBlockDTO resultBlockDTO = null;
		switch (taskId) {
		case REQ_ADD_FEEDBACK:
			Map<String, String> paramsMap = userDTO.toNewLoginPara();
			// The suggestion is added to the user's login parameters under the "suggestion" key,
			// after CDesUtil.encrypt.
			paramsMap.put("suggestion", CDesUtil.encrypt(inputEdt.getText().toString()));
			resultBlockDTO = HttpUtils.postRequestCommon(HttpUtils.FEEDBACK, paramsMap);
			break;
		default:
		}
		return resultBlockDTO;
	}

	@Override
	public void onRequestComplete(int taskId, CResultBlockDTO blockDTO) {
		if(progressDottomDialog != null){
			// hide, not dismiss, keeps the dialog object alive for the next submit's show call.
			progressDottomDialog.hide();
		}
		switch (taskId) {
		case REQ_ADD_FEEDBACK:
			// There are three outcomes. A transport failure goes to showHttpErrorMessageDialg. A
			// parsed result shows either the success string or the server's message. A body that
			// fails to parse shows resolve_result_error.
			if(blockDTO.isRequestRusult()){
				String resultFromServer = blockDTO.getResultFromServer();
				LogMi.d(TAG, "feedback result:" + resultFromServer);
				try {
					ReqResultDTO resultDTO = new ReqResultDTO(resultFromServer);
					if(resultDTO.isResultTrue()){
						CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.suggest_submission_success));
					}else {
						CDialogHelper.showSimpleMessageDialg(this, "", resultDTO.getResultMsg());
					}
				} catch (JSONException e) {
					CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.resolve_result_error));
					e.printStackTrace();
				}
			}else {
				showHttpErrorMessageDialg(this, blockDTO);
			}
			break;
		default:
		}
	}
}
