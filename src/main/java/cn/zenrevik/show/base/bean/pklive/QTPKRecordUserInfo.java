/*
 * Describes a user in a PK record list, parsed from JSON by fromJS. userPkType, pkMatchingType and
 * isauto keep their defaults (-1, -1, 0) unless set, and userPKSettingInfo starts as a fresh
 * default settings object.
 */
package cn.zenrevik.show.base.bean.pklive;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

public class QTPKRecordUserInfo {
	public String nickname;
	public String pic;
	public String tid;
	//用户PK类型
	public int userPkType = -1;
	//用户PK状态
	public int pkMatchingType = -1;
	//用于显示 匹配到TA还剩多少次
	public String pkMatchingNumber;
	public QTUserPKSettingInfo userPKSettingInfo = new QTUserPKSettingInfo();

	public QTUserPKSettingInfo getUserPKSettingInfo() {
		return userPKSettingInfo;
	}

	public void setUserPKSettingInfo(QTUserPKSettingInfo userPKSettingInfo) {
		this.userPKSettingInfo = userPKSettingInfo;
	}

	public int isauto;

	public static QTPKRecordUserInfo fromJS(JSONObject data)
	{
		if (null == data) {
			return null;
		}
		QTPKRecordUserInfo info = new QTPKRecordUserInfo();
		info.pkMatchingNumber = data.optString("trytimes");
		// Without a status key pkMatchingType stays -1, which differs from a present status of 0.
		if (data.has("status")) {
			info.pkMatchingType = data.optInt("status");
		}
		// decode is applied twice to the nickname.
		info.nickname = StringUtils.decode(StringUtils.decode(data.optString("nickname")));
		info.pic = data.optString("pic");
		// tid takes priority over id when both exist; with neither, tid stays null.
		if (data.has("tid")) {
			info.tid = data.optString("tid");
		} else if (data.has("id")) {
			info.tid = data.optString("id");
		}
		if (data.has("isauto")) {
			info.isauto = data.optInt("isauto");
		}
		return info;
	}

}
