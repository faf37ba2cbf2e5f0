/*
 * Routes an intent built with NotifyIntents to its target screen according to its notify_type.
 * Base notifications go to BaseNotifyHandler, room notifications open the live room named by the
 * link, and URL notifications open a web page with the link and title. Chat notifications open a
 * private chat whose peer id comes from the link or, failing that, from a JSON "ext" extra; a
 * conflicting chat fragment is closed first. Default and unknown types do nothing.
 */
package cn.zenrevik.mod.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.upgrade.BaseNotifyHandler;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.mod.liveroom.RoomCallback;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.prichat.QTChatFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.ui.main.KWQTHallMainFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDispatcher {
    private static final String TAG = "cn.zenrevik.mod.a.a";

    /**
     * Dispatches once per call on the notify type read by NotifyIntents.getNotifyType, which
     * accepts an int extra or a numeric string; a missing value falls to the default case.
     */
    public static void handleNotification(Context context, Intent intent) {
        int notifyType = NotifyIntents.getNotifyType(intent);
        AppLogger.debug(TAG, "handleNotifycation() called with: notifyType = [" + notifyType + "]");
        RoomCallback.RoomExtras mRoomExtras;
        switch (notifyType) {
            case NotifyIntents.NOTIFY_TYPE_BASE:
                BaseNotifyHandler.handle(context, intent);
                break;
            case NotifyIntents.NOTIFY_TYPE_ROOM:
                final String id = NotifyIntents.getLink(intent);
                mRoomExtras = new RoomCallback.RoomExtras();
                // Both room flags are set as the string "1"; they are passed along with the room
                // id so the room screen can use them.
                mRoomExtras.putExtra(RoomCallback.RoomExtras.ExtraKey.PRE_SHOW_FRAGMENT, "1");
                mRoomExtras.putExtra(RoomCallback.RoomExtras.ExtraKey.GO_PERSONINFO_IF_LIVE_END, "1");
                JumpUtils.jumpToRoomWithParams(id, true, mRoomExtras);
                break;
            case NotifyIntents.NOTIFY_TYPE_URL:
                final String link = NotifyIntents.getLink(intent);
                final String title = NotifyIntents.getTitle(intent);
                // The link and title come straight from the extras, so either may be null if the
                // sender did not set them.
                JumpUtils.openWebPageWithOptions(link, title, null, false);
                break;
            case NotifyIntents.NOTIFY_TYPE_CHAT:
                String downChatId = NotifyIntents.getLink(intent);
                Bundle bundle = intent.getExtras();
                // link 为空时从 ext 的 JSON 中取 peerchatid
                if (TextUtils.isEmpty(downChatId) && bundle != null) {
                    try {
                        String ext = (String) bundle.get("ext");
                        if (TextUtils.isEmpty(ext)) {
                            // ext 为空时切到大厅第 2 页
                            Fragment fragment = FragmentControl.getInstance().getFragmentByTag(KWQTHallMainFragment.class.getSimpleName());
                            if (fragment instanceof KWQTHallMainFragment) {
                                // If the hall fragment cannot switch now, pos = 2 is stored so the
                                // page can be applied later; the same happens when no hall
                                // fragment exists.
                                if (!((KWQTHallMainFragment) fragment).selectPage(2)) {
                                    KWQTHallMainFragment.pos = 2;
                                }
                            } else {
                                KWQTHallMainFragment.pos = 2;
                            }
                            // This break leaves the switch, so an empty ext never opens a chat.
                            break;
                        } else {
                            JSONObject jsonObject = new JSONObject(ext);
                            // optString returns an empty string when the key is absent, so the
                            // chat below is opened with an empty id.
                            downChatId = jsonObject.optString("peerchatid");
                        }
                    } catch (JSONException e) {
                        // On malformed JSON, downChatId keeps its empty value and the flow still
                        // falls through to showChat.
                        AppLogger.debug(TAG, "JSONException= [" + e.toString());
                    }
                }
                // With a chat fragment already open, the top fragment is closed only when it is a
                // chat with a different peer. A chat that is not on top is closed by name, so at
                // most one chat remains before showChat.
                if (FragmentControl.getInstance().getFragmentByTag(QTChatFragment.class.getName()) != null) {
                    Fragment f = FragmentControl.getInstance().getTopFragment();
                    if (f instanceof QTChatFragment) {
                        if (!((QTChatFragment) f).peerId.equals(downChatId)) {
                            FragmentControl.getInstance().closeTopFragment();
                        }
                    } else {
                        FragmentControl.getInstance().closeFragment(QTChatFragment.class.getName());
                    }
                }
                // 直接启动私信界面
                JumpUtils.showChat(downChatId);
                break;
            case NotifyIntents.NOTIFY_TYPE_DEFAULT:
            default:
                break;
        }
    }
}
