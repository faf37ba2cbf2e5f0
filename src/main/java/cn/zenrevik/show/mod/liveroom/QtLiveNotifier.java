/*
 * Static broadcasters for live room events: each method wraps one ChatRoomListener call in an
 * ObserverCallback and hands it to ObserverManager for the OBSERVER_QTLIVE observers. No state is
 * kept between calls. The parameters are final so the anonymous callbacks can capture them and
 * pass them on unchanged, in the same order, to the listener method.
 */
package cn.zenrevik.show.mod.liveroom;

import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.ObserverCallback;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.UserInfo;

import java.util.LinkedHashMap;

public class QtLiveNotifier {
    /**
     * Hands the audience map to onUserListLoaded together with the outcome and message;
     * LinkedHashMap keeps the entries in insertion order for the listener.
     */
    public static void onUserListUpdated(final boolean success, final LinkedHashMap<String, UserInfo> users, final String msg) {

        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverCallback<ChatRoomListener>() {

            @Override
            public void call() {
                this.ob.onUserListLoaded(success, users, msg);
            }
        });
    }

    /**
     * Passes the forced-removal outcome and message to onForceGetOut.
     */
    public static void onForceGetOut(final boolean success, final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverCallback<ChatRoomListener>() {

            @Override
            public void call() {
                this.ob.onForceGetOut(success, msg);
            }
        });
    }

    /**
     * Forwards to onRefreshLiveUrl. LiveRoomEntry passes a live URL as urlFormat when no room
     * is current.
     */
    public static void onQtLiveMessage(final boolean success, final String msg, final String urlFormat) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverCallback<ChatRoomListener>() {

            @Override
            public void call() {
                this.ob.onRefreshLiveUrl(success, msg, urlFormat);
            }
        });
    }

    /**
     * Forwards to onRefreshLiveSig. LiveRoomEntry reports live start and stop results through this,
     * with a null msg on success.
     */
    public static void onRefreshLiveSig(final boolean success, final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverCallback<ChatRoomListener>() {

            @Override
            public void call() {
                this.ob.onRefreshLiveSig(success, msg);
            }
        });
    }

    /**
     * Passes the singer fight data and its outcome to onSingerFightUpdated.
     */
    public static void onSingerFight(final boolean success, final SingerFight singerFight) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverCallback<ChatRoomListener>() {

            @Override
            public void call() {
                this.ob.onSingerFightUpdated(success, singerFight);
            }
        });
    }

    /**
     * Forwards to onOpeAddVotes.
     */
    public static void onOpeAddVotes(final boolean success, final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverCallback<ChatRoomListener>() {

            @Override
            public void call() {
                this.ob.onOpeAddVotes(success, msg);
            }
        });
    }

}
