/*
 * Shows a repeat-send button for a gift after it is sent. show stores the gift id, count, bag flag
 * and recipients, inflates the layout on first use and starts a three-second countdown animator.
 * Each tap sends the same gift again and starts the countdown again. The animator drives both the
 * arc and the number, and the button hides when the countdown reaches zero or is cancelled through
 * stop or release.
 */
package cn.zenrevik.show.ui.controller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.zenrevik.config.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.view.ArcSendGiftProgressView;

/**
 * 双击发送礼物控制器
 */
public class DoubleHitController extends BaseController {

    private static final long DURATION_MS = 3000;
    /**
     * The animator runs from this value down to 0; dividing by 100 gives the arc its 0 to 100
     * range.
     */
    private static final int MAX_PROGRESS = 10000;
    private ValueAnimator animator;

    private View hitView;
    private TextView countText;
    private ArcSendGiftProgressView progressView;

    private int giftId;
    private int count;
    private boolean isBag;

    private UserPageInfo[] userPages;

    public DoubleHitController(View rootView, ControllerHost host) {
        super(rootView, host);
    }

    /**
     * Empty because views are built lazily by initViews on the first show call.
     */
    @Override
    protected void onInit() {
    }

    @Override
    protected void onRelease() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void initViews() {
        // The stub exists only until inflated, so later lookups find null and reuse the views
        // already in place.
        ViewStub stub = (ViewStub) view.findViewById(R.id.double_hit_stub);
        if(stub != null){
            stub.inflate();
        }
        hitView = view.findViewById(R.id.double_hit_fl);
        hitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if(!checkLoggedIn() || roomInfo == null){
                    return;
                }
                Singer anchorInfo = roomInfo.getOwnerInfo();
                // A giftId of zero or less means no gift is selected; nothing is sent and the
                // countdown is not restarted.
                if (giftId <= 0) {
                    ToastUtils.show("请选择礼物");
                    return;
                }
                if (!isBag) {
                    // The recipient is the first user page's id when any are given, otherwise the
                    // room owner's id; non-bag gifts go through sendGift with a long count, bag
                    // gifts through sendGiftCount.
                    RoomManager.getGiftMgr().sendGift(RoomManager.getUserInfoMgr().getCurrentUserId(),
                            RoomManager.getUserInfoMgr().getSessionId(),
                            userPages != null && userPages.length != 0 ? userPages[0].getId() : anchorInfo.getId() + "",
                            giftId + "",
                            (long) count);
                } else {
                    RoomManager.getGiftMgr().sendGiftCount(RoomManager.getUserInfoMgr().getCurrentUserId(),
                            RoomManager.getUserInfoMgr().getSessionId(),
                            userPages != null && userPages.length != 0 ? userPages[0].getId() : anchorInfo.getId() + "",
                            giftId + "",
                            count);
                }
                // Each successful send starts the countdown again; taps with no gift selected or
                // no login leave it as it was.
                if (animator == null) {
                    createAnimator();
                }
                animator.start();
            }
        });
        countText = (TextView) view.findViewById(R.id.double_hit_tv);
        progressView = (ArcSendGiftProgressView) view.findViewById(R.id.send_progress);

        progressView.setStrokeWidthInPx(DisplayUtils.dip2px(3f));
        // Initial arc value, shown until the animator's first update overwrites it.
        progressView.setProgress(80f);
        createAnimator();
    }

    public void show(int sendGiftId, int sendCount, boolean bag, UserPageInfo[] userPageInfos) {
        if (hitView == null) {
            initViews();
            if (hitView == null) {
                return;
            }
        }
        this.giftId = sendGiftId;
        this.count = sendCount;
        this.isBag = bag;
        this.userPages = userPageInfos;
        if (animator == null) {
            createAnimator();
        }
        animator.start();
    }

    private void createAnimator() {
        animator = ValueAnimator.ofInt(MAX_PROGRESS, 0);
        animator.setDuration(DURATION_MS);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Maps 10000..0 to 100..0; the text then shows progress*30/100, e.g. value 5000
                // gives progress 50 and text 15, so it counts from 30 to 0.
                float progress = ((Integer) animation.getAnimatedValue()) / 100f;
                progressView.setProgress(progress);
                countText.setText((int) (progressView.getProgress() * 30 / 100f) + "");
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                hitView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides only when the value reached 0, so an end reported at any other value
                // leaves the button visible.
                int progress =  ((Integer) (animator.getAnimatedValue()));
                if(progress == 0){
                    hitView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel, from stop or release, hides the button regardless of progress.
                hitView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private boolean checkLoggedIn() {
        // When not logged in, shows the logout dialog and the tap sends nothing.
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.logout();
            return false;
        }
        return true;
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
