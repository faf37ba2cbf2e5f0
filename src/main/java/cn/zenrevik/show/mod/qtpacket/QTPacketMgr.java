/*
 * Declares the packet operations used by the room: loading packet products, listing, sending and
 * grabbing packets, and paging history and grab records. In the shown implementation, results
 * reach callers through RoomPacketNotifier rather than return values.
 */
package cn.zenrevik.show.mod.qtpacket;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.packet.QTPacket;

import java.util.ArrayList;

public interface QTPacketMgr extends AccompanyDownloader {
	/**
	 * In QTPacketMgrImpl this is null until requestPacketList() has succeeded once.
	 */
	ArrayList<QTPacket> getFixedPackets();
	void getPacketList(String userid, String singeruid);
	void getPacketRob(String websid, String userid,String singeruid,String rid);
	void sendPacket(String websid,String userid,String singeruid,String gid,String delay);
	void getPacketHistoryList(String websid, String userid,boolean isRefresh, String pageno, String pagesize);
	void getPacketLuckList(boolean isRefresh,String websid, String userid,String rid, String pageno,String pagesize);
	/**
	 * Null in QTPacketMgrImpl until the first successful requestPacketList.
	 */
	ArrayList<QTPacket> getRandomPackets();
	void requestPacketList();
}
