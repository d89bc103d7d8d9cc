/*
 * Title bar with a left image button, a title text and, on the right, either a text button or an
 * image button. Initial visibility comes from the TobBar styleable attributes in XML; by default
 * the left button is shown and both right buttons are hidden. The setters change the flags and
 * apply them again through setButtonsVisibility. Callers wire clicks and labels through the
 * getters or through the listener and text setters.
 */
package com.welnerel.commonlibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;

/**
 * 自定义的顶部标题栏，头部
 */
public class TopBar extends FrameLayout {
    private final LayoutInflater layoutInflater;
    private ImageButton leftBtn, rightImgBtn;
    private TextView title;
    private Button rightBtn;

    //各按钮是否显示
    private boolean showRightBtn, showRightImgBtn, showLeftBtn;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.top_bar, this, true);

        // The background is set in code after inflation, so it replaces any background given to
        // this view in layout XML.
        setBackgroundResource(R.drawable.title_bar_bg);

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TobBar, defStyle, 0);
        // attrs may be null when the view is built in code; the default values here then apply.
        showRightBtn = typedArray.getBoolean(R.styleable.TobBar_showRightButton, false);
        showRightImgBtn = typedArray.getBoolean(R.styleable.TobBar_showRightImgButton, false);
        showLeftBtn = typedArray.getBoolean(R.styleable.TobBar_showLeftButton, true);
        // The TypedArray must be recycled once read and not used afterwards.
        typedArray.recycle();

        leftBtn = (ImageButton) findViewById(R.id.topBarLeftBtn);
        title = (TextView) findViewById(R.id.topBarTitle);
        rightBtn = (Button) findViewById(R.id.topBarRightBtn);
        rightImgBtn = (ImageButton) findViewById(R.id.topBarRightImgBtn);

        setButtonsVisibility();
    }

    public void setShowRightImgBtn(boolean showRightImgBtn) {
        this.showRightImgBtn = showRightImgBtn;
        setButtonsVisibility();
    }

    public void setShowRightBtn(boolean shown) {
        showRightBtn = shown;
        setButtonsVisibility();
    }

    public ImageButton getLeftButton() {
        return leftBtn;
    }

    public ImageButton getRightImgBtn() {
        return rightImgBtn;
    }

    private void setButtonsVisibility() {
        // The image button wins: while showRightImgBtn is true the text button stays GONE even if
        // showRightBtn is true, so the two right buttons are never visible together.
        if (showRightImgBtn) {
            rightImgBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);
        } else {
            rightImgBtn.setVisibility(View.GONE);

            if (showRightBtn) {
                rightBtn.setVisibility(View.VISIBLE);
            } else {
                rightBtn.setVisibility(View.GONE);
            }
        }

        // showLeftBtn is set only from the XML attribute in the constructor, so the left button's
        // visibility stays as first applied.
        if (showLeftBtn) {
            leftBtn.setVisibility(View.VISIBLE);
        } else {
            leftBtn.setVisibility(View.GONE);
        }
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    public void setRightBtnText(int resid) {
        rightBtn.setText(resid);
    }

    public void setRightBtnText(CharSequence text) {
        rightBtn.setText(text);
    }

    /**
     * Only the left button and the right text button have listener setters; the right image button
     * is wired through getRightImgBtn.
     */
    public void setLeftBtnClickListener(OnClickListener onClickListener) {
        leftBtn.setOnClickListener(onClickListener);
    }

    public void setRightBtnClickListener(OnClickListener onClickListener) {
        rightBtn.setOnClickListener(onClickListener);
    }

    public void setTitle(int title) {
        this.title.setText(title);
    }

    public void setTitle(String title){
        this.title.setText(title);
    }

    /**
     * Sets the title text and puts leftdrawableId to its left; passing 0 leaves no drawable there.
     */
    public void setTitle(int title, int leftdrawableId) {
        this.title.setText(title);
        this.title.setCompoundDrawablesWithIntrinsicBounds(leftdrawableId, 0, 0, 0);
    }

    public void setRightBtnEnabled(boolean enabled) {
        rightBtn.setEnabled(enabled);
    }
}
