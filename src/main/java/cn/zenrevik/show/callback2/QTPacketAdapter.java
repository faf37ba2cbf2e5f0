/*
 * Implements PacketListener with empty bodies for red packet grabbing, product loading, list,
 * history, sending and luck-list results, so a subclass overrides only the results it handles.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.callback.PacketListener;

import java.util.ArrayList;

/**
 * PacketListener/红包回调接口空实现适配器
 */
public class QTPacketAdapter implements PacketListener {
    @Override public void onPacketRob(boolean success, int status, QTPacket packet, String message) {}
    @Override public void onPacketProductLoaded(boolean success, String message) {}
    /**
     * Only onPacketsLoaded receives timeDiff, which is ignored here; the history and luck-list
     * methods carry isRefresh instead.
     */
    @Override public void onPacketsLoaded(boolean success, ArrayList<QTPacket> packets, long timeDiff, String message) {}
    @Override public void onPacketHistoryLoaded(boolean success, boolean isRefresh, ArrayList<QTPacket> packets, String message) {}
    @Override public void onPacketSendResult(boolean success, String message) {}
    @Override public void onPacketLuckListLoaded(boolean success, boolean isRefresh, ArrayList<QTPacket> packets, String message) {}
}
