/*
 * Holds one room's settings as plain fields with unchecked getters and setters. RoomSetResult
 * fills it from a server response, where each int falls back to 0 and the logo to an empty string
 * when its key is missing.
 */
package cn.zenrevik.show.base.bean.setting;

public class RoomSetInfo {
    private int uid;
    private String logo;
    /**
     * RoomSetResult reads this from the response key "videoQuatity", spelled that way there, so
     * renaming the field does not change which key is read.
     */
    private int videoQuality;// 视频质量
    private int chatLevel;// 发言等级
    private int chatFlag; //普通发言设置
    private int fansChatFlag; //粉丝发言设置
    private int hourGid;
    private int headlineGid; //头条用户的gid

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public int getChatLevel() {
        return chatLevel;
    }

    public void setChatLevel(int level) {
        this.chatLevel = level;
    }

    public int getChatFlag() {
        return chatFlag;
    }

    public void setChatFlag(int chatFlag) {
        this.chatFlag = chatFlag;
    }

    public int getFansChatFlag() {
        return fansChatFlag;
    }

    public void setFansChatFlag(int fansChatFlag) {
        this.fansChatFlag = fansChatFlag;
    }

    public int getHourGid() {
        return hourGid;
    }

    public void setHourGid(int hourGid) {
        this.hourGid = hourGid;
    }

    public int getHeadlineGid() {
        return headlineGid;
    }

    public void setHeadlineGid(int headlineGid) {
        this.headlineGid = headlineGid;
    }
}
