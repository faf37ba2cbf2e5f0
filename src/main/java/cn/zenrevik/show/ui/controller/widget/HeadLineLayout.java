/*
 * Shows gift headline messages as a banner that slides in from the right at full width, counts
 * down each headline's remaining time once per second, and shrinks to a short badge a few seconds
 * after each headline appears. Incoming commands go into a bounded queue through enqueueCmd.
 * showCmd either refreshes the visible banner or, when it is hidden, sizes it, builds the width
 * and shine animators on first use and starts the tick loop. From then on the tick runnable
 * updates the countdown, pulls queued commands, restarts the shine effect and slides the banner
 * out at zero. Detaching from the window cancels every animator and posted runnable and empties
 * the queue.
 */
package cn.zenrevik.show.ui.controller.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.chat.widget.emoji.FrescoImageSpan;
import cn.zenrevik.res.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.headline.TheHeadCmd;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.popwindow.HeadlineInfoPopup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Every cast of the layout params is to RelativeLayout.LayoutParams, so this view must sit
 * directly inside a RelativeLayout. Its width is animated by rewriting lp.width rather than by
 * scaling.
 */
public class HeadLineLayout extends LinearLayout {
    private String tagText;
    /**
     * The command on screen. Its sendGiftTime is the base of the countdown, and showDetail passes
     * it to the popup. It stays null until the first showCmd, and tickRunnable dereferences it.
     */
    private TheHeadCmd currentCmd;
    private TextView contentView;
    private TextView timeView;
    private SimpleDraweeView picView;
    private CardView cardView;
    private View bgView;
    private ImageView starView;
    private HeadlineInfoPopup popWindow;
    private Runnable scrollRunnable;
    private Scroller scroller;
    /**
     * Pending commands, oldest first. The queue is capped at maxQueueSize by dropping the head
     * when one more is added.
     */
    private Deque<TheHeadCmd> cmdQueue = new LinkedList<TheHeadCmd>();

    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    private ObjectAnimator shineAnimator;
    /**
     * The expanded width is the screen width minus the left and right margins, set in
     * prepareAnimators. It is zero until then.
     */
    private int fullWidth = 0;
    /**
     * The collapsed width is the measured width of the background view, also set in
     * prepareAnimators.
     */
    private int shortWidth = 0;
    private final int maxQueueSize = 20;
    /**
     * The shown time is this value minus how far the room clock has moved past the command's
     * sendGiftTime.
     */
    private final int displayDuration = 180;
    private final int reserveCount = 4;

    public interface CountdownListener {
        void onTick(int timeLast);
    }

    public void clearQueue() {
        if (cmdQueue == null || cmdQueue.isEmpty()) return;
        cmdQueue.clear();
    }

