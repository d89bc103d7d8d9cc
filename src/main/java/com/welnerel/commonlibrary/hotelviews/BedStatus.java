/*
 * Bed states, each tied to the drawable used as its background. getDrawableId returns that
 * resource id for drawing a bed in the given state.
 */
package com.welnerel.commonlibrary.hotelviews;

import com.welnerel.commonlibrary.R;

//床位状态及其背景图片
public enum BedStatus {
    AVAIBLE(R.drawable.bed_empty_bg),//空闲
    BOOKING(R.drawable.bed_booking_bg),//预定中
    BOOKED(R.drawable.bed_booked_bg),//已预定
    CHECKED_IN(R.drawable.bed_checked_in_bg),//已入住
    CHECK_OUT(R.drawable.bed_check_out_bg);//已退房

    private final int drawableId;

    BedStatus(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
