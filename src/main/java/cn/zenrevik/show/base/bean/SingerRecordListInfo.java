/*
 * Holds one row of a streamer's broadcast record: start and end times, income, fans and audience,
 * plus a display string derived from the start time. fromJS fills it from JSON and precomputes
 * groupingShowTime once, so list code does not have to format it.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;

import org.json.JSONObject;

public class SingerRecordListInfo {
	/**
	 * 记录开始时间(时间戳)
	 */
	private String starttm;
	/**
	 * 记录结束时间(时间戳)
	 */
	private String endtm;
	/**
	 * 收入
	 */
	private long income;
	/**
	 * 粉丝数
	 */
	private long fans;
	/**
	 * 观看人数
	 */
	private long audience;
	/**
	 * 时间转换
	 */
	private String groupingShowTime;
	
	/**
	 * Empty by default and never set by fromJS; callers assign it through setIsShowTime.
	 */
	private String IsShowTime = "";
	

	public String getGroupingShowTime() {
		return groupingShowTime;
	}

	public void setGroupingShowTime(String groupingShowTime) {
		this.groupingShowTime = groupingShowTime;
	}
	
	
	public String getIsShowTime() {
		return IsShowTime;
	}

	public void setIsShowTime(String isShowTime) {
		IsShowTime = isShowTime;
	}
	

	public String getStarttm() {
		return starttm;
	}

	public void setStarttm(String starttm) {
		this.starttm = starttm;
	}

	public String getEndtm() {
		return endtm;
	}

	public void setEndtm(String endtm) {
		this.endtm = endtm;
	}

	public long getAudience() {
		return audience;
	}

	public void setAudience(long audience) {
		this.audience = audience;
	}

	public long getIncome() {
		return income;
	}

	public void setIncome(long income) {
		this.income = income;
	}

	public long getFans() {
		return fans;
	}

	public void setFans(long fans) {
		this.fans = fans;
	}
	/**
	 * object must be non-null, and starttm must hold numeric seconds. The value is multiplied by
	 * 1000 into milliseconds (1500 becomes 1500000) before formatting, and a missing key leaves
	 * "", which Long.valueOf rejects with NumberFormatException.
	 */
	public static SingerRecordListInfo fromJS(JSONObject object) {
        SingerRecordListInfo recordListInfo = new SingerRecordListInfo();
        recordListInfo.setStarttm(object.optString("starttm", ""));
        recordListInfo.setEndtm(object.optString("endtm", ""));
        recordListInfo.setIncome(object.optLong("income", 0));
        recordListInfo.setFans(object.optLong("fans", 0));
        recordListInfo.setAudience(object.optLong("audience", 0));
        recordListInfo.setGroupingShowTime(DateFormatUtil.formatTime(Long.valueOf(recordListInfo.getStarttm()) * 1000, false));
        return recordListInfo;

    }
}
