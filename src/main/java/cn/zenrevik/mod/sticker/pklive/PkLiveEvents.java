/*
 * Static helpers that broadcast PK events to PkListener observers on the OBSERVER_QT_PKLIVERECORD
 * channel. Each method wraps its arguments in an ObserverCallback that calls one listener method,
 * so callers need no observer code of their own. PkLiveManager both posts these events and listens
 * on the same channel, so some of them feed back into its own state.
 */
package cn.zenrevik.mod.sticker.pklive;

import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.callback.PkListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.List;

public class PkLiveEvents {
    /**
     * Delivered as onPkRecordSelected; PkLiveManager's observer takes the record as current and
     * derives the PK state from its pkMatchingType.
     */
    public static void postRecord(final QTPKRecordUserInfo recorder) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PKLIVERECORD, new ObserverManager.ObserverCallback<PkListener>() {
            @Override
            public void call() {
                ob.onPkRecordSelected(recorder);
            }
        });
    }

    /**
     * Delivered as onPkRecordLoaded; recorder is null when success is false, and PkLiveManager
     * reposts successful non-null results through postRecord.
     */
    public static void postMatchResult(final boolean success, final QTPKRecordUserInfo recorder) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PKLIVERECORD, new ObserverManager.ObserverCallback<PkListener>() {
            @Override
            public void call() {
                ob.onPkRecordLoaded(success, recorder);
            }
        });
    }

    /**
     * Delivered as onPkRecordRemoved with the given record.
     */
    public static void postRecordEnd(final QTPKRecordUserInfo recorder) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PKLIVERECORD, new ObserverManager.ObserverCallback<PkListener>() {
            @Override
            public void call() {
                ob.onPkRecordRemoved(recorder);
            }
        });
    }

    /**
     * Delivered as onPkInvited; PkLiveManager passes the opponent tid as id on success and null on
     * failure, with op 0 or 1 mapped to a PK state by its observer.
     */
    public static void postInviteResult(final boolean success, final int op, final String id, final boolean isauto) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PKLIVERECORD, new ObserverManager.ObserverCallback<PkListener>() {
            @Override
            public void call() {
                ob.onPkInvited(success, op, id, isauto);
            }
        });
    }

    /**
     * Delivered as onPkFriendsLoaded; friends may be null, and msg carries the server or transport
     * message.
     */
    public static void postFriends(final boolean success, final List<QTMyPKFriendInfo> friends, final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PKLIVERECORD, new ObserverManager.ObserverCallback<PkListener>() {
            @Override
            public void call() {
                ob.onPkFriendsLoaded(success, friends, msg);
            }
        });
    }

    /**
     * Delivered as onPkSettingLoaded, both after a settings fetch and after it fails.
     */
    public static void postState(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PKLIVERECORD, new ObserverManager.ObserverCallback<PkListener>() {
            @Override
            public void call() {
                ob.onPkSettingLoaded(success);
            }
        });
    }

    /**
     * Delivered as onPkSettingResult. value is -1 when the request itself failed.
     */
    public static void postSettingResult(final boolean success, final String key, final int value, final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PKLIVERECORD, new ObserverManager.ObserverCallback<PkListener>() {
            @Override
            public void call() {
                ob.onPkSettingResult(success, key, value, msg);
            }
        });
    }

    /**
     * Delivered as onPkReset with no arguments.
     */
    public static void postRefresh() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PKLIVERECORD, new ObserverManager.ObserverCallback<PkListener>() {
            @Override
            public void call() {
                ob.onPkReset();
            }
        });
    }

    /**
     * Delivered as onPkEnded with no arguments.
     */
    public static void postStop() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PKLIVERECORD, new ObserverManager.ObserverCallback<PkListener>() {
            @Override
            public void call() {
                ob.onPkEnded();
            }
        });
    }

}
