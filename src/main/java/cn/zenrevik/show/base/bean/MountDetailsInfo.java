/*
 * Describes one item entry (price, id, conditions, level requirements, display and timing text)
 * and builds it from a JSON object. fromJS validates price and id first and returns null when
 * either cannot be used. It then copies the remaining values as strings. Callers must check for
 * null before using the result. The fields are package-private, so other code reaches them through
 * the getters and setters.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class MountDetailsInfo {

    String actid; // 活动ID
    String attr; // 物品属性
    int coin; // 价格
    String condtype;
    String condvalue;
    String discount;
    String duetime;
    /**
     * fromJS does not set this, so it stays 0 unless a caller sets it.
     */
    long endtm;
    int id; // 商品ID
    String isNew;
    String mcid;
    String name;
    String newtype;
    String probConsume;
    String probConsume_Desc;
    String ratio;
    String reserve;
    String richLevel; // 富豪等级
    String showtype;
    /**
     * fromJS also leaves this null, unlike the other string fields, which it sets to at least an
     * empty string.
     */
    String startTm;
    String tips;
    String type;
    String typeDesc;
    String vipLevel;
    String weight;

    public String getActid() {
        return this.actid;
    }

    public void setActid(String actid) {
        this.actid = actid;
    }

    public String getAttr() {
        return this.attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public int getCoin() {
        return this.coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getCondtype() {
        return this.condtype;
    }

    public void setCondtype(String condtype) {
        this.condtype = condtype;
    }

    public String getCondvalue() {
        return this.condvalue;
    }

    public void setCondvalue(String condvalue) {
        this.condvalue = condvalue;
    }

    public String getDiscount() {
        return this.discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDuetime() {
        return this.duetime;
    }

    public void setDuetime(String duetime) {
        this.duetime = duetime;
    }

    public long getEndtm() {
        return this.endtm;
    }

    public void setEndtm(long endtm) {
        this.endtm = endtm;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsNew() {
        return this.isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getMcid() {
        return this.mcid;
    }

    public void setMcid(String mcid) {
        this.mcid = mcid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewtype() {
        return this.newtype;
    }

    public void setNewtype(String newtype) {
        this.newtype = newtype;
    }

    public String getProbConsume() {
        return this.probConsume;
    }

    public void setProbConsume(String probConsume) {
        this.probConsume = probConsume;
    }

    public String getProbConsume_Desc() {
        return this.probConsume_Desc;
    }

    public void setProbConsume_Desc(String probConsume_Desc) {
        this.probConsume_Desc = probConsume_Desc;
    }

    public String getRatio() {
        return this.ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getReserve() {
        return this.reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getRichLevel() {
        return this.richLevel;
    }

    public void setRichLevel(String richLevel) {
        this.richLevel = richLevel;
    }

    public String getShowtype() {
        return this.showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getStartTm() {
        return this.startTm;
    }

    public void setStartTm(String startTm) {
        this.startTm = startTm;
    }

    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return this.typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getVipLevel() {
        return this.vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getWeight() {
        return this.weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Returns null when "coin" is missing or empty, not a plain integer, or negative, and when
     * "id" is present but not an integer. For example "coin":"12" gives coin 12, while
     * "coin":"12.5" or "coin":"-1" gives null. A numeric 12 also works, because optString turns it
     * into "12".
     */
    public static MountDetailsInfo fromJS(JSONObject item) {

        MountDetailsInfo cItem = new MountDetailsInfo();
        int price = 0;

        // The empty default sends a missing coin into the isEmpty check, which rejects the whole
        // item.
        String priceStr = item.optString("coin", "");
        if (TextUtils.isEmpty(priceStr)) {
            return null;
        }
        try {
            price = Integer.parseInt(priceStr);
        } catch (Throwable ex) {
            return null;
        }

        // Zero passes, so a free item is kept; only negative prices are rejected.
        if (price < 0) {
            return null;
        }

        // Validation finishes before any field is copied, so a rejected entry never returns a
        // partly filled object.
        cItem.setActid(item.optString("actid", ""));
        cItem.setAttr(item.optString("attr", ""));
        cItem.setCoin(price); // 单价
        cItem.setCondtype(item.optString("condtype", ""));
        cItem.setCondvalue(item.optString("condvalue", ""));
        cItem.setDiscount(item.optString("discount", ""));
        cItem.setDuetime(item.optString("duetime", ""));
        // The "0" default lets a missing id parse, giving id 0 instead of rejecting the item.
        String id = item.optString("id", "0");
        int _id;
        try {
            _id = Integer.parseInt(id);
        } catch (Throwable e) {
            return null;
        }
        cItem.setId(_id); // 商品id
        // From here on every value defaults to an empty string, so these getters return non-null
        // after fromJS.
        cItem.setIsNew(item.optString("isNew", ""));
        cItem.setMcid(item.optString("mcid", ""));
        cItem.setName(item.optString("name", ""));
        cItem.setNewtype(item.optString("newtype", ""));
        cItem.setProbConsume(item.optString("probConsume", ""));
        cItem.setProbConsume_Desc(item.optString("probConsume_Desc", ""));
        cItem.setRatio(item.optString("ratio", ""));
        cItem.setReserve(item.optString("reserve", ""));
        cItem.setRichLevel(item.optString("richLevel", "")); // 所需富豪等级
        cItem.setShowtype(item.optString("showtype", ""));
        cItem.setTips(item.optString("tips", ""));
        cItem.setType(item.optString("type", ""));
        cItem.setTypeDesc(item.optString("typeDesc", ""));
        cItem.setVipLevel(item.optString("vipLevel", ""));
        cItem.setWeight(item.optString("weight", ""));

        // A JSON null read through optString comes back as the text "null", which would otherwise
        // show up as tips, so it is cleared to an empty string.
        if (cItem.getTips().equals("null")) {
            cItem.setTips("");
        }

        return cItem;
    }

}
