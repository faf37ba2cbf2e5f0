/*
 * Translates the SDK element type of a wrapped TIMElem into the app's ElemType, case by case,
 * between constants with matching names.
 */
package cn.zenrevik.show.mod.im.model;

import cn.zenrevik.show.mod.chat.enums.ElemType;

import com.tencent.imsdk.TIMElem;

public class MessageElemWrapper {
    public TIMElem element;

    public ElemType getType() {
        // element must be set. A null element, or a null type from it, throws
        // NullPointerException.
        switch (this.element.getType()) {
            case Invalid:
                return ElemType.Invalid;
            case Text:
                return ElemType.Text;
            case Image:
                return ElemType.Image;
            case Sound:
                return ElemType.Sound;
            case Custom:
                return ElemType.Custom;
            case File:
                return ElemType.File;
            case GroupTips:
                return ElemType.GroupTips;
            case Face:
                return ElemType.Face;
            case Location:
                return ElemType.Location;
            case GroupSystem:
                return ElemType.GroupSystem;
            case SNSTips:
                return ElemType.SNSTips;
            case ProfileTips:
                return ElemType.ProfileTips;
            case Video:
                return ElemType.Video;
            // Any SDK type not listed above maps to Invalid instead of failing.
            default:
                return ElemType.Invalid;
        }
    }
}
