/*
 * Carries the current user's follow and fan counts as text; fromJS fills both from one answer
 * object.
 */
package cn.zenrevik.show.base.bean;

import org.json.JSONObject;

/**
 * Follow and fan counts of the current user.
 */
public class UserInfoCntInfo {
    private String focuscnt;
    private String fanscnt;

    public String getFocuscnt() {
        return focuscnt;
    }

    public void setFocuscnt(String focuscnt) {
        this.focuscnt = focuscnt;
    }

    public String getFanscnt() {
        return fanscnt;
    }

    public void setFanscnt(String fanscnt) {
        this.fanscnt = fanscnt;
    }

    /**
     * Reads the counts from the answer object.
     */
    public static UserInfoCntInfo fromJS(JSONObject json) {
        UserInfoCntInfo info = new UserInfoCntInfo();
        // An absent key falls back to "0" rather than an empty string, so a missing count reads as
        // zero.
        info.setFocuscnt(json.optString("focuscnt", "0"));
        info.setFanscnt(json.optString("fanscnt", "0"));
        return info;
    }
}
