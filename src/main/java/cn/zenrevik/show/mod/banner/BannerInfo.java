/*
 * Holds one banner entry parsed from a network response. doParse reads four string fields from the
 * JSON object through the inherited getStringFromJson, storing the bpic key as bannerPic and
 * liveurl as liveUrl. The setters let callers overwrite parsed values afterwards.
 */
package cn.zenrevik.show.mod.banner;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo extends NetRequestBaseResult {
    
    private String title; 
    private String depict; 
    private String bannerPic; 
    private String liveUrl;
    
    @Override
    protected void doParse(Object json) throws JSONException {
        // The cast is unchecked, so a payload that is not a JSONObject throws ClassCastException
        // rather than JSONException.
        JSONObject jobject = (JSONObject) json;
       
        title = getStringFromJson(jobject, "title");
        depict = getStringFromJson(jobject, "depict");
        bannerPic = getStringFromJson(jobject, "bpic");
        liveUrl = getStringFromJson(jobject, "liveurl");       
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }
    
}
