/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

import java.util.ArrayList;

/** Nothing is uploaded, so an image element has no server renditions; its local path is what there is. */
public class TIMImageElem extends TIMElem {
    private String path;
    private int level;

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public ArrayList<TIMImage> getImageList() {
        return new ArrayList<>();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** No upload task is ever started. */
    public int getTaskId() {
        return 0;
    }

    /** The format is learnt on upload, which never happens: 0 means unknown. */
    public int getImageFormat() {
        return 0;
    }
}
