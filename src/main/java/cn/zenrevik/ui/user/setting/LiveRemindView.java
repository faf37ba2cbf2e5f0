/*
 * Shows live-start push messages one at a time in a banner view, queuing any that arrive while a
 * banner is on screen or while paused. onMessage either displays a message or queues it.
 * displayMessage fills the views and starts the show animation and the countdown timer, whose tick
 * calls hideView. hideView starts the hide animation and schedules processQueue to pull the next
 * queued message. suspend and resume toggle the paused flag, and resume also drains the queue.
 * Tapping the banner opens the singer's room, swiping it up dismisses it, and after release
 * incoming messages are dropped.
 */
package cn.zenrevik.ui.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.base.bean.PushMessage;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import com.facebook.drawee.view.SimpleDraweeView;

import java.net.URLDecoder;
import java.util.LinkedList;

public class LiveRemindView {
    private static final String TAG = "cn.zenrevik.ui.user.setting.a";
    private final Context context;

    /** 等待展示的推送消息 */
    private LinkedList<PushMessage> pendingMessages = new LinkedList<PushMessage>();

    private View remindView;
    private SimpleDraweeView singerHeadImg;
    private TextView singerNameTv;
    private TextView singerContentTv;
    /**
     * This is null after release, and every use checks for null first.
     */
    private CountdownTimer countdownTimer;

    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Holds the Y of the last ACTION_DOWN in view coordinates. The touch handler measures upward
     * travel from it.
     */
    private int downY = 0;
    /**
     * Guard for stopAnimation: that method acts only while this is false and then sets it, and
     * each ACTION_DOWN clears it, so one gesture hides the banner at most once.
     */
    private boolean isPlayingAnimation = false;
    /**
     * Read once from settings in the constructor. When false, onMessage drops messages and
     * processQueue empties the queue.
     */
    private boolean remindEnabled;
    private boolean paused;

    /**
     * 构造方法
     *
     * @param context
     */
    public LiveRemindView(Context context, View view) {
        Preconditions.check(view != null, "开播提醒view参数有错误");
        this.context = context;
        bindViews(view);
        // countdownListener is set by a field initializer, which Java runs before this constructor
        // body, so it is already non-null here.
        countdownTimer = new CountdownTimer(countdownListener);
        // loadFromPrefs also overwrites the shared settings' in-memory flag with the stored value.
        remindEnabled = LiveRemindSettings.getInstance().loadFromPrefs();
    }

    /**
     * 暂停展示，期间收到的消息进入队列
     */
    public void suspend() {
        // Only sets the flag. A banner already on screen stays until its timer tick or a swipe
        // hides it.
        paused = true;

    }

    /**
     * 相关的初始化
     */
    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        remindView = view.findViewById(R.id.live_remind_view);
        singerHeadImg = (SimpleDraweeView) view.findViewById(R.id.singer_head_img);
        singerNameTv = (TextView) view.findViewById(R.id.singer_name_tv);
        singerContentTv = (TextView) view.findViewById(R.id.singer_content_tv);

