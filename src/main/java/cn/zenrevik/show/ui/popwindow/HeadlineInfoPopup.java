/*
 * Shows a fixed-size popup describing a headline: the sender and singer, the gift sent and its
 * value, and how many of the current room owner's headline gift it takes to top that value. show
 * and bindData fill the views and compute giftCount and unitCoin, which the send button's
 * confirmation dialog later uses as the cost and amount. Tapping an avatar opens a person card,
 * and the change button jumps to the headline singer's room. setCountdown is driven from outside
 * to update a seconds label. registerLiveObserver only dismisses, and most click paths end there.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.headline.TheHeadCmd;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;

public class HeadlineInfoPopup extends BasePopupWindowInLive implements View.OnClickListener {

    private Context context;

    private View rootView;
    private TextView countdownText;
    private SimpleDraweeView fromAvatar;
    private TextView senderNameText;
    private SimpleDraweeView singerAvatar;
    private TextView singerNameText;
    private TextView giftNameText;
    private SimpleDraweeView giftPic;
    private TextView giftCountText;
    private TextView priceText;
    private Button changeButton;
    private Button sendButton;
    private TheHeadCmd headline;
    private TextView sendGiftNameText;
    private SimpleDraweeView sendGiftPic;
    private TextView sendGiftCountText;

    /**
     * Both are set by bindData from the room owner's headline gift; if bindData finds no owner or
     * no such gift, giftCount stays 0 and unitCoin keeps 10000.
     */
    private long giftCount;
    private long unitCoin = 10000;

    public HeadlineInfoPopup(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.kwjx_headline_info_view,null);

        countdownText = (TextView) this.rootView.findViewById(R.id.tv_headling_time);
        fromAvatar = (SimpleDraweeView) this.rootView.findViewById(R.id.iv_headline_user);
        fromAvatar.setOnClickListener(this);
        senderNameText = (TextView) this.rootView.findViewById(R.id.tv_headline_username);
        singerAvatar = (SimpleDraweeView) this.rootView.findViewById(R.id.iv_headline_singer);
        singerAvatar.setOnClickListener(this);
        singerNameText = (TextView) this.rootView.findViewById(R.id.tv_headline_singername);
        giftNameText = (TextView) this.rootView.findViewById(R.id.tv_headline_gift_name);
        giftPic = (SimpleDraweeView) this.rootView.findViewById(R.id.iv_headline_gift_pic);
        giftCountText = (TextView) this.rootView.findViewById(R.id.tv_headline_gift_cnt);
        priceText = (TextView) this.rootView.findViewById(R.id.tv_headline_price);
        changeButton = (Button) this.rootView.findViewById(R.id.btn_headline_change);
        sendButton = (Button) this.rootView.findViewById(R.id.btn_headline_send);
        sendGiftNameText = (TextView) this.rootView.findViewById(R.id.tv_headline_send_gift_name);
        sendGiftPic = (SimpleDraweeView) this.rootView.findViewById(R.id.iv_headline_send_gift_pic);
        sendGiftCountText = (TextView) this.rootView.findViewById(R.id.tv_headline_send_gift_cnt);

        changeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        setContentView(rootView);
        // Fixed 270 by 383 dp, converted to pixels.
        setWidth(DisplayUtils.dip2px(270));
        setHeight(DisplayUtils.dip2px(383));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
        setAnimationStyle(R.style.RecodePopupAnimation);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == fromAvatar)  { // 点击头像
            if (headline != null) {
                // Status "1" is shown as the mystery name in bindData, so tapping a hidden sender
                // does nothing.
                if ("1".equals(headline.senderonlinestatus)) return;
                RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                boolean owner = false;
                if (RoomManager.getUserInfoMgr().isLogin() && room != null && room.getOwnerInfo() != null) {
                    // The owner flag passed to the card is true only when a logged-in user's id
                    // equals the current room owner's id.
                    owner = room.getOwnerInfo().getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
                }
                // The popup closes before the person card opens, so the two never stack.
                dismiss();
                JumpUtils.showPersonCard(headline.fromId, headline.fromName, owner, false);
            }
        } else if (v == singerAvatar) {
            if (headline != null) {
                RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                boolean owner = false;
                if (RoomManager.getUserInfoMgr().isLogin() && room != null && room.getOwnerInfo() != null) {
                    owner = room.getOwnerInfo().getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
                }
                dismiss();
                JumpUtils.showPersonCard(headline.toId, headline.toName, owner, false);
            }
        } else if (v == changeButton)
        {
            if (headline != null) {
                RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                // The jump is refused with a toast when the user is already in the singer's room,
                // or when the logged-in user's own id is the current room id.
                if (room != null
                        && StringUtils.isNotEmpty(room.getRoomId())) {
                    if (room.getRoomId().equals(
                            headline.singerId)) {
                        ToastUtils.show(R.string.kwqt_has_in_live);
                        return;
                    } else if (RoomManager.getUserInfoMgr().isLogin()
                            && room.getRoomId().equals(
                            RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        ToastUtils.show(R.string.kwqt_living_not_allow_in);
                        return;
                    }
                }
                // Dismisses the popup before jumping to the singer's room.
                registerLiveObserver();
                JumpUtils.jumpToRoom(headline.singerId, false);
            }
        } else if (v == sendButton)
        {
            // When logged out, checkLogin has already shown the logout dialog, and the else branch
            // just closes the popup.
            if (checkLogin()) {
                CommonDialog dialog = new CommonDialog(context, -1);
                dialog.setTitle(R.string.videoview_error_title);
                // The cost is giftCount times unitCoin from bindData, for example 3 gifts at 10000
                // each reads 30000.
                dialog.setMessage("花费" + (giftCount * unitCoin) + MainActivity.getCurrentActivity().getResources().getString(R.string.app_money) + "帮主播抢头条");
                dialog.setOkButton(R.string.kwjx_alert_confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                        // Login and room are checked again on confirm, because state may change
                        // while the dialog is open; if logged out here, the login screen opens and
                        // the popup stays.
                        if (room != null && room.getOwnerInfo() != null) {
                            int gid = room.getOwnerInfo().getHeadLineGid();
                            if (!RoomManager.getUserInfoMgr().isLogin()) {
                                // 登陆
                                JumpUtils.openLogin(true);
                                return;
                            }
                            // Sends giftCount of the owner's headline gift to the current room
                            // owner.
                            RoomManager.getGiftMgr().sendGift(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), room.getOwnerInfo().getId().toString(), gid + "", giftCount);
                        }
                        // Reached when there is no room or owner, or after sending; in both cases
                        // the popup closes.
                        registerLiveObserver();
                    }
                });

                dialog.setCancelButton(R.string.kwjx_alert_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        registerLiveObserver();
                    }
                });

                // Not cancelable, so the dialog closes only through OK or Cancel, and both close
                // the popup.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                registerLiveObserver();
            }
        }
    }

    private boolean checkLogin() {
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            // 未登陆
            LiveDialogs.logout();
            return false;
        }
        return true;
    }

    /**
     * Works as a toggle: a call while the popup is showing closes it instead of rebinding it.
     */
    public void show(View parent, TheHeadCmd headline) {
        if (!this.isShowing()) {
            this.headline = headline;
            bindData(headline);
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    public void bindData(TheHeadCmd cmd) {
        // A null command leaves the views holding whatever they last showed.
        if (cmd == null) return;
        this.headline = cmd;
        // Only status "1" hides the sender name, while only status "0" loads the sender's picture;
        // any other value, null included, shows the default name but the mystery icon.
        senderNameText.setText("1".equals(cmd.senderonlinestatus)?"神秘人":cmd.fromName);
        singerNameText.setText(cmd.toName);

        String fromAvatarUrl = cmd.fromdPic;
        String singerAvatarUrl = cmd.toPic;
        if ("0".equals(cmd.senderonlinestatus)){
            ImageLoader.loadImage(fromAvatar, fromAvatarUrl);
        } else  ImageLoader.loadImage(fromAvatar, R.drawable.kwqt_def_mystery_icon);

        ImageLoader.loadImage(singerAvatar, singerAvatarUrl);

        // If the gift is unknown, its name, picture, count and price are left unchanged, and
        // totalCoin keeps the value the command already had.
        GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(cmd.giftId);
        if (giftInfo != null) {
            giftNameText.setText("送出 " + giftInfo.getName());
            ImageLoader.loadImage(giftPic, LiveUrls.buildGiftImageUrl(cmd.giftId));
            giftCountText.setText("×" + cmd.giftCount);
            cmd.totalCoin = cmd.giftCount * giftInfo.getCoin();
            priceText.setText("价值 " + cmd.totalCoin + MainActivity.getCurrentActivity().getResources().getString(R.string.app_money));
        }



        // The second half describes what the viewer would send: the current room owner's headline
        // gift.
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null && roomInfo.getOwnerInfo() != null) {
            int gid = roomInfo.getOwnerInfo().getHeadLineGid();
            ImageLoader.loadImage(sendGiftPic, LiveUrls.buildGiftImageUrl(gid));
            GiftInfo sendGift = RoomManager.getGiftMgr().getGiftById(gid);
            if (sendGift != null) {
                // unitCoin is updated only when the gift is found, so giftCount and the dialog
                // cost use the same price.
                unitCoin = sendGift.getCoin();
                sendGiftNameText.setText("送给 " + roomInfo.getOwnerInfo().getName() + " " + sendGift.getName());

                // Integer division plus one always gives a total above cmd.totalCoin: 25000 with a
                // unit of 10000 gives 3 (30000), and an exact 20000 also gives 3.
                giftCount = cmd.totalCoin / unitCoin + 1;
                sendGiftCountText.setText("×" + giftCount);

            }

            // The change button is hidden when the headline's recipient is this room's owner,
            // since the user is already there; toId is turned into a string for the compare.
            if (roomInfo.getOwnerInfo().getId() != null && roomInfo.getOwnerInfo().getId().toString().equals(cmd.toId + "")) {
                changeButton.setVisibility(View.GONE);
            } else changeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite its name, it only dismisses the popup; the send and change paths call it to close.
     */
    public void registerLiveObserver() {
        dismiss();
    }

    private static String getSenderName(String encodedName, long onlinestatus) {
        try {
            String decodedName = StringUtils.decode(encodedName, "utf-8");
            return onlinestatus==1 ? decodedName : "神秘人";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * The caller supplies each tick; this method keeps no timer, and the text is updated even when
     * the value is 0.
     */
    public void setCountdown(final int second) {
        if (countdownText != null) {
            countdownText.setText("剩余 " + second +"s");
            if (second == 0) {
                // At 0 the text is hidden. Later calls with a non-zero value show it again.
                countdownText.setVisibility(View.INVISIBLE);
            } else {
                countdownText.setVisibility(View.VISIBLE);
            }
        }
    }
}
