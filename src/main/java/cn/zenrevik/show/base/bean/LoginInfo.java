/*
 * Holds the signed-in user's session and profile state in one mutable object. The static fromJS
 * and fromQTJS copy two differently keyed JSON layouts into an instance the caller passes in, then
 * return that same instance, so fields one layout does not touch keep what earlier calls stored.
 * The login TYPE decides identity: for ANONY, getId and getSid return the anonymous uid and sid in
 * place of the account ones. Bits in singerflag and attr are decoded into booleans and the pay
 * state, and getServerCurrentSystemtime shifts local time by the stored server time.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.signinfo.SignInfo;

import org.json.JSONObject;

public class LoginInfo {

    public static final int LOGIN_ERROR_PWD = 11;

    public static final int REG_ERROR_HASREG = 10;

    public static final int ERROR_ACCOUNT = 1;

    public static final int ERROR_SYS = 0;

    /**
     * Returns the constant 0 whatever errorType currently holds.
     */
    public static int getErrorSys() {
        return ERROR_SYS;
    }

    String id = null;
    String name;
    String nickName;
    String headPic;
    String bigPic;
    String status;
    String starttm;
    String fav;
    String fans;
    String point;
    String onlinestatus;
    String car;
    String pic;
    String livestatus;
    String pointlvl;
    String flowercnt;// 鲜花
    String goldflowercnt;// 金花
    /**
     * Starts as "0", and getCoin restores "0" whenever the field has become null or empty.
     */
    String coin = "0";
    String pwd;
    String unionId;
    String phone;

    String personsignature;
    String birthday;
    private String logo;
    String gender;

    long regtm;

    int newlogin;

    private long coinVersion = 0;

    String sid = null;
    String anonyUid;
    String anonySid;
    String accessToken;
    String expiresIn;
    String myinfoJsonObject;
    private int starLev;

    /**
     * Raw bit set stored by fromQTJS; only the bit with value 2 is decoded here, into upay.
     */
    private long attr;
    String shell;

    String identity;

    String singerlvl;
    String singerupleft;
    String isopen = "0";

    String richlvl;
    String richupleft;
    public String userbadges;

    String speakforbidden;
    String vipawardstatus;
    SignInfo signInfo;
    String systemtime; // 服务器系统时间

    int errorType;
    String errorDesc;
    String reciverCoin;
    String remainshell;
    String slvlupexp;
    String ulvlupexp;
    int frole;
    String fid;
    /**
     * Stays null until set by the one-argument constructor or setType; while null, getTypeNum
     * returns -1 and getId and getSid return the account fields.
     */
    TYPE type;
    /**
     * Starts at -1, which is outside UpayEnum; fromQTJS compares the old value with 0, so a first
     * call from this state never marks isNewPay.
     */
    int upay = -1;

    long sexp;

    long uexp;
    private int role;

    int manageCnt;

    private long todaytotaltm = 0;
    private long xuntotaltm = 0;
    private long monthtotaltm = 0;

    private long montheffectdays = 0;
    private long xuneffectdays = 0;
    private long todayeffectdays = 0;
    private long todayincome = 0;
    private long todayfans = 0;
    private long todayaudience = 0;
    private long xunincome = 0;
    private long monthincome = 0;
    String secret;
    /**
     * Written only by fromQTJS in this class, and true only when that call moves upay from 0 to 1.
     */
    boolean isNewPay;
    String height;

    String weight;

    String province;
    String city;
    private String badgetm;
    /**
     * Bit set read by isPhoneLiveFlag (0x08), isAudioPhoneLiveFlag (0x20) and automaticFlag (bit
     * 6, value 64).
     */
    int singerflag;
    long lastGetUserPageInfoTime; // 获取用户详细信息时的本地时间
    /**
     * Cached copy of bit 6 of singerflag; it changes only when automaticFlag or setAutomaticFlag
     * runs, not when singerflag is set.
     */
    boolean isAutomaticFlag;
    
    /**
     * Leaves type null, so the account id and sid are used until setType is called.
     */
    public LoginInfo(){};
    
    public LoginInfo(TYPE type){
    	this.type = type;
    }

    /**
     * Values written to upay by the parsers; the field's starting -1 stays until fromJS, fromQTJS
     * or setUpay replaces it.
     */
    public interface UpayEnum {
        int NOT_Charge = 0;

        int Already_Charge = 1;
    }

    public interface NewRegisterEnum {
        int O_USER = 0;

        int N_USER = 1;
    }

    public long getXunincome() {
        return xunincome;
    }

    public long getSexp() {
        return sexp;
    }

    public void setSexp(long sexp) {
        this.sexp = sexp;
    }

    public void setXunincome(long xunincome) {
        this.xunincome = xunincome;
    }

    public long getMonthincome() {
        return monthincome;
    }

    public void setMonthincome(long monthincome) {
        this.monthincome = monthincome;
    }

    public boolean isNewPay() {
        return isNewPay;
    }

    public void setNewPay(boolean isNewPay) {
        this.isNewPay = isNewPay;
    }

    public long getAttr() {
        return attr;
    }

    public void setAttr(long attr) {
        this.attr = attr;
    }

    public long getTodayincome() {
        return todayincome;
    }

    public void setTodayincome(long todayincome) {
        this.todayincome = todayincome;
    }

    public long getTodayfans() {
        return todayfans;
    }

    public void setTodayfans(long todayfans) {
        this.todayfans = todayfans;
    }

    public long getTodayaudience() {
        return todayaudience;
    }

    public void setTodayaudience(long todayaudience) {
        this.todayaudience = todayaudience;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getXuneffectdays() {
        return xuneffectdays;
    }

    public void setXuneffectdays(long xuneffectdays) {
        this.xuneffectdays = xuneffectdays;
    }

    public long getTodayeffectdays() {
        return todayeffectdays;
    }

    public void setTodayeffectdays(long todayeffectdays) {
        this.todayeffectdays = todayeffectdays;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getUexp() {
        return uexp;
    }

    public void setUexp(long uexp) {
        this.uexp = uexp;
    }

    public void setUlvlupexp(String ulvlupexp) {
        this.ulvlupexp = ulvlupexp;
    }

    public void setSlvlupexp(String slvlupexp) {
        this.slvlupexp = slvlupexp;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPersonsignature() {
        return personsignature;
    }

    public void setPersonsignature(String personsignature) {
        this.personsignature = personsignature;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getFrole() {
        return frole;
    }

    public void setFrole(int frole) {
        this.frole = frole;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getManageCnt() {
        return manageCnt;
    }

    public void setManageCnt(int manageCnt) {
        this.manageCnt = manageCnt;
    }

    public long getTodaytotaltm() {
        return todaytotaltm;
    }

    public void setTodaytotaltm(long todaytotaltm) {
        this.todaytotaltm = todaytotaltm;
    }

    public long getXuntotaltm() {
        return xuntotaltm;
    }

    public void setXuntotaltm(long xuntotaltm) {
        this.xuntotaltm = xuntotaltm;
    }

    public long getMonthtotaltm() {
        return monthtotaltm;
    }

    public void setMonthtotaltm(long monthtotaltm) {
        this.monthtotaltm = monthtotaltm;
    }

    public long getMontheffectdays() {
        return montheffectdays;
    }

    public void setMontheffectdays(long montheffectdays) {
        this.montheffectdays = montheffectdays;
    }

    public String getReciverCoin() {
        return reciverCoin;
    }

    public void setReciverCoin(String reciverCoin) {
        this.reciverCoin = reciverCoin;
    }

    public String getRemainshell() {
        return remainshell;
    }

    public void setRemainshell(String remainshell) {
        this.remainshell = remainshell;
    }

    public boolean isAutomaticFlag() {
        return isAutomaticFlag;
    }

    public void setAutomaticFlag(boolean isAutomaticFlag) {
        this.isAutomaticFlag = isAutomaticFlag;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getRegtm() {
        return regtm;
    }

    public void setRegtm(long regtm) {
        this.regtm = regtm;
    }

    public String getIsopen() {
        return isopen;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public String getUserbadges() {
        return userbadges;
    }

    public void setUserbadges(String userbadges) {
        this.userbadges = userbadges;
    }

    // 登陆类型
    public enum TYPE {
        // 匿名登陆
        ANONY,
        // 普通登陆
        ACCOUNT,
        // 第三方登陆 qq
        THIRD_QQ,
        // 第三方登陆 新浪
        THIRD_SINA,
        // 第三方登陆 微信
        THIRD_WX,
        // 第三方登陆 小米
        THIRD_XIAOMI
    }

    public interface KwLoginType {
        // 无平台登录
        String LOGIN_NP = "0";
        // qq登录
        String LOGIN_QQ = "1";
        // 新浪登录
        String LOGIN_SINA = "2";
        // 微信登录
        String LOGIN_WX = "3";
        // 手机登陆
        String LOGIN_PHONE = "4";
        // 移动登陆
        String LOGIN_CM_PHONE = "5";
    }

    /**
     * For anonymous logins the account id is ignored: with type ANONY and anonyUid "a1", getId
     * returns "a1" even after setId("u7").
     */
    public String getId() {
        if (type == TYPE.ANONY) {
            return anonyUid;
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same switch as getId: ANONY returns anonySid, every other type, including null, returns sid.
     */
    public String getSid() {
        if (type == TYPE.ANONY) {
            return anonySid;
        }
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAnonyUid() {
        return anonyUid;
    }

    public void setAnonyUid(String anonyUid) {
        this.anonyUid = anonyUid;
    }

    public String getAnonySid() {
        return anonySid;
    }

    public void setAnonySid(String anonySid) {
        this.anonySid = anonySid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getBadgetm() {
        return badgetm;
    }

    public void setBadgetm(String badgetm) {
        this.badgetm = badgetm;
    }

    // 登陆类型
    public TYPE getType() {
        return type;
    }

    /**
     * Maps each TYPE to a fixed code: ANONY 0, ACCOUNT 1, THIRD_QQ 5, THIRD_SINA 6, THIRD_WX 7,
     * THIRD_XIAOMI 14, and -1 for null. For enum constants compareTo returns 0 only on the same
     * constant, so each branch is an equality test; the final -1 is reached only by a constant
     * with no branch here.
     */
    public int getTypeNum() {
        if (type == null) {
            return -1;
        } else if (type.compareTo(TYPE.ANONY) == 0) {
            return 0;
        } else if (type.compareTo(TYPE.THIRD_QQ) == 0) {
            return 5;
        } else if (type.compareTo(TYPE.THIRD_SINA) == 0) {
            return 6;
        } else if (type.compareTo(TYPE.THIRD_WX) == 0) {
            return 7;
        } else if (type.compareTo(TYPE.THIRD_XIAOMI) == 0) {
            return 14;
        } else if (type.compareTo(TYPE.ACCOUNT) == 0) {
            return 1;
        }
        return -1;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /**
     * Removes every carriage return and line feed through the regex "\r|\n", so "Ann\r\nLee" is
     * stored as "AnnLee"; null is stored unchanged.
     */
    public void setName(String name) {
        if (name != null) {
            this.name = name.replaceAll("\r|\n", "");
        } else {
            this.name = name;
        }
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Applies the same line-break stripping as setName, and again stores null unchanged.
     */
    public void setNickName(String nickName) {
        if (nickName != null) {
            this.nickName = nickName.replaceAll("\r|\n", "");
        } else {
            this.nickName = nickName;
        }
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    @Deprecated
    public int getLoginStatus() {
        return loginStatus;
    }

    @Deprecated
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    // 是否登录
    private int loginStatus;

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getPointlvl() {
        return pointlvl;
    }

    public void setPointlvl(String pointlvl) {
        this.pointlvl = pointlvl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStarttm() {
        return starttm;
    }

    public void setStarttm(String starttm) {
        this.starttm = starttm;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCoin() {
        // Reading has a side effect: a null or empty coin is written back as "0" before being
        // returned, so the parsers' "" for an absent coin key ends up as "0".
        if (TextUtils.isEmpty(coin)) {
            coin = "0";
        }
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getShell() {
        return shell;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getSingerlvl() {
        return singerlvl;
    }

    public void setSingerlvl(String singerlvl) {
        this.singerlvl = singerlvl;
    }

    public String getSingerupleft() {
        return singerupleft;
    }

    public void setSingerupleft(String singerupleft) {
        this.singerupleft = singerupleft;
    }

    public String getRichlvl() {
        return richlvl;
    }

    public void setRichlvl(String richlvl) {
        this.richlvl = richlvl;
    }

    public String getRichupleft() {
        return richupleft;
    }

    public void setRichupleft(String richupleft) {
        this.richupleft = richupleft;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * Overwrites profile fields on the given info and returns that same instance. Most absent keys
     * become empty strings, so values from earlier calls are cleared rather than kept; only name
     * keeps its current value when its key is absent, and badgetm is touched only when its key
     * exists. A null jsonObject or info throws NullPointerException on the first line.
     */
    public static LoginInfo fromJS(JSONObject jsonObject, LoginInfo info) {
        info.setName(jsonObject.optString("name", info.getName()));
        // The nickname goes through StringUtils.decode first, then setNickName strips line breaks
        // from the result.
        info.setNickName(StringUtils.decode(jsonObject.optString("nickname", "")));
        info.setPic(jsonObject.optString("pic", ""));
        info.setCoin(jsonObject.optString("coin", ""));
        info.setShell(jsonObject.optString("shell", ""));
        info.setSingerlvl(jsonObject.optString("singerlvl", ""));
        info.setSingerupleft(jsonObject.optString("singerupleft", ""));
        info.setRichlvl(jsonObject.optString("richlvl", ""));
        info.setRichupleft(jsonObject.optString("richupleft", ""));
        info.setIdentity(jsonObject.optString("identity", ""));
        info.setPoint(jsonObject.optString("point", ""));
        info.setFans(jsonObject.optString("fans", ""));
        info.setFav(jsonObject.optString("fav", ""));
        info.setStarttm(jsonObject.optString("starttm", ""));
        info.setStatus(jsonObject.optString("status", ""));
        info.setPointlvl(jsonObject.optString("pointlvl", ""));
        info.setFlowercnt(jsonObject.optString("flowercnt", ""));
        info.setGoldflowercnt(jsonObject.optString("goldflowercnt", ""));
        info.setOnlinestatus(jsonObject.optString("onlinestatus", ""));
        // The key read is "getvipawardstatus", and "1" is stored when it is absent.
        info.setVipawardstatus(jsonObject.optString("getvipawardstatus", "1"));
        info.setLivestatus(jsonObject.optString("livestatus", ""));
        // An absent upay key stores NOT_Charge (0), replacing the starting -1.
        info.setUpay(jsonObject.optInt("upay", UpayEnum.NOT_Charge));
        // optInt defaults to 0, so an absent singerflag clears every flag bit.
        info.setSingerflag(jsonObject.optInt("singerflag"));
        info.setLogo(jsonObject.optString("logo"));
        info.setCar(jsonObject.optString("car", ""));
        info.setGender(jsonObject.optString("gender", ""));
        info.setRegtm(jsonObject.optLong("regtm", 0));
        info.setFrole(jsonObject.optInt("frole", -1));
        info.setFid(jsonObject.optString("fid", ""));
        // Unlike the other string fields, badgetm keeps its old value when the key is absent.
        if (jsonObject.has("badgetm")) {
            info.setBadgetm(jsonObject.optString("badgetm", ""));
        }
        // Must run after setSingerflag above, otherwise isAutomaticFlag would reflect the previous
        // singerflag.
        info.automaticFlag();
        return info;
    }

    /**
     * Copies a second layout whose keys differ from fromJS, such as sex, singerlevel, richlevel,
     * carid and remaincoin, into the same instance and returns it. Fields it does not touch, such
     * as name, singerflag and fid, keep their earlier values, so running it after fromJS layers
     * onto that result.
     */
    public static LoginInfo fromQTJS(JSONObject jsonObject, LoginInfo info) {
        info.setStatus(jsonObject.optString("status", ""));
        info.setRole(jsonObject.optInt("role"));
        info.setNickName(StringUtils.decode(jsonObject.optString("nickname", "")));
        info.setPhone(jsonObject.optString("phone", ""));
        info.setPic(jsonObject.optString("pic", ""));
        info.setBigPic(jsonObject.optString("bgpic", ""));
        info.setLogo(jsonObject.optString("logo", ""));
        info.setGender(jsonObject.optString("sex", ""));
        info.setSingerlvl(jsonObject.optString("singerlevel", ""));
        info.setRichlvl(jsonObject.optString("richlevel", ""));
        // focuscnt and fanscnt are stored in the flowercnt and goldflowercnt fields, so those
        // getters return different data depending on which parser ran last.
        info.setFlowercnt(jsonObject.optString("focuscnt", ""));
        info.setGoldflowercnt(jsonObject.optString("fanscnt", ""));
        // The has check guards only absence: a present but empty or non-numeric admincnt makes
        // Integer.valueOf throw NumberFormatException and stops the parse here.
        if (jsonObject.has("admincnt")) {
            info.setManageCnt(Integer.valueOf(jsonObject.optString("admincnt", "")));
        }
        // An absent remaincoin stores "", which getCoin later reports as "0".
        info.setCoin(jsonObject.optString("remaincoin", ""));
        info.setReciverCoin(jsonObject.optString("gaincoin", ""));
        info.setRemainshell(jsonObject.optString("remainshell", ""));
        // As with admincnt, Long.valueOf throws NumberFormatException on a present but empty or
        // non-numeric uexp or sexp.
        if (jsonObject.has("uexp")) {
            info.setUexp(Long.valueOf(jsonObject.optString("uexp", "")));
        }
        if (jsonObject.has("sexp")) {
            info.setSexp(Long.valueOf(jsonObject.optString("sexp", "")));
        }
        info.setOnlinestatus(jsonObject.optString("onlinestatus", ""));
        info.setCar(jsonObject.optString("carid", ""));
        info.setBirthday(jsonObject.optString("birthday", ""));
        info.setHeight(jsonObject.optString("height", ""));
        info.setWeight(jsonObject.optString("weight", ""));
        info.setProvince(jsonObject.optString("province", ""));
        info.setCity(jsonObject.optString("city", ""));
        info.setPersonsignature(jsonObject.optString("personsignature", ""));
        // optLong defaults to 0 when attr is absent, which yields upay 0 below.
        long attr = jsonObject.optLong("attr");
        info.setAttr(attr);
        // The bit with value 2 decides the pay state: attr 6 (binary 110) has it and gives 1, attr
        // 5 (binary 101) does not and gives 0.
        int upay = (attr & 2) == 2 ? 1 : 0;
        // The old upay is read before setUpay overwrites it, so isNewPay marks only a change from
        // 0 to 1: old 0 with attr 2 gives true, while old -1 or 1 gives false.
        info.setNewPay(info.getUpay() == 0 && upay == 1);
        info.setUpay(upay);
        info.setUserbadges(jsonObject.optString("userbadges", ""));
        // shinestar defaults to 0 when absent.
        info.setStarLev(jsonObject.optInt("shinestar", 0));
        return info;
    }

    public int getStarLev() {
        return starLev;
    }

    public void setStarLev(int starLev) {
        this.starLev = starLev;
    }

    public void setVipawardstatus(String vipawardstatus) {
        this.vipawardstatus = vipawardstatus;
    }

    public String getVipawardstatus() {
        return vipawardstatus;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public String getFlowercnt() {
        return flowercnt;
    }

    public void setFlowercnt(String flowercnt) {
        this.flowercnt = flowercnt;
    }

    public String getGoldflowercnt() {
        return goldflowercnt;
    }

    public void setGoldflowercnt(String goldflowercnt) {
        this.goldflowercnt = goldflowercnt;
    }

    public void setSystemtime(String systemtime) {
        this.systemtime = systemtime;
    }

    public String getSystemtime() {
        return systemtime;
    }

    public String getSpeakForbidden() {
        return speakforbidden;
    }

    public void setSpeakForbidden(String forbidden) {
        speakforbidden = forbidden;
    }

    public int getUpay() {
        return upay;
    }

    public void setUpay(int upay) {
        this.upay = upay;
    }

    public long getCoinVersion() {
        return coinVersion;
    }

    public void setCoinVersion(long coinVersion) {
        this.coinVersion = coinVersion;
    }

    /**
     * Tests bit 3 (0x08) of singerflag; singerflag 40 (0x28) sets both this and the 0x20 bit
     * tested below.
     */
    public boolean isPhoneLiveFlag(){
        return (singerflag & 0x08) !=0;
    }

    /**
     * Tests bit 5 (0x20) of singerflag, independent of the 0x08 bit.
     */
    public boolean isAudioPhoneLiveFlag(){
        return (singerflag & 0x20) !=0;
    }

    /**
     * Shift binds tighter than &, so this tests bit 6 (value 64): singerflag 72 (64 + 8) gives
     * true, 8 gives false. The result is cached in isAutomaticFlag until this runs again.
     */
    public void automaticFlag() {
        if ((singerflag >> 6 & 0x01) == 1) {
            this.isAutomaticFlag = true;
        } else {
            this.isAutomaticFlag = false;
        }
    }

    public void setSingerflag(int singerflag) {
        this.singerflag = singerflag;
    }

    public String getMyinfoJsonObject() {
        return myinfoJsonObject;
    }

    public void setMyinfoJsonObject(String myinfoJsonObject) {
        this.myinfoJsonObject = myinfoJsonObject;
    }

    public long getLastGetUserPageInfoTime() {
        return lastGetUserPageInfoTime;
    }

    public void setLastGetUserPageInfoTime(long lastGetUserPageInfoTime) {
        this.lastGetUserPageInfoTime = lastGetUserPageInfoTime;
    }

    // 服务器系统时间加上本地时间的差值，结果以秒为单位
    public long getServerCurrentSystemtime() {
        // With no stored systemtime the result is plain local time, converted to seconds.
        long currentTime = System.currentTimeMillis();
        if (StringUtils.isNotEmpty(systemtime)) {
            // systemtime and lastGetUserPageInfoTime are both taken as seconds and scaled to
            // milliseconds, so the elapsed local time is added to the server time. For example,
            // systemtime "1000", recorded 990 and now 995000 ms give 995000 + 1000000 - 990000 =
            // 1005000 ms, returned as 1005. A non-numeric systemtime makes parseLong throw
            // NumberFormatException.
            currentTime = currentTime + Long.parseLong(systemtime) * 1000 - (lastGetUserPageInfoTime * 1000L);
        }

        return currentTime / 1000L;
    }
}
