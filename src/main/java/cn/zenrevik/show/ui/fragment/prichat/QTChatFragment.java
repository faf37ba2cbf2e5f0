/*
 * Shows a one-to-one private chat with the user in peerId and lets the current user send text,
 * emoji, voice and image messages to that user. onAttach registers four observers that feed the
 * screen: messageObserver gets incoming messages, history pages, the peer profile and send
 * results; userInfoObserver tracks follow and block changes; navigationObserver moves the input
 * bar above the soft keyboard and picks which panel to show from inputMode; musicObserver reacts
 * to headset changes. Outgoing messages go through appendMessage or sendTextMessage, which add the
 * message to QTChatAdapter first and then ask the chat manager to send it, and onMessageSent later
 * refreshes that entry. peerId must be set before onCreate, because the loads started there and
 * the views built in initViews both read it. Sending stays blocked until a peer profile has loaded
 * and set justReceiveFollow.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.zenrevik.app.R;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.EmojiSpanner;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.chat.widget.emoji.FrescoImageSpan;
import cn.zenrevik.jx.emoji.loader.EmojiLoader;
import cn.zenrevik.jx.emoji.model.EmojiItem;
import cn.zenrevik.jx.emoji.widget.EmojiconMenu;
import cn.zenrevik.jx.emoji.widget.EmojiconMenuBase;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshRecyclerView;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.callback.RoomRankListener;
import cn.zenrevik.show.callback2.GameConfigObserverAdapter;
import cn.zenrevik.show.callback2.KeyboardListener;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.im.model.FriendWrapper;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.MessageDraft;
import cn.zenrevik.show.mod.im.model.MessageElemWrapper;
import cn.zenrevik.show.mod.im.model.UserProfile;
import cn.zenrevik.show.mod.im.element.SnsSystemElement;
import cn.zenrevik.show.mod.im.element.TextElement;
import cn.zenrevik.show.mod.chat.enums.ChatType;
import cn.zenrevik.show.mod.chat.enums.ElemType;
import cn.zenrevik.show.mod.player.Player;
import cn.zenrevik.show.ui.adapter.recyclerview.QTChatAdapter;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.user.myinfo.KWQTAnchorInfoFragment;
import cn.zenrevik.show.ui.popwindow.MoreMenuPopupWindow;
import cn.zenrevik.show.ui.utils.IntentChecker;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 1v1 聊天详情界面, 包含文本, 语音, 图片
 */
