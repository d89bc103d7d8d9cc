/*
 * A dialog fragment that asks for a typed code and hands the trimmed text to a listener. The
 * caller supplies the prefilled text and the listener through setListener before showing the
 * dialog. ButterKnife binds the field and button in onCreateView and releases them in
 * onDestroyView. The init override sizes the dialog and fills in the field. The close control
 * calls closeAction and dismisses; confirm rejects empty input with a toast and otherwise passes
 * the text to onInputCode.
 */
package com.mirolio.ncmerchant.views.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.R;

public class InputDialog extends BaseDialogFragment {
    @BindView(R.id.et_input_code)
    EditText etInputCode;
    Unbinder unbinder;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    private String btnText;
    private String showStr;
    private String hintText = "请输入条码";
    private int inputType = InputType.TYPE_CLASS_TEXT;

    public void setListener(String show, OnInputCodeListener listener) {
        this.showStr = show;
        this.listener = listener;
    }

    public OnInputCodeListener listener;

    @Override
    protected int initLayout() {
        return R.layout.dialog_input;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void init() {
        // Set before setupParam so that call sees these sizes.
        vWidth = 0.9f;
        vHeight = 0.4f;
        setupParam();

        // Hint, button text and input type are applied together, and only when both hintText and
        // btnText are non-empty; otherwise the values from the layout stay.
        if (!TextUtils.isEmpty(hintText) && !TextUtils.isEmpty(btnText)) {
            etInputCode.setHint(hintText);
            btnConfirm.setText(btnText);
            etInputCode.setInputType(inputType);
        }
        // If setListener was never called, showStr is null and the field starts empty.
        etInputCode.setText(showStr);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the bound view references so the fragment does not keep the destroyed
        // view hierarchy.
        unbinder.unbind();
    }


    @OnClick({R.id.ll_close, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_close:
                if (listener != null) {
                    listener.closeAction();
                }
                // The dialog is dismissed even when no listener is set.
                dismiss();
                break;
            case R.id.btn_confirm:
                onConFirm();
                break;
        }
    }


    public void onConFirm() {
        // Trimming makes whitespace-only input count as empty: "  " becomes "" and shows the
        // toast.
        String s = etInputCode.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(LauncherApplication.context, "sn号不能为空", Toast.LENGTH_LONG).show();

        } else {
            // Without a listener, valid input is neither delivered nor dismisses the dialog.
            if (listener != null) {
                listener.onInputCode(s);
                dismiss();
            }


        }
    }

    public interface OnInputCodeListener {
        void onInputCode(String s);

        void closeAction();
    }
}
