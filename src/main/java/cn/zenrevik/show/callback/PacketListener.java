package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;

public interface PacketListener extends EventObserver {
    void onPacketRob(boolean success, int status, QTPacket packet, String errorMsg);

    void onPacketProductLoaded(boolean success, String message);

    /**
     * Same list-plus-cursor shape as onPacketsQueried, but with a timestamp in place of hasMore,
     * so keep the argument order straight.
     */
    void onPacketsLoaded(boolean success, ArrayList<QTPacket> packets, long timestamp, String cursor);

    void onPacketsQueried(boolean success, boolean hasMore, ArrayList<QTPacket> packets, String cursor);

    void onPacketSendResult(boolean success, String message);

    void onPacketsReceived(boolean success, boolean hasMore, ArrayList<QTPacket> packets, String cursor);
}
