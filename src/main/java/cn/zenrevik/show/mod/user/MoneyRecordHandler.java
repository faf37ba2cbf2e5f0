/*
 * Decodes a UTF-8 JSON reply into a list of MoneyInfo beans and passes it to
 * UserInfoNotifier.notifyMoneyList. The notifier's third argument carries totalPage on success and
 * a message on failure. Each array entry becomes one bean: its text fields pass through
 * StringUtils.decode, its timestamp through formatTime, and only non-empty values are copied in.
 */
package cn.zenrevik.show.mod.user;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyRecordHandler extends ResponseCallback
{

	@Override
	public void onResult(HttpResponse rep) {
		
		if (rep == null || !rep.isSuccess() || rep.data == null)
		{
			UserInfoNotifier.notifyMoneyList(false, null,"暂无记录");
			return;
		}

		String data = null;
		try
		{
			data = new String(rep.data, "UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
			UserInfoNotifier.notifyMoneyList(false, null,null);
			return;
		}

		ArrayList<MoneyInfo> list = new ArrayList<MoneyInfo>();
		try
		{
			JSONObject jsb = new JSONObject(data);
			String stat = jsb.optString("stat","");
			// statdesc is read before the stat check so that the non-"1" branch can pass it on as
			// the failure message.
			String statdesc =StringUtils.decode(jsb.optString("statdesc", "")) ;
			String totalPage = jsb.optString("totalPage", "");
			
			if ("1".equals(stat))
			{
				// getJSONArray throws when data is absent, so that case lands in the JSONException
				// handler rather than in the no-records branch.
				JSONArray array = jsb.getJSONArray("data");
				if(array.length() > 0 ){
					for(int i = 0; i < array.length(); i++){
						MoneyInfo mi = new MoneyInfo();
						
						JSONObject josb = array.getJSONObject(i);
						String topMoney = josb.optString("czje","");
						String topMethod =StringUtils.decode(josb.optString("cztd",""));
						String xbCoin = josb.optString("czxb","");
						String topTime = formatTime(josb.optString("jysj",""));
						String topState = StringUtils.decode(josb.optString("czzt", ""));
						
						// Empty fields are skipped, so the bean keeps its own default for each of
						// them.
						if(!TextUtils.isEmpty(topMoney)){
							mi.setTopMoney(topMoney);
						}
						
						if(!TextUtils.isEmpty(topMethod)){
							mi.setTopMethod(topMethod);
						}
						if(!TextUtils.isEmpty(topTime)){
							mi.setTopTime(topTime);
						}
						
						if(!TextUtils.isEmpty(xbCoin)){
							mi.setXbCoin(xbCoin);
						}
						
						if(!TextUtils.isEmpty(topState)){
							mi.setTopState(topState);
						}
						list.add(mi);
					}
					
					UserInfoNotifier.notifyMoneyList(true, list ,totalPage);
				}else{
					// An empty array is reported as failure with a no-records message, while a
					// non-empty one passes totalPage.
					UserInfoNotifier.notifyMoneyList(false, null,"暂无记录");
				}
			
			}
			else{
				
			    UserInfoNotifier.notifyMoneyList(false, null,statdesc);
			}
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			 UserInfoNotifier.notifyMoneyList(false, null,null);
			return;
		}

		
	}
	
    /**
     * Treats ofTime as whole seconds since the epoch and multiplies by 1000 for Date. For example,
     * "60" becomes 60000 ms and is shown as month, day, hour and minute in the default time zone.
     * An empty input returns "", so the caller leaves the time unset.
     */
    @SuppressLint("SimpleDateFormat")
	private static String formatTime(String ofTime)
    {
        if (TextUtils.isEmpty(ofTime))
        {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        return format.format(new Date(Long.parseLong(ofTime) * 1000L));
    }

	@Override
	protected void release() {
	}

}
