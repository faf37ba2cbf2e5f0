/*
 * Holds the profile page data for one user, mostly as strings: levels, balances, counters, body
 * and location details, and badge data. fromJS builds an instance from a server JSON object and
 * normalises a few values on the way: it strips brackets from the room id, falls back to "-1" for
 * gender, and sets badgetm and fid only when their keys exist. Identity is the id string alone,
 * which equals and hashCode share, and the uid accessors are aliases for that same id. The class
 * is Serializable and Cloneable, and clone gives a shallow copy.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.signinfo.SignInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: UserPageInfo
 * @Description: 用户信息
 * 
 */

public class UserPageInfo implements Serializable,Cloneable {
	
    /**
     * Kept fixed so that serialized instances stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -4386988597525779626L;
    String starttm;
	String status;                  //状态
	String gender;                  
	String pointlvl;                //点播等级
	String bigPic;
	String point;
	String fans;
	String fav;         // 收藏数量
	String id;
	String name;        // 用户名
	String nickname;    // 昵称
	String pic;         // 用户头像
	String rid;         // 房间id
	/**
	 * Starts at "0", and getCoin restores that value whenever the field is null or empty.
	 */
	String coin = "0";  // 百花币
	String shell;       // 彩贝
	String singerlvl;   // 主播等级
	String singerupleft;  // 主播升级进度
	String richlvl;     // 富豪等级
	String richupleft;  // 富豪升级进度
	String focuscnt;    // 关注数
	String fanscnt;     // 粉丝数
	String identity;    // 0 粉丝等级
	String onlinestatus;
	String vipawardstatus; //领取豪华等级 0不能领  1 能领取
	String personsignature;
	private String fid;
	private String badgetm;
	private int role;
	String chatid;
	String birthday;        //生日
	String weight;
	String height;
	String constellation;
    String bwh;
    String  hasfavs;
    String car;
    int newlogin;
    String flowercnt;
    String goldflowercnt;
    String city;            //城市
    String province;        //省
    String imgPath;
    SignInfo signInfo;
    long lastGetUserPageInfoTime;
    boolean isPartData;
    int upay;//充值标识0：未充值，1：已充值
    public String userbadges;
	private Long giftwalllightcnt;//送出点亮灯光完成的作品数
	
	private Long uexp; //用户经验值
	
	private Long sexp; //主播经验值
	
	int constet;
    String livestatus;
    String todayincome; // 今日收入
    String todayconsume; // 今日消费
    String speakforbidden;
    String systemtime;
    int attr; //房间属性，1专业版,2语音直播间
    int singerflag;

    public String getTodayincome() {
        return todayincome;
    }

    public void setTodayincome(String todayincome) {
        this.todayincome = todayincome;
    }

    public String getTodayconsume() {
        return todayconsume;
    }

