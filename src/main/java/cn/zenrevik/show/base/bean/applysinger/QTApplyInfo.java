/*
 * Parses an apply-status response: from the nested "data" object it reads the real name, ID
 * number, up to three ID-card picture URLs, the apply and family-apply statuses, and a reason.
 */
package cn.zenrevik.show.base.bean.applysinger;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QTApplyInfo extends NetRequestBaseResult{
	private static final String TAG = "QTApplyInfo";
	public String realName;
	public String idNum;
	public int applyStatus;
	public int createFamilyApplyStatus;
	/**
	 * The array has three slots, and the comma-split of "idcardpicurls" fills them from index 0.
	 */
	public String[] idCardPicUrls = new String[3];
	public String reason;
	@Override
	protected void doParse(Object dataObj) throws JSONException {
		AppLogger.debug(TAG, "doParse() called with: dataObj = [" + dataObj + "]");
		JSONObject data = ((JSONObject)dataObj).optJSONObject("data");
		
		// Without a data object, only applyStatus changes, to -999. This is kept apart from -2,
		// the default when data has no "status".
		if(data != null){
			realName = data.optString("realname");
			idNum = data.optString("idnum");
			// A missing key gives "", which splits into one empty string, so slot 0 becomes "" and
			// slots 1 and 2 stay null. More than three URLs would overflow the array.
			String[] picUrls = data.optString("idcardpicurls").split(",");
			
			if(picUrls != null){
				for(int i=0; i<picUrls.length; i++){
					idCardPicUrls[i] = picUrls[i];
				}
			}
			applyStatus = data.optInt("status", -2);
			// A missing "familyapplystatus" gives -1.
			createFamilyApplyStatus = data.optInt("familyapplystatus", -1);
			reason = data.optString("reason");
		}else{
			// no "data" object in the response
			applyStatus = -999;
		}	
	}

}
