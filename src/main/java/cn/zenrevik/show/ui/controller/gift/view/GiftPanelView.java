package cn.zenrevik.show.ui.controller.gift.view;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.utils.LiveUrls;

/**
 * The gift carried by one gift-display message (GiftDisplayCmd.gift()): which gift, how many, its
 * picture, and whether it is a combo (double-hit) gift. The display controllers read it: the
 * combo slots, the GL big-gift view and the SVGA player. The gift callbacks (GiftViewCallback,
 * RoomListener.onGiftListLoad) name the same type.
 * <p>
 * Two values are the same gift when their ids are equal, so repeated sends of one gift merge in
 * the combo slots.
 */
public class GiftPanelView {
    private final String id;
    private final String name;
    private final String imageUrl;
    private final int count;
    private boolean doubleHit;

    /**
     * @param id       gift id as sent by the chat server (normally numeric)
     * @param name     gift name
     * @param imageUrl gift picture
     * @param coin     price of one gift (no display shows it, so it is not kept)
     * @param count    number of gifts sent at once
     */
    public GiftPanelView(String id, String name, String imageUrl, String coin, int count) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCount() {
        return count;
    }

    public boolean isDoubleHit() {
        return doubleHit;
    }

    public void setDoubleHit(boolean doubleHit) {
        this.doubleHit = doubleHit;
    }

    /**
     * The SVGA effect of this gift, at the version the gift list gave it (version 1 when the gift
     * list has none).
     */
    public String getAnimationUrl() {
        String version = GiftInfo.GiftVersionCache.getGiftVersion(id);
        int seed = StringUtils.isNumeric(version) ? Integer.parseInt(version) : 1;
        return LiveUrls.buildGiftEffectByNameUrl(id, seed);
    }

    /**
     * The effect plays once per gift sent; never 0, which would make the player loop forever.
     */
    public int getLoops() {
        return Math.max(1, count);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GiftPanelView)) {
            return false;
        }
        GiftPanelView other = (GiftPanelView) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