    public void setTodayconsume(String todayconsume) {
        this.todayconsume = todayconsume;
    }

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }

    public void setSingerflag(int singerflag) {
        this.singerflag = singerflag;
    }

	public String getGender() {
		return gender;
	}
	
	/**
	 * A null or empty gender is stored as "-1", which is also what fromJS produces when the key is
	 * missing.
	 */
	public void setGender(String gender) {
		if (TextUtils.isEmpty(gender)) {
			this.gender = "-1";
		}else {
			this.gender = gender;
		}
	}
	
	public String getUserbadges() {
        return userbadges;
    }

    public void setUserbadges(String userbadges) {
        this.userbadges = userbadges;
    }
	
	

	public Long getGiftwalllightcnt() {
		return giftwalllightcnt;
	}

	public void setGiftwalllightcnt(Long giftwalllightcnt) {
		this.giftwalllightcnt = giftwalllightcnt;
	}

	public Long getUexp() {
		return uexp;
	}

	public void setUexp(Long uexp) {
		this.uexp = uexp;
	}

	public Long getSexp() {
		return sexp;
	}

	public void setSexp(Long sexp) {
		this.sexp = sexp;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getConstellation() {
		return constellation;
	}
	
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	
	public String getBirthday() {
		return birthday;
	}
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String getFocuscnt() {
		return focuscnt;
	}
	
	public void setFocuscnt(String focuscnt) {
		this.focuscnt = focuscnt;
	}
	
	public String getFanscnt() {
		return fanscnt;
	}
	
	public void setFanscnt(String fanscnt) {
		this.fanscnt = fanscnt;
	}
	
	public String getPersonsignature() {
		return personsignature;
	}
	
	public void setPersonsignature(String personsignature) {
		this.personsignature = personsignature;
	}

	public String getFid() {
		return fid;
	}
	
	public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setFid(String fid) {
		this.fid = fid;
	}
	
	public int getConstet() {
        return constet;
    }

    public void setConstet(int constet) {
        this.constet = constet;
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

    public String getBwh() {
        return bwh;
    }

    public void setBwh(String bwh) {
        this.bwh = bwh;
    }
    
    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }
	
	public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }
    
    public void setHasfavs(String hasfavs) {
        this.hasfavs = hasfavs;
    }

	public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

	public String getBadgetm() {
		return badgetm;
	}

	public void setBadgetm(String badgetm) {
		this.badgetm = badgetm;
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

    public UserPageInfo() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Alias for id. The JSON id key is stored through setUid, so getUid and getId always return
	 * the same value.
	 */
	public String getUid() {
        return id;
    }
	public void setUid(String id) {
        this.id = id;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getCoin() {
		// Normalises on read and writes "0" back into the field, so later reads see it too.
		if(TextUtils.isEmpty(coin)){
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

	/**
	 * Expects a non-null object. Missing string keys become empty strings, except
	 * getvipawardstatus, which defaults to "1". A missing newlogin defaults to 1 (N_USER in
	 * NewRegisterEnum), and a missing upay or constet defaults to 0.
	 */
	public static UserPageInfo fromJS(JSONObject jsonInfo) {
		UserPageInfo userInfo = new UserPageInfo();
		// Every square bracket is removed from the room id, so "[1024]" is stored as "1024".
		userInfo.setRid(getDeleteShort(jsonInfo.optString("rid", "")));
		userInfo.setUid(jsonInfo.optString("id", ""));
		userInfo.setName(jsonInfo.optString("name", ""));
		// Only nickname, height, weight and bwh go through StringUtils.decode; pic is stored as
		// received.
		userInfo.setNickname(StringUtils.decode(jsonInfo.optString("nickname", "")));
		userInfo.setPic(jsonInfo.optString("pic", ""));
		userInfo.setCoin(jsonInfo.optString("coin", ""));
		userInfo.setShell(jsonInfo.optString("shell", ""));
		userInfo.setSingerlvl(jsonInfo.optString("singerlvl", ""));
		userInfo.setSingerupleft(jsonInfo.optString("singerupleft", ""));
		userInfo.setRichlvl(jsonInfo.optString("richlvl", ""));
		userInfo.setRichupleft(jsonInfo.optString("richupleft", ""));
		userInfo.setIdentity(jsonInfo.optString("identity", ""));
		userInfo.setPoint(jsonInfo.optString("point", ""));
		userInfo.setFans(jsonInfo.optString("fans", ""));
		userInfo.setFav(jsonInfo.optString("fav", ""));
		userInfo.setStarttm(jsonInfo.optString("starttm", ""));
		userInfo.setStatus(jsonInfo.optString("status", ""));
		userInfo.setPointlvl(jsonInfo.optString("pointlvl", ""));
        userInfo.setFlowercnt(jsonInfo.optString("flowercnt", ""));
        userInfo.setGoldflowercnt(jsonInfo.optString("goldflowercnt", ""));
        userInfo.setOnlinestatus(jsonInfo.optString("onlinestatus", ""));
        // The JSON key is getvipawardstatus, not vipawardstatus. With no key, the value is "1",
        // which the field's own comment marks as claimable.
        userInfo.setVipawardstatus(jsonInfo.optString("getvipawardstatus", "1"));
        // The JSON key hasfav, spelled without the final s, feeds the hasfavs field.
        userInfo.setHasfavs(jsonInfo.optString("hasfav", ""));
        userInfo.setLivestatus(jsonInfo.optString("livestatus", ""));
        userInfo.setNewlogin(jsonInfo.optInt("newlogin", 1));
        userInfo.setUpay(jsonInfo.optInt("upay", 0));
        userInfo.setCar(jsonInfo.optString("car", ""));
        userInfo.setGender(jsonInfo.optString("gender", ""));
        userInfo.setConstet(jsonInfo.optInt("constet", 0));
        userInfo.setHeight(StringUtils.decode(jsonInfo.optString("height", "")));
        userInfo.setWeight(StringUtils.decode(jsonInfo.optString("weight", "")));
        userInfo.setBwh(StringUtils.decode(jsonInfo.optString("bwh", "")));
        userInfo.setSingerflag(jsonInfo.optInt("singerflag"));
        // badgetm and fid are set only when their key exists, so an absent key leaves them null
        // rather than empty.
        if(jsonInfo.has("badgetm")){
            userInfo.setBadgetm(jsonInfo.optString("badgetm", ""));
        }
        
        if(jsonInfo.has("fid")){
            userInfo.setFid(jsonInfo.optString("fid", ""));
        }
        userInfo.setUserbadges(jsonInfo.optString("userbadges", ""));
		return userInfo;
	}

    public void setVipawardstatus(String vipawardstatus) {
        this.vipawardstatus = vipawardstatus;
    }

    public String getVipawardstatus() {
        return vipawardstatus;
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
    
    public int getNewlogin() {
        return newlogin;
    }

    public void setNewlogin(int newlogin) {
        this.newlogin = newlogin;
    }
    
    public int getUpay() {
        return upay;
    }

    public void setUpay(int upay) {
        this.upay = upay;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the clone shares object references such as
        // signInfo with the original. String fields are immutable, so sharing them has no effect.
        return super.clone();
    }
    /**
     * Removes every '[' and ']' anywhere in the string, so "a[b]c" becomes "abc"; null becomes an
     * empty string.
     */
    public static String getDeleteShort(String s){
        if(null != s){
            return s.replace("[","").replace("]","");
        }else{
           return "";
        }
    }
    
    @Override
    public boolean equals(Object o) {
    	// Equality depends only on id, matching hashCode, so two pages for the same user count as
    	// one in sets and maps.
    	UserPageInfo item = (UserPageInfo) o;
    	return getId().equals(item.getId());
    }

    @Override
    public int hashCode() {
    	// A null id hashes to 0; otherwise the hash is the id string's hash, consistent with
    	// equals.
    	return id == null ? 0 : id.hashCode();
    }

    /**
     * Values for newlogin; fromJS stores N_USER when the key is missing.
     */
    public interface NewRegisterEnum{
        public static final int O_USER = 0;//老用户
        public static final int N_USER = 1;//新用户
    }
    
    /**
     * Values for upay; fromJS stores NOT_Charge when the key is missing.
     */
    public interface UpayEnum{
        public static final int NOT_Charge = 0;//未充值
        public static final int Already_Charge = 1;//已充值
    }
}
