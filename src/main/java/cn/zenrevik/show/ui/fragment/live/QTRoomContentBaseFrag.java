/*
 * Runs the shared logic of a live-room screen: it listens for room, chat, user, headline, gift and
 * keyboard events and routes them to on-screen controllers and to the public chat list. onAttach
 * subscribes the listeners to ObserverManager and JsBridge, and onDetach removes the
 * ObserverManager ones. onViewCreated sets up the owner's relations, then builds the controllers
 * in initControllers and applies paster visibility. Most traffic arrives through
 * chatObserver.onSysMsg, which switches on the lower-cased "cmd" field and updates the current
 * RoomInfo from RoomManager, the audience top bar, gift animations, PK and PK-task views, red
 * packets and chat. Subclasses supply requestRelation and loadPkRoomInfo, and may override the
 * empty hooks (onSysMsgB/C/D, onRetryConnectNotice, onPkStatusChanged, onLoginChanged,
 * changeRoomContent) to add their own reactions.
 */
package cn.zenrevik.show.ui.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.callback.HeadlineListener;
import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.callback.ToolbarListener;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.callback2.KeyboardListener;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.TheHeadCmdAdapter;
import cn.zenrevik.show.callback2.TriStateAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.headline.TheHeadCmd;
import cn.zenrevik.show.base.bean.pklive.QTPKTaskAddVotesInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKTaskOverInfo;
import cn.zenrevik.show.base.bean.ranking.QTCurrentRankInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.FocusCacheUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.mod.api.RoomHourRankParser;
import cn.zenrevik.show.mod.chat.ChatJsonFactory;
import cn.zenrevik.show.mod.user.UserInfoNotifier;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.controller.BaseController;
import cn.zenrevik.show.ui.controller.ControllerHost;
import cn.zenrevik.show.ui.controller.ControllerManager;
import cn.zenrevik.show.ui.controller.DoubleHitController;
import cn.zenrevik.show.ui.controller.LuckGiftController;
import cn.zenrevik.show.ui.controller.PasterViewController;
import cn.zenrevik.show.ui.controller.PkLiveController;
import cn.zenrevik.show.ui.controller.PkLiveCountDownController;
import cn.zenrevik.show.ui.controller.PkTaskController;
import cn.zenrevik.show.ui.controller.QTPacketFlyController;
import cn.zenrevik.show.ui.controller.RedPacketController;
import cn.zenrevik.show.ui.controller.RoomH5MoveController;
import cn.zenrevik.show.ui.controller.RoomTopController;
import cn.zenrevik.show.ui.controller.gift.ContinuousGiftController;
import cn.zenrevik.show.ui.controller.gift.GLGiftController;
import cn.zenrevik.show.ui.controller.gift.GifGiftController;
import cn.zenrevik.show.ui.controller.gift.GiftSvgaController;
import cn.zenrevik.show.ui.controller.gift.GraffitiGiftController;
import cn.zenrevik.show.ui.controller.gift.H5GiftController;
import cn.zenrevik.show.ui.controller.widget.HeadLineLayout;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.inlive.PubChatFragment;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.popwindow.inlive.PublicMessageInputPop;
import cn.zenrevik.show.ui.popwindow.inlive.QTLiveGiftPopupWindow;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for room content screens. It acts as a ControllerHost by forwarding
 * register/unregister to a private ControllerManager, so each controller built in initControllers
 * receives this fragment as its host.
 */
public abstract class QTRoomContentBaseFrag extends EmptyViewBaseFragment implements ControllerHost {
    private static final String TAG = "QTRoomContentBaseFrag";
    /**
     * Declared as the interface, but it must stay a ControllerManager instance, because
     * onDestroyView casts it back to call releaseAll().
     */
    private final ControllerHost controllerHost = new ControllerManager();
    /**
     * These controller fields stay null until initControllers() runs from onViewCreated().
     * Listeners attached in onAttach() can fire before that, which is why every use below checks
     * for null first.
     */
    protected RoomTopController audienceController;
    protected GLGiftController giftController;
    protected H5GiftController h5GiftController;
    protected GifGiftController giftController2;
    protected QTPacketFlyController packetController;
    public RoomH5MoveController navigationController;
    protected RedPacketController popupController;
    protected PasterViewController pasterController;

    /**
     * Holds the window's soft-input mode as captured by onFragmentShown(). Until then it has the
     * int default of 0, and that value is what onFragmentHidden() or onDestroy() would write back.
     */
    private int savedSoftInputMode;
    /**
     * Nothing in this class assigns contentView or rootLayout. They must be set before
     * onViewCreated() reaches initControllers(), which passes contentView to every controller, and
     * before the PK countdown controller is created.
     */
    protected View contentView;
    protected RelativeLayout rootLayout;

    /**
     * While the suspension view is shown, the GL gift layer is hidden, and it comes back when the
     * suspension goes away. The luck-gift callback in initControllers() toggles the same layer the
     * same way.
     */
    private ToolbarListener toolbarListener = new TriStateAdapter() {
        @Override
        public void onShowSuspension() {
            if (giftController != null) {
                giftController.hide();
            }
        }

        @Override
        public void onHideSuspension() {
            if (giftController != null) {
                giftController.show();
            }
        }
    };

    /**
     * FocusCacheUtils is refreshed for every headline command. The command is queued for display
     * only when refresh is true, and showShortInfo is set on it first so the layout gets the short
     * form.
     */
    private HeadlineListener headlineListener = new TheHeadCmdAdapter() {
        @Override
        public void onHeadlineCommand(boolean refresh, TheHeadCmd cmdHolder) {
            FocusCacheUtils.refresh();
            if (refresh) {
                cmdHolder.showShortInfo = true;
                showHeadLine(cmdHolder);
            }
        }
    };

    /**
     * Registered through JsBridge rather than ObserverManager, so onDetach() does not remove it. A
     * failed send with error code 5001 shows a toast and calls JumpUtils.showRoomPay(). Any other
     * failure code is ignored here.
     */
    private GraffitiAdapter graffitiListener = new GraffitiAdapter() {
        @Override
        public void onGiftSent(boolean success, String giftId, long count, int errorCode) {
            if (!success && errorCode == 5001) {
                ToastUtils.show("余额不足");
                JumpUtils.showRoomPay();
            }
        }

        @Override
        public void onGraffitiSent(boolean success, GraffitiInfo graffitiInfo, int errorCode) {
            if (!success && errorCode == 5001) {
                ToastUtils.show("余额不足");
                JumpUtils.showRoomPay();
            }
        }

        // The receivers go straight to showUserPage(), which creates the gift popup on first use
        // and then shows it anchored to contentView.
        @Override
        public void onShowGiftPanel(UserPageInfo... userInfos) {
            showUserPage(userInfos);
        }

        // The double-hit animation runs only after initControllers() has created
        // doubleHitController. Earlier events are dropped.
        @Override
        public void onDoubleHitGiftSent(int giftId, int count, boolean isBag, UserPageInfo[] receivers) {
            if (doubleHitController != null) {
                doubleHitController.show(giftId, count, isBag, receivers);
            }
        }

        // Changing the selected gift stops any running double-hit animation, so a combo never
        // carries over to a different gift.
        @Override
        public void onGiftChanged() {
            if (doubleHitController != null) {
                doubleHitController.stop();
            }
        }

        // Turning the display back on does nothing here. Later gifts from other users are let
        // through again by the isDisplayGift() check in dispatchGift().
        @Override
        public void onDisplayGiftChanged(boolean display) {
            // Turning the display off clears other users' gifts from all six gift controllers.
            if (!display) {
                if (giftController != null) {
                    giftController.removeOtherUsersGifts();
                }

                if (h5GiftController != null) {
                    h5GiftController.removeOtherUsersGifts();
                }

                if (continuousGiftController != null) {
                    continuousGiftController.removeOtherUsersGifts();
                }

                if (giftSvgaController != null) {
                    giftSvgaController.removeOtherUsersGifts();
                }

                if (giftController2 != null) {
                    giftController2.removeOtherUsersGifts();
                }

                if (graffitiGiftController != null) {
                    graffitiGiftController.removeOtherUsersGifts();
                }
            }
        }
    };

