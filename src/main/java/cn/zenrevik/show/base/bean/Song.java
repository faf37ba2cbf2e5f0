/*
 * Represents a song request entry, built by four static factories for different JSON shapes:
 * selected songs, selected songs with phone and cover data, raw requests, and playlist rows. Each
 * factory fills only the fields its shape carries and leaves the rest null or zero.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

//点歌表
public class Song {
	public String id;
	public String songresid;//歌曲资源ID
	public String singerName;
	public String fansUid;
	public String fansName;
	public String songName;
	//选歌信息
	public String status;
	/**
	 * Milliseconds: each parser that sets it reads seconds from "tm" and multiplies by 1000.
	 */
	public long tm;
	public String msg;
	
	public UserExtInfo userExtInfo;
	
	public String  mobile;//登划号


	//歌曲在线状态
	public String onlinestatus;
	
	
	public String index;
	//用户id
	public String uid;
	
	public String usePic;//歌曲封面图片
	
	public int type;

	/**
	 * Returns null for null input; the optional "ext" object becomes userExtInfo, which stays null
	 * when "ext" is absent or lacks its "u1" part.
	 */
	public static Song selectSongFromJs(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		Song song = new Song();
		song.id = jsonObject.optString("id");
		song.singerName = StringUtils.decode(jsonObject.optString("singer", ""));
		song.songName = StringUtils.decode(jsonObject.optString("songname", ""));
		song.fansUid = StringUtils.decode(jsonObject.optString("fansuid", ""));
		song.fansName = StringUtils.decode(jsonObject.optString("fansname", ""));
		song.status = jsonObject.optString("status");
		song.onlinestatus = jsonObject.optString("onlinestatus");
		
		// A missing or non-numeric "tm" makes parseLong throw. The error is swallowed, tm stays 0,
		// and the multiplication below keeps it 0, while "12" becomes 12000.
		try {
			song.tm = Long.parseLong(jsonObject.optString("tm"));
		} catch (Throwable e) {

		}
		song.tm = song.tm * 1000;

		song.msg = jsonObject.optString("msg");
		JSONObject ext = jsonObject.optJSONObject("ext");
		if (ext != null) {
			song.userExtInfo = UserExtInfo.fromJs(ext);
		}

		return song;
	}
	
	/**
	 * Like selectSongFromJs, but it also takes songresid, mobile and the decoded cover from "pic",
	 * and skips "ext".
	 */
	public static Song selectSongPhoneFromJs(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		Song song = new Song();
		song.id = jsonObject.optString("id");
		song.songresid = jsonObject.optString("songresid");
		song.singerName = StringUtils.decode(jsonObject.optString("singer", ""));
		song.songName = StringUtils.decode(jsonObject.optString("songname", ""));
		song.fansUid = StringUtils.decode(jsonObject.optString("fansuid", ""));
		song.fansName = StringUtils.decode(jsonObject.optString("fansname", ""));
		song.status = jsonObject.optString("status");
		song.onlinestatus = jsonObject.optString("onlinestatus");
		song.usePic = StringUtils.decode(jsonObject.optString("pic", ""));
		song.mobile = jsonObject.optString("mobile");
		try {
			song.tm = Long.parseLong(jsonObject.optString("tm"));
		} catch (Throwable e) {

		}
		song.tm = song.tm * 1000;

		song.msg = jsonObject.optString("msg");
		return song;
	}
	
	public static Song requestSongFromJs(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		Song song = new Song();
		// Reads "songName" in camel case, unlike the "songname" key used by the select parsers.
		song.songName = StringUtils.decode(jsonObject.optString("songName", ""));
		song.singerName = StringUtils.decode(jsonObject.optString("singer", ""));
		song.id = jsonObject.optString("id");
		song.uid = jsonObject.optString("uid");
		return song;
	}

	// 歌单列表
	public static Song sheetSongFromJs(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		Song song = new Song();
				
		// In playlist rows "id" is an object carrying the song title and uid; if it is not an
		// object, both stay null.
		JSONObject temp = jsonObject.optJSONObject("id");

		if (temp != null) {
			song.songName = StringUtils.decode(temp.optString("song", ""));
			song.uid = temp.optString("uid");
		}
		song.singerName = StringUtils.decode(jsonObject.optString("singer", ""));
		song.index = jsonObject.optString("index");
		try {
			song.tm = Long.parseLong(jsonObject.optString("tm"));
		} catch (Throwable e) {

		}
		song.tm = song.tm * 1000;

		return song;
	}
}
