/*
 * Parses a grab result's data object into a single QTPacket holding type, num, gid, ver and the
 * decoded name. QTPacketMgrImpl.getPacketRob fills in the id from the request's rid before
 * notifying.
 */
package cn.zenrevik.show.mod.qtpacket;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QTPacketRobParser extends NetRequestBaseResult {
    /**
     * Null when the response has no data key. Otherwise it is a new packet whose missing ints
     * default to 0 and whose missing name becomes an empty string before decoding.
     */
    public QTPacket packet;

    @Override
    protected void doParse(Object data) throws JSONException {
        if (data == null) {
            return;
        }

        JSONObject json = (JSONObject) data;
        if (!json.has("data")) {
            return;
        }

        if (json.has("data")) {
            JSONObject jsObj = json.optJSONObject("data");

            packet = new QTPacket();
            packet.setType(jsObj.optInt("type"));
            packet.setNum(jsObj.optInt("num"));
            packet.setGid(jsObj.optInt("gid"));
            packet.setVer(jsObj.optInt("ver"));
            packet.setName(StringUtils.decode(jsObj.optString("name", "")));
        }
    }
}
