/*
 * Describes an event built from a JSONObject by FromJson. The two nested interfaces hold int
 * constants for reserve/cancel actions and for the event's status values.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

public class EventBean {

    public interface EventOperaStatusEnum {
        int cancel = 0; // 0: 取消预定
        int Reserve = 1; // 1： 预定
    }

    public interface EventStatusEnum {
        int None = 0; // 未预约
        int Reserved = 1; // 已预约、未开始
        int Underway = 2; // 进行中
        int end = 3; // 已结束
    }

    public String addr;
    public String title;
    public String id;
    public String pic;
    public int type;
    public int richlvl; // 使用ext2字段
    public int status; //活动状态 0：未预约 1：已预约、未开始 2：进行中 3：已结束
    public long begintm;
    public long endtm;
    public String subTitle; // 取自ext3字段

    /**
     * Uses opt* getters, so missing keys give empty strings or 0 instead of throwing. status is
     * never read here and stays 0 (EventStatusEnum.None).
     */
    public static EventBean FromJson(JSONObject json) {
        EventBean eventBean = new EventBean();
        eventBean.id = json.optString("id");
        // The text fields go through StringUtils.decode; id is taken as is.
        eventBean.title = StringUtils.decode(json.optString("title"));
        eventBean.addr = StringUtils.decode(json.optString("address"));
        // Both times are multiplied by 1000, so a beginTm of 1500 is stored as 1500000.
        eventBean.begintm = json.optLong("beginTm") * 1000;
        eventBean.endtm = json.optLong("endTm") * 1000;
        eventBean.pic = StringUtils.decode(json.optString("pic"));
        eventBean.type = json.optInt("type");
        eventBean.richlvl = json.optInt("ext2");
        eventBean.subTitle = StringUtils.decode(json.optString("ext3"));
        return eventBean;
    }
}
