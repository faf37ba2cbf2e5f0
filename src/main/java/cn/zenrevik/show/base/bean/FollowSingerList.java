package cn.zenrevik.show.base.bean;

import java.util.List;

public class FollowSingerList {

	/**
	 * Plain holder; list stays null unless something fills it.
	 */
	public int cnt;
	public List<Singer> list;
	public int totalcnt;
}
