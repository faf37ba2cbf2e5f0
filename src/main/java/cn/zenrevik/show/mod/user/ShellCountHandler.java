/*
 * Reads a JSON shell-count reply and reports through notifyShellCount a request flag, a success
 * flag and the count. stat "200" marks a working request, and success "1" inside it makes the
 * count valid.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ShellCountHandler extends ResponseCallback
{

	@Override
	public void onResult(HttpResponse result) {
		
		if(result!=null && result.isSuccess())
		{
			String data = null;
			try
			{
				data = new String(result.data,"UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				UserInfoNotifier.notifyShellCount(false, false, 0, null);
				e.printStackTrace();
				return ;
			}
			parseBody(data);
		}
		else
		{
			UserInfoNotifier.notifyShellCount(false, false, 0, "获取失败");
		}
	}
	
	public void parseBody(String body)
	{
		try
		{
			JSONObject json = new JSONObject(body);
			String stat = json.optString("stat", "");
			if("200".equals(stat))
			{
				String success = json.optString("success","");
				// optInt gives 0 when shell is absent or not numeric.
				int shell = json.optInt("shell",0);
				// The count is forwarded only when success is "1". Otherwise 0 is sent, even if
				// the body held a value.
				if("1".equals(success))
				{
					UserInfoNotifier.notifyShellCount(true, true, shell, null);
				}
				else
				{
					UserInfoNotifier.notifyShellCount(true, false, 0, null);
				}
			}
			else
			{
				// For a non-200 stat, the server message decoded as UTF-8 is used when it is
				// non-empty; otherwise a generic failure text is sent.
				String message = json.optString("message", "");
				message = StringUtils.decode(message, "utf-8");
				if(StringUtils.isNotEmpty(message))
					UserInfoNotifier.notifyShellCount(false, false, 0, message);
				else
					UserInfoNotifier.notifyShellCount(false, false, 0, "请求失败");
			}
		}
		catch(Exception e)
		{
			// This catches every exception, not just JSON ones, so a throw inside
			// StringUtils.decode also ends in a failure notice with no message.
			e.printStackTrace();
			UserInfoNotifier.notifyShellCount(false, false, 0, null);
		}
	}

	@Override
	protected void release() {
	}

}
