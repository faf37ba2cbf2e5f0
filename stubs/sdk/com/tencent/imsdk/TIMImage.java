/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

/** A server rendition of an image. Nothing is uploaded in this stand-in, so none is ever listed. */
public class TIMImage {
    private TIMImageType type = TIMImageType.Original;
    private String uuid;
    private String url;
    private long size;
    private long width;
    private long height;

    public void getImage(String path, TIMCallBack callback) {
        callback.onError(TIMManager.ERR_UNAVAILABLE, "no server copy of this image");
    }

    public void getImage(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack callback) {
        getImage(path, callback);
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return size;
    }

    public long getHeight() {
        return height;
    }

    public long getWidth() {
        return width;
    }

    public String getUrl() {
        return url;
    }
}
