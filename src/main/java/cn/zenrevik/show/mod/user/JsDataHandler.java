/*
 * Decodes a UTF-8 JSON reply and, when stat is "1", splits the comma-separated jsdata string into
 * a HashMap that maps each item to itself for UserInfoNotifier.notifyUserMap. Every other outcome
 * reports failure with a null map.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsDataHandler extends ResponseCallback
{

	@Override
	public void onResult(HttpResponse rep) {
		
		if(rep!=null && rep.isSuccess() && rep.data!=null)
		{
			String data = null;
			try
			{
				data = new String(rep.data, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				UserInfoNotifier.notifyUserMap(false, null, null);
				return ;
			}
			
			try
			{
				JSONObject json = new JSONObject(data);
				String stat = json.optString("stat", "");
				String jsdata = json.optString("jsdata", "");
				if("1".equals(stat))
				{
					HashMap<String, String> map = new HashMap<String,String>();
					// Each piece is both key and value, so duplicates collapse: "a,b,a" gives the
					// keys a and b. An empty jsdata splits into one empty-string piece.
					String[] array = jsdata.split(",");
					for(int i=0;i<array.length;i++)
					{
						map.put(array[i], array[i]);
					}
					UserInfoNotifier.notifyUserMap(true, map, null);
				}
				else
				{
					UserInfoNotifier.notifyUserMap(false, null, null);
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				UserInfoNotifier.notifyUserMap(false, null, null);
			}
		}
		else
		{
			UserInfoNotifier.notifyUserMap(false, null, "暂无记录");
		}
	}

	@Override
	protected void release() {
	}

}