    public void enqueueCmd(TheHeadCmd cmd) {
        // Commands that arrive while no room is current are dropped without being queued.
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() == null) {
            return;
        }
        synchronized (cmdQueue) {
            cmdQueue.add(cmd);
            // With 20 already queued, adding one more makes 21 and removes the oldest, so the
            // newest command is kept.
            if (cmdQueue.size() > maxQueueSize) {
                cmdQueue.removeFirst();
            }
        }
        // Only a hidden banner starts a command directly. While the banner is visible, the tick
        // loop picks up queued commands on its next run.
        if (!isShown()) {
            showCmd(cmdQueue.pollFirst());
        }
    }

    // Collapses the banner to its short form
    private Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            // Calling cancel before start restarts the collapse from its first value even if a
            // previous collapse is still running. The animator stays null until prepareAnimators
            // has run.
            if (collapseAnimator != null) {
                collapseAnimator.cancel();
                collapseAnimator.start();
            }
        }
    };

    private void setLastTime(int timeLast) {
        // The timer text and, when it is open, the detail popup show the same remaining value.
        timeView.setText(timeLast + "s");
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.setCountdown(timeLast);
        }
    }

    // Counts down the remaining headline time once per second
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // With no current room the loop stops here and is not posted again.
            if (roomInfo == null) return;
            // Example: with systm 1000 and sendGiftTime 970, t is 180 - 30 = 150.
            int t = displayDuration - (int) (roomInfo.getSystm() - currentCmd.sendGiftTime);
            // A negative value means the headline ran out before this tick, so the banner moves
            // straight to the next command or hides.
            if (t < 0) {
                TheHeadCmd cmd = cmdQueue.pollFirst();
                if (cmd == null) {
                    setVisibility(View.GONE);
                } else {
                    boolean shown = isShown();
                    showCmd(cmd);
                    // showCmd on a visible banner does not post the tick runnable, so the loop is
                    // restarted here. On a hidden banner, showCmd's own branch posts it.
                    if (shown) {
                        post(this);
                    }
                }
                return;
            }
            setLastTime(t);
            // At exactly zero the banner slides right by its short width plus its right margin
            // over 560 ms. It then hides and passes the next queued command through showCmd's
            // hidden path, which restarts the tick. The tick is not posted again here.
            if (t == 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                animate().translationX(shortWidth + lp.rightMargin).setDuration(560).setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setVisibility(View.GONE);
                                showCmd(cmdQueue.pollFirst());
                            }
                        }).start();
            } else {
                // The shine sweep replays whenever the remaining time is a multiple of six, for
                // example at 150, 144 and 138.
                if (t % 6 == 0 && shineAnimator != null) {
                    shineAnimator.cancel();
                    shineAnimator.start();
                }
                // A queued command, if there is one, becomes current on this tick, and its
                // sendGiftTime drives the following countdown. An empty queue yields null, which
                // showCmd ignores.
                showCmd(cmdQueue.pollFirst());
                postDelayed(this, 1000L);
            }
        }
    };

    public HeadLineLayout(Context context) {
        super(context);
        initViews(context);
    }

    public HeadLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HeadLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors call this, so the child views exist before any command is shown.
     * Tapping anywhere on the banner opens the detail popup.
     */
    private void initViews(Context context) {
        tagText = "headline";
        LayoutInflater.from(context).inflate(R.layout.kwjx_layout_headline2, this);
        bgView = findViewById(R.id.iv_head_bg);
        picView = (SimpleDraweeView) findViewById(R.id.iv_headline_pic);
        cardView = (CardView) findViewById(R.id.cardview_headline);
        contentView = (TextView) findViewById(R.id.tv_headline_content0);
        timeView = (TextView) findViewById(R.id.tv_headline_time);
        starView = (ImageView) findViewById(R.id.iv_headline_star);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail();
            }
        });
    }

    private void showCmd(TheHeadCmd cmd) {
        if (cmd == null) return;
        // Content is rebuilt only for a command that TheHeadCmd.equals judges different. Showing
        // the same one again only refreshes the timing.
        if (!cmd.equals(currentCmd)) {
            currentCmd = cmd;
            updateContent();
        }
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.bindData(currentCmd);
        }
        // isShown also requires every ancestor to be visible, so a banner inside a hidden parent
        // takes the setup branch below.
        if (isShown()) {
            // A collapsed banner, with its content hidden, is widened again. The pending collapse
            // is then moved to four seconds from now.
            if (contentView.getVisibility() != View.VISIBLE) {
                expandAnimator.start();
            }
            removeCallbacks(pulseRunnable);
            postDelayed(pulseRunnable, 4000L);
            scheduleScroll();
        } else {
            // Widths and animators are built on the first hidden show, using the layout params and
            // margins.
            if (collapseAnimator == null) {
                prepareAnimators();
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // Short-info commands appear at once as a wrap-content badge, with no slide-in and no
            // content text.
            if (currentCmd.showShortInfo) {
                lp.width = LayoutParams.WRAP_CONTENT;
                contentView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                post(tickRunnable);
                setTranslationX(0.f);
            } else {
                lp.width = fullWidth;
                // The banner starts one screen width to the right and animates to zero, which
                // gives the 560 ms slide-in.
                setTranslationX(ScreenUtils.getScreenWidth());
                setLayoutParams(lp);
                contentView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);

                animate().translationX(0.f).setDuration(560).setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                setVisibility(View.VISIBLE);
                                // The countdown starts together with the slide, not after it.
                                post(tickRunnable);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (collapseAnimator != null) {
                                    // The collapse target is reset to the background view's
                                    // laid-out width, which can differ from the measured
                                    // shortWidth.
                                    collapseAnimator.setIntValues(fullWidth, bgView.getWidth());
                                }
                                postDelayed(pulseRunnable, 4000L);
                                scheduleScroll();
                            }
                        }).start();

            }
        }
    }

    private void scheduleScroll() {
        // Only one scroll is pending at a time: an earlier post is removed before reposting, and
        // the runnable is created once and reused.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        } else {
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // d is how far the text overflows the view. Text that fits is left still.
                    int d = contentView.getMeasuredWidth() - contentView.getWidth();
                    if (d > 0) {
                        if (scroller == null) {
                            scroller = new Scroller(getContext());
                            contentView.setScroller(scroller);
                        } else {
                            // Reusing the scroller stops any scroll still running before the new
                            // one begins.
                            scroller.forceFinished(true);
                        }
                        contentView.invalidate();
                        contentView.setHorizontallyScrolling(true);
                        // Scrolling runs at 8 ms per pixel, so 100 px of overflow scrolls for 800
                        // ms.
                        scroller.startScroll(0, 0, d, 0, d * 8);
                    }
                }
            };
        }
        postDelayed(scrollRunnable, 1000L);
    }

    private void updateContent() {
        SpannableStringBuilder content = new SpannableStringBuilder();
        // A senderonlinestatus of "1" hides the sender: a fixed label replaces the name here, and
        // a default icon replaces the avatar below.
        String name = "1".equals(currentCmd.senderonlinestatus) ? "神秘人" : currentCmd.fromName;
        content.append(name);
        content.append(" 送给 ");
        content.append(currentCmd.toName + " ");
        // length marks where the placeholder starts. For example, the names "Al" and "Bo" give 9
        // characters here, so the image span covers positions 9 to 13.
        int length = content.toString().length();
        // Placeholder text replaced by the gift image span
        content.append("gift");
        content.append(" × " + currentCmd.giftCount);
        content.append(" 抢得头条");
        FrescoImageSpan giftSpan = new FrescoImageSpan(getContext(),
                LiveUrls.buildGiftImageUrl(currentCmd.giftId), contentView,
                DensityUtils.dip2px(getContext(), 20.0F), DensityUtils.dip2px(getContext(), 20.0F));
        // length + 4 matches the four placeholder characters, so the gift image replaces exactly
        // that word.
        content.setSpan(giftSpan, length, length + 4, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clears any horizontal scroll left by the previous command's text.
        contentView.setScrollX(0);
        contentView.setText(content);
        if ("1".equals(currentCmd.senderonlinestatus)) {
            ImageLoader.loadImage(picView, R.drawable.kwqt_def_mystery_icon);
        } else {
            ImageLoader.loadImage(picView, currentCmd.fromdPic);
        }
        cardView.setBackgroundResource(R.drawable.kwqt_headline_bg);
    }

    protected void prepareAnimators() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Example: on a 1080 px screen with 24 px margins on each side, fullWidth is 1032.
        fullWidth = ScreenUtils.screenWidth - lp.leftMargin - lp.rightMargin;

        // shortWidth comes from measuring the background view, so it is known even before layout.
        bgView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shortWidth = bgView.getMeasuredWidth();

        if (collapseAnimator == null) {
            collapseAnimator = new ValueAnimator();
            // Both width animators share the 560 ms overshoot timing and only change lp.width on
            // each frame.
            collapseAnimator.setInterpolator(new OvershootInterpolator(1.5f));
            collapseAnimator.setDuration(560);
            collapseAnimator.setIntValues(fullWidth, shortWidth);
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The text is hidden only once the banner reaches its short width, and the
                    // timer turns white for the badge.
                    contentView.setVisibility(View.GONE);
                    timeView.setTextColor(getResources().getColor(R.color.white));
                }
            });
            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer v = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                    lp.width = v;
                    setLayoutParams(lp);
                }
            });
        }

        if (expandAnimator == null) {
            expandAnimator = new ValueAnimator();
            expandAnimator.setInterpolator(new OvershootInterpolator(1.5f));
            expandAnimator.setDuration(560);
            expandAnimator.setIntValues(shortWidth, fullWidth);
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Content becomes visible at the start, so it is revealed as the width grows.
                    // The scroll is scheduled once the banner is fully expanded.
                    contentView.setVisibility(View.VISIBLE);
                    timeView.setTextColor(getResources().getColor(R.color.color_headline_time));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scheduleScroll();
                }
            });
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer v = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                    lp.width = v;
                    setLayoutParams(lp);
                }
            });
        }

        if (shineAnimator == null) {
            // The star sweeps across the full width. With one repeat it makes two 700 ms passes
            // after an 800 ms delay, and it is visible only while running.
            shineAnimator = ObjectAnimator.ofFloat(starView, "translationX", 0, fullWidth);
            shineAnimator.setRepeatCount(1);
            shineAnimator.setDuration(700);
            shineAnimator.setStartDelay(800);
            shineAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    starView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    starView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Every animation and posted runnable is stopped so no callback runs after the view leaves
        // the window. The queue is emptied, but currentCmd is kept.
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        if (shineAnimator != null) {
            shineAnimator.cancel();
        }
        if (scroller != null) {
            scroller.forceFinished(true);
        }
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        removeCallbacks(pulseRunnable);
        removeCallbacks(tickRunnable);
        clearQueue();
        super.onDetachedFromWindow();
    }

    public void showDetail() {
        // The popup is created once and reused. setLastTime and showCmd keep it updated while it
        // is showing.
        if (popWindow == null) {
            popWindow = new HeadlineInfoPopup(getContext());
        }
        popWindow.show(this, currentCmd);
    }
}
