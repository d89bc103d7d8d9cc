/*
 * Shows a BottomDialog with a single confirm button, either for a plain message or for the message
 * that matches a failed HTTP result's error type.
 */
package com.common;

import alert.BottomDialog;

import android.content.Context;
import android.view.View;

import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.ResultBlockDTO;

public class DialogHelper {
	public static void showSimpleMessageDialg(Context context,String title,String msg){
		BottomDialog dialog =new BottomDialog(context, msg);
		dialog.setConfirmBtn("", null);
		dialog.show();
	}
	public static void showSimpleMessageDialg(Context context,String title,String msg,final View.OnClickListener listener){
		BottomDialog dialog =new BottomDialog(context, msg);
		// The listener runs when the confirm button is pressed; the overload above passes null.
		dialog.setConfirmBtn("", listener);
		dialog.show();
	}
	
	public static void showHttpErrorMessageDialg(Context context,ResultBlockDTO resultBlockDTO){
		// Only three error types are handled; for any other type no dialog is shown.
		if(resultBlockDTO.getErrorType()==HttpUtils.CONNECT_ERROR){
			showSimpleMessageDialg(context,"", context.getString(R.string.http_connect_error));
		}else if(resultBlockDTO.getErrorType()==HttpUtils.SERVER_ERROR){
			showSimpleMessageDialg(context,"", context.getString(R.string.http_server_error));
		}else if(resultBlockDTO.getErrorType()==HttpUtils.URL_PARA_ERROR){
			showSimpleMessageDialg(context,"", context.getString(R.string.http_request_error));
		}
	}
	
}
