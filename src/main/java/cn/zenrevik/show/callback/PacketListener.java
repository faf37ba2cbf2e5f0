package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;

public interface PacketListener extends EventObserver {
    void onPacketRob(boolean success, int status, QTPacket packet, String errorMsg);

    void onPacketProductLoaded(boolean success, String message);

    /**
     * Unlike onPacketHistoryLoaded, there is no refresh flag and the list is followed by the
     * server time difference, so keep the argument order straight.
     */
    void onPacketsLoaded(boolean success, ArrayList<QTPacket> packets, long timeDiff, String message);

    void onPacketHistoryLoaded(boolean success, boolean isRefresh, ArrayList<QTPacket> packets, String message);

    void onPacketSendResult(boolean success, String message);

    void onPacketLuckListLoaded(boolean success, boolean isRefresh, ArrayList<QTPacket> packets, String message);
}
