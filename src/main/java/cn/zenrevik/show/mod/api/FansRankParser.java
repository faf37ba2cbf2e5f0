/*
 * Builds a fan ranking from a response whose first data element holds fansMap (user id to count),
 * userMap (user id to user object) and a total fansCnt. Each fansMap key becomes a ZhenAiInfo
 * filled from userMap and given its count and id. The list is sorted by count, highest first, and
 * sent as a SUCCESS notice together with the total. Any other outcome sends FAILED with a null
 * list and 0.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.bean.ZhenAiInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansRankParser extends ResponseCallback {
	
	public FansRankParser() {
		super();
	}

	@Override
	protected void release() {		
	}

	@Override
	public void handleResponse(final HttpResponse response) {		
		
		if(response == null || !response.isSuccess() || response.data == null) {
			RoomNoticeSender.notifyZhenaituanFansListLoad(RoomDefine.NoticeSource.FAILED, null, 0);			
			return;
		}
		
		String data = null;
		try {
			data = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			RoomNoticeSender.notifyZhenaituanFansListLoad(RoomDefine.NoticeSource.FAILED, null, 0);			
			return;
		}
		
		try {
			JSONObject body = new JSONObject(data);
			String stat = body.optString("stat", "");
			if ("200".equals(stat)) {
				final JSONArray arr = body.optJSONArray("data");
				final JSONObject fansmapobj = arr.getJSONObject(0).optJSONObject("fansMap");
				final JSONObject usermapobj = arr.getJSONObject(0).optJSONObject("userMap");			
				// Only element 0 of data is read; a missing fansCnt there gives 0 from optLong.
				final long cnt = arr.getJSONObject(0).optLong("fansCnt");						
				if (fansmapobj != null && usermapobj != null) {
					Iterator<String> keySet = fansmapobj.keys();
					ArrayList<ZhenAiInfo> fansranks = new ArrayList<ZhenAiInfo>();
					while (keySet.hasNext()) {
						String key = keySet.next();
						// A fansMap key that has no entry in userMap gives a null userobj, which
						// is passed unchanged to ZhenAiInfo.fromJS.
						JSONObject userobj = usermapobj.optJSONObject(key);
						ZhenAiInfo fansrank = ZhenAiInfo.fromJS(userobj);
						// getLong throws JSONException for a count that is not numeric, which
						// drops the whole list and reports FAILED.
						fansrank.setCnt(fansmapobj.getLong(key));
						fansrank.setUid(key);
						fansranks.add(fansrank);
					}
					Collections.sort(fansranks, new Comparator() {  
				        public int compare(Object prev, Object next) {  
				            return compareByCount((ZhenAiInfo) prev, (ZhenAiInfo) next);  
				        }  
				          
				        public int compareByCount(ZhenAiInfo prev, ZhenAiInfo next) {  
				            // Gives descending order. Counts 5, 12 and 8 sort to 12, 8, 5, because
				            // a larger next count returns a positive value and moves prev after
				            // it.
				            return (int) (next.getCnt() - prev.getCnt());  
				        }  
				    });
					RoomNoticeSender.notifyZhenaituanFansListLoad(RoomDefine.NoticeSource.SUCCESS, fansranks, cnt);
					return;
				}
			}		
		} catch (JSONException e) {
			e.printStackTrace();			
		}
		RoomNoticeSender.notifyZhenaituanFansListLoad(RoomDefine.NoticeSource.FAILED, null, 0);		
	}
	
}
