/*
 * Describes a friend offered for PK: id, nickname, sex, singer and rich levels, avatar, PK flag
 * and fan count, built from JSON by fromJS. Nickname and pic are passed through
 * StringUtils.decode, and missing int keys become 0.
 */
package cn.zenrevik.show.base.bean.pklive;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

public class QTMyPKFriendInfo {
	private int uid;
	private String nickname;
	private int sex;
	private int singerlevel;
	private int richlevel;
	private String pic;
	//1：火拼中
	private int ispk;
	private int fanscnt;
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getSingerlevel() {
		return singerlevel;
	}
	public void setSingerlevel(int singerlevel) {
		this.singerlevel = singerlevel;
	}
	public int getRichlevel() {
		return richlevel;
	}
	public void setRichlevel(int richlevel) {
		this.richlevel = richlevel;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getIspk() {
		return ispk;
	}
	public void setIspk(int ispk) {
		this.ispk = ispk;
	}
	public int getFanscnt() {
		return fanscnt;
	}
	public void setFanscnt(int fanscnt) {
		this.fanscnt = fanscnt;
	}
	/**
	 * True only when ispk is exactly 1; any other value, including the 0 a missing key gives,
	 * counts as not in PK.
	 */
	public boolean isPking() {
		if (getIspk() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Null input gives null, and missing keys never fail because every read uses an opt default.
	 */
	public static QTMyPKFriendInfo fromJS(JSONObject data)
	{
		if (null == data)
			return null;
		
		QTMyPKFriendInfo info = new QTMyPKFriendInfo();
		info.setUid(data.optInt("uid"));
		info.setNickname(StringUtils.decode(data.optString("nickname")));
		info.setSex(data.optInt("sex"));
		info.setSingerlevel(data.optInt("singerlevel"));
		info.setRichlevel(data.optInt("richlevel"));
		info.setPic(StringUtils.decode(data.optString("pic")));
		info.setIspk(data.optInt("ispk"));
		// When fanscnt reads as the text "null" in any letter case it maps to 0. Otherwise optInt
		// parses it, so "25" gives 25.
		info.setFanscnt(data.optString("fanscnt").equalsIgnoreCase("null") ? 0 : data.optInt("fanscnt"));
		
		return info;
	}
}
