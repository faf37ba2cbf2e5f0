/*
 * Holds one user's (fan's) profile as seen in a room and orders such users for display. fromJS
 * builds an instance from a server JSON object, and LoginInfoToUserInfo builds one from a
 * LoginInfo; both return null for null input. getSortValue turns role, identity bits and rich and
 * star levels into one float, caches it on first use, and the two static comparators sort by that
 * float, one descending and one ascending. isInvisible reads the current room from RoomManager so
 * that the room's owner is never reported invisible.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * @ClassName: UserInfo
 * @Description: 用户(粉丝)信息
 * 
 */

public class UserInfo {
    String frole;                   //粉丝等级
    String role; 
    String richlvl;                 //富豪等级
    String singerlvl;               //星级
    String rid;                     //房间id
    String id;
    String uid;                     //用户id
    String name;                    //用户名
    String nickname;
    String badge;
    int audioshow;                  //是否为语音直播状态
    String fid;                     //家族id
    String starlvl;                 //主播等级
    String pic;
    String badgeImg;
    String singerstatus;
    public String userbadges;
    String imagePath;
    String familyPicPath;
    String onlinestatus;
    String livespan;
    String userbadge;
    String identity;
    String chatid;
    boolean isTrueLove;
    
    public String getUserbadges() {
        return userbadges;
    }

    public void setUserbadges(String userbadges) {
        this.userbadges = userbadges;
    }

	String consume;
    String hasfav;
    /**
     * Both flower counts start at 0 and stay there when fromJS sees an empty or missing value,
     * because the String setters below skip empty input.
     */
    int flowergiftcnt = 0;
    int goldflowergiftcnt = 0;
    String rankscore ;
    String car;
    String remaking;
    int fans ;
    String viplvl;
    int rank;
    String intimacy;
    public int attr;
    int audiotype ;
    /**
     * Holds one of the three LOGIN_STATUS constants below and starts as LOGIN_STATUS_NOT_LOGIN;
     * nothing in this class interprets the value.
     */
    private int loginStatus = 0;
    public static final int LOGIN_STATUS_NOT_LOGIN = 0;
    public static final int LOGIN_STATUS_LOGIN = 1;
    public static final int LOGIN_STATUS_OFFLINE_LOGIN = 2;
    
    public Birthday birthday;
    
    
    int remakingticket ;     //补录门票数量
	long remakingticketendtm ;  //截止时间
    
    public int getAudiotype() {
        return audiotype;
    }

    public void setAudiotype(int audiotype) {
        this.audiotype = audiotype;
    }


    
    /*******************************wish***************************/
    
    int wishingrecvcnt;
    int wishingcnt;
    int wishinggid;
    
    int mHeadlineGid;
    int mHourGid;
    
    public int getWishingrecvcnt() {
        return wishingrecvcnt;
    }

    public void setWishingrecvcnt(int wishingrecvcnt) {
        this.wishingrecvcnt = wishingrecvcnt;
    }

    public int getWishingcnt() {
        return wishingcnt;
    }

    public void setWishingcnt(int wishingcnt) {
        this.wishingcnt = wishingcnt;
    }
    
    public int getHeadlineGid() {
        return mHeadlineGid;
    }
    
    public void setHeadlineGid(int headlineGid) {
        this.mHeadlineGid = headlineGid;
    }
    
    public int getHourGid() {
        return mHourGid;
    }
    
    public void setHourGid(int hourGid) {
        this.mHourGid = hourGid;
    }
    
    public int getWishinggid() {
        return wishinggid;
    }

    public void setWishinggid(int wishinggid) {
        this.wishinggid = wishinggid;
    }

    public String getViplvl() {
		return viplvl;
	}

