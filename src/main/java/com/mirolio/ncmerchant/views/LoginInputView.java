/*
 * A login panel inflated from XML: once inflation finishes it looks up the enter button and the
 * two text fields, and tapping enter only asks the registered callback to hide the panel. It
 * consumes every touch that reaches it, so touches do not fall through to views beneath it. A
 * callback must be set through setOnInputViewCallback before a tap has any effect.
 */
package com.mirolio.ncmerchant.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.mirolio.ncmerchant.R;

public class LoginInputView extends LinearLayout implements View.OnClickListener
{
    interface OnInputViewCallback
    {
        public void hideLoginView();
    }
    private OnInputViewCallback mCallBack;
    private ListPopupWindow mPop = null;
    private Context mContext;
    private Button mLoginEnter;
    private EditText mLoginUserName;
    private EditText mLoginPassword;

    public LoginInputView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Child views exist only after inflation completes, so the lookups happen here rather than in
     * the constructor.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mLoginEnter = (Button)findViewById(R.id.login_enter);
        mLoginEnter.setOnClickListener(this);
        mLoginUserName = (EditText)findViewById(R.id.login_username);
        mLoginPassword = (EditText)findViewById(R.id.login_password);
    }

    @Override
    public void onClick(View view) {

        switch(view.getId())
        {
            case R.id.login_enter:
                startLogin();
                break;
            default:
                break;
        }
    }

    private void startLogin() {

        // With no callback registered, the tap is silently ignored.
        if (mCallBack != null)
            mCallBack.hideLoginView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // Returning true claims every touch that reaches the panel, including touches on empty
        // areas, so they don't reach views behind it.
        return true;
    }

    public void setOnInputViewCallback(OnInputViewCallback callback)
    {
        mCallBack = callback;
    }

}
