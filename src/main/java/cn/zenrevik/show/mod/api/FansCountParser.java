/*
 * Turns a fan-count response into a RoomNoticeSender notice: SUCCESS with the fansCnt string when
 * stat is "200", otherwise FAILED with an empty string.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FansCountParser extends ResponseCallback {
	
	public FansCountParser() {
		super();
	}

	@Override
	protected void release() {		
	}

	@Override
	public void handleResponse(final HttpResponse response) {		
		
		if(response == null || !response.isSuccess() || response.data == null) {
			RoomNoticeSender.notifyZhenaituanFansLoad(RoomDefine.NoticeSource.FAILED, "");			
			return;
		}
		
		String data = null;
		try {
			data = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			RoomNoticeSender.notifyZhenaituanFansLoad(RoomDefine.NoticeSource.FAILED, "");			
			return;
		}
		
		try {			
			JSONObject jsonObject = new JSONObject(data);
			// Both fields default to "", so a response with stat "200" but no fansCnt still
			// reports SUCCESS, with an empty count.
			String stat = jsonObject.optString("stat", "");
			final String fans = jsonObject.optString("fansCnt", "");
			if ("200".equals(stat)) {
				RoomNoticeSender.notifyZhenaituanFansLoad(RoomDefine.NoticeSource.SUCCESS, fans);
				return;
			}
					
		} catch (JSONException e) {
			e.printStackTrace();			
		}
		// Reached for any stat other than "200" and after a JSONException.
		RoomNoticeSender.notifyZhenaituanFansLoad(RoomDefine.NoticeSource.FAILED, "");		
	}
	
}
