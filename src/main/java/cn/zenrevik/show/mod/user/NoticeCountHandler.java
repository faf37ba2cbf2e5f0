/*
 * Reads a JSON notice-count reply and reports through UserInfoNotifier.notifyNoticeCount whether
 * the request worked and whether any notices exist. Only stat "200" counts as a working request,
 * and the second flag is false only when both syscount and norcount are exactly "0".
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCountHandler extends ResponseCallback
{

	@Override
	public void onResult(HttpResponse result)
	{
		if(result!=null && result.isSuccess())
		{
			String data = null;
			try
			{
				data = new String(result.data,"UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				UserInfoNotifier.notifyNoticeCount(false, false, null);
				e.printStackTrace();
				return ;
			}
			parseCounts(data);
		}
		else
		{
			UserInfoNotifier.notifyNoticeCount(false, false, "获取失败");
		}
	}
	
	public void parseCounts(String body)
	{
		try
		{
			JSONObject json = new JSONObject(body);
			String stat = json.optString("stat", "");
			if("200".equals(stat))
			{
				String syscount = json.optString("syscount","");
				String norcount = json.optString("norcount", "");
				// A missing count reads as "", which is not "0", so it counts as having notices.
				// For example, syscount "0" with norcount "" gives true.
				if("0".equals(syscount) && "0".equals(norcount))
				{
					UserInfoNotifier.notifyNoticeCount(true, false, null);
				}
				else
				{
					UserInfoNotifier.notifyNoticeCount(true, true, null);
				}
			}
			else
			{
				UserInfoNotifier.notifyNoticeCount(false, false, "请求失败");
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			UserInfoNotifier.notifyNoticeCount(false, false, null);
		}
	}

	@Override
	protected void release() {
	}

}
