/*
 * Wraps an SDK TIMMessageDraft held in the public draft field. On each call, getElements rebuilds
 * a new list of typed MessageElemWrapper objects from the draft's raw elements, choosing each
 * subclass by element type as Message2.getElement does. addElement unwraps a wrapper back into the
 * draft, and user data and the timestamp getter pass straight through to draft.
 */
package cn.zenrevik.show.mod.im.model;

import cn.zenrevik.show.mod.im.element.CustomElement;
import cn.zenrevik.show.mod.im.element.FaceElement;
import cn.zenrevik.show.mod.im.element.FileElement;
import cn.zenrevik.show.mod.im.element.GroupSystemElement;
import cn.zenrevik.show.mod.im.element.GroupTipsElement;
import cn.zenrevik.show.mod.im.element.ImageElement;
import cn.zenrevik.show.mod.im.element.LocationElement;
import cn.zenrevik.show.mod.im.element.ProfileSystemElement;
import cn.zenrevik.show.mod.im.element.SnsSystemElement;
import cn.zenrevik.show.mod.im.element.SoundElement;
import cn.zenrevik.show.mod.im.element.TextElement;
import cn.zenrevik.show.mod.im.element.VideoElement;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息草稿
 */

public class MessageDraft {
    /**
     * The wrapped SDK draft. This class never assigns it, so the owner must set it before any
     * call.
     */
    public TIMMessageDraft draft;

    /**
     * Keeps the draft's element order in the new list. For example, a draft holding a Text element
     * then an Image element yields [TextElement, ImageElement], each wrapping its own TIMElem.
     */
    public List<MessageElemWrapper> getElements() {
        List<MessageElemWrapper>  list=new ArrayList<>();
        List<TIMElem>  elems=draft.getElems();
        for (TIMElem timElem:elems){
            MessageElemWrapper messageElemWrapper = null;
            switch (timElem.getType()) {
                // An Invalid element still gets a plain MessageElemWrapper, so the list keeps one
                // entry per raw element.
                case Invalid:
                    messageElemWrapper = new MessageElemWrapper();
                    break;

                case Text:
                    messageElemWrapper = new TextElement();
                    break;
                case Face:
                    messageElemWrapper = new FaceElement();
                    break;
                case Location:
                    messageElemWrapper = new LocationElement();
                    break;

                case Sound:
                    messageElemWrapper = new SoundElement();
                    break;
                case Image:
                    messageElemWrapper = new ImageElement();
                    break;
                case Custom:
                    messageElemWrapper = new CustomElement();
                    break;
                case File:
                    messageElemWrapper = new FileElement();
                    break;
                case GroupTips:
                    messageElemWrapper = new GroupTipsElement();
                    break;
                case GroupSystem:
                    messageElemWrapper = new GroupSystemElement();
                    break;
                case ProfileTips:
                    messageElemWrapper = new ProfileSystemElement();
                    break;
                case SNSTips:
                    messageElemWrapper = new SnsSystemElement();
                    break;
                case Video:
                    messageElemWrapper = new VideoElement();
                    break;
            }
            // Attaches the raw element before adding, which keeps the list parallel to
            // draft.getElems().
            messageElemWrapper.element=timElem;
            list.add(messageElemWrapper);
        }
        return list;
    }

    public void addElement(final MessageElemWrapper element) {
        // Stores only the raw SDK element, not the wrapper object, so later getElements calls
        // return new wrapper instances.
        draft.addElem(element.element);
    }

    /**
     * Returns the byte array exactly as the SDK draft hands it back.
     */
    public byte[] getUserDefinedData() {
        return draft.getUserDefinedData();
    }

    public void setUserDefinedData(byte[] data) {
        draft.setUserDefinedData(data);
    }

    public long getTimestamp() {
        return draft.getTimestamp();
    }

    public void setTimestamp(long timestamp) {
    }
}
