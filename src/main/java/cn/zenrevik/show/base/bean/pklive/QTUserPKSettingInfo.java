/*
 * Holds a user's PK settings and parses them from JSON through fromJS.
 */
package cn.zenrevik.show.base.bean.pklive;

import org.json.JSONObject;

public class QTUserPKSettingInfo {
    public int fight;
    public int onlyfriendsfight;
    public int fighttm = 180;
    
    public static QTUserPKSettingInfo fromJS(JSONObject data) {
        if (data == null) {
            return null;
        }
        QTUserPKSettingInfo info = new QTUserPKSettingInfo();
        info.fight = data.optInt("fight");
        info.onlyfriendsfight = data.optInt("onlyfriendsfight");
        // The 180 default only holds for objects built directly; fromJS overwrites it, so a
        // missing fighttm key gives 0.
        info.fighttm = data.optInt("fighttm");
        return info;
    }
}
