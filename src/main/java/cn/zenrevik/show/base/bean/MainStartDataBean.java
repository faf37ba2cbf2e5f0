/*
 * Holds one launch-screen entry (id, picture, display time, start and end times, title, target URL
 * and jump type) and fills it from a server JSON object. setFromJson URL-decodes the text fields.
 * Then, when an "openScreenPicList" array is present, it may swap the picture for the listed one
 * whose shape best fits the device screen. The class is Serializable, so an instance can be stored
 * or passed along whole.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.utils.ScreenUtils;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainStartDataBean implements Serializable {
    public long endtm;
    public int id;
    public String pic;
    public int showtime;
    public long starttm;
    public String title;
    public int jumptype;
    public String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStarttm() {
        return starttm;
    }

    public void setStarttm(long starttm) {
        this.starttm = starttm;
    }

    public long getEndtm() {
        return endtm;
    }

    public void setEndtm(long endtm) {
        this.endtm = endtm;
    }

    public int getShowtime() {
        return showtime;
    }

    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }

    public int getJumptype() {
        return jumptype;
    }

    public void setJumptype(int jumptype) {
        this.jumptype = jumptype;
    }

    /**
     * Missing keys read as 0 or as an empty string, and an empty string decodes to an empty
     * string, so this method leaves no text field null.
     */
    public void setFromJson(JSONObject data) {
        this.id = data.optInt("id");
        this.pic = URLDecoder.decode(data.optString("pic"));
        this.showtime = data.optInt("showtime");
        this.starttm = data.optLong("starttm");
        this.endtm = data.optLong("endtm");
        this.url = URLDecoder.decode(data.optString("url"));
        this.title = URLDecoder.decode(data.optString("title"));
        this.jumptype = data.optInt("jumptype");

        JSONArray array = data.optJSONArray("openScreenPicList");
        if (array != null && array.length() > 0) {
            double screenX = ScreenUtils.getScreenHeight();
            double screenY = ScreenUtils.getScreenWidth();
            // The ratio is height over width. A 2340x1080 screen gives about 2.167, so the
            // starting best distance is |2.167 - 1.778| = 0.389.
            double screenRatioThreshold = screenX / screenY;

            // Pick the picture whose height/width ratio is closest to the screen's, starting from 16:9
            double miniRatio = Math.abs(screenRatioThreshold - (16d / 9d));
            JSONObject mJson;

            for (int i = 0; i < array.length(); i++) {
                try {
                    mJson = (JSONObject) array.get(i);
                    // A width of 0 makes the ratio Infinity or NaN, and neither compares as
                    // closer, so such entries are never chosen.
                    double mWidth = mJson.optInt("width");
                    double mRatio = (double) mJson.optInt("height") / mWidth;
                    // The comparison is strictly less-than, so a picture must beat the 16:9
                    // baseline or an earlier pick to replace pic. A tie keeps the earlier choice.
                    if (Math.abs(screenRatioThreshold - mRatio) < miniRatio) {
                        miniRatio = Math.abs(screenRatioThreshold - mRatio);
                        this.pic = URLDecoder.decode(mJson.optString("pic"));
                    }
                } catch (JSONException e) {
                    // A failed read is logged, and the scan goes on with the next entry.
                    AppLogger.error("MainStartDataBean", e.getMessage());
                }
            }
        }
    }
}