	public void setViplvl(String viplvl) {
		this.viplvl = viplvl;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getRemakingticket() {
		return remakingticket;
	}

	public void setRemakingticket(int remakingticket) {
		this.remakingticket = remakingticket;
	}

	public long getRemakingticketendtm() {
		return remakingticketendtm;
	}

	public void setRemakingticketendtm(long remakingticketendtm) {
		this.remakingticketendtm = remakingticketendtm;
	}

	public String getRemaking() {
		return remaking;
	}

	public void setRemaking(String remaking) {
		this.remaking = remaking;
	}

	public int getRank() {
		return rank;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getIntimacy() {
		return intimacy;
	}

	public void setIntimacy(String intimacy) {
		this.intimacy = intimacy;
	}

	public String getRankscore() {
		return rankscore;
	}

	public void setRankscore(String rankscore) {
		this.rankscore = rankscore;
	}

	public void setHasfav(String hasfav) {
		this.hasfav = hasfav;
	}

	public UserInfo() {

	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getSingerlvl() {
		return singerlvl;
	}

	public void setSingerlvl(String singerlvl) {
		this.singerlvl = singerlvl;
	}

	public String getRichlvl() {
		return richlvl;
	}

	public void setRichlvl(String richlvl) {
		this.richlvl = richlvl;
	}

	public void setStarlvl(String starlvl) {
		this.starlvl = starlvl;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFrole() {
		return frole;
	}

	public void setFrole(String frole) {
		this.frole = frole;
	}

	public String getSingerstatus() {
		return singerstatus;
	}

	public void setSingerstatus(String singerstatus) {
		this.singerstatus = singerstatus;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}


	public String getUserbadge() {
		return userbadge;
	}

	public void setUserbadge(String userbadge) {
		this.userbadge = userbadge;
	}

	public String getLivespan() {
        return livespan;
    }

    public void setLivespan(String livespan) {
        this.livespan = livespan;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    /**
     * A negative value means the sort value has not been computed yet. No setter clears it, so
     * role, identity and levels must be set before the first getSortValue call, or the stale value
     * stays.
     */
    float sortValue = -1;
    // Computed once and cached: role "11" ranks first, then identity bits and levels add weight.
    public float getSortValue() {
        // A computed 0 counts as cached. A negative richlvl can give a negative result, which is
        // then recomputed on every call.
        if (sortValue >= 0) {
            return sortValue;
        }
        // role must be non-null here; fromJS stores an empty string when the key is absent.
        if (role.equalsIgnoreCase("11")) {
            // Float.MAX_VALUE keeps role 11 above every computed score. In the comparators, Java's
            // float-to-int cast then clamps the scaled difference to Integer.MIN_VALUE or
            // MAX_VALUE.
            sortValue = Float.MAX_VALUE;
            return sortValue;
        }
        // Empty strings count as 0, and any other non-numeric text throws NumberFormatException.
        int identity = TextUtils.isEmpty(this.identity) ? 0 : Integer.parseInt(this.identity);
        int richlvl = TextUtils.isEmpty(this.richlvl) ? 0 : Integer.parseInt(this.richlvl);
        int starlvl = TextUtils.isEmpty(this.starlvl) ? 0 : Integer.parseInt(this.starlvl);
        // Bits are tested from 0x10 downward, so only the highest set bit among 0x10, 0x8, 0x4 and
        // 0x2 decides. Identity 0x18 takes the 0x10 branch, and with richlvl 3 it gives 2.4 + 3 =
        // 5.4.
        if ((identity & 0x10) == 0x10) {
            sortValue = 2.4f + richlvl;
        } else if ((identity & 0x8) == 0x8) {
            sortValue = 2.3f + richlvl;
        }
        else if ((identity & 0x4) == 0x4)
        {
            sortValue = 2.2f + richlvl;
        } else if ((identity & 0x2) == 0x2)
        {
            // With bit 0x2, rich levels 0 to 5 map to 5.1 through 5.6. Higher levels use 0.1 plus
            // the level, so richlvl 6 gives 6.1.
            switch (richlvl) {
                case 0:
                    sortValue = 5.1f;
                    break;
                case 1:
                    sortValue = 5.2f;
                    break;
                case 2:
                    sortValue = 5.3f;
                    break;
                case 3:
                    sortValue = 5.4f;
                    break;
                case 4:
                    sortValue = 5.5f;
                    break;
                case 5:
                    sortValue = 5.6f;
                    break;
                default:
                    sortValue = 0.1f + richlvl;
                    break;
            }
        } else {
        	// With none of the tested bits set, the score is the rich level alone.
        	sortValue = richlvl;
        }
        // Stars add their level plus 0.01. For example, identity 0x4, richlvl 3 and starlvl 2 give
        // 2.2 + 3 + 2 + 0.01 = 7.21.
        if (starlvl > 0) {
            sortValue = sortValue + starlvl + 0.01f;
        }
        return sortValue;

    }
    
    public boolean isAudioshow()
    {
        // Only the value 1 counts as audio mode. 0, which is the default when fromJS finds no key,
        // and any other value give false.
        if (1 == this.audioshow) { return true; }
        return false;
    }
    
    public boolean isAudioManyPeople()
    {
        // Only audiotype 1 counts; fromJS defaults a missing audiotype to 0.
        if (1 == this.audiotype)
        {
            return true;
        }
        return false;
    }
    
    public void setAudioshow(int audioshow)
    {
        this.audioshow = audioshow;
    }

	/**
	 * Sorts by descending sort value. Scores 7.21 and 5.4 give (int)(-100 * 1.81) = -181, so 7.21
	 * comes first; scores closer than 0.01 truncate to 0 and compare as equal.
	 */
	public static Comparator<UserInfo> richComparator = new Comparator<UserInfo>() {
		public int compare(UserInfo o1, UserInfo o2) {
			return (int) (-100 * (o1.getSortValue() - o2.getSortValue()));
		}
	};

	/**
	 * Uses the same scaling as richComparator with the sign flipped, so lower sort values come
	 * first.
	 */
	public static Comparator<UserInfo> idComparator = new Comparator<UserInfo>() {
		public int compare(UserInfo o1, UserInfo o2) {
			return (int) (100 * (o1.getSortValue() - o2.getSortValue()));
		}
	};

	/**
	 * Missing string keys become empty strings, except onlinestatus and rankscore, which default
	 * to "0". Missing int keys become 0.
	 */
	public static UserInfo fromJS(JSONObject jsonInfo) {
		if (null == jsonInfo) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setBadge(jsonInfo.optString("badge", ""));
		userInfo.setId(jsonInfo.optString("id", ""));
		userInfo.setUid(jsonInfo.optString("uid", ""));
		// Nickname and picture pass through StringUtils.decode before being stored; the other
		// strings are kept as received.
		userInfo.setNickname(StringUtils.decode(jsonInfo.optString("nickname", "")));
		userInfo.setPic(StringUtils.decode(jsonInfo.optString("pic", "")));
		userInfo.setSingerlvl(jsonInfo.optString("singerlvl", ""));
		userInfo.setRichlvl(jsonInfo.optString("richlvl", ""));
		userInfo.setStarlvl(jsonInfo.optString("starlvl", ""));
		userInfo.setRid(jsonInfo.optString("rid", ""));
		userInfo.setFid(jsonInfo.optString("fid", ""));
		userInfo.setFrole(jsonInfo.optString("frole", ""));
		userInfo.setSingerstatus(jsonInfo.optString("singerstatus", ""));
		userInfo.setUserbadge(jsonInfo.optString("userbadge", ""));
        userInfo.setLivespan(jsonInfo.optString("livespan", ""));
        userInfo.setOnlinestatus(jsonInfo.optString("onlinestatus", "0"));
        userInfo.setIdentity(jsonInfo.optString("identity", ""));
        userInfo.setRole(jsonInfo.optString("role", ""));
        userInfo.setChatid(jsonInfo.optString("chatid", ""));
        userInfo.setConsume(jsonInfo.optString("consume", ""));
        userInfo.setHasfav(jsonInfo.optString("hasfav", ""));
		// The gift counts arrive as strings and are parsed by the String setters, so non-numeric
		// text throws NumberFormatException here.
		userInfo.setFlowergiftcnt(jsonInfo.optString("flowergiftcnt",""));
		userInfo.setGoldflowergiftcnt(jsonInfo.optString("goldflowergiftcnt", ""));
		userInfo.setRankscore(jsonInfo.optString("rankscore", "0"));
		userInfo.setCar(jsonInfo.optString("car", ""));
		userInfo.setRemaking(jsonInfo.optString("remaking", ""));
		userInfo.setFans(jsonInfo.optInt("fans", 0));
		// optJSONObject gives null when birthday is absent or is not an object, and that null is
		// passed on to Birthday.formJs.
		userInfo.birthday = Birthday.formJs(jsonInfo.optJSONObject("birthday"));
		userInfo.audioshow = jsonInfo.optInt("audioshow");
		userInfo.setAudiotype(jsonInfo.optInt("audiotype"));
		userInfo.setWishinggid(jsonInfo.optInt("wishinggid", 0));
		userInfo.setWishingrecvcnt(jsonInfo.optInt("wishingrecvcnt", 0));
		userInfo.setWishingcnt(jsonInfo.optInt("wishingcnt", 0));
		userInfo.setUserbadges(jsonInfo.optString("userbadges", ""));
		return userInfo;
	}

	/**
	 * Builds a badge image address from the family id. The query part is the whole number of days
	 * since the epoch (milliseconds divided by 86,400,000), so it changes once a day.
	 */
	private String getBadgeImgSrc() {
		return "http://image.example/live/badge_bak/"+fid+".jpg?"+System.currentTimeMillis()/(24*60*60*1000)+".jpg";
	}

	public int getFlowergiftcnt() {
		return flowergiftcnt;
	}
	
	public int getGoldflowergiftcnt() {
	    return goldflowergiftcnt;
	}
	
	public void setFlowergiftcnt(String flowergiftcnt) {
	    // Empty input leaves the current count unchanged.
	    if ("".equals(flowergiftcnt)) return;
		this.flowergiftcnt = Integer.parseInt(flowergiftcnt);
	}
	
	public void setGoldflowergiftcnt(String goldflowergiftcnt) {
		if ("".equals(goldflowergiftcnt)) return;
		this.goldflowergiftcnt = Integer.parseInt(goldflowergiftcnt);
	}

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Copies only a subset of the login fields. fans goes through Integer.parseInt, so a
     * non-numeric fan count throws NumberFormatException, and frole is stored in its string form.
     */
    public static UserInfo LoginInfoToUserInfo(LoginInfo loginInfo) {
        if(loginInfo == null) return null;
        
        UserInfo userInfo = new UserInfo();
        userInfo.setFans(Integer.parseInt(loginInfo.getFans()));
        userInfo.setIdentity(loginInfo.getIdentity());
        userInfo.setName(loginInfo.getName());
        userInfo.setNickname(loginInfo.getNickName());
        userInfo.setPic(loginInfo.getPic());
        userInfo.setOnlinestatus(loginInfo.getOnlinestatus());
        userInfo.setRichlvl(loginInfo.getRichlvl());
        userInfo.setSingerlvl(loginInfo.getSingerlvl());
        userInfo.setId(loginInfo.getId());
        userInfo.setId(loginInfo.getId());
        userInfo.setCar(loginInfo.getCar());
        userInfo.setFrole(String.valueOf(loginInfo.getFrole()));
        return userInfo;
    }
    
    /**
     * The current room's owner is never invisible; the match compares this uid with the owner id
     * as strings. Any other user is invisible when onlinestatus is "1".
     */
    public boolean isInvisible() {
    	RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
    	if (roomInfo != null) {
    		Singer singer = roomInfo.getOwnerInfo();
        	if(singer != null 
        			&& StringUtils.isEqual(getUid(), singer.getId() + "")){
        		return false;
        	}
    	}
    	return StringUtils.isEqual("1", getOnlinestatus());
    }

}
