/*
 * Parses a list of system notices and reports it through notifySysNoticeList. onResult checks the
 * response and decodes it as UTF-8, then parseNotices reads stat, the data array and pn. The third
 * argument carries pn on full success but a message text in every other case.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysNoticeHandler extends ResponseCallback {

	@Override
	public void onResult(HttpResponse resp) {
		if (resp == null || !resp.isSuccess()
				|| resp.data == null) {
			UserInfoNotifier.notifySysNoticeList(false, null,
                    "获取失败");
			return;
		}
		String dataStr = null;
		try {
			dataStr = new String(resp.data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			UserInfoNotifier.notifySysNoticeList(false, null, null);
			e1.printStackTrace();
			return;
		}
		parseNotices(dataStr);		
	}
	
	public void parseNotices(String dataStr)
	{
		try {
			JSONObject jsObj = new JSONObject(dataStr);
			String stat = jsObj.optString("stat", "");
			// Only stat 200 counts as success here, unlike the handlers in this package that
			// expect 1.
			if("200".equals(stat))
			{
				JSONArray array = jsObj.optJSONArray("data");
				if(array != null)
				{
					String pn = jsObj.optString("pn", "");
					// The list stays null until one notice parses, so an empty array, or one whose
					// entries all come back null from fromJS, yields success with a null list
					// rather than an empty one.
					ArrayList<GetSysNoticeInfo> infoList = null;
					for(int i = 0;i < array.length();i ++)
					{
						// getJSONObject throws on an element that is not an object, which abandons
						// the whole list and falls into the failure branch below.
						GetSysNoticeInfo noticeInfo = GetSysNoticeInfo.fromJS(array.getJSONObject(i));
						if(noticeInfo != null)
						{
							if(infoList == null){
								infoList = new ArrayList<GetSysNoticeInfo>();
							}
							infoList.add(noticeInfo);
						}
					}
					UserInfoNotifier.notifySysNoticeList(true, infoList, pn);
				}else{
					// A missing data array still counts as success, with a fixed message in place
					// of pn.
					UserInfoNotifier.notifySysNoticeList(true, null, "没有消息哦");
				}
			}else{
				UserInfoNotifier.notifySysNoticeList(false, null,
                        "获取失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifySysNoticeList(false, null,
                    "获取失败");
			return;
		}
	}

	@Override
	protected void release() {
	}

}
