/*
 * Shows one bed as an image button: the background comes from the bed's status and the figure
 * comes from the occupant's sex. setBedInfo stores the BedInfo as the button's tag, so a click
 * handler such as RoomView.onClick can get the bed back from the clicked view.
 */
package com.welnerel.commonlibrary.hotelviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welnerel.commonlibrary.R;

/**
 * 点击事件在外边处理即可
 */
public class BedView extends LinearLayout {
    private ImageButton imageButton;
    private BedInfo info;

    public BedView(Context context) {
        this(context, null);
    }

    public BedView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.bed_view, this, true);

        imageButton = (ImageButton) findViewById(R.id.imageButton);
    }

    /**
     * Clicks go to the inner button, not this layout, so the listener receives the ImageButton
     * that carries the BedInfo tag.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        imageButton.setOnClickListener(l);
    }

    /**
     * info and info.status must be non-null; an AVAIBLE bed always shows the EMPTY figure whatever
     * its sex field holds.
     */
    public void setBedInfo(BedInfo info) {
        this.info = info;

        imageButton.setBackgroundResource(this.info.status.getDrawableId());//床位背景图片
        imageButton.setTag(info);

        if (info.status == BedStatus.AVAIBLE) {
            imageButton.setImageResource(Sex.EMPTY.getDrawableId());
        } else {
            imageButton.setImageResource(this.info.sex.getDrawableId());//床位人物
        }
    }
}
