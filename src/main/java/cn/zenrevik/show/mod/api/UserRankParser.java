/*
 * Parses a user ranking from a UTF-8 JSON response and reports it through
 * notifyFamilyCurrentSingerRankLoad. It sends FAILED with null on transport errors, a status other
 * than 1, or malformed JSON.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRankParser extends ResponseCallback {

	public UserRankParser() {
		super();
	}

	@Override
	protected void release() {	
	}

	@Override
	public void handleResponse(final HttpResponse response) {
		
		if(response == null || !response.isSuccess() || response.data == null) {
			RoomNoticeSender.notifyFamilyCurrentSingerRankLoad(RoomDefine.NoticeSource.FAILED, null);			
			return;
		}
		
		String  data = null;
		try {
			data = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			RoomNoticeSender.notifyFamilyCurrentSingerRankLoad(RoomDefine.NoticeSource.FAILED, null);
			return;
		}
		
		try {			
			JSONObject jsonObj = new JSONObject(data);
			// getInt throws when status is missing or not a number, which leads to the FAILED
			// notice in the catch block.
			int status = jsonObj.getInt("status");
			if (status != 1) {
				RoomNoticeSender.notifyFamilyCurrentSingerRankLoad(RoomDefine.NoticeSource.FAILED, null);			
				return;
			}
			JSONArray ays = jsonObj.optJSONArray("userlist");
			// A missing or empty userlist leaves this null, and null is still sent with SUCCESS,
			// so listeners have to treat null as an empty ranking.
			ArrayList<UserInfo> datas = null;
			if (ays != null && ays.length() != 0) {
				datas = new ArrayList<UserInfo>();
				for (int i = 0; i < ays.length(); i++) {
					JSONObject jo = ays.getJSONObject(i);
					UserInfo info = new UserInfo();
					// Rank follows array order starting at 1: the third element gets rank 3, so
					// the order in the response is taken as the ranking.
					info.setRank(i + 1);
					info.setId(jo.optString("", ""));
					info.setRid(jo.optString("", ""));
					info.setFid(jo.optString("", ""));
					// consume is filled from gain as a raw string; the nickname below is decoded,
					// while singerlvl and onlinestatus are not.
					info.setConsume(jo.optString("gain", ""));
					info.setPic(StringUtils.decode( jo.optString("", "")));

					info.setNickname(StringUtils.decode(jo.optString("nickname", "")));

					info.setSingerlvl(jo.optString("singerlvl", ""));
					
					info.setOnlinestatus(jo.optString("onlinestatus", ""));
					
					datas.add(info);
				}

			}
			// 请求结果反馈
			RoomNoticeSender.notifyFamilyCurrentSingerRankLoad(RoomDefine.NoticeSource.SUCCESS, datas);
		} catch (JSONException e) {
			// 请求结果反馈
			e.printStackTrace();
			RoomNoticeSender.notifyFamilyCurrentSingerRankLoad(RoomDefine.NoticeSource.FAILED, null);
			return;
			
		}
	}
}
