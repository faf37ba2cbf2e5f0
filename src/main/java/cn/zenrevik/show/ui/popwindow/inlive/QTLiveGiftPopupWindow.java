/*
 * Shows the in-room gift panel as a full-height popup with two paged grids: the shop gifts and the
 * user's bag gifts. Both grids share one page indicator, one count selector and one rich-level
 * progress bar that previews the experience the selected gift would add. showAtAnchor attaches the
 * gift and keyboard observers, picks the receiver, sets up the first-charge banner and refreshes
 * every list. Gift-manager callbacks then keep the lists and level info current while the popup is
 * open. Sending a gift or dismissing detaches the observers, clears the receivers and then calls
 * the caller's dismiss listener.
 */
package cn.zenrevik.show.ui.popwindow.inlive;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.emoji.widget.EmojiconIndicatorView;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.callback2.KeyboardListener;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.mission.MainNotifier;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.adapter.recyclerview.GiftRecyclerAdapter;
import cn.zenrevik.show.ui.dialog.common2.GiftCountDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.view.recyclerview.GiftItemDecoration;
import cn.zenrevik.show.ui.view.recyclerview.HorizontalPageLayoutManager;
import cn.zenrevik.show.ui.view.recyclerview.PageSnapper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;

public class QTLiveGiftPopupWindow extends BasePopupWindowInLive implements View.OnClickListener {
    private static final String TAG = "QTLiveGiftPopupWindow";
    /**
     * Each page holds PAGE_ROWS × PAGE_COLUMNS = 10 cells, so the literal 10 used in the page math
     * below equals this product.
     */
    private static final int PAGE_COLUMNS = 5;
    private static final int PAGE_ROWS = 2;

    private View contentView;
    private View closeView;
    private View sendCountMoreView;
    private TextView sendJustOneView;
    private View graffitiGuideView;
    private EmojiconIndicatorView pagerIndicator;
    private TextView sendCountView;
    /**
     * Points at whichever count view is chosen, sendJustOneView or sendCountView; its text is
     * parsed as the gift count for sending and for the experience preview.
     */
    private TextView selectedCountView;
    private View sendPanelView;
    private View emptyView;
    private TextView coinLeftView;
    private TextView upNeedView;
    private SimpleDraweeView curLevelView;
    private SimpleDraweeView nextLevelView;
    private ProgressBar levelUpBar;
    private View indicatorView;
    private TextView giftBagTab;
    private TextView giftTab;
    private Context context;
    private RecyclerView giftRecycler;
    private RecyclerView bagRecycler;
    private View sendBottomView;
    private GiftRecyclerAdapter bagAdapter;
    private GiftRecyclerAdapter giftAdapter;
    private GiftCountPopup countPopup;
    private TextView luckTipsView;
    /**
     * Holds the listener given through the overridden setOnDismissListener; the internal dismiss
     * handler calls it after its own cleanup.
     */
    private PopupWindow.OnDismissListener callerDismissListener;
    private View noPackageView;
    private SimpleDraweeView firstChargeView;
    private View headBgView;
    /**
     * Set by showAtAnchor and cleared on dismiss; the bottom-margin math and the count popup
     * position both read it, so they rely on showAtAnchor having run first.
     */
    private View anchorView;
    private TextView receiverNameView;
    /**
     * Receivers chosen by the caller; when empty, gifts go to the room owner. dismiss sets it to
     * null, so code that needs it after dismiss copies it first.
     */
    private UserPageInfo[] userInfos;

    /**
     * Restores the "needed to level up" text three seconds after updateLevelProgress showed a
     * "+gain" preview. The needed amount is end exp − current exp + 1. With end 2000 and uexp 1500
     * that gives 501. At or above the max rich level the text shows zero.
     */
    private Runnable levelUpdater = new Runnable() {
        @Override
        public void run() {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            // A non-numeric rich level string is treated as level 0, so a missing level never
            // throws here.
            Integer level = Integer.valueOf(StringUtils.isNumeric(loginInfo.getRichlvl()) ? loginInfo.getRichlvl()
                    : "0");
            if (level >= RoomManager.getUserInfoMgr().getMaxRichLevel()) {
                upNeedView.setText("需0升级");
            } else {
                upNeedView.setText(String.format("需%s升级", ""
                        + (RoomManager.getUserInfoMgr().getRichLevelEndExp(level) - loginInfo.getUexp() + 1L)));
            }
        }
    };

