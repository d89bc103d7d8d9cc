/*
 * Bottom bar with three buttons (left, middle and right, indexed 0 to 2) inflated from a layout,
 * with this view as the click listener of all three. A click marks the pressed button selected and
 * the other two unselected, then calls the listener stored for that index, if any. Selection
 * therefore works like a tab strip even when no listeners are set. Setters take an index to pick a
 * button; some ignore unknown indexes while others fall back to the left button.
 */
package com.welnerel.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;

public class BottomBar extends LinearLayout implements View.OnClickListener {
    private final LayoutInflater layoutInflater;
    /**
     * Per-index listeners, filled by the setters and read only in onClick; the buttons themselves
     * keep this view as their listener.
     */
    private TextView btnLeft, btnMiddle, btnRight;
    private OnClickListener onClickListenerLeft = null;
    private OnClickListener onClickListenerMiddle = null;
    private OnClickListener onClickListenerRight = null;

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.bottom_bar, this, true);
        btnLeft = (TextView) findViewById(R.id.bottomBtnLeft);
        btnMiddle = (TextView) findViewById(R.id.bottomBtnMiddle);
        btnRight = (TextView) findViewById(R.id.bottomBtnRight);

        btnLeft.setOnClickListener(this);
        btnMiddle.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Indexes other than 0, 1 or 2 change nothing; titleID is a string resource id.
     */
    public void setBottomButtonTitle(int buttonIndex, int titleID) {
        switch (buttonIndex) {
            case 0:
                btnLeft.setText(titleID);
                break;
            case 1:
                btnMiddle.setText(titleID);
                break;
            case 2:
                btnRight.setText(titleID);
                break;
        }
    }

    /**
     * Unlike setOnClickListener(int, ...), this accepts null, which clears the listener for that
     * index; unknown indexes are ignored.
     */
    public void setBottomButtonOnClickListener(int buttonIndex, OnClickListener onClickListener) {
        switch (buttonIndex) {
            case 0:
                onClickListenerLeft = onClickListener;
                break;
            case 1:
                onClickListenerMiddle = onClickListener;
                break;
            case 2:
                onClickListenerRight = onClickListener;
                break;
        }
    }

    /**
     * Places the drawable above the text, as setBottomButtonImg also does; here an unknown index
     * does nothing, while setBottomButtonImg applies it to the left button.
     */
    public void setBottomButtonImage(int buttonIndex, int imageID) {
        switch (buttonIndex) {
            case 0:
                btnLeft.setCompoundDrawablesWithIntrinsicBounds(0, imageID, 0, 0);
                break;
            case 1:
                btnMiddle.setCompoundDrawablesWithIntrinsicBounds(0, imageID, 0, 0);
                break;
            case 2:
                btnRight.setCompoundDrawablesWithIntrinsicBounds(0, imageID, 0, 0);
                break;
        }
    }

    //设置底部栏背景
    public void setBottomButtonBg(int buttonIndex, int imageId) {
        // Any index outside 0 to 2, such as -1 or 3, falls through to default and sets the left
        // button's background.
        switch (buttonIndex) {
            case 0:
                btnLeft.setBackgroundResource(imageId);
                break;
            case 1:
                btnMiddle.setBackgroundResource(imageId);
                break;
            case 2:
                btnRight.setBackgroundResource(imageId);
                break;
            default:
                btnLeft.setBackgroundResource(imageId);
                break;
        }
    }

    //设置底部栏图片
    public void setBottomButtonImg(int buttonIndex, int imageId) {
        switch (buttonIndex) {
            case 0:
                btnLeft.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
                break;
            case 1:
                btnMiddle.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
                break;
            case 2:
                btnRight.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
                break;
            default:
                btnLeft.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
                break;
        }
    }

    //设置底部事件
    public void setOnClickListener(int buttonIndex, OnClickListener onClickListener) {
        // A null listener is ignored, so this overload cannot clear a listener; an unknown index
        // replaces the left listener.
        if (onClickListener != null) {
            switch (buttonIndex) {
                case 0:
                    onClickListenerLeft = onClickListener;
                    break;
                case 1:
                    onClickListenerMiddle = onClickListener;
                    break;
                case 2:
                    onClickListenerRight = onClickListener;
                    break;
                default:
                    onClickListenerLeft = onClickListener;
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, matching the ids looked up in the constructor.
        int id = v.getId();
        if (id == R.id.bottomBtnLeft) {
            // Selection is updated before the listener runs, so the listener already sees the new
            // selected state.
            btnLeft.setSelected(true);
            btnMiddle.setSelected(false);
            btnRight.setSelected(false);

            if (onClickListenerLeft != null) {
                onClickListenerLeft.onClick(v);
            }

        } else if (id == R.id.bottomBtnMiddle) {
            btnLeft.setSelected(false);
            btnMiddle.setSelected(true);
            btnRight.setSelected(false);

            if (onClickListenerMiddle != null) {
                onClickListenerMiddle.onClick(v);
            }
        } else if (id == R.id.bottomBtnRight) {
            btnLeft.setSelected(false);
            btnMiddle.setSelected(false);
            btnRight.setSelected(true);

            if (onClickListenerRight != null) {
                onClickListenerRight.onClick(v);
            }
        }
    }
}
