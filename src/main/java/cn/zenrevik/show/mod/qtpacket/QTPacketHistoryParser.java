/*
 * Turns a packet history response into a list of QTPacket records, and each record can carry the
 * gifts listed under returnlist. doParse is the NetRequestBaseResult parsing hook.
 * QTPacketMgrImpl.getPacketHistoryList reads packets afterwards and forwards it unchanged to
 * RoomPacketNotifier.
 */
package cn.zenrevik.show.mod.qtpacket;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.bean.packet.QTPacketGift;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTPacketHistoryParser extends NetRequestBaseResult {
    /**
     * Stays null when the response has no data key, and is an empty list when data is present but
     * is not an array.
     */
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
                    item.setId(jsObj.optLong("id"));
                    item.setType(jsObj.optInt("type"));
                    item.setPrice(jsObj.optLong("price"));
                    item.setPiece(jsObj.optInt("piece"));
                    // The server's usercount field fills the usedpiece property.
                    item.setUsedpiece(jsObj.optInt("usercount"));
                    item.setSuid(jsObj.optString("suid", ""));
                    item.setSpic(jsObj.optString("spic", ""));
                    item.setCreatetm(jsObj.optLong("createtm"));
                    // Only the nickname passes through StringUtils.decode. suid and spic are
                    // stored as received and default to empty strings.
                    item.setSnickname(StringUtils.decode(jsObj.optString("snickname", "")));

                    // Without a returnlist key the packet keeps whatever gift list QTPacket starts
                    // with. With the key but a non-array value, it gets an empty list.
                    if (jsObj.has("returnlist")) {
                        ArrayList<QTPacketGift> returnList = new ArrayList<>();

                        JSONArray returnJArray = jsObj.optJSONArray("returnlist");
                        if (returnJArray != null) {
                            for (int j = 0; j < returnJArray.length(); j++) {
                                JSONObject returnJsObj = returnJArray.optJSONObject(j);

                                QTPacketGift returnItem = new QTPacketGift();
                                // Missing numeric fields default to 0 through optLong and optInt.
                                returnItem.setGid(returnJsObj.optLong("gid"));
                                returnItem.setNum(returnJsObj.optLong("num"));
                                returnItem.setName(returnJsObj.optString("name"));
                                returnItem.setVer(returnJsObj.optInt("ver"));

                                returnList.add(returnItem);
                            }
                        }
                        item.setPacketGiftList(returnList);
                    }

                    packets.add(item);
                }
            }
        }
    }
}
