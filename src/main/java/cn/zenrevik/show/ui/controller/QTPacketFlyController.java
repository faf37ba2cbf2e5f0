/*
 * Shows incoming red-packet announcements one at a time in a banner that slides in from the right
 * edge of the screen. addItem turns each JSON message into a QTPacketFly, appends it to flyQueue
 * and calls playNextFly, which starts the head of the queue only while isFlying is false. When the
 * slide-in animation ends, it schedules a delayed horizontal scroll for text too wide to fit.
 * Meanwhile flyTimer counts ticks, and at FLY_TICK_LIMIT stopFly removes the head and hides the
 * banner, then the next waiting item plays. Tapping the banner stops it and jumps to the room
 * named by the item's tid.
 */
package cn.zenrevik.show.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.packet.QTPacketFly;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QTPacketFlyController extends BaseController implements View.OnClickListener {
    private static final String TAG = "QTPacketFlyController";

    private RelativeLayout flyLayout;
    private TextView contentView;

    private CountdownTimer flyTimer;

    /**
     * Pending announcements. While isFlying is true, index 0 is the one on screen, and it stays in
     * the queue until stopFly removes it, so the size includes the displayed item.
     */
    private java.util.ArrayList<QTPacketFly> flyQueue = new ArrayList<>();
    /**
     * Number of timer ticks an announcement stays up before the tick listener calls stopFly.
     */
    private static final int FLY_TICK_LIMIT = 5;

    /**
     * True from startFlyAnimation until stopFly. It blocks playNextFly, so an item arriving
     * mid-display only joins the queue.
     */
    private boolean isFlying = false;
    /**
     * The item last shown. stopFly does not clear it, so onClick can still read its tid after
     * stopping the banner.
     */
    private QTPacketFly currentFly;

    private Scroller scroller;
    private Runnable scrollRunnable;

    public QTPacketFlyController(View parent, ControllerHost host) {
        super(parent, host);
    }

    @Override
    protected void onInit() {
        AppLogger.debug(TAG, "init --> ");

        ((ViewStub) view.findViewById(R.id.packet_fly_layout)).inflate();

        flyLayout = (RelativeLayout) view.findViewById(R.id.room_packet_fly_layout);

        contentView = (TextView) view.findViewById(R.id.packet_flyscreen_content);

        flyTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                // Once the count reaches the limit, the item is torn down. Playback continues only
                // if more items are waiting; with an empty queue nothing happens until addItem
                // runs again.
                if (timer.getTickCount() >= FLY_TICK_LIMIT) {
                    stopFly();

                    if (flyQueue.size() > 0)
                        playNextFly();
                }
            }
        });

        AppLogger.info("KwTimer", "new" + flyTimer.hashCode());

        flyLayout.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    public void addItem(JSONObject jsonObject) {
        AppLogger.debug(TAG, "addItem --> ");
        if (jsonObject != null) {
            AppLogger.debug(TAG, "addItem --> 数据: " + jsonObject.toString());

            QTPacketFly packetFly = new QTPacketFly();
            // optString returns an empty string for absent keys, so missing fields become ""
            // rather than null, which showFlyText relies on when it takes name lengths.
            packetFly.setFid(jsonObject.optString("fid"));
            packetFly.setFonlinestatus(jsonObject.optString("fonlinestatus"));
            //fonlinestatus 为 1 时, fnickname 改为神秘人
            packetFly.setFnickname("1".equals(packetFly.getFonlinestatus()) ? "神秘人" :
                                           StringUtils.decode(jsonObject.optString("fnickname", "")));

            packetFly.setFpic(jsonObject.optString("fpic"));
            packetFly.setTid(jsonObject.optString("tid"));
            packetFly.setTnickname(StringUtils.decode(jsonObject.optString("tnickname", "")));
            packetFly.setTpic(jsonObject.optString("tpic"));
            packetFly.setType(jsonObject.optInt("type"));

            flyQueue.add(packetFly);

            // Returns at once if another announcement is showing; the new item then waits its turn
            // in the queue.
            playNextFly();
        }
    }

    private void playNextFly() {

        AppLogger.debug(TAG, "nextFly --> " + "队列的个数: " + flyQueue.size() + " isFlying: " + isFlying + " flyTimer: " + flyTimer);
        if (flyQueue.size() > 0 && !isFlying) {
            // Reads without removing, so the item remains at the head until stopFly drops it.
            currentFly = flyQueue.get(0);

            //显示即将飞屏的数据
            showFlyText(currentFly);


            startFlyAnimation();

            if (flyTimer != null) {

                AppLogger.debug(TAG, "开启定时器 --> ");
                // Started right after the slide-in is launched, so the display time counts from
                // the start of the animation. The tick listener in onInit ends the display.
                flyTimer.start(1000);
            }
        }
    }

    private void stopFly() {
        AppLogger.debug(TAG, "stopFly --> ");
        // Drops the displayed head; this relies on playNextFly having put an item there.
        flyQueue.remove(0);

        flyTimer.stop();
        isFlying = false;
        // Clearing the text and scroll position leaves the TextView ready for the next item,
        // whatever its length.
        contentView.setText("");
        resetScroll();
        flyLayout.setVisibility(View.GONE);

        // Cancels a pending scroll start so it cannot run later against the next item's text.
        if (scrollRunnable != null)
            contentView.removeCallbacks(scrollRunnable);
    }

    private void startFlyAnimation() {
        AppLogger.debug(TAG, "startFlyAnimation --> ");
        isFlying = true;

        int screenWidth = ScreenUtils.getScreenWidth();
        // Placing the banner at the screen width puts it just past the right edge, and it then
        // slides to x = 0 over 400 ms.
        flyLayout.setX(screenWidth);

        flyLayout.setVisibility(View.VISIBLE);
        flyLayout.setAlpha(1);

        flyLayout.animate()
                .x(0)
                .setDuration(400)
                .setStartDelay(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The scroll is scheduled only after the banner has arrived, so the text
                        // starts moving on a banner that has stopped sliding.
                        flyLayout.clearAnimation();

                        startContentScroll();
                    }
                });
    }

    /**
     * 清理操作: 取消定时器, 重置 flyLayout、currentFly 及 isFlying
     */
    @Override
    protected void onRelease() {
        //1 先 stop 取消定时任务执行
        AppLogger.debug(TAG, "onRelease --> ");
        // Stopping before dropping the reference ends the tick callbacks that would otherwise keep
        // calling stopFly.
        if (flyTimer != null) {
            if (flyTimer.isRunning()) {
                flyTimer.stop();
            }
            flyTimer = null;
        }

        //2 flyLayout, currentFly, isFlying 重置
        if (flyLayout != null) {
            // Removing the listener first means cancel() does not reach onAnimationEnd, so it does
            // not schedule a content scroll.
            flyLayout.animate().setListener(null).cancel();
            flyLayout.setVisibility(View.GONE);
        }
        flyLayout = null;
        currentFly = null;
        isFlying = false;
    }

    private void showFlyText(QTPacketFly packetFly) {
        String packetType = "";
        // Type 1 uses the app's currency string resource and type 2 a fixed gift label. Any other
        // type leaves the label empty, so the text ends with just the packet word.
        if (packetFly.getType() == 1) {
            packetType = MainActivity.getCurrentActivity().getResources().getString(R.string.app_money);
        } else if (packetFly.getType() == 2) {
            packetType = "礼物";
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        //fnickname 在 ... tnickname 直播间送出一个包裹类型的红包
        stringBuilder.append(packetFly.getFnickname())
                .append(" 在 ")
                .append(packetFly.getTnickname())
                .append(" 直播间送出一个")
                .append(packetType + "红包");

        // Two span objects are needed because setting one span instance again moves it rather than
        // adding a second range.
        StyleSpan boldSpanF = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpanT = new StyleSpan(Typeface.BOLD);
        stringBuilder.setSpan(boldSpanF, 0, packetFly.getFnickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The offset 3 is the length of the separator " 在 " between the names. For example, sender
        // "Ann" and receiver "Bob" give bold ranges 0–3 and 6–9.
        stringBuilder.setSpan(boldSpanT, packetFly.getFnickname().length() + 3, packetFly.getFnickname().length() + 3 + packetFly.getTnickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(stringBuilder);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.room_packet_fly_layout || id == R.id.packet_flyscreen_content) {
            if (currentFly == null)
                return;

            RoomInfo current = RoomManager.getRoomMgr().getCurrentRoomInfo();
            //如果当前房间的主播Id 等于红包的 tid, 则 toast
            if (current != null && String.valueOf(current.getOwnerInfo().getId()).equalsIgnoreCase(currentFly.getTid())) {
                ToastUtils.show("您已在此房间了哦~");
                return;
            }

            // stopFly leaves currentFly set, so its tid is still readable on the next line. No
            // next queued item is started from this path.
            stopFly();
            enterRoom(currentFly.getTid());
        }
    }

    /**
     * 进入房间
     *
     * @param fromId 房间ID
     */
    private void enterRoom(String fromId) {

        //进房前先判断网络
        if (!NetworkStateUtil.isAvailable()) {
            // Without a network the jump is skipped and a dialog is shown instead.
            showAlertDialog(R.string.alert_no_network);
            return;
        }

        // An empty tid leads nowhere, so nothing happens.
        if (!TextUtils.isEmpty(fromId)) {
            JumpUtils.jumpToRoom(fromId, true);
        }
    }

    private void showAlertDialog(int msg) {
        CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitleOnly(msg);
        dialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void startContentScroll() {
        AppLogger.debug(TAG, "startContentScroll --> ");
        // The runnable is kept in a field so stopFly can cancel it if the item ends before the
        // delay passes.
        scrollRunnable = new Runnable() {
            @Override
            public void run() {

                contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
                contentView.measure(-2, -2);
                // Overflow width: text measuring 600 px in a 400 px wide view gives 200, which is
                // scrolled over 2900 ms (500*5+400). Text that fits gives zero or less and does
                // not move.
                int scroll = contentView.getMeasuredWidth() - contentView.getWidth();

                if (scroll > 0) {
                    // Created once, on first need, and reused for later items.
                    if (scroller == null) {
                        scroller = new Scroller(MainActivity.getCurrentActivity());
                    }

                    scroller.startScroll(0, 0, scroll, 0, 500 * 5 + 400);
                    contentView.setScroller(scroller);
                    contentView.invalidate();
                    contentView.setHorizontallyScrolling(true);
                }
            }
        };

        // Waits 2000 ms (400*5) after the slide-in ends before the scroll begins.
        contentView.postDelayed(scrollRunnable, 400 * 5);

    }

    private void resetScroll() {
        // Detaching the scroller stops a running scroll before the position is put back to 0.
        contentView.setScroller(null);
        contentView.setScrollX(0);
        contentView.invalidate();

    }

}
