/*
 * Carries the sender and receiver ids, nicknames and avatars, a type and the sender's online
 * status for a packet message, all filled through setters. Only the online-status getter computes
 * anything: it reads the room manager's current room and overrides the stored value when the
 * sender owns that room.
 */
package cn.zenrevik.show.base.bean.packet;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;

public class QTPacketFly {
	private String fid;
	private String tid;
	private String tnickname;
	private String fnickname;
	private String fpic;
	private String tpic;
	private int type;
	private String fonlinestatus;
	public String getFpic() {
		return fpic;
	}
	public void setFpic(String fpic) {
		this.fpic = fpic;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTpic() {
		return tpic;
	}
	public void setTpic(String tpic) {
		this.tpic = tpic;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTnickname() {
		return tnickname;
	}
	public void setTnickname(String tnickname) {
		this.tnickname = tnickname;
	}
	public void setFnickname(String fnickname) {
		this.fnickname = fnickname;
	}
	public String getFnickname() {
		return fnickname;
	}
	
	/**
	 * Returns "0" when fid equals the owner's id turned into a string, e.g. fid "123" with owner
	 * id 123. With no current room, no owner info or different ids, it returns the stored
	 * fonlinestatus, which is null if never set.
	 */
	public String getFonlinestatus() {
		RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (roomInfo != null) {
			Singer ownerInfo = roomInfo.getOwnerInfo();
			// the sender is the owner of the current room
			if (ownerInfo != null && StringUtils.isEqual(getFid(), ownerInfo.getId()+"")) {
				return "0";
			}
		}
		return fonlinestatus;
	}
	public void setFonlinestatus(String fonlinestatus) {
		this.fonlinestatus = fonlinestatus;
	}
	

}
