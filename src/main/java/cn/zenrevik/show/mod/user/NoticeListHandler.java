/*
 * Turns a JSON reply holding a notice list into GetSysNoticeInfo beans and reports them through
 * UserInfoNotifier.notifySysNoticeAll. onResult decodes the UTF-8 bytes and parseNotices reads
 * stat, data and pn. Each branch ends in one notify call.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListHandler extends ResponseCallback
{

	@Override
	public void onResult(HttpResponse rep)
	{
		if(rep!=null && rep.isSuccess() && rep.data!=null)
		{
			String data = null;
			try
			{
				data = new String(rep.data, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				UserInfoNotifier.notifySysNoticeAll(false, null, null);
				e.printStackTrace();
				return ;
			}
			parseNotices(data);
		}
		else
		{
			UserInfoNotifier.notifySysNoticeAll(false, null,"获取失败");
		}
	}
	
	public void parseNotices(String data)
	{
		try
		{
			JSONObject json = new JSONObject(data);
			String stat = json.optString("stat", "");
			
			if("200".equals(stat))
			{
				JSONArray array = json.optJSONArray("data");
				if(array!=null)
				{
					// On success pn is sent in the notifier's third argument, the slot where the
					// other branches put a message.
					String pn = json.optString("pn","");
					// The list is created lazily, so an empty array, or one whose entries all fail
					// fromJS, gives success with a null list.
					ArrayList<GetSysNoticeInfo> list = null;
					for(int i=0;i<array.length();i++)
					{
						JSONObject js = array.getJSONObject(i);
						GetSysNoticeInfo info = GetSysNoticeInfo.fromJS(js);
						if(info!=null)
						{
							if(list==null)
							{
								list = new ArrayList<GetSysNoticeInfo>();
							}
							list.add(info);
						}
					}
					UserInfoNotifier.notifySysNoticeAll(true, list, pn);
				}
				else
				{
					// A missing data array is reported as success with a no-messages text.
					UserInfoNotifier.notifySysNoticeAll(true, null, "没有消息哦");
				}
			}
			else
			{
				UserInfoNotifier.notifySysNoticeAll(false, null, "获取失败");
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// A parse error is reported as failure, but with the same no-messages text used for a
			// missing array.
			UserInfoNotifier.notifySysNoticeAll(false, null, "没有消息哦");
		}
	}

	@Override
	protected void release() {
	}
}
