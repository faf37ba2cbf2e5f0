/*
 * Handles the response to joining a group. A kick check runs on the JSON first. Status "1" means
 * success: the coin balance from user.coin.value is stored in the login info on an async task, and
 * a SUCCESS notice carries the coin and a fixed message. Any other status sends FAILED with the
 * decoded statusdesc; transport or JSON errors send FAILED with empty strings.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.user.UserInfoUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupParser extends ResponseCallback {
	
	public JoinGroupParser() {
		super();
	}

	@Override
	protected void release() {		
	}

	@Override
	public void handleResponse(final HttpResponse response) {		
		
		if(response == null || !response.isSuccess() || response.data == null) {
			RoomNoticeSender.notifyZhenaiTuanLoad(RoomDefine.NoticeSource.FAILED, "", "");			
			return;
		}
		
		String data = null;
		try {
			data = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			RoomNoticeSender.notifyZhenaiTuanLoad(RoomDefine.NoticeSource.FAILED, "", "");			
			return;
		}
		
		try {			
			JSONObject json = new JSONObject(data);
			// Runs before the status check, so it sees every parsed response, successful or not.
			UserInfoUtil.handleStatusKick(json);
			String status = json.optString("status", "");
			String statusdesc = json.optString("statusdesc", "");
			statusdesc = StringUtils.decode(statusdesc);
			if ("1".equals(status)) {				
				// getJSONObject and getString throw if user, coin or value is missing, which turns
				// a status "1" response into the empty-string FAILED notice below.
				final String coin = json.getJSONObject("user").getJSONObject("coin").getString("value");				
				ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
					@Override
					public void call() {
						// The login info is updated on ObserverManager's async task, so it may
						// change after the SUCCESS notice below has been sent.
						RoomManager.getUserInfoMgr().getLoginInfo().setCoin(coin);
					}
				});
				RoomNoticeSender.notifyZhenaiTuanLoad(RoomDefine.NoticeSource.SUCCESS, coin, "真爱团加入成功，数据将稍后更新");
				return;
			}
			RoomNoticeSender.notifyZhenaiTuanLoad(RoomDefine.NoticeSource.FAILED, "", statusdesc);
			return;
					
		} catch (JSONException e) {
			e.printStackTrace();			
		}
		RoomNoticeSender.notifyZhenaiTuanLoad(RoomDefine.NoticeSource.FAILED, "", "");		
	}
	
}
