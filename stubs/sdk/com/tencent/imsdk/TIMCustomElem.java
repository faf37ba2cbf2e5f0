/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private String desc;
    private byte[] ext;
    private byte[] sound;

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public byte[] getSound() {
        return sound;
    }

    public void setSound(byte[] sound) {
        this.sound = sound;
    }
}
