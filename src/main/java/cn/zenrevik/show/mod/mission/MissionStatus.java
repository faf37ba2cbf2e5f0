/*
 * Parses the status envelope and, from its data object, the show flag and the period stamps used
 * for the payback red dot.
 */
package cn.zenrevik.show.mod.mission;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

public class MissionStatus extends NetRequestBaseResult{
	
	private String rawJson;
	
	public int status;
	public String statusDesc;
	
	public int isShow;
	public String startStamp,endStamp;
	
	protected void doParse(Object obj) throws JSONException {
		JSONObject json = (JSONObject) obj ;
		AppLogger.error( this.getClass().getName(),"jsonObj:"+json.toString());
		status = json.optInt("status");
		statusDesc = json.optString("statusdesc");
		JSONObject missionObj = json.optJSONObject("data");
		// Without a data object, rawJson and the stamps stay null and isShow stays 0, so no red
		// dot is shown.
		if(missionObj==null)
			return;
		rawJson = missionObj.toString();
		isShow = missionObj.optInt("isShow");
		startStamp = missionObj.optString("startStmp");
		endStamp = missionObj.optString("endStmp");
	}
	
	/**
	 * 任务json
	 */
	public String getRawJson() {
		return rawJson;
	}

}