    /**
     * Package-private and attached under OBSERVER_QTLIVE. The hasEntered flag lives in this
     * anonymous instance, so the one-time enter work happens once per fragment instance.
     */
    ChatRoomListener chatRoomListener = new SingerFightAdapter() {
        boolean hasEntered = false;

        @Override
        public void onUserListLoaded(boolean success, LinkedHashMap<String, UserInfo> audience, String message) {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                // Runs on the first call that finds room info. hasEntered is set just below
                // whether or not success is true, so a failed first load still counts as the
                // entry.
                if (!hasEntered) {
                    // Posts a system notice to chat, built from a string resource through the
                    // MainActivity instance's resources.
                    sendToChat(ChatJsonFactory.buildAfficheMessage(MainActivity.getInstance().getResources()
                            .getString(R.string.notifyentersys)));
                    // A logged-in viewer who is not the owner joins the audience. The owner id is
                    // a number turned into a string so it can be compared with the current user id
                    // string.
                    if (RoomManager.getUserInfoMgr().isLogin()
                            && !info.getOwnerInfo().getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        joinAudience();
                    }
                    // The owner is added whether or not the viewer joined, so the owner always
                    // appears in the audience map after entry.
                    addOwnerToAudience();
                }
                hasEntered = true;
                if (audienceController != null) {
                    // The visible audience is rebuilt from the room's audience map on every load.
                    audienceController.setAudienceList(new ArrayList<UserInfo>(info.getAudienceSet().values()));
                    audienceController.setAudienceCount(info.getOnlinecnt());
                }
            }
            // A failed load is only logged. The list and count above are still rebuilt from
            // whatever the room info already holds.
            if (!success) {
                AppLogger.error(TAG, "getRoomAudience fail:" + message);
            }
        }

