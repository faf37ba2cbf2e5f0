/*
 * Parses the room's current packet list and records the gap between systm and the device clock, so
 * each packet can be checked against server time. QTPacketMgrImpl.getPacketList forwards both
 * packets and timeDiff to RoomPacketNotifier.
 */
package cn.zenrevik.show.mod.qtpacket;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTPacketListParser extends NetRequestBaseResult {
    public ArrayList<QTPacket> packets;
    public long timeDiff; // 服务器时间与本地时间的差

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
                // Both sides are in seconds. For example, systm 1000 against a local clock of
                // 995000 ms gives 1000 - 995 = 5. The value is computed once, so every packet in
                // this response shares the same offset.
                timeDiff = systm - (System.currentTimeMillis() / 1000);
                for (int i = 0; i < jarray.length(); i++) {
                    // Unlike the other parsers, this uses getJSONObject, which throws
                    // JSONException on a non-object element and aborts doParse with the list
                    // partly filled.
                    JSONObject jsObj = jarray.getJSONObject(i);
                    if (jsObj != null) {
                        QTPacket packet = new QTPacket();
                        packet.setId(jsObj.optLong("id"));
                        packet.setPrice(jsObj.optLong("price"));
                        packet.setEffecttm(jsObj.optLong("effecttm"));
                        packet.setExpiretm(jsObj.optLong("expiretm"));
                        packet.setFid(jsObj.optString("fid"));
                        packet.setCheckTimeDiff(timeDiff);
                        packet.setFnickname(StringUtils.decode(jsObj.optString("fnickname", "")));
                        packet.setFpic(jsObj.optString("fpic"));
                        // The server's fonlinestatus feeds the onlinestatus property.
                        packet.setOnlinestatus(jsObj.optString("fonlinestatus"));

                        packets.add(packet);

                    }
                }
            }
        }
    }
}
