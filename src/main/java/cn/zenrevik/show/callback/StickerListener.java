package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.sticker.StickerBean;
import cn.zenrevik.show.event.EventObserver;

public interface StickerListener extends EventObserver {
    /**
     * Added reports a position and a label, not a StickerBean.
     */
    void onStickerAdded(int position, String label);

    void onStickerChosen(StickerBean sticker);

    void onStickerPositioned(StickerBean sticker, int position);

    void onStickerRemoved(StickerBean sticker);
}
