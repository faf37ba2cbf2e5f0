/*
 * Reads a streamer's live statistics from the "data" object of a response into eleven long fields.
 * It then copies all of them onto the current LoginInfo in a task queued through
 * ObserverManager.asyncRun. Fields keep their earlier values, 0 on a new parser, for keys the
 * response omits, so a partial response pushes old values along with new ones. The copy is queued
 * only when a "data" object was present, and the task does nothing when the user info manager has
 * no LoginInfo.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.core.manager.RoomManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStatsParser extends NetRequestBaseResult {
    /**
     * Each field mirrors one key of the data object, as listed in the comments below. The queued
     * task reads these fields, not the JSON.
     */
    long todayTotalTime;
    long xunTotalTime;
    long monthTotalTime;
    long monthEffectDays;
    long xunEffectDays;
    long todayEffectDays;
    long todayIncome;
    long todayFans;
    long todayAudience;
    long xunIncome;
    long monthIncome;

    //todaytotaltm数字; //今日直播时长
    //xuntotaltm数字; //旬直播时长
    //monthtotaltm数字; //月直播时长
    //montheffectdays数字;//月有效直播天数
    //xuneffectdays数字://旬有效直播天数
    //todayeffectdays数字: //今天是否为有效直播天数
    //todayincome数字; //今日收入
    //todayfans数字; //今日新增粉丝
    //todayaudience数字; //今日新增观众
    //xunincome数字;//旬收入
    //monthincome数字; //月收入

    @Override
    protected void doParse(Object parser) throws JSONException {

        if (parser == null) {
            return;
        }
        JSONObject jobj = (JSONObject) parser;

        if (!jobj.has("data")) {
            return;
        }
        if (jobj.has("data")) {
            JSONObject jsonobj = jobj.optJSONObject("data");
            // A "data" value that is not an object ends parsing without queuing the copy.
            if (jsonobj == null) return;

            // Each has check keeps the earlier value for an absent key, where optLong alone would
            // write 0. A present key with a non-numeric value still becomes 0.
            if (jsonobj.has("todaytotaltm")) {
                todayTotalTime = jsonobj.optLong("todaytotaltm");
            }
            if (jsonobj.has("xuntotaltm")) {
                xunTotalTime = jsonobj.optLong("xuntotaltm");
            }
            if (jsonobj.has("monthtotaltm")) {
                monthTotalTime = jsonobj.optLong("monthtotaltm");
            }
            if (jsonobj.has("montheffectdays")) {
                monthEffectDays = jsonobj.optLong("montheffectdays");
            }
            if (jsonobj.has("xuneffectdays")) {
                xunEffectDays = jsonobj.optLong("xuneffectdays");
            }
            if (jsonobj.has("todayeffectdays")) {
                todayEffectDays = jsonobj.optLong("todayeffectdays");
            }
            if (jsonobj.has("todayincome")) {
                todayIncome = jsonobj.optLong("todayincome");
            }
            if (jsonobj.has("todayfans")) {
                todayFans = jsonobj.optLong("todayfans");
            }
            if (jsonobj.has("todayaudience")) {
                todayAudience = jsonobj.optLong("todayaudience");
            }
            if (jsonobj.has("xunincome")) {
                xunIncome = jsonobj.optLong("xunincome");
            }
            if (jsonobj.has("monthincome")) {
                monthIncome = jsonobj.optLong("monthincome");
            }
            // Called only after every field is read, so the queued task copies the complete set.
            applyToLoginInfo();
        }
    }


    /**
     * Public, so the current field values can be pushed again without a new parse. The copy is
     * handed to ObserverManager.asyncRun rather than done inline.
     */
    public void applyToLoginInfo() {
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                // The LoginInfo is looked up when the task runs, not when it is queued, so it
                // updates whichever login is current at that time.
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo == null) {
                    return;
                }
                loginInfo.setTodaytotaltm(todayTotalTime);
                loginInfo.setXuntotaltm(xunTotalTime);
                loginInfo.setMonthtotaltm(monthTotalTime);
                loginInfo.setMontheffectdays(monthEffectDays);
                loginInfo.setXuneffectdays(xunEffectDays);
                loginInfo.setTodayeffectdays(todayEffectDays);
                loginInfo.setTodayincome(todayIncome);
                loginInfo.setTodayfans(todayFans);
                loginInfo.setTodayaudience(todayAudience);
                loginInfo.setXunincome(xunIncome);
                loginInfo.setMonthincome(monthIncome);
            }
        });
    }
}
