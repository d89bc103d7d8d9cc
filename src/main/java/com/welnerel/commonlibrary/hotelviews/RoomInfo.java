/*
 * Holds one room's status, title and beds; bedCount only sizes the initial list and is not checked
 * against it.
 */
package com.welnerel.commonlibrary.hotelviews;

import java.util.ArrayList;

//房间信息
public class RoomInfo {
    public RoomStatus status;
    public int bedCount;//房间总床位数
    public String roomTitle;
    public ArrayList<BedInfo> bedInfos;

    public RoomInfo(int bedCount) {
        this.bedCount = bedCount;
        bedInfos = new ArrayList<>(bedCount);
    }

    public RoomInfo(){
        this(2);
    }

    /**
     * Beds after the third are dropped and not linked; an added bed gets its roomInfo set to this
     * room.
     */
    public void addBedInfo(BedInfo bedInfo) {
        if (bedInfos.size() < 3) {
            bedInfos.add(bedInfo);
            bedInfo.roomInfo = this;
        }
    }
}
