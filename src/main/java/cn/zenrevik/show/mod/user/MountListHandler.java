/*
 * Turns a JSON reply holding a jsdata array into an ordered list of MountInfo beans for
 * UserInfoNotifier.notifyMountList. parseMounts keeps an entry only if it parses, its flags is not
 * "1", and it carries a gift object whose newtype is null or "1050". The parsed gift is then
 * attached to the mount. Kept mounts are split into unexpired and expired groups, and the result
 * lists the unexpired group first, each group in array order.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.MountDetailsInfo;
import cn.zenrevik.show.base.bean.MountInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MountListHandler extends ResponseCallback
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
				UserInfoNotifier.notifyMountList(false, null, null);
				e.printStackTrace();
				return ;
			}
			parseMounts(data);
		}
		else
		{
			UserInfoNotifier.notifyMountList(false, null, "暂无数据");
		}
	}

	public void parseMounts(String data) 
	{
		JSONArray array = null ;
		
		try
		{
			JSONObject json = new JSONObject(data);
			
			// Without a jsdata key the array stays null, and the empty branch below reports
			// success with no list.
			if(json.has("jsdata")){
				array = json.getJSONArray("jsdata");
			}

			ArrayList<MountInfo> NomalReanonklist = null;
			ArrayList<MountInfo> ExpRankList = null;
			ArrayList<MountInfo> resultList = null;
			
			if(array==null || array.length()==0)
			{
				UserInfoNotifier.notifyMountList(true, null, "暂无数据");
				return;
			}
			
			for(int i=0;i<array.length();i++)
			{
				JSONObject js = array.getJSONObject(i);
				MountInfo info = MountInfo.fromJS(js); // 座驾数据  
				// The gift is parsed only when it is present as an object. Otherwise geatInfo
				// stays null and the entry is dropped below.
				MountDetailsInfo geatInfo =  js.optJSONObject("gift") == null ? null : MountDetailsInfo.fromJS(js.getJSONObject("gift"));
				if(info!=null)
				{
					// "1".endsWith(flags) with a non-empty flags is true only when flags is
					// exactly "1", so that is the one value skipped.
					String exchangeType = info.getFlags();
					
					// 跳过 flags 为 1 的数据
					if(exchangeType != null && !exchangeType.isEmpty()&&"1".endsWith(exchangeType)){
						continue;
					}
					
					if(geatInfo==null){
						continue;
					}
					
					String newType = geatInfo.getNewtype();
					if(newType==null||"1050".equals(newType)){  // 仅保留 newtype 为空或 1050 的数据
						
					}
					else{
						continue;
					}
					
					info.setGift(geatInfo);
					
					// The three lists are created together when the first entry is kept. If every
					// entry is filtered out, resultList stays null and success is reported with a
					// null list.
					if(NomalReanonklist==null)
					{
						NomalReanonklist = new ArrayList<MountInfo>();
					}
					if(resultList==null)
					{
						resultList = new ArrayList<MountInfo>();
					}
					if(ExpRankList==null)
					{
						ExpRankList = new ArrayList<MountInfo>();
					}

					// An expire flag of "1" puts the mount in the group that goes after the usable
					// ones.
					if("1".equals(info.getExpireFlag())){ //该座驾 已经过期 
						ExpRankList.add(info);
					}
					else{  //该座驾 还可用
						NomalReanonklist.add(info);
					}
				}
			}
			
			//先插入不过期的再插入过期的 
			
			if(NomalReanonklist!=null&&NomalReanonklist.size()!=0){
				resultList.addAll(NomalReanonklist);
			}
			
			if(ExpRankList!=null&&ExpRankList.size()!=0){
				resultList.addAll(ExpRankList);
			}
			
			UserInfoNotifier.notifyMountList(true, resultList, null);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			UserInfoNotifier.notifyMountList(false, null, null);
			return;
		}
	}

	@Override
	protected void release() {
	}

}
