/*
 * Represents one ranking entry parsed from JSON by fromJson, holding user id, name, levels,
 * avatar, room id, coin count, song count and live status. Each numeric field is read as a string
 * and applied only when it is non-empty and StringUtils.isNumeric accepts it, so absent values
 * leave the Java defaults (0 or null). fromJson never fills nickName, gid or gname.
 */
package cn.zenrevik.show.base.bean.ranking;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

public class RankInfo {
	
	private int uid;
	private String name;
	private int richLevel;
	private String pic;
	private int singerLevel;
	private int cnt;
	private long roomId;
	private String nickName;
	private String livestatus;
	private int gid;
	private String gname;
	private int songcnt;
	
	public String getLivestatus() {
		return livestatus;
	}
	public void setLivestatus(String livestatus) {
		this.livestatus = livestatus;
	}
	public long getRoomId() {
		return roomId;
	}
	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public int getRichLevel() {
		return richLevel;
	}
	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getSingerLevel() {
		return singerLevel;
	}
	public void setSingerLevel(int singerLevel) {
		this.singerLevel = singerLevel;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		this.gname = gname;
	}
	public int getCnt() {
		return cnt;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
	public int getSongcnt() {
		return songcnt;
	}
	public void setSongcnt(int songcnt) {
		this.songcnt = songcnt;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Null input gives null.
	 */
	public static RankInfo fromJson(JSONObject data) {
		if (null == data) {
			return null;
		}
		RankInfo info = new RankInfo();
		// An empty or missing uid leaves uid at 0, and "42" becomes 42.
		String uid = data.optString("uid", "");
		if (StringUtils.isNotEmpty(uid) && StringUtils.isNumeric(uid)) {
			info.setUid(Integer.parseInt(uid));
		}

		// The name defaults to "" before decoding, and the decoded text goes into name, not
		// nickName.
		info.setName(StringUtils.decode(data.optString("nickname", "")));
		info.setPic(data.optString("pic", ""));

		// The coin value lands in cnt. If a value such as "3000000000" reaches parseInt, it throws
		// there and is caught, leaving cnt at 0.
		String totalCoin = data.optString("coin", "");
		if (!TextUtils.isEmpty(totalCoin) && StringUtils.isNumeric(totalCoin)) {
			try {
				info.setCnt(Integer.parseInt(totalCoin));
			} catch (NumberFormatException e) {
				// Out of int range: cnt keeps its default.
			}
		}

		// rid is parsed as an int and then widened to long for roomId.
		String rid = data.optString("rid", "");
		if (!TextUtils.isEmpty(rid) && StringUtils.isNumeric(rid)) {
			info.setRoomId(Integer.parseInt(rid));
		}
		String singerLvl =  data.optString("singerlvl", "");
		if (!TextUtils.isEmpty(singerLvl) && StringUtils.isNumeric(singerLvl)) {
			info.setSingerLevel(Integer.parseInt(singerLvl));
		}

		String richLvl = data.optString("richlvl", "");
		if (!TextUtils.isEmpty(richLvl) && StringUtils.isNumeric(richLvl)) {
			info.setRichLevel(Integer.parseInt(richLvl));
		}

		// The value key fills songcnt.
		String value = data.optString("value", "");
		if (!TextUtils.isEmpty(value) && StringUtils.isNumeric(value)) {
			info.setSongcnt(Integer.parseInt(value));
		}
		
		// livestatus stays a string but is kept only when isNumeric accepts it; otherwise the
		// field stays null.
		String livestatus = data.optString("livestatus", "");
		if (!TextUtils.isEmpty(livestatus) && StringUtils.isNumeric(livestatus)) {
			info.setLivestatus(livestatus);
		}

		return info;
	}
}
