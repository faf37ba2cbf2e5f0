/*
 * Parses the list of users who grabbed a packet, one QTPacket per entry.
 * QTPacketMgrImpl.getPacketLuckList forwards the list to RoomPacketNotifier.
 */
package cn.zenrevik.show.mod.qtpacket;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTPacketLuckParser extends NetRequestBaseResult {
    public ArrayList<QTPacket> packets;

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
            packets = new ArrayList<>();
            JSONArray jarray = json.optJSONArray("data");
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jsObj = jarray.optJSONObject(i);

                    QTPacket item = new QTPacket();
                    // These entries reuse QTPacket's fields: the uid goes into fid and the decoded
                    // nickname into name, while num, gid and ver are copied as ints that default
                    // to 0.
                    item.setFid(jsObj.optString("uid"));
                    item.setNum(jsObj.optInt("num"));
                    item.setGid(jsObj.optInt("gid"));
                    item.setVer(jsObj.optInt("ver"));
                    item.setName(StringUtils.decode(jsObj.optString("nickname", "")));
                    // onlinestatus is stored raw, and optString gives an empty string when it is
                    // absent.
                    item.setOnlinestatus(jsObj.optString("onlinestatus"));

                    packets.add(item);
                }
            }
        }
    }
}
