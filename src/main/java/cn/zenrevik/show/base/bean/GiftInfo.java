/*
 * Models a gift definition. It holds type, code and star constants, a process-wide cache of
 * version strings per gift id, and static helpers. The helpers compute experience from coin and
 * expCoinRatio, and decide through the showStatus bit H5_GIFT_FLAG whether a gift gets the H5
 * animation. Identity is the numeric id alone, and equals also requires the exact same runtime
 * class. Most fields have no access modifier, so classes in this package can set them directly,
 * bypassing the setters.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.manager.RoomManager;

import java.util.HashMap;
import java.util.Map;

public class GiftInfo {
    public interface IGiftTypeEnum {
        int farm = 0;// 普通礼物
        int ordinary = 1;	// 特殊礼物
        int birthday = -2;//生日礼物
        int none = -101;
    }

    public interface IGiftCodeEnum {
        int flower_plume = 0x3C;	//小花小羽毛
        int gold_flower_plume = 0x5B; //金色小花小羽毛
        int true_voice = 0x15c;//天使之音
        int true_voice_pay = 0x15d;//天使之音(付费)
    }

    public interface IStarTypeEnum {
        int none = 0;
        int week_star = 1;
        int surpass_star = 2;
    }

    /**
     * 存动画礼物的version
     */
    public static class GiftVersionCache {
        /**
         * A static map shared by every caller; entries are only added or overwritten, never
         * removed.
         */
        private static Map<String, String> GiftId2VersionMap = new HashMap<String, String>();

        public static void putGiftId2Version(String giftID, String version) {
            // Empty ids or versions are ignored, so the map never stores an empty version. A later
            // put for the same id replaces the earlier version.
            if (TextUtils.isEmpty(giftID) || TextUtils.isEmpty(version)) {
                return;
            }
            GiftId2VersionMap.put(giftID, version);
        }

        public static String getGiftVersion(String giftID) {
            // Returns "1" for an empty id and for an id with no stored version, e.g. an id never
            // passed to putGiftId2Version gives "1".
            if (TextUtils.isEmpty(giftID)) {
                return "1";
            }
            String version = GiftId2VersionMap.get(giftID);
            if (TextUtils.isEmpty(version)) {
                return "1";
            }
            return version;
        }
    }

    private boolean displayMatchHeight;
    // 对应礼物的icon
    String icon;
    String iconGrey; //灰色图标
    String gif;
    String show;
    String mc_id;
    String showtype;
    String duetime;// 过期时间
    String name;
    String count;

    String gdesc; //礼物描述
    String tips;//礼物的消息显示
    String attr;
    String condtype;
    long starttm;
    long endtm;
    int showStatus;
    /**
     * Starts at -1 until setId is called, so two gifts whose id was never set are equal under
     * equals.
     */
    int id = -1;
    @Deprecated
    int cnt;
    @Deprecated
    int gid;
    int version;
    int coin;
    int sort;
    int type;
    String vipLel;
    String newtype;
    String typedesc;// 礼物字符串的类型
    boolean isLucky;//是幸运礼物
    boolean isDoubleHit;//是连击礼物
    boolean isStore;//是店铺礼物
    boolean isSuper;//是超级清单
    boolean isWeek;//是周星榜
    boolean isNew;//是新礼物
    boolean isHao;//是人气超赞
    boolean isHong;
    boolean isAudioSuper; //是否为超级清单
    boolean isAudioWeek;	//是否为周星榜

    /**
     * 是否幸运礼物
     */
    public boolean isLucky() {
        return isLucky;
    }

    public void setLucky(boolean lucky) {
        isLucky = lucky;
    }

    /**
     * 是否连击
     */
    public boolean isDoubleHit() {
        return isDoubleHit;
    }

    public void setDoubleHit(boolean doubleHit) {
        isDoubleHit = doubleHit;
    }

    /**
     * 是否店铺
     */
    public boolean isStore() {
        return isStore;
    }

    public void setStore(boolean store) {
        isStore = store;
    }

    /**
     * 是否超级清单
     */
    public boolean isSuper() {
        return isSuper;
    }

    public void setSuper(boolean aSuper) {
        isSuper = aSuper;
    }

    /**
     * 是否周星榜
     */
    public boolean isWeek() {
        return isWeek;
    }

    public void setWeek(boolean week) {
        isWeek = week;
    }

    /**
     * 是否是新的的礼物
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isHao() {
        return isHao;
    }

    public void setHao(boolean hao) {
        isHao = hao;
    }

    public boolean isHong() {
        return isHong;
    }

    public void setHong(boolean hong) {
        isHong = hong;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    @Deprecated
    public int getGid() {
        return gid;
    }

    @Deprecated
    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }



    String imagePath;

    /**
     * imagePath
     *
     * @return the imagePath
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * @param imagePath the imagePath to set
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMc_id() {
        return mc_id;
    }

    public void setMc_id(String mc_id) {
        this.mc_id = mc_id;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getDuetime() {
        return duetime;
    }

    public void setDuetime(String duetime) {
        this.duetime = duetime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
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

    public String getVipLel() {
        return vipLel;
    }

    public void setVipLel(String vipLel) {
        this.vipLel = vipLel;
    }

    public String getNewtype() {
        return newtype;
    }

    public void setNewtype(String newtype) {
        this.newtype = newtype;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getCondtype() {
        return condtype;
    }

    public void setCondtype(String condtype) {
        this.condtype = condtype;
    }

    public boolean isAudioSuper() {
        return isAudioSuper;
    }

    public void setAudioSuper(boolean audioSuper) {
        isAudioSuper = audioSuper;
    }

    public boolean isAudioWeek() {
        return isAudioWeek;
    }

    public void setAudioWeek(boolean audioWeek) {
        isAudioWeek = audioWeek;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * 计费点数,用于计算经验值
     */
    private int expCoinRatio;

    public void setExpCoinRatio(int bChaosGift) {
        this.expCoinRatio = bChaosGift;
    }

    public int getExpCoinRatio() {
        return expCoinRatio;
    }

    // 是否是小礼物
    boolean isSmallGift;

    public boolean isSmallGift() {
        return isSmallGift;
    }

    //是否是可以随手绘的礼物
    private boolean isGraffitiGift;

    public boolean isGraffitiGift() {
        return isGraffitiGift;
    }

    public void setGraffitiGift(boolean graffitiGift) {
        isGraffitiGift = graffitiGift;
    }

    public boolean isDisplayMatchHeight() {
        return displayMatchHeight;
    }

    public void setDisplayMatchHeight(boolean displayMatchHeight) {
        this.displayMatchHeight = displayMatchHeight;
    }

    private boolean isCurrency;

    /**
     * 计算经验值
     */
    public static long computeExp(GiftInfo giftInfo, long val) {
        if (giftInfo == null) {
            return 0;
        }
        // Integer division truncates before the doubling. Example: val 3, coin 10, ratio 5 gives
        // 150 / 100 = 1, then 2. A null gift gives 0.
        return (val * giftInfo.getCoin() * giftInfo.getExpCoinRatio() / 100) * 2;
    }

    /**
     * 计算至少需要用户多少次赠送礼物，经验才会涨
     */
    public static int needComputeExpCount(GiftInfo giftInfo, long exp) {
        if (giftInfo == null) {
            return 0;
        }
        // Returns 0 when coin or ratio is zero, since no count could raise experience and the
        // division below would fail.
        if (giftInfo.getCoin() * giftInfo.getExpCoinRatio() == 0) {
            return 0;
        }
        // The division is integer arithmetic, so Math.ceil receives an already truncated value.
        // The loop then raises count until computeExp is above exp. Example: exp 2, coin 10, ratio
        // 5 starts at 100 / 50 = 2. computeExp gives 2 for counts 2 and 3 and gives 4 for count 4,
        // so the result is 4.
        long count = (long) Math.ceil(100 * exp / 2 / (giftInfo.getCoin() * giftInfo.getExpCoinRatio()));
        while (exp >= computeExp(giftInfo, count)) {
            count += 1;
        }
        return (int) count;
    }

    public GiftInfo() {
    }

    public void setCurrency(boolean currency) {
        isCurrency = currency;
    }

    public boolean isCurrency() {
        return isCurrency;
    }

    /**
     * A null or non-numeric gid and an unknown gift both give false. Otherwise the result is
     * whether bit 4 of showStatus is set, e.g. 6 gives true and 3 gives false. The log line is
     * written only when logTag is non-empty.
     */
    public static boolean isShowH5GiftAnimation(String gid, String logTag) {
        GiftInfo giftInfo = null;
        try {
            giftInfo = RoomManager.getGiftMgr().getGiftById(Integer.parseInt(gid));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        if (giftInfo != null) {
            if (!TextUtils.isEmpty(logTag)) {
                AppLogger.debug(logTag, "showNormalGift: gid = " + gid + " ShowStatus = " + giftInfo.getShowStatus());
            }
            if ((giftInfo.getShowStatus() & H5_GIFT_FLAG) != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GiftInfo)) {
            return false;
        }
        // The class-name check makes a GiftInfo and a GiftWallInfo with the same id unequal.
        if (!getClass().getName().equals(obj.getClass().getName())) {
            return false;
        }
        return this.getId() == ((GiftInfo) obj).getId();
    }

    @Override
    public int hashCode() {
        // Returns the id, matching equals, which compares ids only.
        return getId();
    }


    public static final int H5_GIFT_FLAG = 4;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIconGrey() {
        return iconGrey;
    }

    public void setIconGrey(String iconGrey) {
        this.iconGrey = iconGrey;
    }

    public String getGdesc() {
        return gdesc;
    }

    public void setGdesc(String gdesc) {
        this.gdesc = gdesc;
    }
}