public class QTChatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag used by the recording callbacks; the other log calls in this class pass the same
     * text as a literal.
     */
    private static final String TAG = "QTChatFragment";
    /**
     * 照相结果
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1001;
    /**
     * Set by openCamera to the Uri of the file the camera app is asked to write; onActivityResult
     * reads its path when the returned Intent carries no data Uri.
     */
    private Uri cameraImageUri;

    protected EmojiconMenu emojiMenu;
    protected EditText inputEdit;
    protected TextView titleText;
    protected TextView recordButton;
    /**
     * navigationObserver sets this layout's bottomMargin to keyboardHeight, which lifts the input
     * bar above the keyboard and drops it back to 0 when the keyboard hides.
     */
    protected View bottomLayout;/*底部的布局*/
    protected PullToRefreshRecyclerView pullRefreshList;
    /**
     * Filled by MoreMenuAdapter with a photo item and a camera item; it is shown when inputMode is
     * MODE_MORE and the keyboard is down.
     */
    protected GridView moreMenuGrid;/*更多布局*/
    /**
     * touchListener consumes touches on this panel only while soundMsgView is visible, so the
     * panel takes no input except during a recording.
     */
    private View soundBaseView;/*录音面板*/
    /**
     * Recording overlay made visible on press of the record button and hidden by hideTask after
     * the recording ends.
     */
    private View soundMsgView;
    private ImageView soundWaveImage;
    private View emojiButton;
    /**
     * Follow prompt bar; initViews shows it only when peerId isn't followed yet, and
     * userInfoObserver hides or shows it after a follow result.
     */
    private View followNoteView;
    private ImageView micIcon;

    /**
     * Values for inputMode, naming which panel should appear under the input once the keyboard is
     * down: none, the emoji menu or the more-menu grid.
     */
    final int MODE_NONE = 0, MODE_EMOJI = 1, MODE_MORE = 2;

    /**
     * The emoji and more buttons set this before they hide the keyboard; the keyboard callbacks
     * read it afterwards to decide which panel to reveal in the freed space.
     */
    protected int inputMode = MODE_NONE;
    /**
     * 0 while the keyboard is down; otherwise the pixel gap between the content view's height and
     * the bottom of the visible window frame. Click and back-key handlers test it to choose
     * between hiding the keyboard and showing a panel at once.
     */
    protected int keyboardHeight;/*键盘高度*/
    private ImageView moreImage;
    /**
     * Left compound drawable of recordNoteText captured in initViews; it is removed while the
     * finger is in the cancel zone and put back when it leaves.
     */
    private Drawable micDrawable;
    private TextView recordNoteText;
    private MoreMenuPopupWindow moreMenuPopup;
    /*softkeyboard mode when onResume*/
    private int savedSoftInputMode;
    private QTChatAdapter adapter;
    /**
     * The RecyclerView held inside pullRefreshList; all scrolling and item-animator setup goes
     * through it.
     */
    private RecyclerView messageList;
    /**
     * Set to -1 until onChatProfileLoaded runs, 1 when the peer's chatflag is "1", and 0 otherwise.
     * While it is -1, allowSend blocks all sending.
     */
    private int justReceiveFollow = -1;
    /**
     * True when peerId is in the list delivered to onFriendsLoaded or after a successful block; it
     * selects the type argument given to manageBlackList and the label of the blacklist menu item.
     */
    private boolean inBlacklist = false;
    /**
     * One-shot timer that applies the first history page; onDestroyView stops it if it is still
     * pending.
     */
    private CountdownTimer refreshTimer;

    /*对方id*/
    public String peerId;

    /**
     * Registered under OBSERVER_PRI_CHAT in onAttach and detached in onDetach; its callbacks touch
     * adapter, messageList, pullRefreshList and titleText, which initViews creates.
     */
    private ProductCallback messageObserver = new MicLinkAdapter() {
        @Override
        public void onNewMessages(List<Message2> msgs) {
            AppLogger.debug("QTChatFragment", "onNewMessages");
            for (Message2 message : msgs) {
                // System-conversation messages are scanned element by element for block changes
                // and never added to the list themselves.
                if (message.getConversation().getType() == ChatType.System) {
                    AppLogger.debug("QTChatFragment", "onNewMessages system " + message.getSender());
                    for (int i = 0; i < message.getElementCount(); i++) {
                        if (message.getElement(i) instanceof SnsSystemElement) {
                            // Subtype 5 is logged as a blacklist add and subtype 6 as a blacklist
                            // removal; each posts a local tip that names the peer by the current
                            // title text.
                            if (((SnsSystemElement) message.getElement(i)).getSubType() == 5) {
                                AppLogger.debug("QTChatFragment", "TIMSNSSystemElem TIM_SNS_SYSTEM_ADD_BLACKLIST");
                                sendSystemTip(message.getSender(), "你已屏蔽来自" + titleText.getText() + "好友的消息");
                            }
                            if (((SnsSystemElement) message.getElement(i)).getSubType() == 6) {
                                AppLogger.debug("QTChatFragment", "TIMSNSSystemElem TIM_SNS_SYSTEM_DEL_BLACKLIST");
                                sendSystemTip(message.getSender(), "你已允许接收来自" + titleText.getText() + "好友的消息");
                            }
                        }
                    }
                } else { //普通消息只接收与当前会话用户有关的消息
                    // Regular messages are kept only when the sender is the current user or
                    // peerId, so messages from other conversations reaching this shared observer
                    // are dropped.
                    if (message.getSender().equals(RoomManager.getUserInfoMgr().getCurrentUserId()) || message.getSender().equals(peerId)) {
                        adapter.addMessage(message);
                    }
                }
            }
            // 当前消息界面才设置为已读
            if (AppInfo.isForeground && QTChatFragment.this.equals(FragmentControl.getInstance().getTopFragment())) {
                // Marking read needs both the app in the foreground and this fragment on top, so a
                // chat covered by another fragment leaves new messages unread.
                RoomManager.getPriChatMgr().markRead(peerId, ChatType.C2C);
            }
            // A single full refresh after the loop covers every message added above, including
            // system tips; the size check skips scrolling when the list is empty.
            adapter.notifyDataSetChanged();
            int size = adapter.getItemCount() - 1;
            if (size >= 0) {
                messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }

        @Override
        public void onStart() {
            // Any onStart event from the chat manager closes whichever fragment FragmentControl
            // has on top.
            FragmentControl.getInstance().closeTopFragment();
        }

        @Override
        public void onBlackListAdded(boolean success, String chatId) {
            // A blacklist change reloads history and the peer profile, and the new profile
            // recomputes justReceiveFollow.
            loadHistoryAndProfile();
        }


        @Override
        public void onChatProfileLoaded(boolean success, UserProfile userProfile) {
            if (success) {
                // chatflag arrives as raw bytes in the profile's custom info; it is decoded with
                // the platform charset, and only the exact text "1" sets justReceiveFollow to 1,
                // so "1 " or "true" give 0.
                byte[] chatflag = (byte[]) userProfile.getCustomInfo().get("chatflag");

                if (chatflag != null) {
                    String s = new String(chatflag);

                    AppLogger.debug("QTChatFragment", "chatflag = [" + s + "]");

                    justReceiveFollow = s.equals("1") ? 1 : 0;
                } else {
                    // A missing flag counts as 0, so any successful profile load lifts the -1
                    // block that allowSend keeps until now.
                    justReceiveFollow = 0;
                }
                AppLogger.debug("QTChatFragment", " mJustReceiveFollow = [" + justReceiveFollow + "]");

                adapter.setUserInfo(userProfile);
                adapter.notifyDataSetChanged();
                // The null check covers a profile that arrives before initViews has found the
                // title view; the title falls back to peerId when the nickname is empty.
                if (titleText != null) {
                    String nickName = userProfile.getNickName();
                    if (TextUtils.isEmpty(nickName)) {
                        titleText.setText(peerId);
                    } else {
                        titleText.setText(nickName);
                    }
                }
            } else {
                // On failure justReceiveFollow keeps its previous value, so if no profile has ever
                // loaded sending stays blocked.
                ToastUtils.show("获取对方信息失败");
            }
        }


        @Override
        public void onFriendsLoaded(boolean success, List<FriendWrapper> friendWrappers) {
            // Sets inBlacklist from whether peerId is among the identifiers. Entries before a
            // match set false and the first match sets true and stops, so the result is true
            // exactly when peerId appears; for [a, peerId, c] it goes false, then true, then
            // stops. A null or empty list gives false.
            if (friendWrappers == null || friendWrappers.size() == 0) {
                AppLogger.debug("QTChatFragment", "当前用户不在黑名单列表中");
                inBlacklist = false;
            } else {
                for (int i = 0; i < friendWrappers.size(); i++) {
                    if (friendWrappers.get(i).getIdentifier().equals(peerId)) {
                        AppLogger.debug("QTChatFragment", "当前用户在黑名单列表中");
                        inBlacklist = true;
                        break;
                    } else {
                        AppLogger.debug("QTChatFragment", "当前用户不在黑名单列表中");
                        inBlacklist = false;
                    }
                }
            }
        }

        @Override
        public void onChatMessageBatch(boolean success, String chatId, Message2 lastMessage, final List<Message2> messages, int code, String desc) {
            // A null lastMessage marks the first page, requested with a null anchor by
            // loadHistoryAndProfile; any other value is an older page asked for by
            // pull-to-refresh. Each page is reversed in place before it reaches the adapter.
            if (success) {
                if (lastMessage == null) {
                    /*首次加载, 延迟刷新并滚动到底部*/
                    refreshTimer = new CountdownTimer(new CountdownTimer.TickListener() {
                        @Override
                        public void onTick(CountdownTimer countdownTimer) {
                            Collections.reverse(messages);
                            adapter.addMessages(messages);
                            adapter.notifyDataSetChanged();
                            messageList.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    });
                    refreshTimer.start(250, 1);
                } else {
                    Collections.reverse(messages);
                    // Older pages go to the front of the list; the refresh spinner is stopped here
                    // and in the failure branch, so every pull-to-refresh load ends it.
                    adapter.prependMessages(messages);
                    adapter.notifyDataSetChanged();
                    pullRefreshList.onRefreshComplete();
                }
            } else {
                ToastUtils.show("获取失败");
                pullRefreshList.onRefreshComplete();
            }
        }

        @Override
        public void onMessageSent(boolean success, String messageId, Message2 message2, int code, String desc) {
                /*发送消息*/
            if (success) {
                AppLogger.debug("sendMessage", "onMessagesUpdate" + message2);
                if (message2 != null) {
                    if (!message2.getSender().equals(RoomManager.getUserInfoMgr().getCurrentUserId()) && !message2.getSender().equals(peerId)) {
                        return;
                    } else {
                        message2.copyFrom(message2);
                        adapter.refreshMessage(message2);
                        int size = adapter.getItemCount() - 1;
                        if (size >= 0) {
                            messageList.smoothScrollToPosition(size);
                        }
                    }
                }
            } else {
                AppLogger.debug("QTChatFragment", "onError() called with: i = [" + code + "], s = [" + desc + "]");
                // Failure toasts are picked by code: 6014 asks the manager to log in to IM again
                // and tells the user to resend, 20007 says the peer refuses the user's messages,
                // 20012 shows the level toast only when hasChatPermission is false, and any other
                // code shows a plain failure. The entry is refreshed after every failure.
                if (code == 6014) {
                    RoomManager.getPriChatMgr().relogin();
                    ToastUtils.show("发送失败,请重新发送");
                } else if (code == 20007) {
                    ToastUtils.show("对方拒绝接收你的消息");
                    AppLogger.debug("QTChatFragment", "对方拒绝接收你的消息" + desc);
                } else if (code == 20012) {
                    if (!RoomManager.getPriChatMgr().hasChatPermission()) {
                        // The toast names the required rich level from AttrLevelHelper, or falls
                        // back to the raw level number followed by 富; a level of 5 with no name
                        // shows "5富".
                        int e = AppConfig.getPrivateChatLevel();
                        String levelName = AttrLevelHelper.getRichLevelName(String.valueOf(e));
                        ToastUtils.show(TextUtils.isEmpty(levelName) ? e + "富" : levelName + "及以上可以私聊");

                    }
                } else {
                    ToastUtils.show("发送失败");
                }
                /*刷新消息*/
                adapter.refreshMessage(message2);
            }
        }
    };
    /**
     * One-shot timer that hides the recording overlay; resetRecordState and onRecordComplete start
     * it only when it isn't already running, so a pending hide is never restarted.
     */
    private CountdownTimer hideTask = new CountdownTimer(new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer countdownTimer) {
            if (soundMsgView != null) {
                soundMsgView.setVisibility(View.GONE);
            }
        }
    });

    /**
     * Shared by the record button, the message list and the sound panel, and it branches on the
     * view id. For the record button it turns press, drag and release into starting a recording,
     * previewing a cancel, and stopping it, and it consumes every event.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Receives progress and the final result from PriChatSoundPlayer for the recording started
        // on ACTION_DOWN.
        private PriChatSoundPlayer.PlayCallback recordCallback = new PriChatSoundPlayer.SimplePlayCallback() {

            @Override
            public void recording(double db) {
                AppLogger.debug(TAG, "recording() called with: db = [" + db + "]");
            }

            @Override
            public void countDown(int leftSecond) {
                // The countdown text is shown only while the wave image is visible, that is while
                // the finger is outside the cancel zone, so it never overwrites the cancel hint.
                if (recordNoteText != null && soundWaveImage.getVisibility() == View.VISIBLE) {
                    recordNoteText.setText("将在 " + leftSecond + " 秒后结束录制");
                }
            }

            @Override
            public void onRecordComplete(boolean success, boolean byUser) {
                AppLogger.debug(TAG, "onRecordComplete() called with: success = [" + success + "]" + "byUser=" + byUser);
                if (success) {
                    File file = new File(PriChatSoundPlayer.getInstance().getRecordPath());
                    AppLogger.debug(TAG, "onRecordComplete() called with: success = [" + file.exists() + "]" + keepRecording);
                    if (!byUser) {
                        if (soundWaveImage.getVisibility() == View.VISIBLE) {
                            keepRecording = true;
                        }
                        if (!hideTask.isRunning()) {
                            hideTask.start(300, 1);
                        }
                    }
                    if (file.exists()) {
                        if (keepRecording) {
                            if (PriChatSoundPlayer.getInstance().getRecordDuration() < 500) {
                                ToastUtils.show("录制时间太短");
                                file.delete();
                            } else {
                                Message2 message2 = RoomManager.getPriChatMgr().createSoundMessage(file.getAbsolutePath(), PriChatSoundPlayer.getInstance().getRecordDuration());
                                appendMessage(message2);
                            }
                        } else {
                            file.delete();
                        }
                    }
                } else {
                    ToastUtils.show("录制失败");
                }
            }
        };


        // Whether the finished recording should be sent; cleared on each press and set from the
        // finger's final position on release.
        private boolean keepRecording = false;


        // Time of the last release; touches within 500 of it are swallowed before the switch, so a
        // release at t followed by a press at t + 300 starts nothing.
        private long lastRecordTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.tv_record) {
                // 检查登录状态
                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    // While logged out only the press calls LiveDialogs.logout(); every event is
                    // still consumed, so no recording starts.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        LiveDialogs.logout();
                    }
                    return true;
                }
                // 录取最小间隔限制
                if (System.currentTimeMillis() - lastRecordTime < 500) {
                    return true;
                }
                // 通话中禁止录音
                if (isInCall()) {
                    // Any call state other than idle blocks recording for the whole gesture.
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Swipe is disabled until release, any voice playback is stopped and the
                        // room player is muted before recording starts; the button and overlay
                        // switch to the recording state only if startRecord succeeds.
                        setSwipeEnabled(false);
                        keepRecording = false;
                        PriChatSoundPlayer.getInstance().stopPlay();
                        Player player = RoomManager.getPlayerMgr().getPlayer();
                        if (player != null) {
                            // Volume goes back to 1.0 in resetRecordState on release or when the
                            // fragment is hidden.
                            player.setVolume(0.f, 0.f);
                        }
                        if (PriChatSoundPlayer.getInstance().startRecord(recordCallback)) {
                            recordButton.setText("松开 结束");
                            recordButton.setBackgroundResource(R.drawable.kwqt_chat_input_bg_press);
                            micIcon.setImageResource(R.drawable.kwqt_msg_mic);
                            soundWaveImage.setVisibility(View.VISIBLE);
                            if (micDrawable != null) {
                                recordNoteText.setCompoundDrawables(micDrawable, null, null, null);
                            }
                            recordNoteText.setText("上滑取消录制");
                            soundMsgView.setVisibility(View.VISIBLE);
                            Drawable d = soundWaveImage.getDrawable();
                            if (d instanceof AnimationDrawable) {
                                ((AnimationDrawable) d).start();
                            }
                        } else {
                            ToastUtils.show("录音失败！");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A negative y means the finger has moved above the top edge of the record
                        // button, which is the cancel zone; the cancel icon replaces the mic and
                        // the wave image hides.
                        if (event.getY() < 0) {
                            micIcon.setImageResource(R.drawable.kwqt_msg_mic_cancle);
                            soundWaveImage.setVisibility(View.GONE);
                            if (micDrawable != null) {
                                recordNoteText.setCompoundDrawables(null, null, null, null);
                            }
                            recordNoteText.setText("松开手指取消发送");
                        } else {
                            micIcon.setImageResource(R.drawable.kwqt_msg_mic);
                            soundWaveImage.setVisibility(View.VISIBLE);
                            if (micDrawable != null) {
                                recordNoteText.setCompoundDrawables(micDrawable, null, null, null);
                            }
                            // Back below the top edge, the hint returns to "slide up to cancel"
                            // only when it currently starts with "松开", the cancel hint, so a
                            // countdown text set by recordCallback stays in place.
                            CharSequence recordNoteString = recordNoteText.getText();
                            if (!TextUtils.isEmpty(recordNoteString) && recordNoteString.toString().startsWith("松开")) {
                                recordNoteText.setText("上滑取消录制");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The release position sets keepRecording before stopRecord is called, so
                        // onRecordComplete reads the final choice; ACTION_CANCEL is handled as a
                        // release at its last y.
                        if (event.getY() >= 0) {
                            keepRecording = true;
                        } else {
                            keepRecording = false;
                        }
                        lastRecordTime = System.currentTimeMillis();
                        setSwipeEnabled(true);


                        PriChatSoundPlayer.getInstance().stopRecord();
                        resetRecordState();
                        break;
                }
                return true;
            } else if (v.getId() == R.id.list_msg) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    inputMode = MODE_NONE;
                    if (emojiMenu.isShown()) {
                        emojiMenu.setVisibility(View.GONE);
                    }
                    if (moreMenuGrid.isShown()) {
                        moreMenuGrid.setVisibility(View.GONE);
                    }
                    if (keyboardHeight > 0) {
                        inputEdit.clearFocus();
                        UiUtils.hideKeyboardOnMainActivity();
                    }
                }
                return false;
            } else if (v.getId() == R.id.rl_sound_base) {
                // The sound panel consumes touches only while the recording overlay is visible.
                return soundMsgView.getVisibility() == View.VISIBLE;
            }
            return false;
        }
    };

    /**
     * 恢复播放音量和录音按钮状态
     */
    private void resetRecordState() {
        // Undoes the setup from ACTION_DOWN: the room player gets full volume, the button gets its
        // idle text and background, the overlay hide is scheduled and the wave animation stops. It
        // runs on release and from onFragmentHidden.
        Player player = RoomManager.getPlayerMgr().getPlayer();
        if (player != null) {
            player.setVolume(1.0f, 1.0f);
        }
        recordButton.setText("按住 说话");
        recordButton.setBackgroundResource(R.drawable.kwqt_chat_input_bg);
        if (!hideTask.isRunning()) {
            hideTask.start(300, 1);
        }
        Drawable d = soundWaveImage.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // History and profile loading starts here, before any view exists, so peerId must already
        // be set.
        loadHistoryAndProfile();
    }

    /**
     * History is loaded only for an existing conversation, and the profile only once IM is logged
     * in. Both onCreate and onBlackListAdded call this.
     */
    private void loadHistoryAndProfile() {
        if (RoomManager.getPriChatMgr().getConversation(ChatType.C2C, peerId) != null) {
            // A null anchor is what marks this first request; pull-to-refresh passes
            // adapter.getFirstMessage() instead, and onChatMessageBatch tells the two apart by
            // lastMessage.
            RoomManager.getPriChatMgr().loadHistory(peerId, null, PAGE_SIZE, ChatType.C2C);
            RoomManager.getPriChatMgr().markRead(peerId, ChatType.C2C);
        }
        if (RoomManager.getPriChatMgr().isImLogin()) {
            RoomManager.getPriChatMgr().loadUserProfile(peerId);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        AppLogger.info("QTChatFragment", "Resume --> ");

        // The chat manager is resumed every time this fragment is shown, then the window's soft
        // input mode is swapped.
        RoomManager.getPriChatMgr().resume();
        // The window's soft input mode is saved here and restored in onFragmentHidden. ADJUST_RESIZE
        // applies only while this chat is active.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Marking read needs an existing C2C conversation with peerId, the same condition
        // loadHistoryAndProfile uses.
        if (RoomManager.getPriChatMgr().getConversation(ChatType.C2C, peerId) != null) {
            RoomManager.getPriChatMgr().markRead(peerId, ChatType.C2C);
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // Any playback and any recording in progress are stopped and the record UI is reset before
        // the saved soft input mode is written back.
        PriChatSoundPlayer.getInstance().stopPlay();
        PriChatSoundPlayer.getInstance().stopRecord();
        resetRecordState();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(savedSoftInputMode);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All four observers are attached here and detached in onDetach, so they stay registered
        // across view re-creation.
        ObserverManager.attach(ObserverType.OBSERVER_NAVIGATION, navigationObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, messageObserver);
        ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, musicObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_NAVIGATION, navigationObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, messageObserver);
        ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, musicObserver);
        // The keyboard is hidden through emojiMenu's context, which reaches the view created in
        // initViews.
        UiUtils.hideKeyboardForEditText(emojiMenu.getContext(), inputEdit);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The view comes from createContentView and is shown before any lookup. initInput runs
        // before initEmojiMenu because initEmojiMenu reads inputEdit's length and its listeners
        // insert into inputEdit; initInput's watcher tests emojiMenu for null because restoring
        // the draft can fire it before the menu exists.
        contentView = createContentView(getLayoutInflater(), null, null);
        showContent(contentView);

        followNoteView = contentView.findViewById(R.id.rl_follow_note);
        if (followNoteView != null) {
            // The follow button is wired only when the prompt is shown; onSettingResult wires it
            // again if the follow is later lost.
            if (!RoomManager.getFollowMgr().isFollowed(peerId)) {
                contentView.findViewById(R.id.ib_follow).setOnClickListener(this);
                followNoteView.setVisibility(View.VISIBLE);
            }
        }
        moreMenuGrid = contentView.findViewById(R.id.chat_more_menu);
        initMoreMenu();
        moreImage = contentView.findViewById(R.id.iv_more);
        if (moreImage != null) {
            moreImage.setOnClickListener(this);
        }
        bottomLayout = contentView.findViewById(R.id.rl_chat_bottom);
        soundWaveImage = contentView.findViewById(R.id.iv_sound_wave);
        soundBaseView = contentView.findViewById(R.id.rl_sound_base);
        soundBaseView.setOnTouchListener(touchListener);
        soundMsgView = contentView.findViewById(R.id.rl_sound_msg);
        recordButton = contentView.findViewById(R.id.tv_record);
        recordButton.setOnTouchListener(touchListener);
        contentView.findViewById(R.id.iv_chat_more).setOnClickListener(this);
        contentView.findViewById(R.id.back_img).setOnClickListener(this);
        contentView.findViewById(R.id.iv_send_voice).setOnClickListener(this);
        pullRefreshList = contentView.findViewById(R.id.list_msg);
        pullRefreshList.setOnTouchListener(touchListener);
        emojiButton = contentView.findViewById(R.id.iv_chat_emoji);
        titleText = contentView.findViewById(R.id.tv_title);
        recordNoteText = contentView.findViewById(R.id.tv_record_note);
        // Index 0 of the compound drawables is the left one; it is kept so recording can hide and
        // restore it.
        Drawable[] drawables = recordNoteText.getCompoundDrawables();
        if (drawables != null) {
            micDrawable = drawables[0];
        }
        // The title shows peerId until onChatProfileLoaded replaces it with the nickname.
        titleText.setText(peerId);
        initInput();
        initEmojiMenu(contentView);

        emojiButton.setOnClickListener(this);

        pullRefreshList.setMode(1);
        messageList = (RecyclerView) pullRefreshList.getRefreshableView();
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshType) {
                // Only refreshType 1 loads older messages, anchored at the adapter's first
                // message, and the page arrives in onChatMessageBatch's prepend branch. When
                // logged out the spinner is stopped at once.
                if (refreshType == 1) {
                    if (!RoomManager.getUserInfoMgr().isLogin()) {
                        LiveDialogs.logout();
                        pullRefreshList.onRefreshComplete();
                        return;
                    }
                    RoomManager.getPriChatMgr().loadHistory(peerId, adapter.getFirstMessage(), PAGE_SIZE, ChatType.C2C);
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        messageList.setLayoutManager(linearLayoutManager);
        // With 16 dp of spacing every item gets 16 dp above it and only the last item also gets 16
        // dp below.
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(DisplayUtils.dip2px(16.0f));
        messageList.addItemDecoration(itemDecoration);
        adapter = new QTChatAdapter(getContext());
        // Turning off change animations makes item updates, such as refreshMessage after a send
        // result, redraw in place without the cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) messageList.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        messageList.setAdapter(adapter);
        micIcon = contentView.findViewById(R.id.iv_mic);
        // onFriendsLoaded treats the list it receives as the blacklist and sets inBlacklist from
        // it.
        RoomManager.getPriChatMgr().loadBlackList();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object root, List list) {
        // Setting lazyLoad here means every call to createContentView turns it on before
        // inflating; the layout is inflated with no parent.
        lazyLoad = true;
        return inflater.inflate(R.layout.kwqt_chat_fragment, null);
    }

    /**
     * When the headset is unplugged and the current user owns the current room, voice playback is
     * stopped; other users keep playing.
     */
    private EventObserver musicObserver = new GameConfigObserverAdapter() {
        @Override
        public void onHeadsetChanged(boolean isHasHeadset) {
            AppLogger.debug("QTChatFragment", "IPlayMusic_onHeadsetPlug() called with: isHasHeadset = [" + isHasHeadset + "]");
            if (!isHasHeadset) {
                RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (roomInfo != null) {
                    if (roomInfo.getOwnerInfo().getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        PriChatSoundPlayer.getInstance().stopPlay();
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The popup is built once with its listeners and reused; only its blacklist label is
        // updated from inBlacklist each time it opens.
        if (v.getId() == R.id.iv_more) {
            if (keyboardHeight > 0) {
                UiUtils.hideKeyboardForEditText(emojiMenu.getContext(), inputEdit);
            }
            if (moreMenuPopup == null) {
                moreMenuPopup = new MoreMenuPopupWindow(getContext(), v);
                moreMenuPopup.setListener(new MoreMenuPopupWindow.MoreMenuListener() {
                    @Override
                    public void onHomepageClick() {
                        // An already created anchor info fragment is brought to front; otherwise a
                        // new one is opened for peerId.
                        Fragment f = FragmentControl.getInstance().getFragmentByTag(KWQTAnchorInfoFragment.class.getName());
                        if (f != null) {
                            FragmentControl.getInstance().showFragmentAbove(f.getClass().getName());
                        } else {
                            JumpUtils.showAnchorInfo(peerId, 1);
                        }
                    }

                    @Override
                    public void onBlacklistClick() {
                        String myId;
                        String mySid;
                        // Nothing happens without login info. Type "2" is sent when the peer is
                        // already blocked and "1" otherwise, and onManageBlackListFinish flips
                        // inBlacklist on success.
                        LoginInfo d = RoomManager.getUserInfoMgr().getLoginInfo();
                        if (d != null) {
                            myId = d.getId();
                            mySid = d.getSid();
                            if (inBlacklist) {
                                RoomManager.getFollowMgr().manageBlackList(myId, mySid, "1", "2", peerId);
                            } else {
                                RoomManager.getFollowMgr().manageBlackList(myId, mySid, "1", "1", peerId);
                            }
                        }
                    }


                    @Override
                    public void onReportClick() {
                        reportUser();
                    }
                });
            }
            if (inBlacklist) {
                moreMenuPopup.setBlacklistText("解除屏蔽");
            } else {
                moreMenuPopup.setBlacklistText("屏蔽");
            }
            moreMenuPopup.showAtAnchor(v);
        } else if (v.getId() == R.id.ib_follow) {
            // The follow call takes the session id before the user id; onSettingResult checks
            // isFollowed again to update the prompt.
            String myId = RoomManager.getUserInfoMgr().getCurrentUserId();
            String mySid = RoomManager.getUserInfoMgr().getSessionId();

            RoomManager.getFollowMgr().follow(mySid, myId, peerId, "1");
        } else if (v.getId() == R.id.iv_chat_more) {
            // MODE_MORE is set and the keyboard hidden first. A visible grid makes this a
            // toggle-off; with the keyboard already down the grid is shown at once, and otherwise
            // the keyboard-hidden callback shows it by reading MODE_MORE.
            emojiMenu.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            inputMode = MODE_MORE;
            UiUtils.hideKeyboardForEditText(getContext(), inputEdit);
            if (moreMenuGrid.getVisibility() == View.VISIBLE) {
                inputMode = MODE_NONE;
                emojiMenu.setVisibility(View.GONE);
                moreMenuGrid.setVisibility(View.GONE);
                return;
            } else if (keyboardHeight == 0) {
                messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
                moreMenuGrid.setVisibility(View.VISIBLE);
            }

        } else if (v.getId() == R.id.iv_chat_emoji) {
            // Mirrors the more button for the emoji menu: toggle off when visible, show at once
            // when the keyboard is down, otherwise left to the keyboard-hidden callback.
            inputMode = MODE_EMOJI;
            moreMenuGrid.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            UiUtils.hideKeyboardForEditText(getContext(), inputEdit);
            if (emojiMenu.getVisibility() == View.VISIBLE) {
                inputMode = MODE_NONE;
                emojiMenu.setVisibility(View.GONE);
                moreMenuGrid.setVisibility(View.GONE);
                return;
            } else if (keyboardHeight == 0) {
                messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
                emojiMenu.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.et_chat_input) {
            // When the input lacks focus, the emoji menu is made INVISIBLE rather than GONE, so
            // its space stays reserved until the keyboard callback sets the final layout.
            inputMode = MODE_NONE;
            if (!inputEdit.hasFocus()) {
                moreMenuGrid.setVisibility(View.GONE);
                emojiMenu.setVisibility(View.INVISIBLE);
                inputEdit.requestFocus();
            }
        } else if (v.getId() == R.id.back_img) {
            // Clicks within 300 of the previous throttled click are ignored, so a double tap
            // closes only one fragment.
            if (UiUtils.isThrottled(300)) {
                return;
            }
            FragmentControl.getInstance().closeTopFragment();
        } else if (v.getId() == R.id.iv_send_voice) {
            // Voice input needs login, is refused while the current user owns the current room,
            // and needs the record and storage permissions under request code 12 before the record
            // button toggles.
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                LiveDialogs.logout();
                return;
            }
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            //直播中不能使用语音录制
            if (roomInfo != null) {
                if (("" + roomInfo.getOwnerInfo().getId()).equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                    ToastUtils.show("直播中禁止发送语音");
                    return;
                }
            }
            if (!PermissionUtils.checkPermissions(MainActivity.getCurrentActivity(), PermissionGroups.RECORD_AND_STORAGE, 12)) {
                // OK asks for the permissions and Cancel shows the settings dialog; either way
                // this click ends without toggling the record button.
                final ConfirmDialog mConfirmDialog = new ConfirmDialog(MainActivity.getCurrentActivity());
                mConfirmDialog.setMessage(MainActivity.getCurrentActivity().getResources().getString(R.string.app_name_cn) + "需要获取「录音」、「存储」权限，以保证功能的正常使用");
                mConfirmDialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                        requestRecordPermission();
                    }
                });
                mConfirmDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                        showRecordDeniedDialog();
                    }
                });
                mConfirmDialog.show();
                return;
            }
            inputMode = MODE_NONE;
            emojiMenu.setVisibility(View.GONE);
            moreMenuGrid.setVisibility(View.GONE);
            inputEdit.clearFocus();
            // Showing the record button also hides the keyboard when it is up, since the text
            // input loses focus.
            if (recordButton.getVisibility() == View.VISIBLE) {
                recordButton.setVisibility(View.GONE);
            } else {
                recordButton.setVisibility(View.VISIBLE);
                if (keyboardHeight != 0) {
                    UiUtils.hideKeyboardOnMainActivity();
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both timers are stopped before the view goes away, then the current input is saved as a
        // draft.
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
        hideTask.stop();
        saveDraft();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /*录音权限*/
        if (12 == requestCode) {
            // For request 12 or 9, any permission not granted shows the settings dialog and stops;
            // only a fully granted result shows the completion toast.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showStorageDeniedDialog();
                    return;
                }
            }
            ToastUtils.show("权限申请完成");
        } else if (9 == requestCode) { // 相册权限内
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showStorageDeniedDialog();
                    return;
                }
            }
            ToastUtils.show("权限申请完成");
        }
    }

    /**
     * Empty here; it receives the visible frame bottom when the keyboard shows and the content
     * height minus keyboardHeight when it hides.
     */
    protected void onVisibleHeightChanged(int height) {
    }


    private void initInput() {
        inputEdit = contentView.findViewById(R.id.et_chat_input);
        inputEdit.addTextChangedListener(new TextWatcher() {
            // Snapshot taken in beforeTextChanged and cleared in afterTextChanged; onTextChanged
            // re-spans emoji and moves the cursor only when the text differs from it.
            String lastStr;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String curStr = s.toString();
                if (!lastStr.equals(curStr)) {
                    EmojiSpanner.getInstance().setEmojiText(inputEdit, s);
                    // The cursor is put right after the changed range: typing two characters at
                    // position 5 puts it at 7.
                    inputEdit.setSelection(start + count);
                    if (emojiMenu != null) {
                        // The emoji menu's send button is enabled only while the input has text.
                        emojiMenu.setSendEnable(s.length() > 0);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastStr = null;
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The non-DOWN event of an Enter key is consumed without action, so a hardware
                // Enter sends once, on its DOWN event.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Either the IME send action or an Enter key sends, after a login check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!RoomManager.getUserInfoMgr().isLogin()) {
                        LiveDialogs.logout();
                        return true;
                    }
                    sendTextMessage();// 处理回车键
                    return true;
                }
                return false;
            }
        });

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swipe is disabled while a finger is on the input and restored on release or
                // cancel; returning false keeps normal editing.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    setSwipeEnabled(false);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                        motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    setSwipeEnabled(true);
                }
                return false;
            }
        });

        inputEdit.setOnClickListener(this);

        // Only text elements of a saved draft are joined and restored, with emoji spans applied
        // and the cursor at the end; other element types are skipped.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        MessageDraft messageDraft = RoomManager.getPriChatMgr().getDraft(peerId, ChatType.C2C);
        if (messageDraft != null) {
            for (MessageElemWrapper messageElemWrapper : messageDraft.getElements()) {
                if (messageElemWrapper.getType() == ElemType.Text) {
                    sb.append(((TextElement) messageElemWrapper).getText());
                }
            }
            EmojiSpanner.getInstance().setEmojiText(inputEdit, sb.toString());
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }


    private void initMoreMenu() {
        // Positions match MoreMenuAdapter's order: 0 is the photo item, 1 the camera item.
        moreMenuGrid.setAdapter(new MoreMenuAdapter());
        moreMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Without storage permission, request code 9 leads to a permission dialog;
                        // with it, the photo picker opens for one image.
                        if (!PermissionUtils.checkPermissions(MainActivity.getCurrentActivity(), PermissionGroups.getStoragePermissions(), 9)) {
                            final ConfirmDialog mConfirmDialog = new ConfirmDialog(MainActivity.getCurrentActivity());
                            mConfirmDialog.setMessage(MainActivity.getCurrentActivity().getResources().getString(R.string.app_name_cn) + "需要获取「存储」权限，以保证功能的正常使用");
                            mConfirmDialog.setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mConfirmDialog.dismiss();
                                    requestStoragePermission();
                                }
                            });
                            mConfirmDialog.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mConfirmDialog.dismiss();
                                    showStorageDeniedDialog();
                                }
                            });
                            mConfirmDialog.show();
                        } else {
                            JumpUtils.showPhotoSelect(1, selectListener);
                        }
                        break;
                    case 1:
                        // The camera is refused while the current user owns the current room; the
                        // permission check uses the camera group, and OK asks for storage and
                        // camera together under code 9.
                        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();

                        if (roomInfo != null) {

                            if (("" + roomInfo.getOwnerInfo().getId()).equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                                ToastUtils.show("直播中不能使用照相功能");
                                return;
                            }
                        }
                        if (!PermissionUtils.checkPermissions(MainActivity.getCurrentActivity(), PermissionGroups.camera(), 9)) {
                            final ConfirmDialog mConfirmDialog = new ConfirmDialog(MainActivity.getCurrentActivity());
                            mConfirmDialog.setMessage(MainActivity.getCurrentActivity().getResources().getString(R.string.app_name_cn) + "需要获取「相机」权限，以保证功能的正常使用");
                            mConfirmDialog.setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mConfirmDialog.dismiss();
                                    requestStoragePermission();
                                }
                            });
                            mConfirmDialog.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mConfirmDialog.dismiss();
                                    showStorageDeniedDialog();
                                }
                            });
                            mConfirmDialog.show();
                        } else {
                            openCamera();
                        }
                        break;

                }
            }

            // Only the first picked photo is used; its size goes into the custom string as
            // "width,height", such as "1080,1920".
            ShowPhotoSelectFragment.OnSelectListener selectListener = new ShowPhotoSelectFragment.OnSelectListener() {
                @Override
                public void onSelected(ArrayList<ShowPhotoSelectFragment.PhotoItem> results) {
                    if (results != null && results.size() > 0) {
                        ShowPhotoSelectFragment.PhotoItem photo = results.get(0);
                        Message2 message2 = RoomManager.getPriChatMgr().createImageMessage(photo.path);
                        message2.setCustomStr(photo.width + "," + photo.height);
                        appendMessage(message2);
                    }
                }
            };

            // The output file is named from the current time in milliseconds, such as
            // "1700000000000.jpg"; its Uri is kept in cameraImageUri, and nothing starts when
            // IntentChecker finds no camera or the fragment has no activity. The result arrives in
            // onActivityResult under REQUEST_IMAGE_CAPTURE.
            void openCamera() {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                File photoFile = new File(FileUtils.getDirPath(9), photoFileName);
                cameraImageUri = UriUtils.getUriForFile(LiveSdk.getAppContext(), photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                if (!IntentChecker.isCameraAvailable(takePictureIntent)) {
                    return;
                }
                if (getActivity() != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        });
    }

    private void requestStoragePermission() {
        // No new request starts while PermissionUtils reports one in progress; the result comes
        // back to onRequestPermissionsResult with code 9.
        if (!PermissionUtils.isRequesting()) {
            PermissionUtils.requestPermissions(this, PermissionGroups.storageAndCamera(), 9, "请在权限设置中，开启存储、相机权限后，重新点击头像修改功能");
        }
    }

    private void requestRecordPermission() {
        // Same guard as requestStoragePermission, with code 12 for the record and storage group.
        if (!PermissionUtils.isRequesting()) {
            PermissionUtils.requestPermissions(this, PermissionGroups.RECORD_AND_STORAGE, 12, "请在权限设置中，开启存储、相机权限后，重新点击头像修改功能");
        }
    }

    private void showStorageDeniedDialog() {
        // The OK button opens this app's system settings page and closes the dialog; Cancel only
        // closes it.
        CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(R.string.kwqt_per_fail_chat);
        dialog.setCancelButton("我知道了", null);
        dialog.setOkButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingsUtil.openAppSettings(getContext(), getContext().getPackageName());
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.setCloseButtonVisible(false);
        dialog.show();
    }

    private void showRecordDeniedDialog() {
        CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(R.string.kwqt_per_fail_voice_chat);
        dialog.setCancelButton("我知道了", null);
        dialog.setOkButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingsUtil.openAppSettings(getContext(), getContext().getPackageName());
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.setCloseButtonVisible(false);
        dialog.show();
    }


    private void appendMessage(Message2 message) {
        // The message is shown before it is sent: after the add, with 10 items size is 9, so item
        // 8 is rebound and item 9 inserted before the scroll. The send result later arrives in
        // onMessageSent.
        if (!allowSend()) {
            return;
        }
        adapter.addMessage(message);
        int size = adapter.getItemCount() - 1;
        adapter.notifyItemChanged(size - 1);
        adapter.notifyItemInserted(size);
        messageList.smoothScrollToPosition(size);
        RoomManager.getPriChatMgr().sendMessage(peerId, message, ChatType.C2C);
    }

    private void sendTextMessage() {
        if (!allowSend()) {
            return;
        }
        // allowSend runs before the emptiness check, so a blocked user sees the permission toast
        // even with empty input; whitespace-only text is refused, but the untrimmed text is what
        // gets sent.
        String str = inputEdit.getText().toString();
        if (TextUtils.isEmpty(str.trim())) {
            ToastUtils.show("请输入内容");
            return;
        }
        Message2 message = RoomManager.getPriChatMgr().createTextMessage(str);
        // The input is cleared before the message is added, so a fast second send can't repeat the
        // same text.
        inputEdit.setText("");
        adapter.addMessage(message);
        int size = adapter.getItemCount() - 1;
        adapter.notifyItemChanged(size - 1);
        adapter.notifyItemInserted(size);
        messageList.smoothScrollToPosition(size);
        RoomManager.getPriChatMgr().sendMessage(peerId, message, ChatType.C2C);
    }

    private void sendSystemTip(String senderId, String content) {
        // Builds a custom message such as {"showType":100,"content":"..."}, saves it locally in
        // this conversation under senderId, and adds it without notifying; onNewMessages' full
        // refresh after its loop redraws it.
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("showType", 100);
            jsObj.put("content", content);
            Message2 message2 = RoomManager.getPriChatMgr().createCustomMessage(jsObj.toString());
            RoomManager.getPriChatMgr().saveLocalMessage(peerId, senderId, true, message2, ChatType.C2C);
            adapter.addMessage(message2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean allowSend() {
        // Order of checks: -1 refuses silently; 1 with the peer not followed shows the follow
        // toast; otherwise a login status of "2" or hasChatPermission allows sending, and anything
        // else shows the level toast. With 0, no permission and status "1", the result is false
        // with the level toast.
        AppLogger.debug("QTChatFragment", "allowSend() called mJustReceiveFollow =" + justReceiveFollow);
        if (justReceiveFollow == -1) {
            return false;
        }
        if (justReceiveFollow == 1 && !RoomManager.getFollowMgr().isFollowed(peerId)) {
            ToastUtils.showLong("对方设置关注以后才能私聊哦,请先关注");
            return false;
        } else {
            int userLevel = AppConfig.getPrivateChatLevel();
            boolean hasPermission = RoomManager.getPriChatMgr().hasChatPermission();
            if ("2".equals(RoomManager.getUserInfoMgr().getLoginInfo().getStatus()) || hasPermission) {
                return true;
            } else {
                String levelName = AttrLevelHelper.getRichLevelName(String.valueOf(userLevel));
                ToastUtils.show(TextUtils.isEmpty(levelName) ? userLevel + "富" : levelName + "及以上可以私聊");
                return false;
            }
        }
    }


    /**
     * 保存草稿
     */
    private void saveDraft() {
        // The trimmed input is saved as the draft and the conversation list is loaded again.
        String str = inputEdit.getText().toString().trim();
        RoomManager.getPriChatMgr().saveDraft(peerId, str, ChatType.C2C);
        RoomManager.getPriChatMgr().loadConversations();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back clears focus, resets inputMode and hides the keyboard, and is consumed only when it
        // closes a panel; the grid is checked first, so each press closes at most one panel before
        // passing to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            inputEdit.clearFocus();
            // 0 equals MODE_NONE.
            inputMode = 0;
            if (keyboardHeight > 0) {
                UiUtils.hideKeyboardOnMainActivity();
            }
            if (moreMenuGrid.isShown()) {
                moreMenuGrid.setVisibility(View.GONE);
                return true;
            }
            if (emojiMenu.isShown()) {
                emojiMenu.setVisibility(View.GONE);
                return true;
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 equals Activity.RESULT_OK, so cancelled captures are ignored.
        if (resultCode == -1) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                String path = null;
                boolean valid = true;
                // The path comes from the returned data Uri; if no file exists there, the
                // MediaStore DATA column is queried for the real path, and with no data Uri the
                // path of cameraImageUri is used.
                if (data != null && data.getData() != null) {
                    path = data.getData().getPath();
                    valid = new File(path).exists();
                    if (!valid) {/*处理系统获取到的Uri异常*/
                        Cursor cursor = null;
                        try {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            cursor = getActivity().getContentResolver().query(
                                    data.getData(),
                                    filePathColumn, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int idColumn = cursor.getColumnIndex(filePathColumn[0]);
                                if (idColumn >= 0) {
                                    path = cursor.getString(idColumn);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        valid = path != null && new File(path).exists();
                    }
                } else {
                    path = cameraImageUri.getPath();
                    valid = new File(path).exists();
                }
                // An image is sent only if a file exists at the resolved path and the user is
                // logged in.
                if (valid) {
                    if (RoomManager.getUserInfoMgr().isLogin()) {
                        Message2 msg = RoomManager.getPriChatMgr().createImageMessage(path);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the width and height into options without
                        // loading pixels; they become the "width,height" custom string.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        msg.setCustomStr(options.outWidth + "," + options.outHeight);
                        appendMessage(msg);
                    }
                }
            }
        }
    }

    private boolean isInCall() {
        // Any call state other than idle counts as in a call; a missing telephony service counts
        // as not in a call.
        TelephonyManager telephonyManager = (TelephonyManager) getContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return TelephonyManager.CALL_STATE_IDLE != telephonyManager.getCallState();
        } else {
            return false;
        }
    }

    private void reportUser() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            LoginInfo d = RoomManager.getUserInfoMgr().getLoginInfo();
            if (d != null) {
                String sid = d.getSid();
                String id = d.getId();
                String tname = titleText.getText().toString();
                // The report page opens only when the session id, user id, shown title and peerId
                // are all non-empty; otherwise nothing happens, and a logged-out user is sent to
                // login.
                if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(tname) && !TextUtils.isEmpty(peerId)) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("tname", tname);
                    params.put("tuid", peerId);
                    params.put("uid", id);
                    params.put("sid", sid);

                    String userReportUrl = LiveUrls.buildUserReportUrl(params);
                    JumpUtils.openWebPageWithOptions(userReportUrl, "举报", null, false);
                }
            }
        } else {
            JumpUtils.openLogin(false);
        }
    }

    /**
     * Keyboard listener registered under OBSERVER_NAVIGATION. A reported height of 0, or one equal
     * to the navigation bar height, is handled as the keyboard being down.
     */
    protected KeyboardListener navigationObserver = new KeyboardListener() {
        private int cachedHeight;
        private Rect visibleFrame = new Rect();

        @Override
        public void onKeyboardShown(int height) {
            if (cachedHeight == 0) {
                // The navigation bar height is read once and cached; with a 126 px bar, a reported
                // height of 126 goes to the hidden branch.
                cachedHeight = DisplayUtils.getNavigationBarHeight(getContext());
            }
            if (height != 0 && height != cachedHeight) {
                /*键盘显示, 关闭EmojiMenu和更多面板*/
                inputMode = MODE_NONE;
                bottomLayout.getWindowVisibleDisplayFrame(visibleFrame);
                // keyboardHeight is the content height minus the visible frame's bottom: content
                // 2200 with visible bottom 1400 gives 800, which becomes the input bar's bottom
                // margin.
                keyboardHeight = contentView.getHeight() - visibleFrame.bottom;
                moreMenuGrid.setVisibility(View.GONE);
                emojiMenu.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                lp.bottomMargin = keyboardHeight;
                bottomLayout.requestLayout();
                emojiMenu.requestLayout();
                onVisibleHeightChanged(visibleFrame.bottom);
                messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
            } else {
                // The hidden branch matches onKeyboardHidden: keyboardHeight goes to 0 and
                // inputMode picks which panel, if any, fills the freed space.
                keyboardHeight = 0;
                switch (inputMode) {
                    case MODE_NONE:
                        moreMenuGrid.setVisibility(View.GONE);
                        emojiMenu.setVisibility(View.GONE);
                        break;
                    case MODE_EMOJI:
                        moreMenuGrid.setVisibility(View.GONE);
                        emojiMenu.setVisibility(View.VISIBLE);
                        break;
                    case MODE_MORE:
                        emojiMenu.setVisibility(View.GONE);
                        moreMenuGrid.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                lp.bottomMargin = keyboardHeight;
                bottomLayout.requestLayout();
                messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
            }
        }

        @Override
        public void onKeyboardHidden(int height) {
            // The panel chosen by inputMode appears once the keyboard is down, and the input bar's
            // margin drops to 0.
            keyboardHeight = 0;
            switch (inputMode) {
                case MODE_NONE:
                    moreMenuGrid.setVisibility(View.GONE);
                    emojiMenu.setVisibility(View.GONE);
                    break;
                case MODE_EMOJI:
                    moreMenuGrid.setVisibility(View.GONE);
                    emojiMenu.setVisibility(View.VISIBLE);
                    break;
                case MODE_MORE:
                    emojiMenu.setVisibility(View.GONE);
                    moreMenuGrid.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            lp.bottomMargin = keyboardHeight;
            bottomLayout.requestLayout();
            onVisibleHeightChanged(contentView.getHeight() - keyboardHeight);
            messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
        }
    };

    private void initEmojiMenu(View contentView) {
        // Configures the emoji menu; its send button is enabled from the text already in
        // inputEdit, so initInput must have run first.
        emojiMenu = contentView.findViewById(R.id.room_emoji_menu);
        emojiMenu.setInnerIndicatorViewVisible(View.GONE);
        emojiMenu.setBackgroundColor(Color.WHITE);
        emojiMenu.setTabBarVisibility(View.VISIBLE);
        emojiMenu.setEmojiconMenuListener(new EmojiconMenuBase.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(EmojiItem item) {
                if (item == null) {
                    return;
                }
                // The span covers the whole emoji text: view type 1 loads an image by tag with a
                // default placeholder, any other type uses the item's drawable resource, both
                // sized 23 dp square. The result is inserted at the cursor, which fires the
                // input's TextWatcher.
                String text = item.getText().toString();
                SpannableString ss = new SpannableString(text);
                // 设置字符串的范围 和 图片
                if (item.getViewType() == 1) {
                    String tag = item.getTag();
                    FrescoImageSpan span = new FrescoImageSpan(getContext(),
                            tag,
                            inputEdit,
                            R.drawable.kwjx_emoji_default);

                    span.setSize(
                            DensityUtils.dip2px(getContext(), 23f),
                            DensityUtils.dip2px(getContext(), 23f));
                    ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    Drawable drawable = getContext().getResources().getDrawable(item.getId());
                    drawable.setBounds(0, 0, DensityUtils.dip2px(getContext(), 23f), DensityUtils.dip2px(getContext(), 23f));

                    ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                            0, text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 编辑框设置数据
                inputEdit.getEditableText().insert(inputEdit.getSelectionStart(), ss);
            }
        });
        emojiMenu.setDeleteBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a DEL key-down is sent to the input, which deletes like one soft-keyboard
                // backspace.
                KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                inputEdit.dispatchKeyEvent(keyEventDown);
            }
        });
        emojiMenu.setSendBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending from the emoji menu uses the same login check and sendTextMessage path
                // as the keyboard's send action.
                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    LiveDialogs.logout();
                    return;
                }
                sendTextMessage();
            }
        });

        emojiMenu.setDividerColor(0xffe6e6e6);
        emojiMenu.setSendTextColor(Color.WHITE);
        emojiMenu.setSendEnable(inputEdit.length() > 0);
        emojiMenu.setIndicatorColorRes(R.drawable.kwqt_selector_emoji_indicator_pri);
        emojiMenu.setDelImageResource(R.drawable.kwqt_selector_msg_del_pri);

        // Emoji data is parsed from the cached string under "SHOW_CACHE" and "show_all_emoji".
        String room_emoji = CacheManager.getInstance().getString("SHOW_CACHE", "show_all_emoji");
        emojiMenu.setEmojiData(EmojiLoader.getInstance().parseEmojis(room_emoji));
    }


    /**
     * Two fixed items, photo then camera; their positions must match the switch in initMoreMenu.
     */
    class MoreMenuAdapter extends BaseAdapter {


        private ArrayList<Pair<String, Integer>> items = new ArrayList<>();

        public MoreMenuAdapter() {
            items.add(new Pair<String, Integer>("照片", R.drawable.kwqt_chat_send_from_pics));
            items.add(new Pair<String, Integer>("拍照", R.drawable.kwqt_chat_send_from_camera));
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reuse a holder stored in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(
                        getContext(),
                        R.layout.kwqt_chat_more_item,
                        null);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(items.get(position).first);
            holder.icon.setImageResource(items.get(position).second);

            return convertView;
        }

        class ViewHolder {
            TextView label;
            ImageView icon;

            public ViewHolder(View view) {
                icon = view.findViewById(R.id.iv_pic);
                label = view.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Number of messages asked for per history load, both for the first page and for each
     * pull-to-refresh.
     */
    private final int PAGE_SIZE = 50;

    /**
     * Adds spacing above every item and, for the last adapter position only, below it as well.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        }
    }

    protected RoomRankListener userInfoObserver = new RoomSocialAdapter() {

        @Override
        public void onSettingResult(boolean success, String myid, String tuid) {
            // On success with the peer followed: the prompt hides, a toast shows when a
            // QTChatFragment is on top, and unless this is a QTSmallPriChatFragment the list is
            // placed below the title. If not followed, the list goes below the prompt, which is
            // shown again with its follow button wired.
            if (success) {
                if (RoomManager.getFollowMgr().isFollowed(peerId)) {
                    if (followNoteView != null) {
                        followNoteView.setVisibility(View.GONE);
                        if (FragmentControl.getInstance().getTopFragment() instanceof QTChatFragment) {
                            ToastUtils.show("关注成功");
                        }
                        if (QTChatFragment.this instanceof QTSmallPriChatFragment) {
                            return;
                        }
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pullRefreshList.getLayoutParams();
                        lp.addRule(RelativeLayout.BELOW, R.id.rl_chat_title);
                        pullRefreshList.setLayoutParams(lp);
                    }
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pullRefreshList.getLayoutParams();
                    lp.addRule(RelativeLayout.BELOW, R.id.rl_follow_note);
                    pullRefreshList.setLayoutParams(lp);
                    followNoteView.setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.ib_follow).setOnClickListener(QTChatFragment.this);
                }
            }
        }

        @Override
        public void onManageBlackListFinish(boolean success, String tuid, String type, String errorMsg) {
            // On success a type of "1" is handled as a block and any other type as an unblock,
            // setting inBlacklist to match; on failure the error message is shown.
            AppLogger.info("QTChatFragment", "IQTUserInfoObserver_onManageBlackListFinish --> " +
                    "success: " + success + " ,tid: " + tuid + " ,type: " + type + " ,errorMessage" + errorMsg);
            if (success) {
                if (type == "1") {
                    ToastUtils.show("屏蔽成功");
                    inBlacklist = true;
                } else {
                    ToastUtils.show("取消屏蔽成功");
                    inBlacklist = false;
                }
            } else {
                ToastUtils.show(errorMsg);
            }
        }
    };

}
