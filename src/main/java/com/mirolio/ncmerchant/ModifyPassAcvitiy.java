/*
 * Runs the screen where the logged-in user changes their password. onCreate takes the user object
 * from the application and wires the submit button. handleSubmit checks both fields locally and
 * only then starts task 1, whose callbacks show a wait dialog, post the new password and apply the
 * reply. The new password is never passed along: onTaskExceuting and onRequestComplete both read
 * it again from newPassEdt, so that field has to keep its text until the reply arrives.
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
import com.welnerel.utils.LogMi;
import com.common.StringUtils;

import java.util.Map;

import org.json.JSONException;

public class ModifyPassAcvitiy extends AbstractTaskActivity implements CHttpCallback {
	/**
	 * Shared user object whose pwd is the reference for the local old-password check and is
	 * overwritten after a successful change.
	 */
	private UserDTO userDTO = null;
	private Button modifyBtn;
	private EditText oldPassEdt;
	private TextView oldPassTip;
	private EditText newPassEdt;
	private TextView newPassTip;
	/**
	 * Created on the first request and reused for later ones.
	 */
	private AlertDialog progressDottomDialog;

	@Override
	public void onRequestBegin(int taskId) {
		// Task id 1 is the only id this activity starts (see handleModifyPassword); other ids are
		// ignored here and in the other callbacks.
		if (1 == taskId) {
			if (progressDottomDialog == null) {
				progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.please_wait).create();
				progressDottomDialog.show();
			} else {
				progressDottomDialog.show();
			}
		}
	}

	@Override
	public Object onTaskExceuting(int taskId) {
		CResultBlockDTO resultBlockDTO = null;
		if (1 == taskId) {
			// The request is built from the field's current text, not from a value captured at
			// submit time.
			Map<String, String> paraMap = userDTO.toModifyPara(newPassEdt.getText().toString());
			resultBlockDTO = HttpUtils.postRequestCommon(HttpUtils.PASS_MODIFY_URL, paraMap);
		}
		return resultBlockDTO;
	}

	@Override
	public void onRequestComplete(int taskId, CResultBlockDTO blockDTO) {
		// The progress dialog is dismissed before the result is inspected, so it goes away on
		// success, server refusal, parse error and HTTP error alike.
		if (progressDottomDialog != null) {
			progressDottomDialog.dismiss();
		}
		if (1 == taskId) {
			if (blockDTO.isRequestRusult()) {
				LogMi.d("ModifyPassAcvitiy", "modify result:" + blockDTO.getResultFromServer());
				try {
					ReqResultDTO reqResultDTO = new ReqResultDTO(blockDTO.getResultFromServer());
					if (reqResultDTO.isResultTrue()) {
						CDialogHelper.showSimpleMessageDialg(this, "", reqResultDTO.getResultMsg());
						// The stored password is updated before the fields are cleared, because
						// the new value is read from newPassEdt; clearing first would store an
						// empty string. This also keeps the next local old-password check in step
						// with the server.
						userDTO.setPwd(newPassEdt.getText().toString());
						newPassEdt.setText("");
						oldPassEdt.setText("");
					} else {
						CDialogHelper.showSimpleMessageDialg(this, "", reqResultDTO.getResultMsg());
					}
				} catch (JSONException e) {
					CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.error_json));
					e.printStackTrace();
				}

			} else {
				showHttpErrorMessageDialg(this, blockDTO);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pass);
		userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
		initComponent();
	}

	private void initComponent() {
		initTopBar(getString(R.string.modify_pass_title));
		modifyBtn = (Button) findViewById(R.id.modify);
		modifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleSubmit();
			}
		});

		oldPassEdt = (EditText) findViewById(R.id.old_pass_edt);
		oldPassTip = (TextView) findViewById(R.id.old_pass_tip);
		newPassEdt = (EditText) findViewById(R.id.new_pass_edt);
		newPassTip = (TextView) findViewById(R.id.new_pass_tip);
	}

	private void handleSubmit() {
		// Old password is verified locally against the stored pwd: empty input or any mismatch
		// shows the tip and stops before any request.
		if (!StringUtils.hasText(oldPassEdt.getText().toString()) || !oldPassEdt.getText().toString().equals(userDTO.getPwd())) {
			oldPassTip.setText(R.string.old_pass_error);
			oldPassTip.setVisibility(View.VISIBLE);
			return;
		} else {
			oldPassTip.setVisibility(View.INVISIBLE);
		}

		// Minimum length is 6: "abc12" (5 chars) is rejected, "abc123" passes.
		if (!StringUtils.hasText(newPassEdt.getText().toString()) || newPassEdt.getText().toString().length() < 6) {
			newPassTip.setText(R.string.new_pass_too_short);
			newPassTip.setVisibility(View.VISIBLE);
			return;
		}

		// A new password equal to the stored one is refused without contacting the server.
		if (userDTO.getPwd().equals(newPassEdt.getText().toString())) {
			newPassTip.setText(R.string.new_pass_same_as_old);
			newPassTip.setVisibility(View.VISIBLE);
			return;
		}
		newPassTip.setVisibility(View.INVISIBLE);
		LauncherHelper.hideSoftInputFromWindow(this, newPassEdt);
		handleModifyPassword();
	}

	/**
	 * 提交修改密码请求
	 */
	private void handleModifyPassword() {
		// Id 1 routes the task's callbacks to the branches above, with this activity as the
		// callback.
		CHttpAsyncTask httpAsyncTask = new CHttpAsyncTask(1, this);
		httpAsyncTask.execute();
		addAsyncTask(httpAsyncTask);
	}

}
