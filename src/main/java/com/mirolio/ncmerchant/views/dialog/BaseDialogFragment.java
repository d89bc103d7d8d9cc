/*
 * Leaves subclasses only the layout id and two setup hooks. The base removes the title bar,
 * inflates the layout and, on request, sizes the window from screen fractions.
 */
package com.mirolio.ncmerchant.views.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：子类给出布局（initLayout），视图创建后依次调用 initView、init。
 * 子类在 onCreateView 里用 ButterKnife 绑定视图，所以 initView/init 在 onActivityCreated 才调用，
 * 这时对话框已装上内容视图，setupParam 设的窗口大小不会再被覆盖。
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /** 窗口宽、高占屏幕的比例，不大于 0 时按内容大小 */
    protected float vWidth, vHeight;

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog gets its content, which happens
        // after onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(initLayout(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        init();
    }

    /** 按 vWidth、vHeight 设置窗口大小 */
    protected void setupParam() {
        // Example: vWidth 0.8 on a 1080 px wide screen gives 864 px, with the fraction truncated
        // to an int; getDialog() must already exist.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getDialog().getWindow().setLayout(
                vWidth > 0 ? (int) (dm.widthPixels * vWidth) : ViewGroup.LayoutParams.WRAP_CONTENT,
                vHeight > 0 ? (int) (dm.heightPixels * vHeight) : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
