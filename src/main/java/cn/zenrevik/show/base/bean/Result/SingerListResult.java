/*
 * Turns the "singerList" array of a response into Singer objects built by parseSingerData, kept in
 * order in singerList.
 */
package cn.zenrevik.show.base.bean.Result;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerListResult extends NetRequestBaseResult {

	public List<Singer> singerList;

	@Override
	protected void doParse(Object dataObj) throws JSONException {
		// A null payload, or a missing array, leaves singerList null rather than empty.
		if (dataObj== null) {
			return;
		} 
		JSONObject dataObject = ((JSONObject) dataObj);
		JSONArray singerArray = dataObject.optJSONArray("singerList");
		if (singerArray != null) {
			int count = singerArray.length();
			// The list is presized to the array length, and each array slot adds exactly one
			// element.
			singerList=new ArrayList<Singer>(count);
			for (int i = 0; i < count; i++) {
				// A non-object element yields null here, so parseSingerData returns null and a
				// null is stored at that index.
				JSONObject singerJs=singerArray.optJSONObject(i);
				Singer singer=parseSingerData(singerJs);
				singerList.add(singer);
			}
		}
	}
	
	/**
	 * Name, logo and picture are passed through StringUtils.decode; counts stay strings; the id
	 * comes from "rid", and is 0 if that key is missing.
	 */
	protected Singer parseSingerData(JSONObject singerJs){
		if(singerJs==null){
			return null;
		}
		Singer singer=new Singer();
		singer.setName(StringUtils.decode(singerJs.optString("name")));
		singer.setId(singerJs.optLong("rid"));
		singer.setLogo(StringUtils.decode(singerJs.optString("logo")));
		singer.setArtPic(StringUtils.decode(singerJs.optString("pic")));
		singer.setOnlineCnt(singerJs.optString("onlinecnt"));
		singer.setFanscnt(singerJs.optString("fanscnt"));
		return singer;
	}
}
