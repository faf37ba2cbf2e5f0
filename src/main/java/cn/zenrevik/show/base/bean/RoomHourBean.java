/*
 * Plain record of one hourly rank row: rank, user, coins and coin differences.
 */
package cn.zenrevik.show.base.bean;

public class RoomHourBean {

	public int rank;
	public String uid;
	public String nickname;
	public long coin;
	public String pic;
	public long lastCoin;
	public long diff;
}
