package cn.zenrevik.show.base.bean.coffee;

import org.json.JSONObject;

/**
 * One comment on a coffee song. The comment id is the paging cursor of the comment list.
 */
public class CoffeeComment {
    private String commentId;
    private String nickname;
    private String content;
    /** Time, in seconds. */
    private long tm;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
     * Fills the comment from one entry of the comment list: "id", "nickname", "content" and "tm".
     */
    public void parseJson(JSONObject json) {
        commentId = json.optString("id", "");
        nickname = json.optString("nickname", "");
        content = json.optString("content", "");
        tm = json.optLong("tm");
    }
}
