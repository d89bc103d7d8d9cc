/*
 * Room availability, each value paired with the background drawable id that getDrawableId returns.
 */
package com.welnerel.commonlibrary.hotelviews;

import com.welnerel.commonlibrary.R;

//房间状态及其背景图片
public enum RoomStatus {
    AVAIBLE(R.drawable.room_bg),//可用
    UNAVAILABLE(R.drawable.room_unavailable_bg);//不可用

    private final int drawableId;

    RoomStatus(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
