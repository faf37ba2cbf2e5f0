/*
 * Plain holder for one user's profile: logo and picture text, location, nickname, numeric id,
 * signature, sex, levels, status and room user count. It only stores values through getters and
 * setters and does no parsing or checking, so any value a caller sets is kept as given.
 */
package cn.zenrevik.show.base.bean;

public class QTFollowBean {

    private String logo;
    private int livestatus; //当前是否直播
    private String location; //位置
    private String nickname; //昵称
    /**
     * The numeric user id is held as a long, so ids beyond the int range fit.
     */
    private long uid;
    private String personsignature;
    private String pic;
    private int sex; //性别
    private int singerlevel; //主播等级
    private int richlevel; //富豪等级
    /**
     * Kept apart from livestatus; each has its own accessors.
     */
    private int status;
    /**
     * A separate field from singerlevel. getSingerlevel/setSingerlevel and
     * getSingerLevel/setSingerLevel each read and write only their own field, so setting one
     * leaves the other unchanged.
     */
    private int singerLevel;
    private int onlinecnt; //主播房间人数

    public int getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(int livestatus) {
        this.livestatus = livestatus;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSingerlevel() {
        return singerlevel;
    }

    public void setSingerlevel(int singerlevel) {
        this.singerlevel = singerlevel;
    }

    public int getRichlevel() {
        return richlevel;
    }

    public void setRichlevel(int richlevel) {
        this.richlevel = richlevel;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPersonsignature() {
        return personsignature;
    }

    public void setPersonsignature(String personsignature) {
        this.personsignature = personsignature;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSingerLevel() {
        return singerLevel;
    }

    public void setSingerLevel(int singerLevel) {
        this.singerLevel = singerLevel;
    }

    public int getOnlinecnt() {
        return onlinecnt;
    }

    public void setOnlinecnt(int onlinecnt) {
        this.onlinecnt = onlinecnt;
    }
}
