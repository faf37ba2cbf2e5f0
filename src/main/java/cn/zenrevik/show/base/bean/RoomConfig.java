/*
 * Builds a room configuration from JSON, parsing the game list and the video settings.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.bean.game.LiveGame;

import java.util.List;

import org.json.JSONObject;

public class RoomConfig{

	public List<LiveGame> game;
	public Banner focus;
	public VideoH5 video;
	public Banner pic;

	/**
	 * 从JSONObject中解析房间配置
	 * @param json 房间配置的json
	 * @return 房间配置对象，json为null时返回null
	 */
	public static RoomConfig parseJson(JSONObject json)
	{
		if (json == null)
		{
			return null;
		}
		RoomConfig roomConfig=new RoomConfig();
		// When a game list exists, a local red packet entry with type "sendpacket" and a bundled
		// icon is put first, ahead of every parsed game; a null list gets no such entry.
		roomConfig.game=LiveGame.parseJson(json.optJSONArray("game"));
		if(roomConfig.game!=null){
		    LiveGame temp=new LiveGame();
            temp.setTitle("口令红包");
            temp.setType("sendpacket");
            temp.setPicResId(R.drawable.packet_icon);
		    roomConfig.game.add(0,temp);
        }
        JSONObject jsonObject=json.optJSONObject("focus");
		roomConfig.video=VideoH5.parseJson(json.optJSONObject("video"));
		jsonObject=json.optJSONObject("pic");
		return roomConfig;
	}

}
