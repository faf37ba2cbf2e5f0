/*
 * Serializable bean for one singer, the room owner, carrying profile, level, live and stream
 * fields, mostly as strings with getters and setters. Defaults mark unset values: backend and
 * homeTabCategoryType start at -1, and headLineGid starts at 3. getHeadPic picks a head picture,
 * taking pic and falling back to logo.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class Singer implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -7806994688372213041L;
	private String iconlist;
	private String fans;
	/**
	 * -1 is the unset value for backend.
	 */
	private int backend=-1;
	/**
	 * Public field, -1 until a caller sets it.
	 */
	public int homeTabCategoryType = -1;

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public int getBackend() {
		return backend;
	}

	public void setBackend(int backend) {
		this.backend = backend;
	}

	/**
	 * 主播ID
	 */
	private Long id;
	/**
	 * 主播头像
	 */
	private String logo;

	/**
	 * 主播等级
	 */
	private String level;

	/**
	 * 主播开始时间
	 */
	private String starttm;
	/**
	 * 主播状态
	 */
	private String livestatus;
	/**
	 * 地区
	 */
	private String location;
	/**
	 * 主播土豪等级
	 */
	private String richlvl;
	/**
	 * 主播等级
	 */
	private String singerlvl;
	/**
	 * 个性签名
	 */
	private String personsignature;
	/**
	 * livemethod is read and written through getLiveMethod and setLiveMethod.
	 */
	private String livemethod;
	private String pic;

	/**
	 * 竖版头像
	 */
	private String artPic;
	/**
	 * 粉丝数
	 */
	private String fanscnt;
	private String liveUrl;
	/**
	 * 性别
	 */
	private int sex;

	/**
	 * Defaults to 3 rather than 0 when unset.
	 */
	private int headLineGid = 3;

	private int hourGid;

	public String getIconlist()
	{
		return iconlist;
	}
	
	public void setIconlist(String iconlist)
	{
		this.iconlist = iconlist;
	}
	
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getStarttm() {
		return starttm;
	}

	public void setStarttm(String starttm) {
		this.starttm = starttm;
	}

	public String getLivestatus() {
		return livestatus;
	}

	public void setLivestatus(String livestatus) {
		this.livestatus = livestatus;
	}

	public String getRichlvl() {
		return richlvl;
	}

	public void setRichlvl(String richlvl) {
		this.richlvl = richlvl;
	}

	public String getSingerlvl() {
		return singerlvl;
	}

	public void setSingerlvl(String singerlvl) {
		this.singerlvl = singerlvl;
	}

	/**
	 * The id is a boxed Long, so it can be null; RoomInfo.getRoomId turns a null id into "null".
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLogo()
	{
		return logo;
	}
	
	public void setLogo(String logo)
	{
		this.logo = logo;
	}

	/**
	 * The name and onlinecnt fields are declared further down, next to their accessors.
	 */
	public void setName(String mName) {
		this.name = mName;
	}

	public String getName() {
		return name;
	}
	
	public void setOnlineCnt(String onlinecnt)
	{
		this.onlinecnt = onlinecnt;
	}
	
	public String getOnlineCnt()
	{
		return onlinecnt;
	}
	
	private String name;
	private String onlinecnt;
	
	public String getPersonsignature() {
		return personsignature;
	}
	
	public void setPersonsignature(String personsignature) {
		this.personsignature = personsignature;
	}

	public String getLiveMethod()
	{
		return livemethod;
	}
	
	public void setLiveMethod(String livemethod)
	{
		this.livemethod =livemethod;
	}

	public String getPic()
	{
		return pic;
	}
	
	public void setPic(String pic)
	{
		this.pic = pic;
	}
	
	/**
	 * Deprecated accessors for artPic; getHeadPic uses pic and logo instead.
	 */
	@Deprecated
	public String getArtPic() {
		return artPic;
	}

	@Deprecated
	public void setArtPic(String artPic) {
		this.artPic = artPic;
	}

	public String getFanscnt() {
		return fanscnt;
	}

	public void setFanscnt(String fanscnt) {
		this.fanscnt = fanscnt;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	private String pkLiveUrl;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getHeadLineGid() {
		return headLineGid;
	}

	public void setHeadLineGid(int headLineGid) {
		this.headLineGid = headLineGid;
	}

	/**
	 * 头像，pic为空时取logo
	 */
	@Deprecated
	public static String getHeadPic(Singer singer) {
		// TextUtils.isEmpty treats null and "" alike, so either one picks the logo, which may
		// itself be null. The singer argument must not be null.
		String pic = singer.getPic();
		String logo = singer.getLogo();

		if (TextUtils.isEmpty(pic)) {
			return logo;
		}
		return pic;
	}

	public int getHourGid() {
		return hourGid;
	}

	public void setHourGid(int hourGid) {
		this.hourGid = hourGid;
	}

	/**
	 * Always returns -1, and setPositionInList stores nothing, so the position reads -1 whatever
	 * is set.
	 */
	public int getPositionInList() {
		return -1;
	}

	public void setPositionInList(int index) {

	}
}
