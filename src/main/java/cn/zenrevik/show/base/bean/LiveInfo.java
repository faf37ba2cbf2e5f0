/*
 * Carries the parameters needed to start a room's live stream: url, md5, op, tm, a room id and a
 * method code. The doParse override reads them strictly from a nested "live" object, while the
 * static fromJS reads a flat object leniently and falls back to a caller-given room id.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfo extends NetRequestBaseResult {

	String url = null;
	String md5 = null;
	String op = null;
	String tm = null;
	String id = null;
	String method = null;

	@Override
	protected void doParse(Object obj) throws JSONException {
		JSONObject jsObj = (JSONObject) obj;
		AppLogger.error(getClass().getName(), "jsonObj:" + jsObj.toString());
		// getJSONObject throws JSONException if "live" is missing, and the four getString calls
		// below throw likewise, after any earlier setters have already run.
		JSONObject jsonObject = jsObj.getJSONObject("live");
		// optString gives an empty string for an absent roomid, and the isNotEmpty check then
		// leaves id unchanged.
		String id = jsonObject.optString("roomid");
		if (StringUtils.isNotEmpty(id)) {
			setId(id);
		}
		setMd5(jsonObject.getString("md5"));
		setOp(jsonObject.getString("op"));
		setTm(jsonObject.getString("tm"));
		setUrl(jsonObject.getString("url"));
		// The method code is read from key "method" here but from "livemethod" in fromJS.
		setMethod(jsonObject.optString("method"));
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	// 1:pc 普通直播流程 2:pc 高清直播流程 3:手机 普通直播流程 4:手机 纯音频流程
	public interface MethodEnum{
		String pcCommonLive = "1";
		String pcHighLive = "2";
		String phoneLive = "3";
		String phoneAudioLive = "4";
	}
	
	/**
	 * Returns null for a null object; missing keys become empty strings, and an empty roomid falls
	 * back to roomId, e.g. {"url":"u"} with roomId "42" gives id "42" and url "u".
	 */
	public static LiveInfo fromJS(JSONObject jsonObject,String roomId){
		if(jsonObject==null){
			return null;
		}
		LiveInfo info = new LiveInfo();
		String id = jsonObject.optString("roomid");
		if (StringUtils.isNotEmpty(id)) {
			info.setId(id);
		}else {
			info.setId(roomId);
		}
		info.setMd5(jsonObject.optString("md5"));
		info.setOp(jsonObject.optString("op"));
		info.setTm(jsonObject.optString("tm"));
		info.setUrl(jsonObject.optString("url"));
		info.setMethod(jsonObject.optString("livemethod"));
		return info;
	}
	
}
