/*
 * Splits the packet product response into two lists by each entry's type: type 1 entries go to
 * randomPackets and type 2 entries go to fixedPackets, each with its optional gift list.
 * QTPacketMgrImpl.requestPacketList copies both lists into its cache and treats either one being
 * null as a failed load.
 */
package cn.zenrevik.show.mod.qtpacket;

import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.bean.packet.QTPacketGift;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTPacketProductParser extends NetRequestBaseResult {
    /**
     * Both lists are null until doParse sees a data key. After that both exist together, and
     * either may be empty.
     */
    public ArrayList<QTPacket> fixedPackets;
    public ArrayList<QTPacket> randomPackets;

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
            fixedPackets = new ArrayList<>();
            randomPackets = new ArrayList<>();
            JSONArray jarray = json.optJSONArray("data");
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jsObj = jarray.optJSONObject(i);

                    // A missing type reads as 0, and like any type other than 1 or 2, that entry
                    // is dropped.
                    int type = jsObj.optInt("type");
                    // The two branches build identical QTPacket records, and only the destination
                    // list differs.
                    if (type == 1) {
                        QTPacket item = new QTPacket();
                        item.setType(type);
                        item.setId(jsObj.optLong("id"));
                        item.setPrice(jsObj.optLong("price"));
                        item.setPiece(jsObj.optInt("piece"));
                        // Without a giftlist key no gift list is set. With a giftlist key whose
                        // value is not an array, an empty list is set.
                        if (jsObj.has("giftlist")) {
                            ArrayList<QTPacketGift> giftList = new ArrayList<>();
                            JSONArray giftJArray = jsObj.optJSONArray("giftlist");
                            if (giftJArray != null) {
                                for (int j = 0; j < giftJArray.length(); j++) {
                                    JSONObject giftJsObj = giftJArray.optJSONObject(j);
                                    QTPacketGift gift = new QTPacketGift();
                                    gift.setGid(giftJsObj.optLong("gid"));
                                    gift.setNum(giftJsObj.optLong("num"));
                                    // Gift entries here carry only gid, num and ver. No name is
                                    // read, unlike the return list in QTPacketHistoryParser.
                                    gift.setVer(giftJsObj.optInt("ver"));

                                    giftList.add(gift);
                                }
                            }
                            item.setPacketGiftList(giftList);
                        }
                        randomPackets.add(item);

                    } else if (type == 2) {
                        QTPacket item = new QTPacket();
                        item.setType(type);
                        item.setId(jsObj.optLong("id"));
                        item.setPrice(jsObj.optLong("price"));
                        item.setPiece(jsObj.optInt("piece"));
                        if (jsObj.has("giftlist")) {
                            ArrayList<QTPacketGift> giftList = new ArrayList<>();
                            JSONArray giftJArray = jsObj.optJSONArray("giftlist");
                            if (giftJArray != null) {
                                for (int j = 0; j < giftJArray.length(); j++) {
                                    JSONObject giftJsObj = giftJArray.optJSONObject(j);
                                    QTPacketGift gift = new QTPacketGift();
                                    gift.setGid(giftJsObj.optLong("gid"));
                                    gift.setNum(giftJsObj.optLong("num"));
                                    gift.setVer(giftJsObj.optInt("ver"));

                                    giftList.add(gift);
                                }
                            }
                            item.setPacketGiftList(giftList);
                        }
                        // For example, types [1, 2, 1, 5] yield two random packets and one fixed
                        // packet, and the type 5 entry is discarded.
                        fixedPackets.add(item);
                    }
                }
            }
        }
    }
}
