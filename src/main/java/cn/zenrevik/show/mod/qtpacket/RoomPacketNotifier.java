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
    public static void notifyRoomStatus(boolean success, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketFailed(success, msg);
            }
        });
    }

    public static void notifyRoomFlag(boolean success, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketReceived(success, msg);
            }
        });
    }

    /**
     * The packet list reference is captured as is, with no copy made here, so changing the list
     * after this call may change what listeners receive.
     */
    public static void notifyRoomPackets(boolean success, boolean remain, ArrayList<QTPacket> packets, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketsQueried(success, remain, packets, msg);
            }
        });
    }

    /**
     * Unlike the list variants, remain is an int here rather than a flag.
     */
    public static void notifyRoomPacket(boolean success, int remain, QTPacket packet, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketSent(success, remain, packet, msg);
            }
        });
    }

    public static void notifyRoomPacketsUpdate(boolean result, boolean remain, ArrayList<QTPacket> packets, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketsReceived(result, remain, packets, msg);
            }
        });
    }

    /**
     * count travels separately from packets, so nothing here ties it to the list size.
     */
    public static void notifyRoomPacketList(boolean result, ArrayList<QTPacket> packets, long count, String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_PACKET, new ObserverManager.ObserverCallback<PacketListener>() {
            @Override
            public void call() {
                ob.onPacketsLoaded(result, packets, count, msg);
            }
        });
    }
}
