/*
 * Holds a gift summary: the total coin and user count as text, plus a list of QTGiftInfo entries.
 * The list is null until set, and the setter and getter share the caller's list reference.
 */
package cn.zenrevik.show.base.bean;

import java.util.ArrayList;

public class QTCurrentGiftInfo {

    private String totalcoin;
    private String usercnt;
    private ArrayList<QTGiftInfo> dataList;

    public QTCurrentGiftInfo() {

    }

    public String getTotalcoin() {
        return totalcoin;
    }

    public void setTotalcoin(String totalcoin) {
        this.totalcoin = totalcoin;
    }

    public String getUsercnt() {
        return usercnt;
    }

    public void setUsercnt(String usercnt) {
        this.usercnt = usercnt;
    }

    public ArrayList<QTGiftInfo> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<QTGiftInfo> dataList) {
        this.dataList = dataList;
    }


}
