/*
 * Turns one gift message JSON into display data: either a single GiftPanelView, or a GraffitiInfo
 * of gift ids and drawn strokes, plus sender and receiver UserInfo. Gift name, version, coin and
 * the double-hit flag come from RoomManager's gift manager. The receiver nickname is replaced when
 * the receiver is the current room's owner. decode must run before the accessors, which otherwise
 * return null. equals compares the gift, its double-hit flag and the sender id, and hashCode is a
 * constant.
 */
package cn.zenrevik.show.base.bean;

import android.graphics.Point;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.ui.controller.gift.view.GiftPanelView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftDisplayCmd {

    private static final String TAG = "GiftDisplayCmd";

    /**
     * A single decode call sets only one of gift and graffitiInfo: gift in the plain branch,
     * graffitiInfo in the graffiti branch.
     */
    private GiftPanelView gift;

    private UserInfo srcUserInfo;

    private UserInfo toUserInfo;

    /**
     * decode never sets this; only setGroupCount does.
     */
    private int mGroupCount;

    private GraffitiInfo graffitiInfo;

    private int mShowType;

    public GiftPanelView gift() {
        return gift;
    }

    public void decode(JSONObject jsonObject) {
        String graffiti = StringUtils.decode(jsonObject.optString("graffiti"));
        JSONObject graffitiObject = null;
        // If "graffiti" is not valid JSON, the exception is printed and graffitiObject stays null.
        // That, like an object with no keys, selects the plain gift branch.
        try {
            graffitiObject = new JSONObject(graffiti);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (graffitiObject == null || graffitiObject.length() <= 0) {
            String gid = jsonObject.optString("gid", "");
            // A missing "cnt" defaults to "1". A non-numeric value throws NumberFormatException,
            // which is not caught here.
            int cnt = Integer.parseInt(jsonObject.optString("cnt", "1"));
            int giftId = 0;
            // A non-numeric gid leaves giftId 0 for the lookup and the image URL, while the raw
            // gid string still goes to GiftPanelView.
            if (StringUtils.isNumeric(gid)) {
                giftId = Integer.parseInt(gid);
            }
            GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(giftId);
            // These fallbacks apply when the gift manager has no entry for giftId: name "礼物",
            // version 1, coin "1".
            String name = "礼物";
            int version = 1;
            String coin = "1";
            if (giftInfo != null) {
                name = giftInfo.getName();
                version = giftInfo.getVersion();
                coin = String.valueOf(giftInfo.getCoin());
            }

            String giftImg = LiveUrls.buildGiftPngUrl(giftId, version + "");

            gift = new GiftPanelView(gid, name, giftImg, coin, cnt);
            boolean isDoubleHit = true;// 默认是连击礼物
            if (giftInfo != null) {
                isDoubleHit = giftInfo.isDoubleHit();
            }
            gift.setDoubleHit(isDoubleHit);// 以giftinfo中是否连击为准
        } else {
            graffitiInfo = new GraffitiInfo();
            // "gids" is comma-separated and empty pieces are skipped, so "3,,5" gives [3, 5]. A
            // non-numeric piece makes Integer.valueOf throw.
            String gids = jsonObject.optString("gids", "");
            String[] giftIds = gids.split(",");
            ArrayList<Integer> giftIdList = new ArrayList<Integer>();
            for (String gid : giftIds) {
                if (gid != null && gid.length() > 0) {
                    int giftId = Integer.valueOf(gid);
                    giftIdList.add(giftId);
                }
            }
            graffitiInfo.setGiftIds(giftIdList);

            // The drawing area size defaults to 0 by 0 when the keys are absent.
            int width = graffitiObject.optInt("width");
            int height = graffitiObject.optInt("height");
            graffitiInfo.setAreaWidth(width);
            graffitiInfo.setAreaHeight(height);

            JSONArray jsonArray = graffitiObject.optJSONArray("points");
            LinkedList<LinkedList<Point>> pointLists = new LinkedList<>();
            // "points" is an array of strokes, each an array of [x, y] pairs, so [[[1,2],[3,4]]]
            // becomes one stroke of two points. If "points" is missing, the list stays empty.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONArray eachLine = jsonArray.optJSONArray(i);
                LinkedList<Point> points = new LinkedList<>();
                for (int n = 0; n < eachLine.length(); n++) {
                    JSONArray pointJs = eachLine.optJSONArray(n);
                    int x = pointJs.optInt(0);
                    int y = pointJs.optInt(1);
                    Point point = new Point(x, y);
                    points.add(point);
                }
                pointLists.add(points);
            }
            graffitiInfo.setPoints(pointLists);
        }


        String fid = jsonObject.optString("fid", "");
        String tid = jsonObject.optString("tid", "");
        // A missing "showtype" falls back to 2.
        mShowType = jsonObject.optInt("showtype", 2);//展示类型，默认为2

        String fnickname = "";
        String tnickname = "";
        // Both nicknames are decoded as UTF-8. If the encoding is rejected, the exception is
        // printed and the remaining nickname stays "".
        try {
            fnickname = StringUtils.decode(jsonObject.optString("fnickname", ""), "utf-8");
            tnickname = StringUtils.decode(jsonObject.optString("tnickname", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String fchatid = jsonObject.optString("fchatid", "");
        srcUserInfo = new UserInfo();
        srcUserInfo.setId(fid);
        srcUserInfo.setRichlvl(jsonObject.optString("frichlvl", "0"));
        srcUserInfo.setNickname(fnickname);
        srcUserInfo.setChatid(fchatid);
        // Online status is set only when ext.u1.o is present. 0 maps to "0" and any other value to
        // "1", e.g. o=3 gives "1".
        JSONObject ext = jsonObject.optJSONObject("ext");
        if (ext != null) {
            JSONObject u1 = ext.optJSONObject("u1");
            if (u1 != null) {
                int state = u1.optInt("o", -1);
                if (state != -1) {
                    srcUserInfo.setOnlinestatus(state == 0 ? "0" : "1");
                }
            }
        }

        toUserInfo = new UserInfo();
        toUserInfo.setId(tid);
        toUserInfo.setNickname(tnickname);
        // The owner's id is compared as a string with tid. On a match, the receiver is shown as
        // "主播" instead of their nickname.
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            Singer singer = roomInfo.getOwnerInfo();
            if (singer != null && toUserInfo != null && StringUtils.isNotEmpty(toUserInfo.getId())) {
                if (singer.getId().toString().equals(toUserInfo.getId())) {
                    toUserInfo.setNickname("主播");
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Receiver, count and group count are not compared, so two messages from the same sender
        // with an equal gift view and double-hit flag count as equal.
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof GiftDisplayCmd)) {
            return false;
        }
        GiftDisplayCmd cmd = (GiftDisplayCmd) obj;
        return gift.equals(cmd.gift) && gift.isDoubleHit() == cmd.gift.isDoubleHit()
                && srcUserInfo.getId().equals(cmd.srcUserInfo.getId());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, but every instance falls into the same
        // hash bucket.
        return 42;
    }

    public UserInfo srcUserInfo() {
        return srcUserInfo;
    }


    public UserInfo toUserInfo() {
        return toUserInfo;
    }

    public int getGroupCount() {
        return mGroupCount;
    }

    public void setGroupCount(int giftGroupCount) {
        this.mGroupCount = giftGroupCount;
    }

    public GraffitiInfo getGraffitiInfo() {
        return graffitiInfo;
    }

    public int getShowType() {
        return mShowType;
    }

}
