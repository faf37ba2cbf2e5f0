/*
 * Holds three ranking lists (hour, day and user), each a SparseArray of QTRankItemBean keyed by
 * int, with plain getters and setters and a toString that prints all three.
 */
package cn.zenrevik.show.base.bean;

import android.util.SparseArray;

public class QTRankBean {

    /**
     * The setters store the caller's array reference, so later changes made through that array
     * show up here.
     */
    private SparseArray<QTRankItemBean> hourList;

    private SparseArray<QTRankItemBean> dayList;

    private SparseArray<QTRankItemBean> userList;

    public SparseArray<QTRankItemBean> getHourList() {
        return hourList;
    }

    public void setHourList(SparseArray<QTRankItemBean> hourList) {
        this.hourList = hourList;
    }

    public SparseArray<QTRankItemBean> getDayList() {
        return dayList;
    }

    public void setDayList(SparseArray<QTRankItemBean> dayList) {
        this.dayList = dayList;
    }

    public SparseArray<QTRankItemBean> getUserList() {
        return userList;
    }

    public void setUserList(SparseArray<QTRankItemBean> userList) {
        this.userList = userList;
    }

    @Override
    public String toString() {
        return "QTRankBean{" +
                "hourList=" + hourList +
                ", dayList=" + dayList +
                ", userList=" + userList +
                '}';
    }
}
