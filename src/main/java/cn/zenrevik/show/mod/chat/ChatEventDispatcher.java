/*
 * Static helpers that turn chat events into observer notifications. Each method passes
 * ObserverManager.notifyObservers an observer type and an anonymous ObserverCallback whose call()
 * forwards the captured arguments to one listener method. Seven of the eight methods target
 * OBSERVER_CHAT_MGR with JsonCallback. Only dispatchPlumes targets OBSERVER_USERINFO with
 * UserCenterCallback. The class keeps no state of its own.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.show.base.bean.Plume.Plume;
import cn.zenrevik.show.callback.JsonCallback;
import cn.zenrevik.show.callback.UserCenterCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 聊天系统事件分发器
 */
public final class ChatEventDispatcher {
    /**
     * Parameters are final so the anonymous callback can capture them. The message object is
     * handed to onChatMessage unchanged.
     */
    public static void dispatchChatMessage(final JSONObject message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CHAT_MGR,
                new ObserverManager.ObserverCallback<JsonCallback>() {
                    @Override
                    public void call() {
                        ob.onChatMessage(message);
                    }
                });
    }

    /**
     * Unlike every other dispatcher here, this one notifies OBSERVER_USERINFO through
     * UserCenterCallback.showPlumes, not the chat observers.
     */
    public static void dispatchPlumes(final ArrayList<Plume> plumes) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO,
                new ObserverManager.ObserverCallback<UserCenterCallback>() {
                    @Override
                    public void call() {
                        ob.showPlumes(plumes);
                    }
                });
    }

    /**
     * Chat commands are routed to onJsonSecond, separate from onChatMessage, so observers can
     * handle commands and messages apart.
     */
    public static void dispatchChatCommand(final JSONObject command) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CHAT_MGR,
                new ObserverManager.ObserverCallback<JsonCallback>() {
                    @Override
                    public void call() {
                        ob.onJsonSecond(command);
                    }
                });
    }

    /**
     * The notice payload is passed unchanged to onSysMsg.
     */
    public static void dispatchChatNotice(final JSONObject affiche) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CHAT_MGR,
                new ObserverManager.ObserverCallback<JsonCallback>() {
                    @Override
                    public void call() {
                        ob.onSysMsg(affiche);
                    }
                });
    }

    /**
     * Carries no payload; a clear is signalled by calling onStart on chat observers.
     */
    public static void dispatchChatClear() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CHAT_MGR,
                new ObserverManager.ObserverCallback<JsonCallback>() {
                    @Override
                    public void call() {
                        ob.onStart();
                    }
                });
    }

    /**
     * The outcome of a forbid request; success and message are forwarded as given to onChatForbid.
     */
    public static void dispatchChatForbidResult(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CHAT_MGR,
                new ObserverManager.ObserverCallback<JsonCallback>() {
                    @Override
                    public void call() {
                        ob.onChatForbid(success, message);
                    }
                });
    }

    public static void dispatchChatUnforbidResult(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CHAT_MGR,
                new ObserverManager.ObserverCallback<JsonCallback>() {
                    @Override
                    public void call() {
                        ob.onChatUnForbid(success, message);
                    }
                });
    }

    /**
     * All four values are forwarded unchanged to onGetChatForbidStatus, with userId naming whose
     * status was queried.
     */
    public static void dispatchChatForbidStatus(final boolean success, final String userId, final boolean forbidden, final long expireTime) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CHAT_MGR,
                new ObserverManager.ObserverCallback<JsonCallback>() {
                    @Override
                    public void call() {
                        ob.onGetChatForbidStatus(success, userId, forbidden, expireTime);
                    }
                });
    }
}