        remindView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is a local 50-pixel threshold, separate from the field
                // LiveRemindView.this.downY, which holds the press position.
                final int downY = 50;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPlayingAnimation = false;
                        LiveRemindView.this.downY = (int) event.getY();
                        AppLogger.info(TAG, "MotionEvent.ACTION_DOWN:isPlayAnimation=" + isPlayingAnimation + ",downY=" + LiveRemindView.this.downY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Positive when the finger ended above where it went down. An UP with 0 to
                        // 49 pixels of upward travel counts as a tap: down at 120 and up at 100
                        // gives 20 and opens the room. Downward travel or a CANCEL only logs.
                        int upY = (int) (LiveRemindView.this.downY - event.getY());
                        AppLogger.info(TAG, "MotionEvent.ACTION_CANCEL:upY=" + upY);
                        if (event.getAction() == MotionEvent.ACTION_UP && upY >= 0 && upY < downY) {
                            // The tag is the Singer set by showMessage, or null when the link did
                            // not parse. In that case the tap only hides the banner.
                            Singer singer = (Singer) remindView.getTag();
                            if (singer != null) {
                                jumpToRoom(String.valueOf(singer.getId()));
                            }
                            stopAnimation();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveY = (int) (LiveRemindView.this.downY - event.getY());
                        AppLogger.info(TAG, "MotionEvent.ACTION_MOVE:moveY=" + moveY);
                        // Dragging up by more than 50 dismisses the banner: from 120 to 60 gives
                        // moveY 60. Returning false leaves the event unconsumed.
                        if (moveY > downY) {
                            stopAnimation();
                            return false;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Each animation is created once. Their listeners switch the banner between VISIBLE and
        // GONE, which is what isShowing reads.
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.user_list_view_show);
            showAnimation.setAnimationListener(
                    new VisibilityAnimationListener(true, remindView)
            );
        }
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.user_list_view_hide);
            hideAnimation.setAnimationListener(
                    new VisibilityAnimationListener(false, remindView)
            );
        }
    }

    /**
     * 关闭动画
     */
    private void stopAnimation() {
        AppLogger.info(TAG, "stopAnimationHeadView:isPlayAnimation=" + isPlayingAnimation);
        if (!isPlayingAnimation) {
            isPlayingAnimation = true;
            // Stopping the countdown means this gesture, not the timer tick, hides the banner.
            if (countdownTimer != null) {
                countdownTimer.stop();
            }
            AppLogger.info(TAG, "stopAnimationHeadView:isShowing()=" + isShowing());
            if (isShowing()) {
                hideView();
            }
        }
    }


    /**
     * 将推送消息填充到视图
     *
     * @param pushMessage
     */
    private void showMessage(PushMessage pushMessage) {

        if (pushMessage == null
                || singerHeadImg == null
                || singerNameTv == null
                || singerContentTv == null) {
            return;
        }
        if (pushMessage != null) {
            try {
                // Each field is updated only when the message has a value, so a message without
                // text keeps the previous banner's text. A malformed URL encoding throws into the
                // catch, which skips the remaining fields.
                if (StringUtils.isNotEmpty(pushMessage.getText())) {
                    singerContentTv.setText(URLDecoder.decode(pushMessage.getText(), "utf-8"));
                }
                if (StringUtils.isNotEmpty(pushMessage.getNtitle())) {
                    singerNameTv.setText(pushMessage.getNtitle());
                }
                ImageLoader.loadImage(singerHeadImg, pushMessage.getPic(), R.drawable.kwqt_def_user_icon);
                Singer singer = new Singer();
                // The link must be a numeric singer id. Other text makes Long.valueOf throw, which
                // is caught below, and the tag is cleared.
                singer.setId(Long.valueOf(pushMessage.getLink()));
                remindView.setTag(singer);
            } catch (Exception e) {
                e.printStackTrace();
                remindView.setTag(null);
            }
        }
    }


    public void resume() {
        paused = false;

        // The queue is drained after a delay of 1000. Only one message is shown, and the rest
        // follow through each later hideView.
        ObserverManager.postDelayed(1000, new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                processQueue();
            }
        });
    }


    /**
     * 停止计时器并清空消息队列
     */
    public void release() {
        if (countdownTimer != null && countdownTimer.isRunning()) {
            countdownTimer.stop();
        }
        // With the timer and queue nulled, onMessage and processQueue return without showing
        // anything.
        countdownTimer = null;

        if (pendingMessages != null) {
            pendingMessages.clear();
            pendingMessages = null;
        }
    }

    public void onMessage(PushMessage message) {
        if (message == null || isOffRemind()) {
            return;
        }
        if (pendingMessages == null) {
            return;
        }
        // A message goes to the back of the queue while a banner is up or while paused; otherwise
        // it is shown at once.
        if (isShowing() || paused) {
            pendingMessages.add(message);
        } else {
            displayMessage(message);
        }
    }

    /**
     * 展示推送消息
     *
     * @param message
     */
    private void displayMessage(PushMessage message) {
        showMessage(message);
        // The countdown starts only when showView actually revealed the banner.
        if (showView()) {
            if (countdownTimer != null) {
                countdownTimer.start(5000, 1);
            }
        }
    }

    private boolean showView() {
        // isShowing stays true until the hide animation ends, so a call while a banner is up or
        // still hiding returns false.
        if (remindView != null && !isShowing()) {
            remindView.setVisibility(View.VISIBLE);
            remindView.setAnimation(showAnimation);
            remindView.startAnimation(showAnimation);
            return true;
        }
        return false;
    }


    private boolean hideView() {
        AppLogger.info(TAG, "hideView:live_remind_view=" + (remindView == null));
        // The view stays VISIBLE through the hide animation and becomes GONE only in its
        // onAnimationEnd.
        if (remindView != null && isShowing()) {
            AppLogger.info(TAG, "hideView:live_remind_view=" + remindView.isShown() + ",isShowing()=" + isShowing());
            remindView.setAnimation(hideAnimation);
            remindView.startAnimation(hideAnimation);
            // If the view is still shown when this task runs, processQueue leaves the queue
            // untouched. The next message then waits for a later hideView or resume.
            ObserverManager.postDelayed(500, new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    processQueue();
                }
            });
            return true;
        }
        return false;
    }

    private void openLiveRoom(String value) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("link", value);
        bundle.putInt("notify_type", 2);
        // Relies on MainActivity.getInstance() returning a live activity. The singer id travels as
        // the link extra, next to the fixed type and notify_type values.
        Intent intent = new Intent(MainActivity.getInstance(), MainActivity.class);
        intent.putExtras(bundle);
        MainActivity.getInstance().startActivity(intent);
    }

    private void processQueue() {
        AppLogger.info(TAG, "notifyRemidQueue:isOffRemind()=" + isOffRemind() + ",liveRemindMsgs=" + (pendingMessages == null));
        // When reminders are off, everything queued is discarded.
        if (isOffRemind() && pendingMessages != null) {
            pendingMessages.clear();
        }
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            // Only the head of the queue is taken. The next message waits until this banner's
            // hideView calls back here.
            if (!isShowing() && !paused) {
                displayMessage(pendingMessages.poll());
            }
        }
    }

    public boolean isShowing() {
        // View.isShown is true only when the view and each of its ancestors are VISIBLE and it is
        // attached to a window.
        return remindView != null && remindView.isShown();
    }

    private boolean isOffRemind() {
        return !remindEnabled;
    }


    /**
     * Sets its views VISIBLE when the animation starts. At the end it leaves them VISIBLE for a
     * show listener or sets them GONE for a hide listener. bindViews passes only the banner, so
     * secondaryView is null there.
     */
    private class VisibilityAnimationListener implements Animation.AnimationListener {

        private View primaryView;
        private View secondaryView;
        private boolean showOnEnd;
        private boolean animating;

        public VisibilityAnimationListener(boolean showOnEnd, View primaryView) {
            this(showOnEnd, primaryView, null);
        }

        public VisibilityAnimationListener(boolean showOnEnd, View primaryView, View secondaryView) {
            this.showOnEnd = showOnEnd;
            this.primaryView = primaryView;
            this.secondaryView = secondaryView;
        }


        public boolean isAnimating() {
            return animating;
        }


        public void setAnimating(boolean animating) {
            this.animating = animating;
        }


        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
            if (primaryView != null) {
                primaryView.setVisibility(View.VISIBLE);
            }
            if (secondaryView != null) {
                secondaryView.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
            if (secondaryView != null) {
                secondaryView.setVisibility(showOnEnd ? View.VISIBLE : View.GONE);
            }
            if (primaryView != null) {
                primaryView.setVisibility(showOnEnd ? View.VISIBLE : View.GONE);
            }
        }


        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void jumpToRoom(String roomSource) {
        boolean isOpen = true;
        if (!NetworkStateUtil.isAvailable()) {
            showDialog(R.string.alert_no_network);
        } else {
            // When a live room fragment is open, the jump is refused if the current user owns the
            // current room. Otherwise the first class in subLiveRoomClasses is closed before the
            // jump.
            boolean isLiveStart = FragmentControl.getInstance().isSubLiveRoomOpen();
            if (isLiveStart) {
                RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                boolean sid = false;
                if (roomInfo != null && roomInfo.getOwnerInfo() != null && roomInfo.getOwnerInfo().getId() != null) {
                    // The owner id is compared as a string against getCurrentUserId.
                    sid = (RoomManager.getUserInfoMgr().getCurrentUserId().equals(roomInfo.getOwnerInfo().getId().toString()));
                }

                // 当前用户是正在直播的主播时不允许跳转
                if (sid) {
                    isOpen = false;
                } else if (FragmentControl.subLiveRoomClasses.length > 0) {
                    FragmentControl.getInstance().closeFragment(FragmentControl.subLiveRoomClasses[0].getSimpleName());
                }
            }

            if (!isOpen) {
                ToastUtils.show(R.string.kwqt_living_not_allow_in);
            } else {
                // An empty id gives a failure toast. An id equal to the current room's id gives
                // the already-in-room toast instead of reopening that room.
                if (!TextUtils.isEmpty(roomSource)) {
                    RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId()) &&
                            StringUtils.isEqual(roomInfo.getRoomId(), roomSource)) {
                        ToastUtils.show(R.string.kwqt_has_in_live);
                    } else {
                        openLiveRoom(roomSource);
                    }
                } else {
                    ToastUtils.show("跳转直播间失败");
                }

            }
        }
    }

    /**
     * desc:弹出提示框
     *
     * @param alertMessage
     * @return void
     */
    private void showDialog(int alertMessage) {
        // Builds a title-only dialog whose OK button has no listener and which a touch outside
        // does not dismiss.
        CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
        dialog.setTitleOnly(alertMessage);
        dialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each tick hides a banner that is showing, and hideView then schedules the next queued
     * message.
     */
    private CountdownTimer.TickListener countdownListener = new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer timer) {
            if (isShowing()) {
                hideView();
            }
        }
    };

}
