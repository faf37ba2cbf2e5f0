/*
 * Plain bean for one room manager: user id, sex, nickname, rich and singer levels, appointment
 * time, header picture, singer id, live status and signature, all with getters and setters.
 */
package cn.zenrevik.show.base.bean;

/**
 * 房间管理员信息
 *
 */
public class RoomManagerInfo {
	private int uid;
	private int sex;
	private String nickName;
	private int richLvl;
	private int appointTime;
	private String headerPic;
	private int singerId;//主播id
	private int liveStatus;
	private int singerlvl;
	private String personSignature;

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public String getPersonSignature() {
		return personSignature;
	}

	public void setPersonSignature(String personSignature) {
		this.personSignature = personSignature;
	}

	public int getSingerlvl() {
		return singerlvl;
	}

	public void setSingerlvl(int singerlvl) {
		this.singerlvl = singerlvl;
	}

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * Accessor names differ from the field's case: getRichlvl and setRichlvl read and write
	 * richLvl.
	 */
	public int getRichlvl() {
		return richLvl;
	}
	public void setRichlvl(int richlvl) {
		this.richLvl = richlvl;
	}
	public int getAppointTime() {
		return appointTime;
	}
	public void setAppointTime(int appointTime) {
		this.appointTime = appointTime;
	}
	public String getHeaderPic() {
		return headerPic;
	}
	public void setHeaderPic(String headerPic) {
		this.headerPic = headerPic;
	}
	/**
	 * getLivestatus and setLivestatus read and write liveStatus, an int here, unlike the string
	 * status kept in Singer.
	 */
	public int getLivestatus() {
		return liveStatus;
	}
	public void setLivestatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}
}
