/*
 * Maps the root "data" object of a user-detail reply onto a new UserPageInfo in userDetail, one
 * field at a time. userDetail stays null when the root, the "data" key or an object under it is
 * missing. Text fields default to "", "attr" and "role" default to 0, and only the nickname is
 * passed through StringUtils.decode.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailParser extends NetRequestBaseResult {
    /**
     * Replaced by a fresh object on each successful parse; values from earlier replies are not
     * merged.
     */
    public UserPageInfo userDetail;

    @Override
    protected void doParse(Object obj) throws JSONException {
        if (null == obj)
            return;
        JSONObject objRoot = (JSONObject) obj;

        if (!objRoot.has("data"))
            return;
        if (objRoot.has("data")) {
            // Here "data" must be an object. An array or any other value makes optJSONObject
            // return null, and the method returns without a result.
            JSONObject jsonArray = objRoot.optJSONObject("data");
            if (null == jsonArray)
                return;

            this.userDetail = new UserPageInfo();
            this.userDetail.setId(jsonArray.optString("uid", ""));
            this.userDetail.setRole(jsonArray.optInt("role"));
            this.userDetail.setStatus(jsonArray.optString("status", ""));
            String nickName = jsonArray.optString("nickname", "");
            this.userDetail.setNickname(StringUtils.decode(nickName));
            this.userDetail.setGender(jsonArray.optString("sex", ""));
            this.userDetail.setRichlvl(jsonArray.optString("richlevel", ""));

            this.userDetail.setSingerlvl(jsonArray.optString("singerlevel", ""));
            this.userDetail.setPic(jsonArray.optString("pic", ""));
            // The JSON keys differ from the setter names in places: "bgpic" fills the big picture
            // and "sex" fills the gender.
            this.userDetail.setBigPic(jsonArray.optString("bgpic", ""));
            this.userDetail.setConstellation(jsonArray.optString("constellation", ""));
            this.userDetail.setHeight(jsonArray.optString("height", ""));
            this.userDetail.setWeight(jsonArray.optString("weight", ""));
            this.userDetail.setProvince(jsonArray.optString("province", ""));
            this.userDetail.setCity(jsonArray.optString("city", ""));
            this.userDetail.setPersonsignature(jsonArray.optString(
                    "personsignature", ""));
            this.userDetail.setFanscnt(jsonArray.optString("fanscnt", ""));
            this.userDetail.setFocuscnt(jsonArray.optString("focuscnt", ""));
            this.userDetail.setBirthday(jsonArray.optString("birthday", ""));
            this.userDetail.setAttr(jsonArray.optInt("attr", 0));
            this.userDetail.setUserbadges(jsonArray.optString("userbadges", ""));

        }

    }

}
