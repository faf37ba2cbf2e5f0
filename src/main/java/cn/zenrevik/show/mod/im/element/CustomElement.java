/*
 * Exposes the payload fields of a custom IM message by casting the inherited element to
 * TIMCustomElem and forwarding each get and set call to it. Values are read from and written to
 * the wrapped SDK object rather than stored here.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMCustomElem;

import cn.zenrevik.show.mod.im.model.MessageElemWrapper;

/**
 * 自定义消息
 */
public class CustomElement extends MessageElemWrapper {

    /**
     * Every accessor casts element on each call, so element must already hold a TIMCustomElem; any
     * other element type throws ClassCastException.
     */
    public byte[] getData() {
        return ((TIMCustomElem) element).getData();
    }

    public void setData(byte[] data) {
        ((TIMCustomElem) element).setData(data);
    }

    /**
     * 获取描述
     */
    @Deprecated
    public String getDesc() {
        return ((TIMCustomElem) element).getDesc();
    }

    /**
     * 设置描述
     */
    @Deprecated
    public void setDesc(String desc) {
        ((TIMCustomElem) element).setDesc(desc);
    }

    /**
     * 获取扩展数据
     */
    @Deprecated
    public byte[] getExt() {
        return ((TIMCustomElem) element).getExt();
    }

    /**
     * 设置扩展数据
     */
    @Deprecated
    public void setExt(byte[] ext) {
        ((TIMCustomElem) element).setExt(ext);
    }

    /**
     * 获取铃声数据
     */
    @Deprecated
    public byte[] getSound() {
        return ((TIMCustomElem) element).getSound();
    }

    /**
     * 设置铃声数据
     */
    @Deprecated
    public void setSound(byte[] sound) {
        ((TIMCustomElem) element).setSound(sound);
    }
}
