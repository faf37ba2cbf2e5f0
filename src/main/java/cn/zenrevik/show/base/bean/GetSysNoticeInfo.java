package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

/**
 * A system notice in the user's message box.
 */
public class GetSysNoticeInfo {
    private String id;
    private String title;
    private String content;
    /** Time, in seconds. */
    private long tm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    /**
     * Reads one notice. Returns null for an entry without an id, since such a notice can be
     * neither told apart nor deleted.
     */
    public static GetSysNoticeInfo fromJS(JSONObject json) {
        String id = json.optString("id", "");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        GetSysNoticeInfo info = new GetSysNoticeInfo();
        info.setId(id);
        info.setTitle(StringUtils.decode(json.optString("title", "")));
        info.setContent(StringUtils.decode(json.optString("content", "")));
        info.setTm(json.optLong("tm"));
        return info;
    }
}
