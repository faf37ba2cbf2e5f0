/*
 * Gets and sets a text message's content by forwarding to the inherited element cast as
 * TIMTextElem; no null or length check is made here.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMTextElem;

import cn.zenrevik.show.mod.im.model.MessageElemWrapper;

/**
 * 文本消息
 */
public class TextElement extends MessageElemWrapper {

    public String getText() {
        return ((TIMTextElem) element).getText();
    }

    public void setText(String text) {
        ((TIMTextElem) element).setText(text);
    }
}
