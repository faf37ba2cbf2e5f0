/*
 * Parses a UTF-8 JSON response into a list of strings and reports it with notifyDatingWordsLoad.
 * handleResponse covers transport failures and parseList covers the content.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringListParser extends ResponseCallback {

	public StringListParser() {
		super();
	}

	@Override
	protected void release() {
		
	}

	@Override
	public void handleResponse(final HttpResponse response) {
		
		if(response == null || !response.isSuccess() || response.data == null) {
			RoomNoticeSender.notifyDatingWordsLoad(RoomDefine.NoticeSource.FAILED, null);
			return;
		}
		
		String  data = null;
		try {
			data = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			RoomNoticeSender.notifyDatingWordsLoad(RoomDefine.NoticeSource.FAILED, null);
			return;
		}

		parseList(data);
		
	}


	/**
	 * Requires status "1" and a non-empty data array. Each element is read with optString, so a
	 * null element becomes an empty string, and it is decoded as utf-8 before being added in
	 * order. Returns 0 after SUCCESS and -1 after FAILED.
	 */
	public int parseList(String data){
		ArrayList<String> list;
		try {
			JSONObject jsonobj = new JSONObject(data);
			JSONArray dataArray = jsonobj.optJSONArray("data");
			String status = jsonobj.optString("status");
			if (!"1".equals(status)) {
				RoomNoticeSender.notifyDatingWordsLoad(RoomDefine.NoticeSource.FAILED, null);
				return -1;
			}
			if (dataArray == null || dataArray.length() <= 0 ) {
				RoomNoticeSender.notifyDatingWordsLoad(RoomDefine.NoticeSource.FAILED, null);

				return -1;
			}
			
			list = new ArrayList<String>();
			for (int i = 0; i < dataArray.length(); i++) {
			
				list.add(StringUtils.decode(dataArray.optString(i), "utf-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			RoomNoticeSender.notifyDatingWordsLoad(RoomDefine.NoticeSource.FAILED, null);
			return -1;
		}

		// 请求结果反馈
		RoomNoticeSender.notifyDatingWordsLoad(RoomDefine.NoticeSource.SUCCESS, list);

	
		return 0;
	
	}




}
