/*
 * Holds the live state of one room: its owner and previous singer, chat settings, audience, PK
 * status and location. It also keeps a server clock. setSystm records the server time in seconds
 * together with the local time of the call. getSystm adds the seconds elapsed since then, so the
 * server time can be read later without asking the server again. Several getters read through the
 * owner or the chat info, so those must be set before use.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.DateUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class RoomInfo {

	/**
	 * Audience keyed by user id, in insertion order; getAudienceSet hands out this same map, so
	 * callers fill it directly.
	 */
	private LinkedHashMap<String, UserInfo> audienceSet =
			new LinkedHashMap<String, UserInfo>();

	private ChatInfo chatInfo;

	private int chatLevel;

	private int videoQuality;

	private int chatFlag;

	private int fansChatFlag;

	private Singer curSinger;

	private Singer lastSinger;

	/** 本地系统时间 */
	private long localtime = System.currentTimeMillis();
	/** 服务器系统时间 */
	private long systm;
	/**
	 * Reset to 0 each time the server time is set.
	 */
	private int chatnum = 0;

	/** 在线热度 */
	private String onlinecnt = null;

	public String anonyUserSid;
	public String anonyUserId;
	
	/**
	 * 经度
	 */
	String longitude;
	/**
	 * 纬度
	 */
	String latitude;

	private JSONObject jresult;

	private SingerFight singerFight;

	/**
	 * Starts as OVER until a status is set.
	 */
	private PkStatus pkStatus = PkStatus.OVER;

	public enum PkStatus {
		/**
		 * 开始
		 */
		BEGIN,
		/**
		 * 暂停
		 */
		PAUSE,
		/**
		 *结束
		 */
		OVER
	}

	public SingerFight getSingerFight() {
		return singerFight;
	}

	public void setSingerFight(SingerFight singerFight) {
		this.singerFight = singerFight;
	}

	public PkStatus getPkStatus() {
		return pkStatus;
	}

	public void setPkStatus(PkStatus pkStatus) {
		this.pkStatus = pkStatus;
	}

	public int getChatLevel() {
		return chatLevel;
	}

	public void setChatLevel(int chatLevel) {
		this.chatLevel = chatLevel;
	}

	public int getVideoQuality() {
		return videoQuality;
	}

	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}

	public int getChatFlag() {
		return chatFlag;
	}

	public void setChatFlag(int chatFlag) {
		this.chatFlag = chatFlag;
	}

	public int getFansChatFlag() {
		return fansChatFlag;
	}

	public void setFansChatFlag(int fansChatFlag) {
		this.fansChatFlag = fansChatFlag;
	}

	public JSONObject getJresult() {
		return jresult;
	}

	public void setJresult(JSONObject jresult) {
		this.jresult = jresult;
	}

	public long getSystm() {
		// Integer division drops partial seconds: if the time is set to 1000 and read 5.5 s later,
		// the result is 1000 + 5 = 1005.
		long tmDiff = (System.currentTimeMillis() - localtime) / 1000;
		AppLogger.error("systm", "get systm=" + new DateUtil((systm + tmDiff) * 1000).formatDateTime());
		return systm + tmDiff;
	}

	public void setSystm(long systm) {
		// Local time is recorded together with the server time so that getSystm can measure
		// elapsed time from this call.
		localtime = System.currentTimeMillis();
		chatnum = 0;
		AppLogger.error("systm", "set systm=" + new DateUtil((systm) * 1000).formatDateTime());
		this.systm = systm;
	}

	public void setChatnum(int chatnum) {
		this.chatnum = chatnum;
	}

	public int getChatnum() {
		return chatnum;
	}


	/**
	 * 获取直播状态
	 */
	public String getLivestatus() {
		return curSinger != null ? curSinger.getLivestatus() : null;
	}

	/**
	 * 获取房间号
	 */
	public String getRoomId() {
		// Needs setOwnerInfo first; a null id turns into the text "null".
		return "" + curSinger.getId();
	}

	public ChatInfo getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}

	public void setOwnerInfo(Singer singer) {
		this.curSinger = singer;
	}

	public Singer getOwnerInfo() {
		return curSinger;
	}

	public String getChatid() {
		// Needs setChatInfo first.
		return chatInfo.chatid;
	}
	
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public LinkedHashMap<String, UserInfo> getAudienceSet() {
		return this.audienceSet;
	}

	public synchronized UserInfo getUserById(String userId) {
		// A null or empty id returns null without a lookup; the method is synchronized on this
		// room.
		if (audienceSet == null || !StringUtils.isNotEmpty(userId))
			return null;
		return audienceSet.get(userId);
	}

	public void setLastSinger(Singer singer)
	{
		this.lastSinger = singer;
	}

	public Singer getLastSinger()
	{
		return lastSinger;
	}

	/**
	 * 在线热度
	 */
	public String getOnlinecnt() {
		return onlinecnt;
	}

	/**
	 * 在线热度
	 * @param onlinecnt
	 */
	public void setOnlinecnt(String onlinecnt) {
		this.onlinecnt = onlinecnt;
	}

	/**
	 * 粉丝牌id
	 */
	public String getFansbadge() {
		// Always returns null.
		return null;
	}
	
}
