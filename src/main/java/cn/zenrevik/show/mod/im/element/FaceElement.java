/*
 * Reads and writes a face message's index and byte data by forwarding to the inherited element
 * cast as TIMFaceElem; nothing is cached locally.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMFaceElem;

import cn.zenrevik.show.mod.im.model.MessageElemWrapper;

/**
 * 表情消息
 */
public class FaceElement extends MessageElemWrapper {

    /**
     * Index and data pass straight through, with no range or null check here.
     */
    public int getIndex() {
        return ((TIMFaceElem) element).getIndex();
    }

    public void setIndex(int index) {
        ((TIMFaceElem) element).setIndex(index);
    }

    public byte[] getData() {
        return ((TIMFaceElem) element).getData();
    }

    public void setData(byte[] data) {
        ((TIMFaceElem) element).setData(data);
    }

}
