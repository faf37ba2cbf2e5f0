/*
 * Turns private chat messages into local notifications while the app is in the background, and
 * keeps the hall's unread badge current. For each new message the sender's profile is fetched;
 * when it arrives, foreground is checked again, a title and preview are taken from the first
 * element, and a JSON payload of type "4" goes to the shared PushParser. Unread updates read the
 * count from the private chat manager and write it to the fragment's unreadNumText.
 */
package cn.zenrevik.ui.main;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.mod.push.PushParser;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.mod.chat.callback.TypedCallback;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.MessageElemWrapper;
import cn.zenrevik.show.mod.im.model.PushMessage2;
import cn.zenrevik.show.mod.im.model.UserProfile;
import cn.zenrevik.show.mod.im.element.CustomElement;
import cn.zenrevik.show.mod.im.element.TextElement;

import com.tencent.imsdk.TIMMessageOfflinePushSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class HallPrivateChatCallback extends MicLinkAdapter {
    final KWQTHallMainFragment hallFragment;

    HallPrivateChatCallback(KWQTHallMainFragment hallFragment) {
        this.hallFragment = hallFragment;
    }
    /**
     * One parser serves every message this callback handles.
     */
    PushParser messageCenter = new PushParser();
    @Override
    public void onNewMessages(List<Message2> datas) {
        if (!AppInfo.isForeground) {
            for (final Message2 msg : datas) {
                msg.fetchSenderProfile(new TypedCallback<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile data) {
                        // The profile arrives later, so the app may have come to the front since
                        // onNewMessages checked.
                        if (AppInfo.isForeground) {
                            return;
                        }
                        String title = data.getNickName();
                        // Stays null when there is no first element or its type is not listed
                        // below; org.json's put then drops the text key instead of storing null.
                        String text = null;
                        MessageElemWrapper e = msg.getElement(0);
                        if (e != null) {
                            switch (e.getType()) {
                                case Image:
                                    text = "[图片]";
                                    break;
                                case Text:
                                    text = ((TextElement)e).getText();
                                    break;
                                case Sound:
                                    text = "[语音]";
                                    break;
                                case Custom:
                                    // The custom payload is parsed from the element data first and
                                    // from its ext bytes when that fails; a non-empty title
                                    // replaces the nickname, and the preview comes from the
                                    // offline push description.
                                    PushMessage2 pushMessage = PushMessage2.parse(new String(((CustomElement)e).getData()));
                                    if (pushMessage == null) pushMessage =  PushMessage2.parse(new String(((CustomElement)e).getExt()));
                                    if (pushMessage != null && !TextUtils.isEmpty(pushMessage.title)) title = pushMessage.title;
                                    TIMMessageOfflinePushSettings settings = msg.getOfflinePushSettings();
                                    if (settings != null) {
                                        text = settings.getDescr();
                                    }
                                    break;
                            }
                        }
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("ntitle", title);
                            obj.put("text", text);
                            obj.put("type","4"); // 私信
                            // The sender ID serves as both the link and the id of the
                            // notification.
                            obj.put("link",msg.getSender());
                            obj.put("id",msg.getSender());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        messageCenter.parseResult2(obj.toString());
                    }

                    // A failed profile fetch produces no notification for that message.
                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }
        }
    }

    @Override
    public void onUnreadCountUpdated() {
        // Above 99 the badge shows 99+, e.g. 150 gives 99+ and 7 gives 7; zero or less hides it.
        int unRead = (int) RoomManager.getPriChatMgr().getUnreadCount();
        if (unRead > 0) {
            if (unRead > 99) {
                this.hallFragment.unreadNumText.setText("99+");
            } else {
                this.hallFragment.unreadNumText.setText(unRead + "");
            }
            this.hallFragment.unreadNumText.setVisibility(View.VISIBLE);
        } else {
            // Hidden only when visible, so a repeated update with no unread messages leaves the
            // view alone.
            if (this.hallFragment.unreadNumText.getVisibility() == View.VISIBLE)
                this.hallFragment.unreadNumText.setVisibility(View.GONE);
        }
    }
}
