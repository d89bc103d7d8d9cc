/*
 * Shows a message string in a BottomDialog built from the caller's context; one helper adds a
 * confirm button with an empty label and no listener before showing, the other shows the dialog
 * with no button.
 */
package com.welnerel.utils;

import alert.BottomDialog;

import android.content.Context;

/*
 * 基本对话框的管理
 */
public class CommonDialogHelper {

    private final static String TAG = "DialogHelper";

    /**
     * 显示一个简单的消息提示框
     * 
     * @param context
     * @param title
     * @param msg
     */
    public static void showSimpleMessageDialg(final Context context,
            String title, String msg) {

        BottomDialog bottomDialog = new BottomDialog(context, msg);
        bottomDialog.setConfirmBtn("", null).show();
    }

    /**
     * 显示一个简单的消息提示框（无按钮）
     * 
     * @param context
     * @param title
     * @param msg
     */
    public static void showSimpleMessageDialgNoButton(final Context context,
            String title, String msg) {

        BottomDialog bottomDialog = new BottomDialog(context, msg);
        bottomDialog.show();

    }

}
