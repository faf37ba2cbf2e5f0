/*
 * Parses the level tables from "data": the top singer and rich levels, and for each a list of
 * level ranges built as RoomSingerLevel items with name, id and minimum and maximum experience.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间等级
 *
 */
public class RoomLevelInfo extends NetRequestBaseResult {

	
	public int maxsingerlevel;
	/**
	 * Both lists are cleared before being refilled in doParse, so each parse replaces the old
	 * tables.
	 */
	public ArrayList<RoomSingerLevel> singermap = new ArrayList<RoomSingerLevel>();
	public int maxrichlevel;
	public ArrayList<RoomSingerLevel> richmap = new ArrayList<RoomSingerLevel>();
	
	@Override
	protected void doParse(Object obj) throws JSONException {
		JSONObject result = (JSONObject) obj;
		result.optInt("status");
		JSONObject data = result.optJSONObject("data");
		
		maxsingerlevel=data.optInt("maxsingerlevel");
		
		JSONArray jrichmap =  data.optJSONArray("richmap");
		maxrichlevel =  data.optInt("maxrichlevel");
		JSONArray jsingermap =data.optJSONArray("singermap");
		// Both the "singermap" and "richmap" arrays are expected to be present.
		int num=jsingermap.length();
		
		singermap.clear();
		for( int i=0;i<num;i++){
			RoomSingerLevel item = new RoomSingerLevel();
			JSONObject mapitem = jsingermap.optJSONObject(i);
            item.name=mapitem.optString("name");
            item.id = mapitem.optInt("id");
            // Range bounds come from the camelCase keys "minExp" and "maxExp"; absent ones read as
            // 0.
            item.minexp = mapitem.optLong("minExp");
            item.maxexp = mapitem.optLong("maxExp");
            singermap.add(item);
		}
		richmap.clear();
		num=jrichmap.length();
		for( int i=0;i<num;i++){
			// Rich levels reuse the same range type as singer levels.
			RoomSingerLevel item = new RoomSingerLevel();
			JSONObject mapitem = jrichmap.optJSONObject(i);
			item.name=mapitem.optString("name");
            item.id = mapitem.optInt("id");
            item.minexp = mapitem.optLong("minExp");
            item.maxexp = mapitem.optLong("maxExp");
            richmap.add(item);
		}
	}

}
