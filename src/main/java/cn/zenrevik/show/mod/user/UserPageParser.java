/*
 * Maps the root "data" object of a user-page reply onto a new UserPageInfo in userPage. It reads
 * the same identity and level fields as the user-detail parse and adds chat id, today's income and
 * spending, and experience counters. It leaves out the body, location and birthday fields.
 * userPage stays null when the root, "data" or an object under it is missing.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPageParser extends NetRequestBaseResult {

    public UserPageInfo userPage;

    @Override
    protected void doParse(Object obj) throws JSONException {
        if (null == obj)
            return;
        JSONObject objRoot = (JSONObject) obj;

        if (!objRoot.has("data"))
            return;
        if (objRoot.has("data")) {
            // optJSONObject returns null when "data" is not an object, and the method then leaves
            // userPage unset.
            JSONObject jsonArray = objRoot.optJSONObject("data");
            if (null == jsonArray)
                return;

            this.userPage = new UserPageInfo();
            this.userPage.setId(jsonArray.optString("uid", ""));
            this.userPage.setStatus(jsonArray.optString("status", ""));
            this.userPage.setChatid(jsonArray.optString("chatid", ""));
            this.userPage.setNickname(StringUtils.decode(jsonArray.optString(
                    "nickname", "")));
            this.userPage.setGender(jsonArray.optString("sex", ""));
            this.userPage.setRichlvl(jsonArray.optString("richlevel", ""));
            this.userPage.setSingerlvl(jsonArray.optString("singerlevel", ""));
            this.userPage.setPic(jsonArray.optString("pic", ""));
            this.userPage.setBigPic(jsonArray.optString("bgpic", ""));
            this.userPage.setFanscnt(jsonArray.optString("fanscnt", ""));
            this.userPage.setFocuscnt(jsonArray.optString("focuscnt", ""));
            this.userPage.setTodayincome(jsonArray.optString("todayincome", ""));
            this.userPage
                    .setTodayconsume(jsonArray.optString("todayconsume", ""));
            this.userPage.setAttr(jsonArray.optInt("attr", 0));
            this.userPage.setRole(jsonArray.optInt("role"));
            this.userPage.setUserbadges(jsonArray.optString("userbadges", ""));
            // The experience and gift-wall counters are read as longs defaulting to 0. The fan,
            // follow and daily money counts stay strings with an empty default.
            this.userPage.setUexp(jsonArray.optLong("uexp", 0));
            this.userPage.setSexp(jsonArray.optLong("sexp", 0));
            this.userPage.setGiftwalllightcnt(jsonArray.optLong("giftwalllightcnt", 0));
        }
    }

}
