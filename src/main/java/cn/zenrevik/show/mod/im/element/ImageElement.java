/*
 * Wraps an image message element. The image list is converted to the app's ImageInfo2 type, while
 * path, level, task ID and format are forwarded to the inherited element cast as TIMImageElem.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;

import java.util.ArrayList;

import cn.zenrevik.show.mod.im.model.ImageInfo2;
import cn.zenrevik.show.mod.im.model.MessageElemWrapper;

/**
 * 图片消息
 */
public class ImageElement extends MessageElemWrapper {

//----------------------------------------获取相关信息------------------------------------------

    /**
     * 获取图片信息列表，没有时返回 null
     */
    public ArrayList<ImageInfo2> getImageList() {
        ArrayList<TIMImage> imageList = ((TIMImageElem) element).getImageList();
        if (imageList != null) {
            // Presizing to the source size avoids regrowth. Each TIMImage is wrapped in a new
            // ImageInfo2 in source order, so an empty source list yields an empty list, not null.
            ArrayList<ImageInfo2> imageList2 = new ArrayList<>(imageList.size());
            for (TIMImage image : imageList) {
                ImageInfo2 imageInfo2 = new ImageInfo2();
                imageInfo2.image = image;
                imageList2.add(imageInfo2);
            }
            return imageList2;
        }
        // Null is returned only when the SDK gives no list at all.
        return null;
    }

    /**
     * 获取图片地址
     */
    public String getPath() {
        return ((TIMImageElem) element).getPath();
    }

    /**
     * Path and level setters write straight to the SDK element without validation.
     */
    public void setPath(String path) {
        ((TIMImageElem) element).setPath(path);
    }

    public int getLevel() {
        return ((TIMImageElem) element).getLevel();
    }

    public void setLevel(int level) {
        ((TIMImageElem) element).setLevel(level);
    }

    public int getTaskId() {
        return ((TIMImageElem) element).getTaskId();
    }


    /**
     * 获取原图格式
     */
    public int getImageFormat() {
        return ((TIMImageElem) element).getImageFormat();
    }
}
