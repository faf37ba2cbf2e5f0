/*
 * Stores and reads a location message's description, longitude and latitude by forwarding to the
 * inherited element cast as TIMLocationElem.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMLocationElem;

import cn.zenrevik.show.mod.im.model.MessageElemWrapper;

/**
 * 地理位置消息
 */
public class LocationElement extends MessageElemWrapper {


    public String getDesc() {
        return ((TIMLocationElem) element).getDesc();
    }

    public void setDesc(String desc) {
        ((TIMLocationElem) element).setDesc(desc);
    }

    /**
     * Coordinates are doubles passed through without range checks, so out-of-range values are
     * accepted here.
     */
    public double getLongitude() {
        return ((TIMLocationElem) element).getLongitude();
    }

    public void setLongitude(double longitude) {
        ((TIMLocationElem) element).setLongitude(longitude);
    }

    public double getLatitude() {
        return ((TIMLocationElem) element).getLatitude();
    }

    public void setLatitude(double latitude) {
        ((TIMLocationElem) element).setLatitude(latitude);
    }
}
