/*
 * Shows a room title and up to two BedView children from a RoomInfo, and passes bed clicks on to a
 * BedClickListener. Each BedView sends clicks on its inner button to this view's onClick. That
 * method reads the BedInfo tag set by BedView.setBedInfo and hands it on. A click on a bed that
 * was never set does nothing, and so does any click when no listener is set.
 */
package com.welnerel.commonlibrary.hotelviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;

public class RoomView extends LinearLayout implements View.OnClickListener {
    public interface BedClickListener {
        void handleBedClick(View view, BedInfo bedInfo);
    }

    private BedView bedView1, bedView2;
    private RoomInfo info;

    private TextView roomTitle;
    private LinearLayout bedContainer;
    private BedClickListener clickListener;

    private LayoutInflater layoutInflater;

    public RoomView(Context context) {
        this(context, null);
    }

    public RoomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.room_view, this, true);

        bedView1 = (BedView) findViewById(R.id.bed1);
        bedView1.setOnClickListener(this);
        bedView2 = (BedView) findViewById(R.id.bed2);
        bedView2.setOnClickListener(this);

        roomTitle = (TextView) findViewById(R.id.roomTitle);
        bedContainer = (LinearLayout) findViewById(R.id.roomContainer);

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * bedInfos must hold one entry, or two when bedCount is 2 or more, else get throws; with
     * bedCount 1 the second bed is hidden but keeps its space, since INVISIBLE is used, not GONE.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.info = roomInfo;

        roomTitle.setText(this.info.roomTitle);
        if (this.info.bedCount < 2) {
            bedView2.setVisibility(View.INVISIBLE);
            bedView1.setBedInfo(this.info.bedInfos.get(0));
        } else {
            bedView2.setVisibility(View.VISIBLE);
            bedView1.setBedInfo(this.info.bedInfos.get(0));
            bedView2.setBedInfo(this.info.bedInfos.get(1));
        }
    }

    public void setBedClickListener(BedClickListener bedClickListener) {
        this.clickListener = bedClickListener;
    }

    @Override
    public void onClick(View v) {
        // v is the inner ImageButton, so its tag is the BedInfo, or null if setBedInfo was never
        // called on that bed.
        BedInfo bedInfo = (BedInfo) v.getTag();
        if (bedInfo != null && bedInfo instanceof BedInfo) {
            if (this.clickListener != null) {
                this.clickListener.handleBedClick(v, bedInfo);
            }
        }
    }
}
