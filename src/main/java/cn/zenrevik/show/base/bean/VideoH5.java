/*
 * Holds one video H5 entry read from JSON by parseJson: a stat string, a show URL, a jump title
 * and a jump URL, plus start and end times. The three text fields are passed through
 * StringUtils.decode, and the object is Serializable so it can be stored or passed whole.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoH5 implements Serializable {

    private String stat;

    private String showUrl;
    /**
     * 跳转页面标题 jumpTitle
     */
    private String jumpTitle;
    /**
     * 跳转页面url jumpUrl
     */
    private String jumpUrl;

    /**
     * Both times are copied as read, with no conversion, and are 0 when the key is missing.
     */
    public long startTm;
    public long endTm;

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getJumpTitle() {
        return jumpTitle;
    }

    public void setJumpTitle(String jumpTitle) {
        this.jumpTitle = jumpTitle;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @SuppressWarnings("unused")
    private static final long serialVersionUID = -7806994688372213041L;

    /**
     * Returns null for a null object; otherwise it always returns a VideoH5, even when every key
     * is missing.
     */
    public static VideoH5 parseJson(JSONObject videoH5Obj) {
        if (videoH5Obj == null) {
            return null;
        }
        // optString gives an empty string for a missing key, so stat is "" rather than null in
        // that case.
        String stat = videoH5Obj.optString("stat");
        String showUrl = videoH5Obj.optString("showUrl");
        String jumpTitle = videoH5Obj.optString("jumpTitle");
        String jumpUrl = videoH5Obj.optString("jumpUrl");

        VideoH5 videoH5 = new VideoH5();
        videoH5.setStat(stat);
        // Decoding runs only for non-empty values, so a missing or empty showUrl, jumpTitle or
        // jumpUrl leaves that field null, not "".
        if (StringUtils.isNotEmpty(showUrl)) {
            videoH5.setShowUrl(StringUtils.decode(showUrl));
        }
        if (StringUtils.isNotEmpty(jumpTitle)) {
            videoH5.setJumpTitle(StringUtils.decode(jumpTitle));
        }
        if (StringUtils.isNotEmpty(jumpUrl)) {
            videoH5.setJumpUrl(StringUtils.decode(jumpUrl));
        }

        videoH5.startTm = videoH5Obj.optLong("startTm");
        videoH5.endTm = videoH5Obj.optLong("endTm");
        return videoH5;
    }

}
