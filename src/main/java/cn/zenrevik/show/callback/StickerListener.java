package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.sticker.StickerBean;
import cn.zenrevik.show.event.EventObserver;

public interface StickerListener extends EventObserver {
    /**
     * A failed download reports a code and a message, not a StickerBean.
     */
    void onStickerDownloadFail(int code, String message);

    void onStickerChosen(StickerBean sticker);

    void onStickerDownloadProgress(StickerBean sticker, int progress);

    void onStickerDownloaded(StickerBean sticker);
}
