/*
 * Holds two users read from one chat JSON object: fromJson fills the plain fields from the nested
 * "u1" object and the partner fields from "u2". Either object may be absent. When an object is
 * missing its fields stay at Java defaults, null strings and 0 ints. When the object is present
 * and only a key is missing, the field becomes an empty string or 0. The partner side reads fewer
 * keys: it has no fans display, fans nickname or role.
 */
package cn.zenrevik.jx.chat.data;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

public class ChatUser {
    private String nickname;
    private int level;
    private String badge;
    private String roomId;

    private String rank;
    private String grade;
    private String avatar;
    private String fansFlag;
    private String fansDisplay;
    private String fansNickname;
    private String photo;
    private int sex;
    private String origin;

    /**
     * Set only from the "role" key of "u1"; fromJson reads no role for the partner.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    private int role;

    public int getPartnerLevel() {
        return partnerLevel;
    }

    public void setPartnerLevel(int partnerLevel) {
        this.partnerLevel = partnerLevel;
    }

    public String getPartnerBadge() {
        return partnerBadge;
    }

    public void setPartnerBadge(String partnerBadge) {
        this.partnerBadge = partnerBadge;
    }

    public String getPartnerRoomId() {
        return partnerRoomId;
    }

    public void setPartnerRoomId(String partnerRoomId) {
        this.partnerRoomId = partnerRoomId;
    }

    public String getPartnerRank() {
        return partnerRank;
    }

    public void setPartnerRank(String partnerRank) {
        this.partnerRank = partnerRank;
    }

    public String getPartnerGrade() {
        return partnerGrade;
    }

    public void setPartnerGrade(String partnerGrade) {
        this.partnerGrade = partnerGrade;
    }

    public String getPartnerAvatar() {
        return partnerAvatar;
    }

    public void setPartnerAvatar(String partnerAvatar) {
        this.partnerAvatar = partnerAvatar;
    }

    public String getPartnerFansFlag() {
        return partnerFansFlag;
    }

    public void setPartnerFansFlag(String partnerFansFlag) {
        this.partnerFansFlag = partnerFansFlag;
    }

    public String getPartnerPhoto() {
        return partnerPhoto;
    }

    public void setPartnerPhoto(String partnerPhoto) {
        this.partnerPhoto = partnerPhoto;
    }

    public int getPartnerSex() {
        return partnerSex;
    }

    public void setPartnerSex(int partnerSex) {
        this.partnerSex = partnerSex;
    }

    /**
     * Returns the partner's origin, the "o" value of "u2" stored by setPartnerOrigin.
     */
    public String getTargetStatus() {
        return partnerOrigin;
    }

    public void setPartnerOrigin(String partnerOrigin) {
        this.partnerOrigin = partnerOrigin;
    }

    private String partnerNickname;
    private int partnerLevel;
    private String partnerBadge;
    private String partnerRoomId;

    private String partnerRank;
    private String partnerGrade;
    private String partnerAvatar;
    private String partnerFansFlag;
    private String partnerPhoto;
    private int partnerSex;
    private String partnerOrigin;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPartnerNickname() {
        return partnerNickname;
    }

    public void setPartnerNickname(String partnerNickname) {
        this.partnerNickname = partnerNickname;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFansFlag() {
        return fansFlag;
    }

    public void setFansFlag(String fansFlag) {
        this.fansFlag = fansFlag;
    }

    public String getFansDisplay() {
        return fansDisplay;
    }

    public void setFansDisplay(String fansDisplay) {
        this.fansDisplay = fansDisplay;
    }

    public String getFansNickname() {
        return fansNickname;
    }

    public void setFansNickname(String fansNickname) {
        this.fansNickname = fansNickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Returns origin, the "o" value of "u1" stored by setOrigin.
     */
    public String getOnlineStatus() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public static ChatUser fromJson(JSONObject obj) {
        // Only a null argument gives null; an object with neither "u1" nor "u2" gives a ChatUser
        // with every field at its default.
        if (obj == null) {
            return null;
        }
        ChatUser chatUser = new ChatUser();
        // optJSONObject gives null when "u1" is missing or is not an object, so a string or number
        // under that key is skipped as well.
        JSONObject jsonObject = obj.optJSONObject("u1");
        if (jsonObject != null) {
            // Missing keys give "" or 0. optInt also accepts a numeric string and gives 0 for
            // anything else. Only nicknames pass through StringUtils.decode.
            chatUser.setNickname(StringUtils.decode(jsonObject.optString("nn", "")));
            chatUser.setLevel(jsonObject.optInt("v", 0));
            chatUser.setBadge(jsonObject.optString("b", ""));
            chatUser.setRoomId(jsonObject.optString("rid", ""));

            chatUser.setRank(jsonObject.optString("r", ""));
            chatUser.setGrade(jsonObject.optString("g", ""));
            chatUser.setAvatar(jsonObject.optString("a", ""));
            chatUser.setFansFlag(jsonObject.optString("ff", ""));
            chatUser.setFansDisplay(jsonObject.optString("dff", ""));
            chatUser.setFansNickname(jsonObject.optString("dfn", ""));
            chatUser.setPhoto(jsonObject.optString("p", ""));
            chatUser.setSex(jsonObject.optInt("s", 0));
            chatUser.setOrigin(jsonObject.optString("o", ""));

            chatUser.setRole(jsonObject.optInt("role", 0));
        }
        // The same key names are read from "u2", so one JSON layout serves both users.
        jsonObject = obj.optJSONObject("u2");
        if (jsonObject != null) {
            chatUser.setPartnerNickname(StringUtils.decode(jsonObject.optString("nn", "")));
            chatUser.setPartnerLevel(jsonObject.optInt("v", 0));
            chatUser.setPartnerBadge(jsonObject.optString("b", ""));
            chatUser.setPartnerRoomId(jsonObject.optString("rid", ""));

            chatUser.setPartnerRank(jsonObject.optString("r", ""));
            chatUser.setPartnerGrade(jsonObject.optString("g", ""));
            chatUser.setPartnerAvatar(jsonObject.optString("a", ""));
            chatUser.setPartnerFansFlag(jsonObject.optString("ff", ""));
            chatUser.setPartnerPhoto(jsonObject.optString("p", ""));
            chatUser.setPartnerSex(jsonObject.optInt("s", 0));
            chatUser.setPartnerOrigin(jsonObject.optString("o", ""));
        }
        // The returned user is never null here, even when both nested objects were absent.
        return chatUser;
    }
}
