/*
 * Contract for the gift module. It covers loading the full gift catalogue and the user's held
 * stock, and looking gifts up by id. It also covers sending bought gifts, stock gifts and graffiti
 * drawings, sharing one SVGA parser for effects, and a persisted switch for whether gifts are
 * displayed.
 */
package cn.zenrevik.show.mod.gift;

import android.content.Context;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.GraffitiInfo;

import com.opensource.svgaplayer.SVGAParser;

import java.util.ArrayList;

public interface GiftService extends AccompanyDownloader {

    @Deprecated
    GiftInfo getGiftFromCache(int giftId);

    GiftInfo getGiftById(int giftId);

    void loadGiftList(String userId, String sid);

    ArrayList<GiftInfo> getBagGiftList(String userId, String sid);

    ArrayList<GiftInfo> getGiftList();

    void loadGifts();

    SVGAParser getSvgaParser(Context context);

    void sendGiftCount(String userId, String sid, String tid, String giftId, int count);

    void sendGraffiti(String userId, String sid, String tid, GraffitiInfo graffitiInfo);

    boolean isDisplayGift();

    void setDisplayGift(boolean display);

    void sendGift(String userId, String sid, String tid, String giftId, long coin);

}
