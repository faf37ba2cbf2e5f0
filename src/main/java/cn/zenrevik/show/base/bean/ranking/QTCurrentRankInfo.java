/*
 * Plain holder for the current ranking: total coin and user count as strings plus a list of
 * QTRankInfo entries.
 */
package cn.zenrevik.show.base.bean.ranking;

import java.util.ArrayList;

public class QTCurrentRankInfo {
	private String totalcoin;
	private String usercnt;
	/**
	 * Starts null, not empty. The setter stores the caller's list reference, so later changes to
	 * that list show here.
	 */
	private ArrayList<QTRankInfo> dataList;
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
	public ArrayList<QTRankInfo> getDataList() {
		return dataList;
	}
	public void setDataList(ArrayList<QTRankInfo> dataList) {
		this.dataList = dataList;
	}
	
}