        // Only a successful anonymous session triggers work: the top bar refreshes its room info
        // (when the room and controller exist) and the switcher is asked to load the audience list
        // again. A failure does nothing.
        @Override
        public void onAnonymousSessionResult(boolean success, String message) {
            if (success) {
                if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null && audienceController != null) {
                    audienceController.refreshRoomInfo();
                }
                RoomManager.getSwitcher().loadAudienceList();
            }
        }
    };

    /**
     * Attached under OBSERVER_QT_USER_INFO. Each handler refreshes the top bar only when its
     * refresh flag is true.
     */
    private RoomSocialAdapter roomSocialListener = new RoomSocialAdapter() {
        @Override
        public void onAreaDataLoaded(boolean refresh) {
            if (refresh && audienceController != null) {
                audienceController.refreshRoomInfo();
            }
        }

        // When refresh is true and a PK controller exists, a result of "1" shows a toast, and the
        // PK follow button is refreshed whatever the result.
        @Override
        public void onSettingResult(boolean refresh, String result, String userInfo) {
            if (refresh) {
                if (audienceController != null) {
                    audienceController.refreshRoomInfo();
                }

                if (pkController != null) {
                    if (result.equals("1")) {
                        ToastUtils.show("关注成功");
                    }
                    pkController.updateFollowButton();
                }
            }
        }

        // hasSentFollowNotice is the outer field and is set after the first status event whatever
        // uid it carries, so the fan message is considered at most once per fragment. It is sent
        // only if the user is logged in and uid equals the owner id as a string, for example owner
        // id 123 against uid "123".
        @Override
        public void onFollowStatus(boolean attention, String uid) {
            super.onFollowStatus(attention, uid);
            if (!hasSentFollowNotice) {
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (RoomManager.getUserInfoMgr().isLogin() && info != null && uid.equals("" + info.getOwnerInfo().getId())) {
                    RoomManager.getChatManager().sendMessage("", "我成为" + info.getOwnerInfo().getName() + "的粉丝");
                }

                hasSentFollowNotice = true;
            }
        }

    // The rank list is replaced only when the load succeeded and produced a non-null data list.
    // Otherwise the top bar keeps its previous ranks.
    @Override
    public void onCurrentRankLoaded(boolean success, QTCurrentRankInfo cmdHolder) {
        if (success && cmdHolder != null && cmdHolder.getDataList() != null) {
            if (audienceController != null) {
                audienceController.setRankList(cmdHolder.getDataList());
            }
        }
    }

    };

    private GiftSvgaController giftSvgaController;
    private GraffitiGiftController graffitiGiftController;
    private ContinuousGiftController continuousGiftController;
    /**
     * Created lazily the first time an owner receives "notifysingerfightstart", then reused for
     * later PK rounds.
     */
    private PkLiveCountDownController pkLiveCountDownController;
    /**
     * This class only reads pkController and sets it to null on "notifyghtretire". A non-null
     * value has to come from a subclass. Whether it is null decides which branch
     * "notifysingerfightstep" takes.
     */
    protected PkLiveController pkController;
    protected PkTaskController pkTaskController;
    /**
     * Badge text for the unread count shown by setOnlineCount(). When a subclass leaves it null,
     * updates are skipped.
     */
    protected TextView countText;
    private LuckGiftController luckGiftController;
    /**
     * Created on first use by showUserPage() and kept afterwards. Several cmd handlers refresh it
     * only while it is showing.
     */
    protected QTLiveGiftPopupWindow userPagePopup;
    private DoubleHitController doubleHitController;
    protected HeadLineLayout headLineLayout;
    /**
     * Set after the first onFollowStatus event, so the fan message is considered only once.
     */
    private boolean hasSentFollowNotice = false;

    /**
     * Attached under OBSERVER_PRI_CHAT. Each unread change rereads the total from the private chat
     * manager rather than using a delta, so the badge always shows the current count.
     */
    private ProductCallback productListener = new MicLinkAdapter() {
        @Override
        public void onUnreadCountUpdated() {
            setOnlineCount(RoomManager.getPriChatMgr().getUnreadCount());
        }
    };

    /**
     * Registered through JsBridge under OBSERVER_NAVIGATION. The owner's paster is moved up by the
     * keyboard height when the keyboard opens and down by the same height when it closes, so a
     * paired show/hide returns it to where it was. For example, posY 800 with height 300 goes to
     * 500 and then back to 800.
     */
    private KeyboardListener keyboardListener = new KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {
            // 调整贴纸位置
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                // The paster is looked up by the owner id string and changed in place through
                // setPosY, so the new position stays in the paster manager's object as well as in
                // the view.
                QTPaster paster = RoomManager.getPasterManager().getPaster(info.getOwnerInfo().getId().toString());
                if (paster != null) {
                    paster.setPosY(paster.getPosY() - height);
                    if (pasterController != null) {
                        pasterController.updatePaster(paster);
                    }
                }
            }

            // 调整礼物动画位置
            if (giftSvgaController != null) {
                giftSvgaController.updateLayout();
            }
        }

        @Override
        public void onKeyboardHidden(int height) {
            // 调整贴纸位置
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                QTPaster paster = RoomManager.getPasterManager().getPaster(info.getOwnerInfo().getId().toString());
                if (paster != null) {
                    paster.setPosY(paster.getPosY() + height);
                    if (pasterController != null) {
                        pasterController.updatePaster(paster);
                    }
                }
            }

            // 调整礼物动画位置
            if (giftSvgaController != null) {
                giftSvgaController.updateLayout();
            }
        }
    };

    /**
     * Attached under OBSERVER_USERINFO. It handles kick-out, hour rank and login results for the
     * room.
     */
    private UserAssetAdapter userAssetListener = new UserAssetAdapter() {
        @Override
        public void onLoginKickOut() {
            if (userPagePopup != null) {
                userPagePopup.dismiss();
            }
            // The subclass hook runs before hasJoinedAudience is cleared. After that, the next
            // successful login result can run joinAudience() and post the enter message again.
            onForcedLogout();
            hasJoinedAudience = false;
        }

        @Override
        public void onHourRankLoaded(boolean fromRoomLive, boolean success, RoomHourRankParser roomHourRankParser) {
            // The hour rank is passed on only when fromRoomLive is false.
            if (!fromRoomLive) {
                if (audienceController != null) {
                    audienceController.setHourRank(roomHourRankParser);
                }
            }
        }

        // onLoginChanged() receives the success flag every time, including failures. Only the PK
        // follow button refresh depends on success.
        @Override
        public void onLoginInfoLoaded(boolean success, LoginInfo userInfo) {
            if (success) {
                if (pkController != null) {
                    pkController.updateFollowButton();
                }
            }
            onLoginChanged(success);
        }

        @Override
        public void onLoginInfoResult(boolean success, LoginInfo cmdHolder, String fromWhere) {
            // The owner never joins their own audience list. Repeated login results are harmless
            // because joinAudience() returns early once hasJoinedAudience is set.
            if (success && RoomManager.getUserInfoMgr().getLoginInfo() != null && !isOwner()) {
                joinAudience();
            }
        }
    };

    /**
     * Attached under OBSERVER_CHAT_MGR. onSysMsg handles room system notices by cmd, and
     * onChatMessage tags ordinary chat with the sender's admin flag before showing it.
     */
    private EventObserver chatObserver = new JsonResultAdapter() {

        @Override
        public void onSysMsg(JSONObject jsObject) {
            String cmd = jsObject.optString("cmd", "");
            if (TextUtils.isEmpty(cmd))
                return;
            // The cmd is lower-cased, so for example "NotifyGift" matches "notifygift". Any cmd
            // not listed falls out of the switch and is dropped.
            switch (cmd.toLowerCase()) {
                case "notifyretryconnect":
                    // Subclasses of QTVideoPlayContentFrag never get onRetryConnectNotice() on a
                    // retry notice. Other subclasses get it only when type is 0. The message
                    // always reaches chat.
                    if (!(QTRoomContentBaseFrag.this instanceof QTVideoPlayContentFrag)
                            && jsObject.optInt("type", -1) == 0) {
                        onRetryConnectNotice();
                    }
                    sendToChat(jsObject);
                    break;
                // Status 1 places a paster whose pointx/pointy are percentages of the screen size.
                // For example, pointx 50 on a 1080-pixel-wide screen gives posX 540, and pointy 25
                // on a 1920-pixel-high screen gives posY 480. A missing point reads as NaN, and
                // the int cast turns that into 0.
                case "notifychartlet": // 悬浮贴纸
                    if (jsObject.optInt("status") == 1) {
                        QTPaster paster = new QTPaster();
                        paster.setId(jsObject.optInt("cid"));
                        paster.setTextContent(jsObject.optString("content"));
                        int posx = (int) (jsObject.optDouble("pointx") * ScreenUtils.getScreenWidth() / 100D);
                        int posy = (int) (jsObject.optDouble("pointy") * ScreenUtils.getScreenHeight() / 100D);
                        paster.setPosX(posx);
                        paster.setPosY(posy);
                        if (pasterController != null) {
                            pasterController.updatePaster(paster);
                        }

                    } else {
                        if (pasterController != null) {
                            pasterController.updatePaster((QTPaster) null);
                        }
                    }

                    break;
                case "notifyenter":
                    AppLogger.info(TAG, "result" + jsObject);
                    String msgUid = jsObject.optString("uid", "");
                    // The user's own enter echo is skipped. Otherwise the current user would
                    // appear twice in chat and the audience list, since joinAudience() already
                    // added them.
                    if (!TextUtils.equals(msgUid, RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        sendToChat(jsObject);
                        // Builds the entering user from the notice fields and keys it by its uid
                        // in the room's audience map. The top bar gets the same object.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setId(msgUid);
                        userInfo.setNickname(jsObject.optString("nickname", ""));
                        userInfo.setPic(jsObject.optString("pic", ""));
                        userInfo.setRichlvl(jsObject.optString("ricklvl", ""));
                        userInfo.setChatid(jsObject.optString("chatid", ""));

                        addAudience(userInfo);
                    }
                    break;
                // Screens that are QTRoomPlayContentBaseFrag subclasses skip this notice.
                // Elsewhere, type 2 for a different uid shows a dialog whose OK button has no
                // click action of its own. Closing the dialog closes every fragment above the
                // parent fragment, found by the parent's simple class name.
                case "notifydj":
                    if (!(QTRoomContentBaseFrag.this instanceof QTRoomPlayContentBaseFrag)) {
                        int type = jsObject.optInt("type");
                        String uidCheck = jsObject.optString("uid");
                        if (2 == type && !uidCheck.equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                            CommonDialog commonDialog = new CommonDialog(getContext(), -1);
                            commonDialog.setOkButton("我知道了", (View.OnClickListener) null);
                            commonDialog.setDismissCallback(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Fragment owner = getParentFragment();
                                    if (owner != null) {
                                        FragmentControl.getInstance().closeFragmentsAbove(owner.getClass().getSimpleName());
                                    } else {
                                        AppLogger.debug("QTRoomContentBaseFrag", " parentFragment = null");
                                    }
                                }
                            });
                            commonDialog.setMessage("已被管理员强制下播");
                            commonDialog.setTitle("提示");
                            commonDialog.show();
                        }
                    }
                    break;
                case "notifychatforbid":
                    // Only the target user sees the toast. Type "1" picks the forbid text, and any
                    // other value picks the release text. The notice goes to chat for everyone.
                    if (jsObject.optString("tid", "").equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        if (jsObject.optString("type", "").equals("1")) {
                            ToastUtils.show(R.string.kwqt_chat_tip_forbid);
                        } else {
                            ToastUtils.show(R.string.kwqt_chat_tip_release_forbid);
                        }
                    }
                    sendToChat(jsObject);
                    break;
                case "notifykick":
                    // Every viewer sees the kick in chat and loses the kicked user from the
                    // audience list. Only the kicked user also gets a toast and has the top
                    // fragment closed.
                    sendToChat(jsObject);
                    String tid = jsObject.optString("tid");
                    removeAudience(tid);
                    if (jsObject.optString("tid").equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        ToastUtils.show(R.string.chat_tip_kickout);
                        FragmentControl.getInstance().closeTopFragment();
                    }
                    break;
                case "notifyblack": {
                    // The comparison needs a non-empty login id. A missing tid reads as "0", which
                    // matches only a login id of "0". A blacklist notice is never posted to chat.
                    LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                    if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getId())) {
                        if (jsObject.optString("tid", "0").equals(loginInfo.getId())) {
                            ToastUtils.show(R.string.chat_tip_blacklist);
                            FragmentControl.getInstance().closeTopFragment();
                        }
                    }
                }
                break;
                case "notifyfanscnt":
                    // A missing cnt reads as -1, so missing, zero or negative counts are all
                    // ignored. A valid count is stored on the owner as a string before the top bar
                    // refreshes.
                    int cnt = jsObject.optInt("cnt", -1);
                    if (cnt <= 0) {
                        break;
                    }
                    RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (info != null) {
                        info.getOwnerInfo().setFanscnt("" + cnt);
                        if (audienceController != null) {
                            audienceController.refreshRoomInfo();
                        }
                    }
                    break;
                case "notifyusercnt":
                    // The online count is passed through as the raw string from the message. It is
                    // skipped only when it is empty or missing.
                    String members = jsObject.optString("cnt", "");
                    if (StringUtils.isNotEmpty(members)) {
                        if (audienceController != null) {
                            audienceController.setAudienceCount(jsObject.optString("cnt", ""));
                        }
                    }
                    break;
                case "notifyaudience":
                    // Only type 2 removes the user. Other types are ignored.
                    if (jsObject.optInt("type", -1) == 2) {
                        String uid = jsObject.optString("uid", "");
                        removeAudience(uid);
                    }
                    break;
                case "notifyrichlvl":
                    // The stored level changes only when the notice's userid matches the logged-in
                    // user, and the gift popup refreshes only if it is showing. Every such notice
                    // is still posted to chat.
                    LoginInfo mUserInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                    String uid = mUserInfo != null ? mUserInfo.getId() : null;
                    String userid = jsObject.optString("userid", "");
                    String richlvl = jsObject.optString("richlvl", "");
                    if (mUserInfo != null && StringUtils.isEqual(userid, uid)) {
                        mUserInfo.setRichlvl(richlvl);
                        if (userPagePopup != null && userPagePopup.isShowing()) {
                            userPagePopup.refresh();
                        }
                    }
                    sendToChat(jsObject);
                    break;
                case "notifysingerlvl":
                    sendToChat(jsObject);
                    break;
                case "notifyfansrank":
                    AppLogger.debug("QTRoomContentBaseFrag", "IChatMgrObserver_onSysMsg() called with: result = [" + jsObject + "]");
                    if (audienceController != null) {
                        audienceController.setRankFromJson(jsObject);
                    }
                    break;
                case "notifyhourrank":
                    if (audienceController != null) {
                        audienceController.updateRankFromJson(jsObject);
                    }
                    break;
                case "notifygift":
                    // A sender on the local blacklist returns from onSysMsg altogether: no chat
                    // line, no PK time update and no animation. If the lookup throws, the stack
                    // trace is printed and the gift is processed as normal.
                    try {
                        String fuid = jsObject.optString("fid", "");
                        if (StringUtils.isNotEmpty(fuid)) {
                            boolean isInBlackList = PrefCache.isInBlackList(LiveSdk.getAppContext().getApplicationContext(), fuid);
                            if (isInBlackList) {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing gid reads as 0. When the gift catalogue knows the id, its name is
                    // written into the JSON before the message reaches chat.
                    int gid = jsObject.optInt("gid");
                    GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(gid);
                    if (giftInfo != null) {
                        try {
                            jsObject.put("giftName", giftInfo.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 更新PK时间
                    if (pkController != null) {
                        long systm = jsObject.optLong("systm");
                        pkController.updateHeadTime(systm);
                    }
                    // The decoded command decides the path. A show-type-2 double-hit gift is first
                    // offered to mergeRecentGift, and a merged one adds no new chat line. Gift id
                    // 1 never reaches chat. Every gift that gets this far still goes to
                    // dispatchGift().
                    GiftDisplayCmd giftFromNotifyJS = new GiftDisplayCmd();
                    giftFromNotifyJS.decode(jsObject);
                    if (giftFromNotifyJS.getShowType() == 2 && giftFromNotifyJS.gift() != null && giftFromNotifyJS.gift().isDoubleHit()) {
                        boolean isMerged = continuousGiftController != null && continuousGiftController.mergeRecentGift(giftFromNotifyJS);
                        if (!isMerged && gid != 1) {
                            sendToChat(jsObject);
                        }
                    } else {
                        if (gid != 1) {
                            sendToChat(jsObject);
                        }
                    }
                    dispatchGift(giftFromNotifyJS);
                    break;
                case "notifyglobalgift":
                    // Global gifts do not go to the room chat. They become headline commands
                    // queued on headLineLayout.
                    showHeadLine(TheHeadCmd.from(jsObject));
                    break;
                case "notifyban":
                    // Only the banned user reacts: a toast, then
                    // UserInfoUtil.logoutBlockedAccount().
                    if (jsObject.optString("uid").equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        ToastUtils.show("你已被封禁");
                        UserInfoUtil.logoutBlockedAccount();
                    }
                    break;
                case "notifygloballuckgift":
                    // 当前主播的中奖消息发到公屏
                    RoomInfo info1 = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (info1 != null) {
                        Long ownerId = info1.getOwnerInfo().getId();
                        if (ownerId != null) {
                            String roomOwnerId = String.valueOf(ownerId);
                            String targetUid = jsObject.optString("singeruid");
                            if (!TextUtils.isEmpty(roomOwnerId) && roomOwnerId.equals(targetUid)) {
                                JSONObject winMessage = ChatJsonFactory.buildWinMessage(jsObject, cmd);
                                sendToChat(winMessage);
                            }
                        }
                    }
                    if (luckGiftController != null) {
                        luckGiftController.onGiftMessage(jsObject);
                    }
                    break;
                case "notifyluckgift":
                    // Only the current user's own win is turned into a chat line. Other users'
                    // wins are dropped.
                    if (RoomManager.getUserInfoMgr().getCurrentUserId().equals(jsObject.optString("uid"))) {
                        JSONObject winMessage = ChatJsonFactory.buildWinMessage(jsObject, cmd);
                        sendToChat(winMessage);
                    }
                    break;
                case "notifyrole"://角色改变
                    // Without a tid or with a role below 0, onSysMsg returns. Role 1 is stored as
                    // "1" and any other role as "2", so role 0 and role 3 both become "2". Role 1
                    // also updates the owner's role entry.
                    String otid = jsObject.optString("tid");
                    int role = jsObject.optInt("role", -1);
                    if (role < 0 || TextUtils.isEmpty(otid)) {
                        return;
                    }
                    RoomManager.getUserRelations().setRole(otid, ((role == 1) ? "1" : "2"));
                    RoomInfo info2 = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (role == 1 && info2 != null) {
                        RoomManager.getUserRelations().updateRole("1", info2.getOwnerInfo().getId().toString());
                    }
                    if (role == 1 || otid.equals(RoomManager.getUserInfoMgr().getCurrentUserId()) || info2 != null) {
                        if (audienceController != null) {
                            audienceController.refreshRoomInfo();
                        }
                    }
                    // The role notice goes to chat, and the same JSON is then fed to
                    // setRankFromJson.
                    sendToChat(jsObject);
                    // 与粉丝榜通知同样处理
                    AppLogger.debug("QTRoomContentBaseFrag", "IChatMgrObserver_onSysMsg() called with: result = [" + jsObject + "]");
                    if (audienceController != null) {
                        audienceController.setRankFromJson(jsObject);
                    }
                    break;
                case "notifysingerheadlinegid":
                    // A missing value defaults to 3. It is stored only on the current owner and
                    // nothing on screen is refreshed.
                    int headlinegid = jsObject.optInt("headlinegid", 3);
                    RoomInfo rinfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (rinfo != null) {
                        rinfo.getOwnerInfo().setHeadLineGid(headlinegid);
                    }
                    break;
                case "notifysingerhourgid":
                    RoomInfo rinfo2 = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (rinfo2 != null) {
                        // The hour gid also defaults to 3. notifyUserJson receives the JSON even
                        // when there is no current room.
                        rinfo2.getOwnerInfo().setHourGid(jsObject.optInt("hourgid", 3));
                    }
                    UserInfoNotifier.notifyUserJson(jsObject);
                    break;
                case "notifyexp":
                    // Only a positive exp is applied. A missing field reads as -1 and is ignored.
                    long exp = jsObject.optLong("exp", -1);
                    if (exp > 0) {
                        LoginInfo userInfo2 = RoomManager.getUserInfoMgr().getLoginInfo();
                        userInfo2.setUexp(exp);
                        if (userPagePopup != null && userPagePopup.isShowing()) {
                            userPagePopup.refresh();
                        }
                    }
                    break;
                case "notifyfocus":
                    // Listed so the notice is consumed on purpose, with no effect.
                    break;
                case "notifysingerfightinvite":
                    // These three fight notices go to subclass hooks, which do nothing in this
                    // class.
                    onSysMsgC(jsObject);
                    break;
                case "notifysingerfightopinvitation":
                    onSysMsgD(jsObject);
                    break;
                case "notifysingerfightstart":
                    // 火拼PK开始
                    AppLogger.debug("PK-QT", "火拼PK开始推流 --> ");
                    // Every viewer sees the match notice. Only the owner gets the countdown view,
                    // built on first use from contentView, the activity's inflater and rootLayout.
                    sendToChat(ChatJsonFactory.buildAfficheMessage("PK匹配成功，5s后开始，快来为主播加油捧场吧！"));
                    // 开启倒计时
                    if (isOwner()) {
                        if (pkLiveCountDownController == null) {
                            pkLiveCountDownController = new PkLiveCountDownController(getContext(), contentView, getActivity().getLayoutInflater(), rootLayout);
                        }
                        pkLiveCountDownController.showCountDown();
                    }
                    break;
                case "notifysingerfightstep":
                    // 隐藏countDown视图
                    if (pkLiveCountDownController != null) {
                        pkLiveCountDownController.hideCountDown();
                    }

                    // PK开始
                    AppLogger.debug("PkLiveController", "PK开始" + jsObject);
                    RoomInfo currentRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    AppLogger.debug("PK-QT", "收到火拼PK投票开始通知 --> currentRoomInfo：" + currentRoomInfo);
                    if (currentRoomInfo != null) {
                        currentRoomInfo.setPkStatus(RoomInfo.PkStatus.BEGIN);
                        onPkStatusChanged(RoomInfo.PkStatus.BEGIN);
                        AppLogger.debug("PK-QT", "收到火拼PK投票开始通知 --> 设置为RoomInfo.PkStatus.BEGIN");
                        // liveMethod "2" marks the room as in a PK. updatePasterVisibility hides the
                        // paster for that value, and "notifyghtretire" resets it to "1".
                        currentRoomInfo.getOwnerInfo().setLiveMethod("2");
                        // The new SingerFight is built from the previous one plus this notice and
                        // stored back, so later score messages update this object.
                        SingerFight singerFight = SingerFight.fromNotifyJS(currentRoomInfo.getSingerFight(), jsObject);
                        currentRoomInfo.setSingerFight(singerFight);
                        // A live pkController means an earlier PK already built the PK UI. It is
                        // reset for the new round: scores go to 0:0, the head is reset and the
                        // previous result is hidden. Without a controller, setting up the UI is
                        // left to changeRoomContent(). Subclasses override it, and the base version
                        // only refreshes paster visibility.
                        if (pkController != null) {
                            AppLogger.debug("PkLiveController", "非第一次PK");
                            //非第一次PK
                            long fighttm = jsObject.optLong("fighttm");
                            long endtm = jsObject.optLong("endtm");
                            pkController.updateTimeWithExtra(true, endtm, currentRoomInfo.getSystm(), fighttm);
                            pkController.setScore(0, 0);
                            pkController.resetPkHead();
                            pkController.showPkLiveHead();
                            pkController.hidePkLiveResult();
                            // 通知PK任务开始
                            if (pkTaskController != null) {
                                pkTaskController.startPK();
                            }
                        } else {
                            AppLogger.debug("PkLiveController", "第一次PK");
                            changeRoomContent();
                        }
                    }
                    break;
                case "notifysingerfightautomatchstatus":
                    onSysMsgB(jsObject);
                    break;
                case "notifysingerfighting":
                    AppLogger.debug("PK-QT", "收到PK补发通知 --> ");
                    // This catch-up notice only matters for a viewer who has no PK view yet. The
                    // room is marked as PK ("2"), the player is stopped and the stream is switched
                    // using the current user id, session id and the room's video quality.
                    if (pkController == null && !isOwner()) {
                        AppLogger.debug("PkLiveController", "PK通知补发");
                        RoomInfo currentRoomInfo2 = RoomManager.getRoomMgr().getCurrentRoomInfo();
                        if (currentRoomInfo2 != null) {
                            currentRoomInfo2.getOwnerInfo().setLiveMethod("2");
                            RoomManager.getPlayerMgr().stopPlayer();
                            RoomManager.getSwitcher().switchStream(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), currentRoomInfo2.getVideoQuality());
                        }
                    }
                    break;
                case "notifysingerfightscore":
                    AppLogger.debug("PkLiveController", "比分变化" + jsObject);
                    // Scores default to 0. Rank lists are merged into the stored SingerFight even
                    // when no PK controller exists, so a later controller can read them.
                    int ownerscore = jsObject.optInt("ownerscore");
                    int compscore = jsObject.optInt("compscore");
                    if (pkController != null) {
                        pkController.setScore(ownerscore, compscore);
                    }
                    RoomInfo currentRoomInfo3 = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (currentRoomInfo3 != null) {
                        SingerFight singerFight = currentRoomInfo3.getSingerFight();
                        if (singerFight != null) {
                            SingerFight.updataRanklist(singerFight, jsObject);
                            if (pkController != null) {
                                pkController.updateRank(singerFight.ranklist, singerFight.enemyRanklist);
                            }
                        }
                    }
                    break;
                case "notifysingerfightko":
                    // PK结束
                    AppLogger.debug("PkLiveController", "PK KO" + jsObject);
                    RoomInfo currentRoomInfo4 = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    AppLogger.debug("PK-QT", "收到火拼结束通知 --> notifysingerfightko --> currentRoomInfo: " + currentRoomInfo4);
                    int ownerscore2 = jsObject.optInt("ownerscore");
                    int compscore2 = jsObject.optInt("compscore");
                    // The MVP is the first entry of the "mvp" array. getJSONArray throws when the
                    // key is missing, and then mvp stays null. The result view, the PAUSE status
                    // and the punishment timer (fight time 0) need a PK controller, but the task
                    // controller's endPK runs either way.
                    int winflag = jsObject.optInt("winflag");
                    long endtm = jsObject.optLong("endtm");
                    if (pkController != null) {
                        pkController.setScore(ownerscore2, compscore2);
                        JSONObject mvp = null;

                        try {
                            JSONArray mvps = jsObject.getJSONArray("mvp");
                            if (mvps != null && mvps.length() > 0) {
                                mvp = mvps.getJSONObject(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        pkController.showPkLiveResult(winflag, mvp);


                        if (currentRoomInfo4 != null) {
                            AppLogger.debug("PkLiveController", "PK 惩罚开始");
                            currentRoomInfo4.setPkStatus(RoomInfo.PkStatus.PAUSE);
                            AppLogger.debug("PK-QT", "收到火拼结束通知 --> PK 惩罚开始 --> 设置为PkStatus.PAUSE");
                            pkController.updateTimeWithExtra(false, endtm, currentRoomInfo4.getSystm(), 0L);
                        }
                    }

                    //火拼PK任务结束
                    if (pkTaskController != null) {
                        pkTaskController.endPK(winflag);
                    }

                    break;
                case "notifyghtretire":
                    // PK结束
                    AppLogger.debug("PkLiveController", "PK结束" + jsObject);
                    RoomInfo currentRoomInfo5 = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    AppLogger.debug("PK-QT", "收到PK真正结束通知 --> currentRoomInfo: " + currentRoomInfo5);
                    if (currentRoomInfo5 != null) {
                        // An empty SingerFight replaces the finished one, so the next
                        // "notifysingerfightstep" builds from a blank state.
                        currentRoomInfo5.setSingerFight(new SingerFight());
                        currentRoomInfo5.getOwnerInfo().setLiveMethod("1");
                        currentRoomInfo5.setPkStatus(RoomInfo.PkStatus.OVER);
                        onPkStatusChanged(RoomInfo.PkStatus.OVER);
                        AppLogger.debug("PK-QT", "收到PK真正结束通知 --> 设置为PkStatus.OVER --> " + currentRoomInfo5.getPkStatus());
                    }
                    // This runs after liveMethod is set back to "1", so updatePasterVisibility shows
                    // the paster again. It was hidden while liveMethod was "2".
                    changeRoomContent();
                    if (pkTaskController != null) {
                        pkTaskController.switchNormalRoom();
                    }
                    // Clearing pkController sends the next "notifysingerfightstep" down the
                    // first-PK branch (changeRoomContent) instead of reusing a stale controller. It
                    // also stops later score and task messages from updating the finished PK head.
                    pkController = null;
                    sendToChat(ChatJsonFactory.buildAfficheMessage("本场PK结束，期待下一场的精彩表现哦~"));
                    break;

                //PK任务开始
                case "notifypktaskstart": {
                    AppLogger.debug("PkTaskController", "PK任务开始通知 ---> msgContentJson: " + jsObject.toString());
                    // A missing vote target reads as 0 and is passed on unchanged.
                    int taskVotes = jsObject.optInt("taskvotes");
                    if (pkTaskController != null) {
                        pkTaskController.startPKTask(taskVotes);
                    }
                }
                break;

                //PK任务结束
                case "notifypktaskover": {
                    AppLogger.debug("PkTaskController", "收到PK任务结束通知 ---> msgContentJson: " + jsObject.toString());

                    // All fields come from the notice. The nickname is decoded with
                    // StringUtils.decode before it is stored, as in the other nickname fields.
                    QTPKTaskOverInfo qtpkTaskOverInfo = new QTPKTaskOverInfo();

                    int winFlag = jsObject.optInt("winflag");
                    int enemyWinFlag = jsObject.optInt("enemywinflag");
                    String addVotesUid = jsObject.optString("addvotesuid");
                    String addVotesNickName = jsObject.optString("addvotesnickname", "");

                    // 昵称解码
                    addVotesNickName = StringUtils.decode(addVotesNickName);

                    int addvotesonlinestatus = jsObject.optInt("addvotesonlinestatus");

                    qtpkTaskOverInfo.setAddvotesonlinestatus(addvotesonlinestatus);
                    qtpkTaskOverInfo.setWinflag(winFlag);
                    qtpkTaskOverInfo.setEnemywinflag(enemyWinFlag);
                    qtpkTaskOverInfo.setAddvotesuid(addVotesUid);
                    qtpkTaskOverInfo.setAddvotesnickname(addVotesNickName);

                    if (pkTaskController != null) {
                        pkTaskController.endPKTask(qtpkTaskOverInfo);
                    }

                }
                break;

                //PK任务加成开始
                case "notifypkaddvotestart": {
                    AppLogger.debug("PkTaskController", "收到PK票数加成开始通知 ---> msgContentJson: " + jsObject.toString());

                    // This notice uses camelCase keys, unlike the other PK notices. The same
                    // holder goes to both the task controller and the PK controller.
                    QTPKTaskAddVotesInfo cmdHolder = new QTPKTaskAddVotesInfo();
                    cmdHolder.addVotesSingerUid = jsObject.optString("addVotesSingerUid");
                    cmdHolder.addVotesPer = jsObject.optInt("addVotesPer");
                    cmdHolder.addVotesTm = jsObject.optInt("addVotesTm");
                    cmdHolder.addVotesNickname = jsObject.optString("addVotesNickname", "");
                    // 昵称解码
                    cmdHolder.addVotesNickname = StringUtils.decode(cmdHolder.addVotesNickname);
                    cmdHolder.addVotesOnlinestatus = jsObject.optInt("addVotesOnlinestatus");

                    if (pkTaskController != null) {
                        pkTaskController.addTaskVotes(cmdHolder);
                    }
                    if (pkController != null) {
                        pkController.updateTaskVotes(cmdHolder);
                    }
                }
                break;

                //PK任务分数更新
                case "notifysingerfightpktaskscore": {
                    AppLogger.debug("PkTaskController", "收到PK任务加票通知 --> msgContentJson: " + jsObject.toString());

                    // Task scores go to the task controller. The task rank lists are merged into
                    // the stored SingerFight's pkTaskRoomInfo, and the controller is then given
                    // the merged lists.
                    int ownerscore3 = jsObject.optInt("ownerscore");
                    int compscore3 = jsObject.optInt("compscore");

                    if (pkTaskController != null) {
                        pkTaskController.setScore(ownerscore3, compscore3);
                    }

                    RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (roomInfo != null) {
                        SingerFight singerFight = roomInfo.getSingerFight();
                        if (singerFight != null) {
                            SingerFight.updateTaskRankList(singerFight, jsObject);
                            if (pkTaskController != null) {
                                pkTaskController.setRank(singerFight.pkTaskRoomInfo.ranklist, singerFight.pkTaskRoomInfo.enemyRanklist);
                            }
                        }
                    }

                }
                break;

                //PK任务惩罚贴纸添加通知
                case "notifypkaddsticker": {
                    AppLogger.debug("PkTaskController", "收到PK任务惩罚贴纸通知 --> ");
                    // Adding a punishment sticker only posts a fixed notice to chat. Nothing
                    // changes on screen.
                    sendToChat(ChatJsonFactory.buildAfficheMessage("赠送主播消除药水可帮助主播解除惩罚特效~"));
                }
                break;

                //PK任务惩罚贴纸移除通知
                case "notifypkremovesticker": {
                    AppLogger.debug("PkTaskController", "PK任务移除贴纸通知 --> ");
                    if (pkTaskController != null) {
                        pkTaskController.hideEliminatePotion();
                    }
                }
                break;

                // 红包
                case "notifyredpacketsend":
                    // The packet is added to the packet list first. The chat notice uses the
                    // decoded nickname, replaced by a fixed placeholder name when fonlinestatus is
                    // "1" and the sender is not the owner. Type 2 inserts an extra word, and price
                    // is shown with the app's currency name from resources.
                    if (popupController != null) {
                        popupController.insertPacket(jsObject);
                    }
                    String fromUserNickname = jsObject.optString("fnickname", "");
                    fromUserNickname = StringUtils.decode(fromUserNickname);
                    String fromUserOnlinestatus = jsObject.optString("fonlinestatus", "");
                    String fromUserUid = jsObject.optString("fid", "");
                    long price = jsObject.optLong("price");
                    int redPacketType = jsObject.optInt("type");
                    RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    boolean isOwner = roomInfo != null && roomInfo.getOwnerInfo().getId().toString().equals(fromUserUid);

                    if ("1".equals(fromUserOnlinestatus) && !isOwner) {
                        fromUserNickname = "神秘人";
                    }
                    sendToChat(ChatJsonFactory.buildAfficheMessage(fromUserNickname + "送出了价值" + price + MainActivity.getInstance().getResources().getString(R.string.app_money) + (redPacketType == 2 ? "礼物" : "") + "红包，点击红包图片可领"));
                    break;
                //红包到期通知
                case "notifyredpacketexpire":
                    if (popupController != null) {
                        popupController.updatePacketList(jsObject);
                    }
                    break;
                //红包飞屏通知
                case "notifyredpacketflyscreen":
                    // Fly-screen packets go only to the fly controller and do not reach chat.
                    if (packetController != null) {
                        packetController.addItem(jsObject);
                    }
                    break;
                //金币变化通知
                case "notifyaccount": {
                    long coinver;
                    // The balance is taken only if coinver is newer than the stored version and
                    // coin is not empty. With a stored version of 5, a notice with version 4 is
                    // ignored and one with version 6 is applied. A missing coinver reads as 0. The
                    // popup refreshes in every case.
                    coinver = jsObject.optLong("coinver", 0);
                    String coin = jsObject.optString("coin");

                    LoginInfo userinfo = RoomManager.getUserInfoMgr().getLoginInfo();
                    if (userinfo != null && StringUtils.isNotEmpty(coin)) {
                        if (coinver > userinfo.getCoinVersion()) {
                            userinfo.setCoinVersion(coinver);
                            userinfo.setCoin(coin);
                        }
                    }
                    if (userPagePopup != null && userPagePopup.isShowing()) {
                        userPagePopup.refresh();
                    }
                }
                break;
            }
        }

        @Override
        public void onChatMessage(JSONObject jsObject) {
            // When the message has an "ext" object, the admin check on the sender's fcid is
            // written as "a" = "1" or "0" into ext.u1 before the message is shown.
            JSONObject extJSONObject = jsObject.optJSONObject("ext");
            if (extJSONObject != null) {
                JSONObject extu1JSONObject = extJSONObject.optJSONObject("u1");
                boolean admin = RoomManager.getUserRelations().isAdmin(jsObject.optString("fcid"));
                try {
                    extu1JSONObject.put("a", admin ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendToChat(jsObject);
        }
    };

    /**
     * Set once joinAudience() has posted the enter message, and cleared on login kick-out.
     */
    private boolean hasJoinedAudience = false;
    /**
     * Created when the fragment is constructed. sendToChat() writes to it whether or not
     * addPubChatFragment() has added it to a view.
     */
    protected PubChatFragment pubChatFragment = new PubChatFragment();

    /**
     * Called only from onViewCreated, after loadPkRoomInfo(), and only when a room with an owner
     * exists.
     */
    protected abstract void requestRelation();

    protected abstract void loadPkRoomInfo();

    /**
     * The base version only reapplies paster visibility. The PK handlers call it when a fight step
     * finds no PK controller and when a fight ends.
     */
    protected void changeRoomContent() {
        updatePasterVisibility();
    }

    /**
     * Called on login kick-out after the gift popup is dismissed and before hasJoinedAudience is
     * cleared.
     */
    protected void onForcedLogout() {
    }

    protected void onRetryConnectNotice() {
    }


    protected void onSysMsgB(final JSONObject jsObject) {
    }

    protected void onSysMsgC(final JSONObject jsObject) {
    }

    protected void onSysMsgD(final JSONObject jsObject) {
    }

    /**
     * Every chat line built in this class passes through here.
     */
    public void sendToChat(JSONObject msg) {
        if (pubChatFragment != null) {
            pubChatFragment.addChatMessage(msg);
        }
    }

    private void removeAudience(String tid) {
        // An empty id is ignored. The user is removed from the room's audience map and from the
        // top bar, and the top bar removal runs even when there is no current room.
        if (StringUtils.isNotEmpty(tid)) {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                info.getAudienceSet().remove(tid);
            }
            if (audienceController != null) {
                audienceController.removeAudience(tid);
            }
        }
    }

    private void addAudience(UserInfo info) {
        // Unlike removal, this needs the current room: without one, neither the map nor the top
        // bar changes.
        if (info != null) {
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo != null) {
                roomInfo.getAudienceSet().put(info.getId(), info);
                if (audienceController != null) {
                    audienceController.addAudience(info);
                }
            }
        }
    }

    private void joinAudience() {
        // Guarded so the viewer is added and the enter message is posted only once. The flag is
        // set only when buildEnterMessage() returns non-null, so a null message lets a later call
        // try again. userAssetListener.onLoginKickOut() clears it.
        if (hasJoinedAudience) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        // getLoginInfo() is used without a null check. Both callers check login state first:
        // isLogin() in onUserListLoaded, and a non-null login info in onLoginInfoResult.
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        userInfo.setId(loginInfo.getId());
        userInfo.setNickname(loginInfo.getNickName());
        userInfo.setPic(loginInfo.getPic());
        userInfo.setRichlvl(loginInfo.getRichlvl());
        userInfo.setOnlinestatus(loginInfo.getOnlinestatus());
        addAudience(userInfo);

        JSONObject message = ChatJsonFactory.buildEnterMessage();
        if (message != null) {
            sendToChat(message);
            hasJoinedAudience = true;
        }
    }

    private void addOwnerToAudience() {
        // The owner's numeric id is stored as a string, so the map key matches the uid strings
        // used by enter and kick notices.
        UserInfo userInfo = new UserInfo();
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            Singer singerInfo = roomInfo.getOwnerInfo();
            userInfo.setId(singerInfo.getId().toString());
            userInfo.setNickname(singerInfo.getName());
            userInfo.setPic(singerInfo.getPic());
            userInfo.setRichlvl(singerInfo.getRichlvl());
            addAudience(userInfo);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setUserVisible(true);
        ObserverManager.attach(ObserverType.OBSERVER_QTSUSPENTION, toolbarListener);
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, chatObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, chatRoomListener);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, roomSocialListener);
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, productListener);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userAssetListener);
        ObserverManager.attach(ObserverType.OBSERVER_QT_HEADLINE, headlineListener);
        JsBridge.register(ObserverType.OBSERVER_NAVIGATION, keyboardListener, this);
        JsBridge.register(ObserverType.OBSERVER_QT_GIFT, graffitiListener, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QTSUSPENTION, toolbarListener);
        ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, chatObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, chatRoomListener);
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, roomSocialListener);
        ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, productListener);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userAssetListener);
        ObserverManager.detach(ObserverType.OBSERVER_QT_HEADLINE, headlineListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null && roomInfo.getOwnerInfo() != null) {
            Singer singer = roomInfo.getOwnerInfo();
            RoomManager.getUserRelations().clear();
            RoomManager.getUserRelations().setOwnerId("" + singer.getId());
            loadPkRoomInfo();
            requestRelation();
            RoomManager.getUserRelations().requestRoles("" + singer.getId(), false);
        }

        // The unread badge is filled before the controllers exist. It depends only on countText.
        setOnlineCount(RoomManager.getPriChatMgr().getUnreadCount());
        initControllers();

        // This must run after initControllers(). updatePasterVisibility does nothing until
        // pasterController exists.
        updatePasterVisibility();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // The shared chat input pop is closed whenever this screen is hidden.
        PublicMessageInputPop.dismissInstance();

        // Puts back the soft-input mode saved in onFragmentShown(), undoing the ADJUST_RESIZE set there or
        // by showInputDialog().
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(savedSoftInputMode);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // The window's current soft-input mode is saved before it is forced to ADJUST_RESIZE.
        // onFragmentHidden() and onDestroy() write this saved value back.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(savedSoftInputMode);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverManager.ObserverCallback<ChatRoomListener>() {
            @Override
            public void call() {
                AppLogger.debug("QTRoomContentBaseFrag", "call() ob== " + String.valueOf(ob));
                ob.onRoomLeft();
            }
        });
        ((ControllerManager) controllerHost).releaseAll();
    }

    protected void initControllers() {
        // The top bar is refreshed right after it is built, so it shows the current room without
        // waiting for a load event.
        audienceController = new RoomTopController(contentView, this);
        audienceController.refreshRoomInfo();
        pasterController = new PasterViewController(contentView, this); //贴纸控制器
        // 礼物动画
        continuousGiftController = new ContinuousGiftController(contentView, this);
        giftSvgaController = new GiftSvgaController(contentView, this);
        luckGiftController = new LuckGiftController(contentView, this); //幸运礼物
        // While a luck gift is on screen the GL gift layer is hidden, and it is shown again
        // afterwards.
        luckGiftController.setCallback(new LuckGiftController.LuckGiftCallback() {
            @Override
            public void onGiftShow() {
                if (giftController != null) {
                    giftController.hide();
                }
            }

            @Override
            public void onGiftHide() {
                if (giftController != null) {
                    giftController.show();
                }
            }
        });
        graffitiGiftController = new GraffitiGiftController(contentView, this); //涂鸦礼物
        giftController = new GLGiftController(contentView, this);
        h5GiftController = new H5GiftController(contentView, this);
        h5GiftController.setMessageHost(this);
        giftController2 = new GifGiftController(contentView, this);

        packetController = new QTPacketFlyController(contentView, this); //红包飞屏

        navigationController = new RoomH5MoveController(contentView, this, this);
        popupController = new RedPacketController(contentView, this); //红包图标  红包列表
        // When the packet list is empty, the gift panel opens with no receivers and switches to
        // its gift tab.
        popupController.setPacketListener(new RedPacketController.PacketListener() {
            @Override
            public void onEmpty() {
                showUserPage();
                if (userPagePopup != null) {
                    userPagePopup.showGiftTab();
                }
            }
        });
        // The packet controller is linked to the H5 controller created just above, which is why
        // navigationController must be built first.
        popupController.bindH5Controller(navigationController);
        doubleHitController = new DoubleHitController(contentView, this); //点赞动画
    }

    protected void addPubChatFragment(View rootView) {
        // The chat fragment is added into the view whose id rootView carries.
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // and any other exception is only printed.
        if (rootView != null && pubChatFragment != null) {
            try {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(rootView.getId(), pubChatFragment);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A logged-out user gets LiveDialogs.logout() and the caller is told to stop. A true result
     * means the user is logged in.
     */
    protected boolean checkLogin() {
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.logout();
            return false;
        }
        return true;
    }

    private void dispatchGift(GiftDisplayCmd giftFromNotifyJS) {
        String currentUser = RoomManager.getUserInfoMgr().getCurrentUserId();
        // No current user id means no animation at all. Otherwise a gift is shown if gift display
        // is on, or if the sender is the current user. For example, with display off another
        // user's gift is dropped, but your own still plays.
        if (currentUser == null) {
            return;
        }
        if (RoomManager.getGiftMgr().isDisplayGift() || currentUser.equals(giftFromNotifyJS.srcUserInfo().getId())) {
            final int type = giftFromNotifyJS.getShowType();
            // Show type 1 goes to SVGA, 3 to GL, 4 to graffiti, and any other value (such as 2) to
            // the continuous controller, which is then moved to fit the gift panel.
            switch (type) {
                case 1:
                    if (giftSvgaController != null) {
                        giftSvgaController.handle(giftFromNotifyJS);
                    }
                    break;
                case 3:
                    if (giftController != null) {
                        giftController.handle(giftFromNotifyJS);
                    }
                    break;
                case 4:
                    if (graffitiGiftController != null) {
                        graffitiGiftController.handle(giftFromNotifyJS);
                    }
                    break;
                default:
                    if (continuousGiftController != null) {
                        continuousGiftController.handle(giftFromNotifyJS);
                        updateGiftPosition();
                    }
                    break;
            }
        }
    }

    private void updateGiftPosition() {
        // While the gift popup is open, the continuous gifts sit above its panel height. Otherwise
        // they use a fixed 275 dp margin converted to pixels.
        if (continuousGiftController != null) {
            if (userPagePopup != null && userPagePopup.isShowing()) {
                continuousGiftController.setBottomMargin(userPagePopup.getPanelHeight());
            } else {
                continuousGiftController.setBottomMargin(DisplayUtils.dip2px(275.0F));
            }
        }
    }

    protected void showUserPage(UserPageInfo... userInfos) {
        // The popup is built once, and each dismissal moves the continuous gifts back down. The
        // receivers may be empty, as when the red packet list calls this with none.
        if (userPagePopup == null) {
            userPagePopup = new QTLiveGiftPopupWindow(getContext());
            userPagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    updateGiftPosition();
                }
            });
        }
        userPagePopup.setUserInfos(userInfos);
        userPagePopup.showAtAnchor(contentView);
        updateGiftPosition();
    }

    protected void showInputDialog(boolean beautyButtonShown) {
        // A logged-out user or a missing room stops here. Otherwise the window is set to
        // ADJUST_RESIZE so the keyboard resizes the layout, and onFragmentHidden() restores the
        // saved mode later.
        if (!checkLogin()) {
            return;
        }
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() == null) {
            AppLogger.debug(TAG, "showInputMsgDialog() called with: chatId");
            return;
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        PublicMessageInputPop.show(getContext(), null, null, beautyButtonShown);
    }

    protected void showChatInput() {
        showInputDialog(false);
    }

    private void setOnlineCount(long memberCount) {
        // Zero or negative counts hide the badge. A count from 1 to 99 is shown as is, for example
        // 42 as "42", and anything above 99, such as 150, shows as "99+".
        if (countText != null) {
            if (memberCount > 0) {
                if (memberCount > 99) {
                    countText.setText("99+");
                } else {
                    countText.setText("" + memberCount);
                }
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int whichButton, KeyEvent event) {
        if (whichButton == KeyEvent.KEYCODE_BACK) {
            if (userPagePopup != null && userPagePopup.isShowing()) {
                userPagePopup.dismiss();
                return true;
            }

            if (navigationController != null && navigationController.hasWebViews()) {
                navigationController.closeTopWebView();
                return true;
            }
        }

        return super.handleKeyEvent(whichButton, event);
    }

    /**
     * Empty here and not called in this class.
     */
    public void onKeyboardChanged(Rect bounds) {
    }

    /**
     * Called after the room's PK status is set to BEGIN or OVER.
     */
    protected void onPkStatusChanged(RoomInfo.PkStatus status) {
    }

    /**
     * Called on every login info load with that load's success flag.
     */
    protected void onLoginChanged(boolean loggedIn) {
    }

    protected void showPrivateChat() {
        if (!checkLogin()) {
            return;
        }
        JumpUtils.showSmallConversation();
    }

    protected void showHeadLine(TheHeadCmd cmdHolder) {
        // Commands are dropped when a subclass has not set headLineLayout.
        if (headLineLayout != null) {
            headLineLayout.enqueueCmd(cmdHolder);
        }
    }

    protected void updatePasterVisibility() {
        // liveMethod "2" hides the paster, and any other value, including null, shows it. Nothing
        // happens until pasterController exists or while the room lacks an owner.
        RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (info != null && info.getOwnerInfo() != null && pasterController != null) {
            if ("2".equals(info.getOwnerInfo().getLiveMethod())) {
                pasterController.hidePaster();
            } else {
                pasterController.showPaster();
            }
        }
    }

    protected boolean isOwner() {
        // The ids are compared as numbers, so a user id "0123" matches owner 123. An empty user id
        // or no room means not the owner.
        RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        return info != null && StringUtils.isNotEmpty(uid)
                && info.getOwnerInfo().getId().longValue() == Long.parseLong(uid);
    }

    @Override
    public void register(BaseController controller) {
        controllerHost.register(controller);
    }

    @Override
    public void unregister(BaseController controller) {
        controllerHost.unregister(controller);
    }
}
