/*
 * Turns a JSON reply holding a record list into DrillExchangeRecordInfo beans and reports the
 * outcome through UserInfoNotifier.notifyDrillRecordList. onResult checks the response, decodes
 * its bytes as UTF-8 and hands the text to parseRecords, which reads the stat code and the data
 * array. Each branch shown ends in one notify call, with a success flag, the list or null, and a
 * message or null.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrillExchangeRecordHandler extends ResponseCallback
{

	@Override
	public void onResult(HttpResponse rep)
	{
		if(rep!=null && rep.isSuccess() && rep.data!=null)
		{
			String data = null;
			try
			{
				data = new String(rep.data,"UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				UserInfoNotifier.notifyDrillRecordList(false, null, null);
				e.printStackTrace();
				return ;
			}
			parseRecords(data);
		}
		else
		{
			UserInfoNotifier.notifyDrillRecordList(false,null,"获取失败");
		}
	}

	public void parseRecords(String data)
	{
		try
		{
			JSONObject json = new JSONObject(data);
			String stat = json.optString("stat","");
			// Only stat "200" counts as success. A missing stat defaults to "" and falls to the
			// failure branch.
			if("200".equals(stat))
			{
				JSONArray array = json.optJSONArray("data");
				if(array!=null)
				{
					// The list is created only when the first entry parses, so an empty array, or
					// one whose entries all fail fromJS, is reported as success with a null list
					// rather than an empty one.
					ArrayList<DrillExchangeRecordInfo> list = null;
					for(int i=0;i<array.length();i++)
					{
						JSONObject js = array.getJSONObject(i);
						DrillExchangeRecordInfo info = DrillExchangeRecordInfo.fromJS(js);
						if(info!=null)
						{
							if(list==null)
							{
								list = new ArrayList<DrillExchangeRecordInfo>();
							}
							list.add(info);
						}
					}
					UserInfoNotifier.notifyDrillRecordList(true, list, null);
				}
				else
				{
					// A missing data array still counts as success, sent with a no-records
					// message.
					UserInfoNotifier.notifyDrillRecordList(true, null, "没有记录");
				}
			}
			else
			{
				UserInfoNotifier.notifyDrillRecordList(false, null, "获取失败");
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			UserInfoNotifier.notifyDrillRecordList(false, null, "获取失败");
		}
	}

	@Override
	protected void release() {
		
	}

}
