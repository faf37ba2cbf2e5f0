/*
 * Static methods that packet-handling code calls once a products, send, history, grab, luck-list
 * or room-list request ends, so that every listener under OBSERVER_ROOM_PACKET receives the same
 * outcome. The class holds no state, applies no checks and adds no defaults; success flags,
 * messages and lists reach listeners exactly as the caller passed them.
 */
package cn.zenrevik.show.mod.qtpacket;

import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.PacketListener;

import java.util.ArrayList;

/**
 * Broadcasts room packet events to listeners registered under OBSERVER_ROOM_PACKET. Each method
 * forwards its arguments unchanged to the matching PacketListener method through
 * ObserverManager.notifyObservers.
 */
public class RoomPacketNotifier {
    /**
     * The message is forwarded as given whether success is true or false.
     */
    public static void notifyPacketProducts(boolean success, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketProductLoaded(success, msg);
            }
        });
    }

    public static void notifyPacketSent(boolean success, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketSendResult(success, msg);
            }
        });
    }

    /**
     * packets is the caller's own ArrayList, not a copy, so changes the caller makes to it later
     * are visible to listeners that keep it; nothing here checks it for null.
     */
    public static void notifyPacketHistory(boolean success, boolean isRefresh, ArrayList<QTPacket> packets, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketHistoryLoaded(success, isRefresh, packets, msg);
            }
        });
    }

    /**
     * status is the server's status code for the grab.
     */
    public static void notifyPacketRobbed(boolean success, int status, QTPacket packet, String msg) {
        // status is passed beside success, so a listener may receive a status value even when
        // success is false.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketRob(success, status, packet, msg);
            }
        });
    }

    /**
     * The first flag is named result here but reaches the listener in the same position as success
     * in the other events.
     */
    public static void notifyPacketLuckList(boolean result, boolean isRefresh, ArrayList<QTPacket> packets, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketLuckListLoaded(result, isRefresh, packets, msg);
            }
        });
    }

    /**
     * timeDiff travels separately from packets, so nothing here ties it to the list.
     */
    public static void notifyRoomPacketList(boolean result, ArrayList<QTPacket> packets, long timeDiff, String msg) {
        // timeDiff reaches onPacketsLoaded unchanged, in the third position, between the packet
        // list and the message.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketsLoaded(result, packets, timeDiff, msg);
            }
        });
    }
}
