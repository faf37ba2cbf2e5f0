/*
 * Reads a profile system notice's sub type, sending user and item map, each forwarded from the
 * inherited element cast as TIMProfileSystemElem.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMProfileSystemElem;

import java.util.Map;

import cn.zenrevik.show.mod.im.model.MessageElemWrapper;

/**
 * 资料系统消息
 */
public class ProfileSystemElement extends MessageElemWrapper {

//----------------------------------------获取 资料信息 信息------------------------------------------

    public int getSubType() {
        return ((TIMProfileSystemElem) element).getSubType();
    }

    public String getFromUser() {
        return ((TIMProfileSystemElem) element).getFromUser();
    }

    /**
     * 获取资料项
     */
    public Map<String, Object> getItemMap() {
        // Map values are typed Object, so callers must cast each item themselves.
        return ((TIMProfileSystemElem) element).getItemMap();
    }

}
