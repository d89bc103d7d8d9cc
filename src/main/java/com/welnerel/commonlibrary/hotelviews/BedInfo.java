/*
 * Plain data holder for one bed: its status, occupant sex, who booked or uses it, booking and stay
 * dates, and a back-link to its room, which RoomInfo.addBedInfo sets.
 */
package com.welnerel.commonlibrary.hotelviews;

import java.util.Date;

//住房床位信息
public class BedInfo {
    public int id;//床位ID
    public int currentRequestId = -1;//正在处理的排房申请ID，没有则为-1
    public BedStatus status;
    public Sex sex = Sex.EMPTY;//本床位住男、还是住女
    public String usedPerson;//如果被预分配，或者被实际使用，需要记录使用者
    public Date bookDate;//预定时间
    public int bookedDays;//预定天数，如果是预分配，那么需要记录预订天数
    public Date checkInDate, checkOutDate;
    public RoomInfo roomInfo;

    /**
     * Leaves out id and currentRequestId; roomInfo is printed through RoomInfo's own toString.
     */
    @Override
    public String toString() {
        return "BedInfo{" +
                "status=" + status +
                ", sex=" + sex +
                ", usedPerson='" + usedPerson + '\'' +
                ", bookDate=" + bookDate +
                ", bookedDays=" + bookedDays +
                ", checkInDate=" + checkInDate +
                ", checkOutDate=" + checkOutDate +
                ", roomInfo=" + roomInfo +
                '}';
    }
}
