package cn.zenrevik.show.base.bean;

/**
 * 等级区间
 *
 */
public class RoomSingerLevel {

	/**
	 * The level's name, as RoomLevelInfo reads it. minexp and maxexp bound one level's
	 * experience range.
	 */
	public String name;
	public int id;
	public long minexp;
	public long maxexp;
	
}