    /**
     * Receives gift-manager events while the popup is attached in showAtAnchor; it is detached in
     * the dismiss handler.
     */
    private GraffitiAdapter giftObserver = new GraffitiAdapter() {
        @Override
        public void onGiftListLoaded(boolean isSuccess) {
            if (isSuccess) {
                refreshGiftList();
            }

        }

        @Override
        public void onBagGiftListLoaded(boolean isSuccess) {
            if (isSuccess) {
                refreshBagList();
            }
        }

        @Override
        public void onGiftSent(boolean isSuccess, String giftId, long count, int status) {
            // A successful send only refreshes the level bar and coin text. A failure with status
            // 5001 closes the panel, and any other failure leaves it open.
            if (isSuccess) {
                refreshLevelInfo();
            } else {
                if (status == 5001) {
                    dismiss();
                }
            }
        }

        @Override
        public void onGraffitiSent(boolean isSuccess, GraffitiInfo info, int status) {
            if (isSuccess) {
                refreshLevelInfo();
            } else {
                // The graffiti callback carries the same 5001 failure code in status.
                if (status == 5001) {
                    dismiss();
                }
            }
        }

        // Bag sends refresh the bag grid as well as the level, because the sent stock changes the
        // bag contents.
        @Override
        public void onStockGiftSent(boolean isSuccess, String userId, String giftId, int count) {
            if (isSuccess) {
                refreshBagList();
                refreshLevelInfo();
            }
            // Runs on success and failure alike, so the empty-bag label always matches the
            // adapter's current item count.
            if (bagAdapter.getItemCount() > 0) {
                noPackageView.setVisibility(View.GONE);
            } else {
                noPackageView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The content view is inflated up front and every child view and both grids are wired here, so
     * all later methods can use these fields without null checks.
     */
    public QTLiveGiftPopupWindow(Context context) {
        super(context);
        this.context = context;
        setContentView(View.inflate(context, R.layout.kwqt_gift_pop, null));
        setFocusable(true);
        setTouchable(true);
        // Outside touches plus a non-null transparent background let the platform dismiss the
        // popup when the user taps outside it.
        setOutsideTouchable(true);
        // Clipping is disabled so the full-height window can extend over screen edges.
        setClippingEnabled(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.kw_common_cl_transparent));
        setAnimationStyle(R.style.gift_popup_ani_style);
        // Resize mode lets the window shrink when the soft keyboard opens; navigationObserver also
        // lifts the send bar by the keyboard height.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.contentView = getContentView();
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ScreenUtils.getScreenWidth());
        sendBottomView = contentView.findViewById(R.id.gift_send_bottom);
        contentView.findViewById(R.id.ib_send_gift).setOnClickListener(this);
        closeView = contentView.findViewById(R.id.tv_close);
        closeView.setOnClickListener(this);
        sendCountMoreView = contentView.findViewById(R.id.tv_send_count_more);
        sendCountMoreView.setOnClickListener(this);
        sendJustOneView = (TextView) contentView.findViewById(R.id.tv_send_just_one);
        sendJustOneView.setOnClickListener(this);
        // The single-count option is selected by default until the user picks a larger count.
        selectedCountView = sendJustOneView;
        graffitiGuideView = contentView.findViewById(R.id.graffiti_guide);
        pagerIndicator = (EmojiconIndicatorView) contentView.findViewById(R.id.pager_indicator);
        sendCountView = (TextView) contentView.findViewById(R.id.tv_send_count);
        sendCountView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_invest).setOnClickListener(this);
        sendPanelView = contentView.findViewById(R.id.rl_send);
        emptyView = contentView.findViewById(R.id.v_empty);
        emptyView.setOnClickListener(this);
        coinLeftView = (TextView) contentView.findViewById(R.id.coin_left);
        upNeedView = (TextView) contentView.findViewById(R.id.tv_upneed);
        curLevelView = (SimpleDraweeView) contentView.findViewById(R.id.iv_cur_level);
        nextLevelView = (SimpleDraweeView) contentView.findViewById(R.id.iv_next_level);
        levelUpBar = (ProgressBar) contentView.findViewById(R.id.level_up_bar);
        indicatorView = contentView.findViewById(R.id.indicator_view);
        giftBagTab = (TextView) contentView.findViewById(R.id.tv_gift_bag);
        giftTab = (TextView) contentView.findViewById(R.id.tv_gift);
        giftBagTab.setOnClickListener(this);
        giftTab.setOnClickListener(this);
        luckTipsView = (TextView) contentView.findViewById(R.id.luck_tips);
        initBagRecycler();
        initGiftRecycler();
        // Registered on super because the overridden setOnDismissListener only stores the listener
        // in callerDismissListener. This inner listener does the cleanup and then chains to that stored
        // listener.
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                upNeedView.removeCallbacks(levelUpdater);
                ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT,
                        new ObserverManager.ObserverCallback<GraffitiAdapter>() {
                    @Override
                    public void call() {
                        ob.onGiftPanelHidden();
                    }
                });
                ObserverManager.detach(ObserverType.OBSERVER_QT_GIFT, giftObserver);
                ObserverManager.detach(ObserverType.OBSERVER_NAVIGATION, navigationObserver);
                if (callerDismissListener != null) {
                    callerDismissListener.onDismiss();
                }
                anchorView = null;
            }
        });

        firstChargeView = (SimpleDraweeView) contentView.findViewById(R.id.iv_first_charge);
        headBgView = contentView.findViewById(R.id.head_bg);
        firstChargeView.setOnClickListener(this);

        receiverNameView = (TextView) contentView.findViewById(R.id.recevier_name);
    }

    /**
     * The close button mirrors the graffiti guide's visibility. When shown, it sits 7dp above the
     * first-charge banner if that banner is visible and its image loaded, which the tag_first tag
     * marks. Otherwise it sits 19dp above the header background.
     */
    private void updateCloseLayout() {
        closeView.setVisibility(graffitiGuideView.getVisibility());
        if (closeView.isShown()) {
            ViewGroup.LayoutParams layoutParam = closeView.getLayoutParams();
            if (layoutParam instanceof RelativeLayout.LayoutParams) {
                // The tag check keeps the button off a banner whose image is still loading or
                // failed to load.
                if (firstChargeView.isShown() && firstChargeView.getTag(R.id.tag_first) != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParam;
                    params.addRule(RelativeLayout.ABOVE, firstChargeView.getId());
                    params.setMargins(0, 0, params.rightMargin, DisplayUtils.dip2px(7.0F));
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParam;
                    params.addRule(RelativeLayout.ABOVE, headBgView.getId());
                    params.setMargins(0, 0, params.rightMargin, DisplayUtils.dip2px(19.0F));
                }
            }
        }
    }

    /**
     * Builds the bag grid as horizontal 2×5 pages with snap paging. Snapping to a page moves the
     * shared indicator.
     */
    private void initBagRecycler() {
        noPackageView = contentView.findViewById(R.id.tv_no_package_gift);
        bagRecycler = (RecyclerView) contentView.findViewById(R.id.bag_gift_recycler);
        HorizontalPageLayoutManager layoutManager = new HorizontalPageLayoutManager(PAGE_ROWS,
                PAGE_COLUMNS);
        bagRecycler.setLayoutManager(layoutManager);
        bagRecycler.addItemDecoration(new GiftItemDecoration());
        bagAdapter = new GiftRecyclerAdapter();
        bagRecycler.setAdapter(bagAdapter);
        PageSnapper pageSnapper = new PageSnapper();
        pageSnapper.attachToRecyclerView(bagRecycler);
        pageSnapper.setOnPageSelectedListener(new PageSnapper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                pagerIndicator.selectPage(position);
            }
        });
        bagAdapter.setOnGiftSelectListener(new GiftRecyclerAdapter.OnGiftSelectListener() {
            // Bag selections only update the description, count options and level preview when
            // scroll is true. Other selection events are ignored here.
            @Override
            public void onGiftSelected(final int id, boolean scroll) {
                if (scroll) {
                    GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(id);
                    if (giftInfo != null) {
                        showGiftDesc(giftInfo);
                        updateCountVisibility(giftInfo);
                        // The selected count view's text is the quantity, so choosing "99"
                        // previews 99 times the gift's experience.
                        long giftCount = Long.parseLong(QTLiveGiftPopupWindow.this.selectedCountView.getText()
                                .toString());
                        updateLevelProgress(GiftInfo.computeExp(giftInfo, giftCount));
                    }
                }
            }

            @Override
            public void onRedPacketClick() {
            }
        });
    }

    /**
     * Builds the shop grid the same way as the bag grid, with its own snapper feeding the same
     * shared indicator.
     */
    private void initGiftRecycler() {
        giftRecycler = (RecyclerView) contentView.findViewById(R.id.gift_recycler);
        HorizontalPageLayoutManager layoutManager = new HorizontalPageLayoutManager(
                PAGE_ROWS,
                PAGE_COLUMNS);
        giftRecycler.setLayoutManager(layoutManager);
        giftRecycler.addItemDecoration(new GiftItemDecoration());
        giftAdapter = new GiftRecyclerAdapter();
        giftRecycler.setAdapter(giftAdapter);
        PageSnapper pageSnapper = new PageSnapper();
        pageSnapper.attachToRecyclerView(giftRecycler);
        pageSnapper.setOnPageSelectedListener(new PageSnapper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                pagerIndicator.selectPage(position);
            }
        });
        giftAdapter.setOnGiftSelectListener(new GiftRecyclerAdapter.OnGiftSelectListener() {
            @Override
            public void onGiftSelected(final int id, boolean scroll) {
                GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(id);

                // Both adapters may report selections, but shop selections are ignored while the
                // shop grid is hidden so they cannot overwrite the bag tab's state.
                if (!QTLiveGiftPopupWindow.this.giftRecycler.isShown()) {
                    return;
                }

                if (giftInfo != null) {
                    showGiftDesc(giftInfo);
                    updateCountVisibility(giftInfo);
                    if (scroll) {
                        notifyGiftChanged();
                    }
                    updateGraffitiGuide(giftInfo);
                }
            }

            @Override
            public void onRedPacketClick() {
                FragmentControl.getInstance().showFragmentAbove(QTLivePlayFragment.class.getName());
                JumpUtils.showRoomPacket();
                dismiss();
            }
        });
    }

    /**
     * The guide is shown only for graffiti gifts whose id is not 1. Sub-page observers are
     * notified with 1 << 30 when it shows and 0 otherwise. The close button is then realigned
     * because its visibility follows the guide.
     */
    private void updateGraffitiGuide(GiftInfo giftInfo) {
        boolean show = giftInfo != null && giftInfo.isGraffitiGift() && giftInfo.getId() != 1;
        graffitiGuideView.setVisibility(show ? View.VISIBLE : View.GONE);
        MainNotifier.notifySubPageChanged(true, show ? (1 << 30) : 0, getClass().getName());
        updateCloseLayout();
    }

    /**
     * A null gift or an empty description clears the tips text so an earlier gift's text does not
     * remain.
     */
    private void showGiftDesc(GiftInfo giftInfo) {
        if (giftInfo != null && !TextUtils.isEmpty(giftInfo.getGdesc())) {
            luckTipsView.setText(giftInfo.getGdesc());
        } else {
            luckTipsView.setText("");
        }
    }

    /**
     * Free gifts (coin 0) hide the multi-count options and force a single count. Gifts above 50000
     * coins keep the options but reset to a single count. Any other gift re-applies the current
     * choice so the level preview is recomputed for the new gift.
     */
    private void updateCountVisibility(GiftInfo giftInfo) {
        if (giftInfo == null) {
            return;
        }
        int coin = giftInfo.getCoin();
        if (coin == 0) {
            sendCountMoreView.setVisibility(View.GONE);
            sendCountView.setVisibility(View.GONE);
            selectCount(false);
        } else {
            sendCountMoreView.setVisibility(View.VISIBLE);
            sendCountView.setVisibility(View.VISIBLE);
            if (coin > 50000) {
                selectCount(false);
            } else {
                selectCount(selectedCountView == sendCountView);
            }
        }
    }

    /**
     * Only stores the listener. The real dismiss listener is registered on super in the
     * constructor and calls this one after cleanup.
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.callerDismissListener = onDismissListener;
    }

    @Override
    public void dismiss() {
        // userInfos is cleared before super.dismiss fires the dismiss handler, so receivers never
        // carry over to the next showing.
        this.onHidden();
        userInfos = null;
        super.dismiss();
    }

    private void onHidden() {
    }

    @SuppressWarnings("deprecation")
    public void showAtAnchor(View anchor) {
        this.anchorView = anchor;
        if (!isShowing()) {
            ObserverManager.attach(ObserverType.OBSERVER_QT_GIFT, giftObserver);
            ObserverManager.attach(ObserverType.OBSERVER_NAVIGATION, navigationObserver);
        }
        // The receiver label uses the first chosen user when one is set, otherwise the room
        // owner's name.
        if (userInfos != null && userInfos.length > 0) {
            UserPageInfo upi = userInfos[0];
            if (upi != null) {
                receiverNameView.setText(upi.getNickname());
            }
        } else {
            Singer s = RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo();
            if (s != null) {
                receiverNameView.setText(s.getName());
            }
        }

        final ArrayList<Banner> firstBannersList = RoomManager.getQTHallMgr().getBanners();
        // Users whose login info has upay == 1 never see the first-charge banner and get the plain
        // gift background. Others see it only when a banner exists and AppConfig.showFirstPay is
        // set.
        if (RoomManager.getUserInfoMgr().getLoginInfo() != null
                && RoomManager.getUserInfoMgr().getLoginInfo().getUpay() == 1) {
            firstChargeView.setVisibility(View.GONE);
            headBgView.setBackground(
                    MainActivity.getCurrentActivity().getResources().getDrawable(R.drawable.kwqt_gift_bg));
            updateCloseLayout();
        } else if (firstBannersList != null && firstBannersList.size() >= 1) {
            // The banner image is loaded only while the banner is not yet visible, so repeated
            // showings do not start new loads.
            if (firstChargeView.getVisibility() != View.VISIBLE && AppConfig.showFirstPay) {
                firstChargeView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(firstChargeView, firstBannersList.get(0).picurl,
                        new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                        // Fresco's final-image callback is routed to onLoadSuccess, so both paths
                        // mark the banner loaded and restyle the header the same way.
                        onLoadSuccess(id, (ImageInfo) imageInfo, anim);
                    }

                    @Override
                    public void onLoadSuccess(String id, ImageInfo imageInfo, Animatable anim) {
                        firstChargeView.setVisibility(View.VISIBLE);
                        // This tag tells updateCloseLayout the banner image is really displayed.
                        firstChargeView.setTag(R.id.tag_first, "loadsuccess");
                        headBgView.setBackgroundColor(MainActivity.getCurrentActivity().getResources().getColor(
                                R.color.qt_gift_pop_bg));
                        updateCloseLayout();
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        firstChargeView.setVisibility(View.GONE);
                        headBgView.setBackground(
                                MainActivity.getCurrentActivity().getResources().getDrawable(
                                        R.drawable.kwqt_gift_bg));
                        updateCloseLayout();
                    }
                });
            }
        }

        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        // Lifts the send bar so it sits just above the anchor's top edge. With screen height 1920,
        // anchor y 1700 and height 120, the margin is 1920 − 120 − 1700 = 100.
        int bottomMargin = ScreenUtils.getScreenHeight() - anchorView.getHeight() - anchorLocation[1];
        ((RelativeLayout.LayoutParams) sendBottomView.getLayoutParams()).bottomMargin = bottomMargin;
        // The lists are refreshed after showing, so the isShown checks inside them see an attached
        // window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        refreshGiftList();
        refreshBagList();
        showGiftTab();
        refreshLevelInfo();
    }

    /**
     * Previews the experience a pending send would add. With level start 1000, end 2000, uexp 1500
     * and gain 300: limit is 1000 and current is 500. Progress is 500·100/1000 = 50 and second
     * progress is 800·100/1000 = 80. The bar secondary is set to (int)(80 − 0.5) = 79. The text
     * shows "+300" for three seconds before levelUpdater restores it.
     */
    private void updateLevelProgress(Long gainedExp) {
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            return;
        }
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        Integer level = Integer.valueOf(StringUtils.isNumeric(loginInfo.getRichlvl()) ? loginInfo.getRichlvl()
                : "0");
        if (gainedExp > 0) {
            long currentLevelLimitExp = RoomManager.getUserInfoMgr().getRichLevelEndExp(level)
                    - RoomManager.getUserInfoMgr().getRichLevelStartExp(level);
            long currentLevelExp = loginInfo.getUexp() - RoomManager.getUserInfoMgr().getRichLevelStartExp(level);
            // Both divisions here are long integer divisions, so fractions are dropped before the
            // result becomes a double.
            double progress = currentLevelExp * 100 / currentLevelLimitExp;
            double secondProgress = (currentLevelExp + gainedExp) * 100 / currentLevelLimitExp;
            levelUpBar.setProgress((int) progress);
            levelUpBar.setSecondaryProgress((int) (secondProgress - 0.5));
            upNeedView.setText(String.format("+%s", gainedExp));
            // Removing first keeps only one pending reset, so rapid count changes restart the
            // three-second timer instead of stacking it.
            upNeedView.removeCallbacks(levelUpdater);
            upNeedView.postDelayed(levelUpdater, 3000);
        } else {
            // With no gain the preview segment is cleared and the normal "needed" text is shown
            // right away.
            levelUpBar.setSecondaryProgress(0);
            if (level >= RoomManager.getUserInfoMgr().getMaxRichLevel()) {
                upNeedView.setText("需0升级");
            } else {
                upNeedView.setText(String.format("需%s升级", ""
                        + (RoomManager.getUserInfoMgr().getRichLevelEndExp(level) - loginInfo.getUexp() + 1L)));
            }
        }
    }

    private void refreshLevelInfo() {
        // Logged-out users get a hidden level bar, zero coins and a prompt text. The prompt is
        // made clickable so a tap leads to checkLogin.
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            levelUpBar.setVisibility(View.INVISIBLE);
            curLevelView.setVisibility(View.INVISIBLE);
            nextLevelView.setVisibility(View.INVISIBLE);
            upNeedView.setText("登录后显示等级详情");
            upNeedView.setOnClickListener(this);
            coinLeftView.setText("0");
            return;
        }
        // The prompt's click handler is removed once logged in, so the level text is no longer
        // tappable.
        upNeedView.setOnClickListener(null);
        levelUpBar.setVisibility(View.VISIBLE);
        curLevelView.setVisibility(View.VISIBLE);
        nextLevelView.setVisibility(View.VISIBLE);

        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        Integer level = Integer.valueOf(StringUtils.isNumeric(loginInfo.getRichlvl()) ? loginInfo.getRichlvl()
                : "0");
        long currentLevelLimitExp = RoomManager.getUserInfoMgr().getRichLevelEndExp(level)
                - RoomManager.getUserInfoMgr().getRichLevelStartExp(level);
        long currentLevelExp = loginInfo.getUexp() - RoomManager.getUserInfoMgr().getRichLevelStartExp(level);
        // Unlike updateLevelProgress, this uses 100.0, so the primary progress is a floating
        // division truncated to int.
        levelUpBar.setProgress((int) (currentLevelExp * 100.0 / currentLevelLimitExp));
        // The preview uses the selection of whichever grid is visible, combined with the current
        // count text.
        GiftInfo giftInfo = bagRecycler.isShown() ? RoomManager.getGiftMgr().getGiftById(bagAdapter
                .getSelectedId()) : RoomManager.getGiftMgr().getGiftById(giftAdapter.getSelectedId());
        if (giftInfo != null) {
            long totalExp = currentLevelExp + GiftInfo.computeExp(giftInfo,
                    Long.parseLong(selectedCountView.getText().toString()));
            double progress = totalExp * 100 / currentLevelLimitExp;
            levelUpBar.setSecondaryProgress((int) (progress - 0.5));
        }
        ImageLoader.loadImage(curLevelView, UserInfoUtil.getRichLevelIconUrl(level));
        // At the max level there is no next icon and the needed amount reads zero.
        if (level >= RoomManager.getUserInfoMgr().getMaxRichLevel()) {
            nextLevelView.setVisibility(View.INVISIBLE);
            upNeedView.setText("需0升级");
        } else {
            nextLevelView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(nextLevelView, UserInfoUtil.getRichLevelIconUrl(level + 1));
            upNeedView.setText(String.format("需%s升级", ""
                    + (RoomManager.getUserInfoMgr().getRichLevelEndExp(level) - loginInfo.getUexp() + 1L)));
        }
        coinLeftView.setText(loginInfo.getCoin());
    }

    /**
     * Returns without touching the adapter while the gift manager has no list yet.
     * onGiftListLoaded calls this again once loading succeeds.
     */
    private void refreshGiftList() {
        ArrayList<GiftInfo> giftList = RoomManager.getGiftMgr().getGiftList();
        if (giftList == null) {
            return;
        }
        Singer ownerInfo = RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo();
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        // Users other than the room owner get a red-packet cell inserted at
        // AppConfig.redPacketPosition. With position 3 and 12 gifts it goes in at index 3. With
        // position 20 it is appended at the end.
        if (ownerInfo == null || !StringUtils.isEqual(ownerInfo.getId().toString(), uid)) {
            if (AppConfig.redPacketPosition > 0) {// 红包礼物
                if (AppConfig.redPacketPosition > giftList.size()) {
                    giftList.add(new GiftRecyclerAdapter.RedPacketGiftInfo());
                } else {
                    giftList.add(AppConfig.redPacketPosition,
                            new GiftRecyclerAdapter.RedPacketGiftInfo());
                }
            }
        }
        giftAdapter.setGifts(giftList);
        int pageIndex = 0;
        int selectedId = giftAdapter.getSelectedId();
        if (selectedId != -1) {
            GiftInfo info = RoomManager.getGiftMgr().getGiftById(selectedId);
            // Keeps the grid on the page of the current selection. Index 23 gives page 2, which
            // scrolls to position 20.
            int indexOfCurrentClickedGift = giftList.indexOf(info);
            if (indexOfCurrentClickedGift >= 0) {
                pageIndex = indexOfCurrentClickedGift / 10;
            }
        }
        giftAdapter.notifyDataSetChanged();
        giftRecycler.getLayoutManager().scrollToPosition(
                pageIndex * PAGE_ROWS * PAGE_COLUMNS);
        // The indicator is shared with the bag grid, so only the visible grid may set its page
        // count. 23 items give 23/10 = 2 full pages plus 1 partial page, so 3.
        if (giftRecycler.isShown()) {
            int pageCount = (giftRecycler.getAdapter().getItemCount() / 10)
                    + (giftAdapter.getItemCount() % 10 == 0 ? 0 : 1);
            pagerIndicator.setPageCount(pageCount);
            if (giftAdapter.getItemCount() > 0) {
                pagerIndicator.selectPage(pageIndex);
            }
        }
    }

    /**
     * Reloads the bag list from the manager for the current user and session, then keeps the page
     * of the selected bag gift the same way refreshGiftList does.
     */
    private void refreshBagList() {
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        String token = RoomManager.getUserInfoMgr().getSessionId();
        ArrayList<GiftInfo> bagList = RoomManager.getGiftMgr().getBagGiftList(uid, token);
        bagAdapter.setGifts(bagList);
        bagAdapter.notifyDataSetChanged();
        int pageIndex = 0;
        int selectedId = bagAdapter.getSelectedId();
        // A null bag list skips the index lookup, and the grid scrolls to page 0.
        if (selectedId != -1 && bagList != null) {
            GiftInfo info = RoomManager.getGiftMgr().getGiftById(selectedId);
            int indexOfCurrentClickedGift = bagList.indexOf(info);
            if (indexOfCurrentClickedGift >= 0) {
                pageIndex = indexOfCurrentClickedGift / 10;
            }
        }
        bagRecycler.getLayoutManager().scrollToPosition(
                pageIndex * PAGE_ROWS * PAGE_COLUMNS);
        // Only the visible bag grid updates the shared indicator and the empty-bag label.
        if (bagRecycler.isShown()) {
            int pageCount = (bagRecycler.getAdapter().getItemCount() / 10)
                    + (bagAdapter.getItemCount() % 10 == 0 ? 0 : 1);
            pagerIndicator.setPageCount(pageCount);
            if (bagRecycler.getAdapter().getItemCount() > 0) {
                pagerIndicator.selectPage(pageIndex);
                noPackageView.setVisibility(View.GONE);
            } else {
                noPackageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * While the popup is shown, raises the send bar above the soft keyboard and drops it back to
     * the bottom when the keyboard hides.
     */
    private KeyboardListener navigationObserver = new KeyboardListener() {
        // The new bottom margin only takes effect after requestLayout.
        @Override
        public void onKeyboardShown(int keyHeight) {
            ((RelativeLayout.LayoutParams) sendBottomView.getLayoutParams()).bottomMargin = keyHeight;
            sendBottomView.requestLayout();
        }

        @Override
        public void onKeyboardHidden(int keyHeight) {
            ((RelativeLayout.LayoutParams) sendBottomView.getLayoutParams()).bottomMargin = 0;
            sendBottomView.requestLayout();
        }
    };

    /**
     * The content spans the whole screen height and the transparent empty area fills the rest, so
     * the difference is the visible panel height.
     */
    public int getPanelHeight() {
        return contentView.getHeight() - emptyView.getHeight();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_send_just_one) {
            selectCount(false);
        } else if (v.getId() == R.id.tv_send_count_more) {
            // The count popup is created once and reused. A second tap while it is open is
            // ignored.
            if (countPopup == null) {
                countPopup = new GiftCountPopup(context);
                countPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // A positive count from the popup becomes the multi-count value. A
                        // negative count opens the custom-count dialog. Zero changes nothing.
                        if (countPopup.getSelectedCount() > 0) {
                            sendCountView.setText("" + countPopup.getSelectedCount());
                            selectCount(true);
                        } else if (countPopup.getSelectedCount() < 0) {
                            showCountDialog();
                        }
                    }
                });

            } else if (countPopup.isShowing()) {
                return;
            }
            int[] viewLocation = new int[2];
            v.getLocationOnScreen(viewLocation);
            // Places the count popup below the anchor, centered on the tapped view by shifting
            // left 60dp from its center. It is raised 260dp plus the view's height.
            countPopup.showAsDropDown(anchorView,
                    viewLocation[0] - DisplayUtils.dip2px(60.0F)
                            + v.getWidth() / 2, -DisplayUtils.dip2px(260.0F)
                            - v.getHeight());
        } else if (v.getId() == R.id.tv_upneed) {
            // Reached only while logged out, because refreshLevelInfo removes this listener after
            // login.
            if (!checkLogin()) {
                dismiss();
            }
        } else if (v.getId() == R.id.tv_invest) {
            dismiss();
            JumpUtils.showRoomPay();
        } else if (v.getId() == R.id.tv_send_count) {
            selectCount(true);
        } else if (v.getId() == R.id.tv_gift) {
            showGiftTab();
        } else if (v.getId() == R.id.tv_gift_bag) {
            showBagTab(v);
        } else if (v.getId() == R.id.v_empty) {
            // Tapping the area outside the panel dismisses it. The gift id, guide state and
            // receivers are read first because dismiss clears userInfos and resets the guide.
            int giftId = giftRecycler.isShown() ? giftAdapter.getSelectedId()
                    : bagAdapter.getSelectedId();
            boolean showGraffiti = graffitiGuideView.isShown();
            UserPageInfo[] users = userInfos;
            dismiss();
            if (showGraffiti) {
                JumpUtils.showGraffitiGift(giftId, users);
            }
        } else if (v.getId() == R.id.ib_send_gift) {
            sendGift();
        } else if (v.getId() == R.id.iv_first_charge) {
            String url = LiveUrls.buildFirstPayUrl();
            JumpUtils.openWebFragment(url, "", false, true);
            dismiss();
        }
    }

    /**
     * Switching to the bag needs a login. A logged-out user gets the logout dialog and the panel
     * closes.
     */
    private void showBagTab(View v) {
        if (!checkLogin()) {
            dismiss();
            return;
        }
        // Tapping the tab that is already open changes nothing.
        if (bagRecycler.isShown()) {
            return;
        }
        ((RelativeLayout.LayoutParams) indicatorView.getLayoutParams()).addRule(
                RelativeLayout.ALIGN_LEFT, v.getId());
        v.requestLayout();
        giftRecycler.setVisibility(View.GONE);
        bagRecycler.setVisibility(View.VISIBLE);
        giftBagTab.setTextColor(context.getResources().getColor(R.color.qt_default_text_color));
        giftTab.setTextColor(0xFFA6A6A6);
        int pageCount = (bagRecycler.getAdapter().getItemCount() / 10)
                + (bagAdapter.getItemCount() % 10 == 0 ? 0 : 1);
        pagerIndicator.setPageCount(pageCount);
        if (bagRecycler.getAdapter().getItemCount() > 0) {
            GiftInfo selectedGift = RoomManager.getGiftMgr().getGiftById(bagAdapter.getSelectedId());
            // This gives the page of the selected gift: index 23 gives page 2. With no selection
            // (-1) it gives 0.
            int selectedPageIndex = bagAdapter.getGifts().indexOf(selectedGift) / 10;
            pagerIndicator.selectPage(selectedPageIndex);
            noPackageView.setVisibility(View.GONE);
        } else {
            noPackageView.setVisibility(View.VISIBLE);
        }
        // Switching tabs resets the multi-count value to 99.
        sendCountView.setText("99");
        notifyGiftChanged();

        int selectedId = bagAdapter.getSelectedId();
        GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(selectedId);
        showGiftDesc(giftInfo);
        updateCountVisibility(giftInfo);
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        String token = RoomManager.getUserInfoMgr().getSessionId();
        // Asks the gift manager to reload the gift list with the user's session each time the bag
        // tab opens.
        RoomManager.getGiftMgr().loadGiftList(uid, token);
        // Passing null hides the graffiti guide, so it never shows on the bag tab.
        updateGraffitiGuide((GiftInfo) null);
    }

    /**
     * Tells gift observers the selection or tab changed.
     */
    private void notifyGiftChanged() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT,
                new ObserverManager.ObserverCallback<GraffitiAdapter>() {
            @Override
            public void call() {
                ob.onGiftChanged();
            }
        });
    }

    public void showGiftTab() {
        // The empty-bag label belongs to the bag tab, so it is hidden before the tab check returns
        // early.
        if (noPackageView.getVisibility() == View.VISIBLE) {
            noPackageView.setVisibility(View.GONE);
        }
        if (giftRecycler.isShown()) {
            return;
        }
        ((RelativeLayout.LayoutParams) indicatorView.getLayoutParams()).addRule(
                RelativeLayout.ALIGN_LEFT, giftTab.getId());
        giftTab.requestLayout();
        giftRecycler.setVisibility(View.VISIBLE);
        bagRecycler.setVisibility(View.GONE);
        giftTab.setTextColor(context.getResources().getColor(R.color.qt_default_text_color));
        giftBagTab.setTextColor(0xFFA6A6A6);

        int pageCount = (giftRecycler.getAdapter().getItemCount() / 10)
                + (giftAdapter.getItemCount() % 10 == 0 ? 0 : 1);
        pagerIndicator.setPageCount(pageCount);
        if (giftRecycler.getAdapter().getItemCount() > 0) {
            GiftInfo selectedGift = RoomManager.getGiftMgr().getGiftById(giftAdapter.getSelectedId());
            // Shows the selected gift's page. A missing selection gives indexOf −1, and −1/10 is
            // 0, so the first page.
            int selectedPageIndex = giftAdapter.getGifts().indexOf(selectedGift) / 10;
            pagerIndicator.selectPage(selectedPageIndex);
        }
        notifyGiftChanged();
        sendCountView.setText("99");

        int selectedId = giftAdapter.getSelectedId();
        GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(selectedId);
        showGiftDesc(giftInfo);
        updateCountVisibility(giftInfo);
        updateGraffitiGuide(giftInfo);
    }

    /**
     * 礼物数量自定义输入弹框
     */
    private void showCountDialog() {
        final GiftCountDialog giftCountDialog = new GiftCountDialog(context);
        giftCountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int input = giftCountDialog.getGiftCount();//获取输入框输入的数量
                if (input > 0) {
                    sendCountView.setText(input + "");
                    selectCount(true);
                }
            }
        });
        giftCountDialog.show();
    }

    /**
     * true selects the multi-count view and false the single-count view. Nothing changes when the
     * visible grid has no selected gift. The single-count view is highlighted only for gifts that
     * cost coins, and the level preview is recomputed for the chosen count.
     */
    private void selectCount(boolean isNine) {
        GiftInfo giftInfo = bagRecycler.isShown() ? RoomManager.getGiftMgr().getGiftById(bagAdapter.getSelectedId())
                : RoomManager.getGiftMgr().getGiftById(giftAdapter.getSelectedId());
        if (giftInfo == null) {
            return;
        }
        int coin = giftInfo.getCoin();
        if (isNine) {
            sendCountView
                    .setBackgroundResource(R.drawable.kwqt_gift_special_count_indicate_bg);
            sendJustOneView.setBackgroundColor(Color.TRANSPARENT);
            selectedCountView = sendCountView;
        } else {
            if (coin == 0) {
                sendJustOneView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                sendJustOneView.setBackgroundResource(
                        R.drawable.kwqt_gift_special_count_indicate_bg);
            }
            sendCountView.setBackgroundColor(Color.TRANSPARENT);
            selectedCountView = sendJustOneView;
        }
        updateLevelProgress(GiftInfo.computeExp(giftInfo,
                Long.parseLong(selectedCountView.getText().toString())));
    }


    /**
     * The count comes from the selected count view's text. Bag gifts go through sendGiftCount and
     * shop gifts through sendGift. Both go to the first chosen user, or to the room owner when
     * none is set.
     */
    private void sendGift() {
        final int count = Integer.valueOf(selectedCountView.getText().toString());
        final RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        // Without a login or a current room nothing is sent and the panel just closes.
        if (checkLogin() && roomInfo != null) {
            final Singer ownerInfo = roomInfo.getOwnerInfo();
            if (ownerInfo == null) {
                dismiss();
                return;
            }
            int selectedId = giftRecycler.isShown() ? giftAdapter.getSelectedId() : bagAdapter.getSelectedId();
            // A negative id means the visible grid has no selection, so a toast is shown and the
            // panel stays open.
            if (selectedId < 0) {
                ToastUtils.show("请选择礼物");
                return;
            }
            // The grid on screen decides the source, so the bag's selection is sent only while the
            // bag tab is showing.
            final boolean isBag = !giftRecycler.isShown();
            if (isBag) {
                RoomManager.getGiftMgr().sendGiftCount(RoomManager.getUserInfoMgr().getCurrentUserId(),
                        RoomManager.getUserInfoMgr().getSessionId(),
                        userInfos != null && userInfos.length != 0 ? userInfos[0].getId()
                                : "" + ownerInfo.getId(),
                        selectedId + "",
                        count);
            } else {
                RoomManager.getGiftMgr().sendGift(RoomManager.getUserInfoMgr().getCurrentUserId(),
                        RoomManager.getUserInfoMgr().getSessionId(),
                        userInfos != null && userInfos.length != 0 ? userInfos[0].getId()
                                : "" + ownerInfo.getId(),
                        selectedId + "",
                        (long) count);
            }
            // For double-hit gifts, observers get the id, count, source and receivers. users is
            // copied before dismiss clears userInfos.
            if (RoomManager.getGiftMgr().getGiftById(selectedId).isDoubleHit()) {
                final int id = selectedId;
                final UserPageInfo[] users = userInfos;
                ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT,
                        new ObserverManager.ObserverCallback<GraffitiAdapter>() {
                    @Override
                    public void call() {
                        ob.onDoubleHitGiftSent(id, count, isBag, users);
                    }
                });
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Returns true when logged in. Otherwise calls LiveDialogs.logout() and returns false, and
     * callers then close the panel.
     */
    protected boolean checkLogin() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            return true;
        }
        LiveDialogs.logout();
        return false;
    }

    /**
     * Lets the caller update the level bar and coin balance after outside changes without
     * reopening the panel.
     */
    public void refresh() {
        refreshLevelInfo();
    }

    /**
     * Must be called before showAtAnchor for the receiver label to show these users. An empty
     * array falls back to the room owner.
     */
    public void setUserInfos(UserPageInfo... userInfos) {
        this.userInfos = userInfos;
    }

}
