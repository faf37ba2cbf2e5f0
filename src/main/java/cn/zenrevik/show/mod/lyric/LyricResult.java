package cn.zenrevik.show.mod.lyric;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the song lyric request: "data" holds the lyric text, either directly or as
 * data.lyric. lyric stays null when neither is present.
 */
public class LyricResult extends NetRequestBaseResult {

	public String lyric;

	@Override
	protected void doParse(Object content) throws JSONException {
		JSONObject json = (JSONObject) content;
		Object data = json.opt("data");
		if (data instanceof String) {
			lyric = (String) data;
		} else if (data instanceof JSONObject) {
			lyric = ((JSONObject) data).optString("lyric", null);
		}
	}
}
