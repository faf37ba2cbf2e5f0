/*
 * A FrameLayout header for a PK live session that shows the red and blue scores as a seek-bar
 * split, a PK or penalty countdown, vote-bonus countdowns and the top three avatars for each side.
 * setTime stores endTime and isPk and starts a one-second Handler tick chain, and each tick goes
 * through setLiveTimeView. setLiveTimeView records pkRemainingTime, which showAddVotes and
 * showAddVotesTask read to decide whether and how long a bonus countdown runs on its own
 * CountdownTimer. The isAddingVotes flag is shared between the two countdowns: while it is true,
 * the bonus listener owns timeView's text and PK ticks leave it alone. release stops both
 * countdowns, runs automatically when the view is detached, and closes the contribution fragment
 * if it is open.
 */
package cn.zenrevik.show.ui.controller.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKTaskAddVotesInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.pklive.KWQTPKContributionFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class PkLiveHeadLayout extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "PkLiveController";

    /**
     * The only message type timeHandler posts, so removeMessages with it cancels any pending tick
     * of the countdown chain.
     */
    private static final int MSG_UPDATE_TIME = 2;
    private SeekBar scoreBar;
    private TextView redScoreView;
    private TextView blueScoreView;
    private TextView timeView;
    private TextView timePrefixView;
    private TextView countDownView;
    /**
     * Formats a duration rendered as a GMT date, so no time-zone offset is added; minutes wrap
     * past 59, for example 3700 seconds shows as 01:40.
     */
    private SimpleDateFormat timeFormat;
    private AlphaAnimation blinkAnimation;
    private ImageView scoreBgView;

    /**
     * True only when the last setTime saw endTime later than systemTime; once it is false, the
     * tick handler stops rescheduling itself, and release also clears it.
     */
    private boolean isTiming;
    /**
     * False means the penalty phase, which changes the prefix label and suppresses the
     * last-15-seconds blink.
     */
    private boolean isPk = true;
    /**
     * Kept so that correctTime can recompute the remaining time from a fresh system time;
     * startCountDown treats endTime minus systemTime as seconds.
     */
    private long endTime;

    /**
     * Hold the last non-empty lists given to setRank; the clear methods reset them to null.
     */
    private ArrayList<UserInfo> redRankList;
    private ArrayList<UserInfo> blueRankList;
    private SimpleDraweeView redRank3View;
    private SimpleDraweeView redRank2View;
    private SimpleDraweeView redRank1View;
    private SimpleDraweeView blueRank3View;
    private SimpleDraweeView blueRank2View;
    private SimpleDraweeView blueRank1View;
    /**
     * 加成显示状态，显示时隐藏PK倒计时前缀，时间栏显示加成倒计时。
     */
    private boolean isAddingVotes;
    /**
     * 当有投票加成时，标识为自己主播加的还是对方主播加的
     */
    private TextView blueScoreAddView;
    /**
     * The red label is shown when the room owner is the boosted singer, and the blue label in
     * every other case.
     */
    private TextView redScoreAddView;

    private boolean isHeadVisible = false;

    /**
     * Last value shown by setLiveTimeView, in seconds; it becomes 0 when the countdown ends or
     * never started, and both bonus methods refuse to start while it is not positive.
     */
    private long pkRemainingTime;

    private HeadLayoutListener clickListener;
    /**
     * Passed together with pkSecondUserId to the contribution page on each side click; both stay
     * null until setPKUserMsg is called.
     */
    private String pkFirstUserId;
    private String pkSecondUserId;

    public interface HeadLayoutListener {
        void onPkUserClick(String useId);
        void onPkUserClickWithSide(String useId, boolean isRed);
    }

    /**
     * A fresh timer is created for each bonus, and any previous one is stopped first, so at most
     * one bonus countdown ticks at a time.
     */
    private CountdownTimer votesCountDown;
    /**
     * Seconds left in the PK or penalty countdown, decremented by timeHandler before each redraw.
     */
    private long countDownSeconds;
    /**
     * Writes the remaining bonus seconds on each tick. When remains hits 0 it resets the bonus
     * state but still writes "加成0s"; the next PK tick then replaces that with mm:ss because
     * isAddingVotes is now false.
     */
    private CountdownTimer.TickListener addVotesListener = new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer countdownTimer) {
            int remains = countdownTimer.getRemaining();
            AppLogger.debug("PkTaskController", " PK任务加成剩余时间: " + remains);
            // Checked before remains, so a paused PK or a missing room ends the bonus display
            // without writing new text.
            if (isPkEnded()) {
                // 已经结束PK了，不再显示加成
                AppLogger.debug("PkTaskController", " 已经结束PK了，不再继续显示加成倒计时：" + remains);
                resetAddVotesView();
                return;
            }
            if (remains == 0) {
                resetAddVotesView();
            }
            timeView.setText("加成" + remains + "s");
        }
    };

    public PkLiveHeadLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PkLiveHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PkLiveHeadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflates the layout into this frame, binds the child views, wires click handling on both
     * side containers and sets up the read-only score bar; all three constructors go through here.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kwjx_layout_pk_head, this);
        scoreBar = (SeekBar) this.findViewById(R.id.pb_pklive_score);
        redScoreView = (TextView) this.findViewById(R.id.tv_pklive_red_score);
        blueScoreView = (TextView) this.findViewById(R.id.tv_pklive_blue_score);
        timeView = (TextView) this.findViewById(R.id.tv_pklive_time);
        timePrefixView = (TextView) this.findViewById(R.id.tv_pklive_time_prefix);
        countDownView = (TextView) this.findViewById(R.id.tv_pklive_count_down);
        scoreBgView = (ImageView) this.findViewById(R.id.iv_pklive_score_bg);

        redRank3View = (SimpleDraweeView) findViewById(R.id.iv_pklive_red_rank3);
        redRank2View = (SimpleDraweeView) findViewById(R.id.iv_pklive_red_rank2);
        redRank1View = (SimpleDraweeView) findViewById(R.id.iv_pklive_red_rank1);
        blueRank3View = (SimpleDraweeView) findViewById(R.id.iv_pklive_blue_rank3);
        blueRank2View = (SimpleDraweeView) findViewById(R.id.iv_pklive_blue_rank2);
        blueRank1View = (SimpleDraweeView) findViewById(R.id.iv_pklive_blue_rank1);

        blueScoreAddView = (TextView) findViewById(R.id.tv_pklive_blue_score_add);
        redScoreAddView = (TextView) findViewById(R.id.tv_pklive_red_score_add);

        findViewById(R.id.blue_rl).setOnClickListener(this);
        findViewById(R.id.red_rl).setOnClickListener(this);
        // The progress is set before the change listener is attached, so this initial value does
        // not trigger the thumb swap.
        scoreBar.setProgress(50);
        // Returning true consumes every touch, so the user cannot drag the bar; only setScore
        // moves it.
        scoreBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        scoreBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The thumb is shown for progress 10 to 90 and made transparent outside that
                // range, for example at 5 or 95.
                if (progress >= 10 && progress <= 90) {
                    scoreBar.setThumb(getResources().getDrawable(R.drawable.kwqt_pklive_thumb));
                } else {
                    scoreBar.setThumb(getResources().getDrawable(R.drawable.drawable_transparent));
                }
            }
        });
        timeFormat = new SimpleDateFormat("mm:ss");
        // GMT keeps a duration such as 125 seconds formatted as 02:05 instead of being shifted by
        // the device's time zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * 检查是否结束PK了，根据当前房间的PK状态；若当前房间信息不存在，则结束。
     * 
     * @return pk是否结束了。
     */
    private boolean isPkEnded() {
        // A missing room counts as ended, and of the room's PK statuses only PAUSE is treated as
        // ended.
        RoomInfo currentRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (currentRoomInfo == null) {
            return true;
        }
        return currentRoomInfo.getPkStatus() == RoomInfo.PkStatus.PAUSE;
    }

    /**
     * Does not rewrite timeView; the next PK tick restores the mm:ss text because isAddingVotes is
     * now false.
     */
    private void resetAddVotesView() {
        redScoreAddView.setVisibility(GONE);
        blueScoreAddView.setVisibility(GONE);
        isAddingVotes = false;
        timePrefixView.setVisibility(VISIBLE);
        if (votesCountDown != null) {
            votesCountDown.stop();
        }
    }

    /**
     * 显示加成的倒计时。 会自动判断，若加成时间不小于pk倒计时剩余时间，则不显示加成；
     * <p>
     * 在加成显示倒计时开始时，会修改 {@link #isAddingVotes} 为true；当加成时间结束，会置false。
     * 在pk显示结束时，会置false，在 {@link #release()} 中进行；
     * 
     * @param addVotesTm 加成倒计时的时间，秒。
     * @param addVotesSingerUid 被加成的歌手用户id。
     * @param addVotesPer 加成百分比。
     */
    public void showAddVotes(int addVotesTm, String addVotesSingerUid, int addVotesPer) {
        // A bonus is only shown while a PK countdown is running, with a positive duration and a
        // named singer.
        if (pkRemainingTime <= 0 || addVotesTm <= 0 || TextUtils.isEmpty(addVotesSingerUid)) {
            return;
        }

        RoomInfo currentRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (currentRoomInfo == null) {
            return;
        }
        // String concatenation turns the owner id into text so it can be compared with
        // addVotesSingerUid.
        String pushSingerUserId = "" + currentRoomInfo.getOwnerInfo().getId();

        if (TextUtils.isEmpty(pushSingerUserId)) { // pushSingerUserId不能为空
            return;
        }

        // Unlike showAddVotesTask, there is no clamping here: with addVotesTm 30 and
        // pkRemainingTime 20 nothing is shown at all.
        if (addVotesTm >= pkRemainingTime) {
            // 加成自己的时间大于或者等于PK的倒计时的话，则不显示加成。
            return;
        }

        if (votesCountDown != null) { // 若显示正在倒计时，则取消掉
            if (votesCountDown.isRunning()) {
                votesCountDown.stop();
            }
            votesCountDown = null;
        }

        // 启动新的加成倒计时
        votesCountDown = new CountdownTimer(addVotesListener);

        // 根据单前单独显示的主播，是否是自己的主播，会有不同的显示文案
        if (pushSingerUserId.equals(addVotesSingerUid)) {
            // 给自己加
            redScoreAddView.setVisibility(View.VISIBLE);
            blueScoreAddView.setVisibility(View.GONE);
            redScoreAddView.setText("(" + addVotesPer + "%加成)");
        } else {
            // 给对方加
            redScoreAddView.setVisibility(View.GONE);
            blueScoreAddView.setVisibility(View.VISIBLE);
            blueScoreAddView.setText("(" + addVotesPer + "%加成)");
        }
        // Set before the timer starts, so PK ticks stop overwriting timeView with mm:ss while the
        // bonus runs.
        isAddingVotes = true;
        timePrefixView.setVisibility(View.GONE);
        timeView.setText("加成" + addVotesTm + "s");
        // 启动倒计时
        votesCountDown.start(1000, addVotesTm);
    }

    /**
     * 显示任务加成的倒计时。 加成时间最多按pk倒计时剩余时间或15秒显示；
     * <p>
     * 在加成显示倒计时开始时，会修改 {@link #isAddingVotes} 为true；当加成时间结束，会置false。
     * 在pk显示结束时，会置false，在 {@link #release()} 中进行；
     * 
     * @param taskInfo 任务加成信息。
     */
    public void showAddVotesTask(QTPKTaskAddVotesInfo taskInfo) {

        if (taskInfo == null) {
            return;
        }

        RoomInfo currentRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (currentRoomInfo == null) {
            return;
        }
        String pushSingerUserId = "" + currentRoomInfo.getOwnerInfo().getId();

        // A missing singer id on either side aborts before any view changes.
        if (TextUtils.isEmpty(pushSingerUserId) || TextUtils.isEmpty(taskInfo.addVotesSingerUid)) {
            // 任意一个singerUserId为空
            return;
        }

        // 接收推送的加成时间，秒。
        long addVotesTmPush = taskInfo.addVotesTm;
        AppLogger.debug("PkTaskController", " PkLiveHeadLayout --> addTaskVotes--> 通知告知的加成时间addVotesTm: " + addVotesTmPush);

        if (addVotesTmPush <= 0) {
            return;
        }

        // 本地记录的Pk剩余时间
        AppLogger.debug("PkTaskController", " PkLiveHeadLayout --> addTaskVotes--> pk剩余时间pkRemainingTime: " + pkRemainingTime);

        if (pkRemainingTime <= 0) {
            return;
        }

        // Any running bonus is stopped and discarded before the labels change, so a new push
        // restarts the count from its own duration.
        if (votesCountDown != null) { // 若显示正在倒计时，则取消掉
            if (votesCountDown.isRunning()) {
                votesCountDown.stop();
            }
            votesCountDown = null;
        }

        // 启动新的加成倒计时
        votesCountDown = new CountdownTimer(addVotesListener);

        // 根据单前单独显示的主播，是否是自己的主播，会有不同的显示文案
        if (pushSingerUserId.equals(taskInfo.addVotesSingerUid)) {
            // 给自己加
            redScoreAddView.setVisibility(View.VISIBLE);
            blueScoreAddView.setVisibility(View.GONE);
            redScoreAddView.setText("(" + taskInfo.addVotesPer + "%加成)");
        } else {
            // 给对方加
            redScoreAddView.setVisibility(View.GONE);
            blueScoreAddView.setVisibility(View.VISIBLE);
            blueScoreAddView.setText("(" + taskInfo.addVotesPer + "%加成)");
        }
        isAddingVotes = true;
        timePrefixView.setVisibility(View.GONE);
        // min(pkRemainingTime, 15) is cast to int for the timer; the value is at most 15, so the
        // cast cannot overflow.
        if (addVotesTmPush >= pkRemainingTime) {
            AppLogger.debug("PkTaskController", " PkLiveHeadLayout --> addTaskVotes--> 加成时间大于本地剩余时间，则使用本地剩余时间");
            timeView.setText("加成" + Math.min(pkRemainingTime, 15) + "s");
            // 启动倒计时
            votesCountDown.start(1000, (int) Math.min(pkRemainingTime, 15));
        } else {
            AppLogger.debug("PkTaskController", " PkLiveHeadLayout --> addTaskVotes--> 加成时间小于本地剩余时间，则使用通知返回的加成时间");

            // 加成时间不小于15秒时，按15秒倒计时
            if (addVotesTmPush >= 15) {
                timeView.setText("加成" + 15 + "s");
                votesCountDown.start(1000, 15);
            } else {
                timeView.setText("加成" + addVotesTmPush + "s");
                // 启动倒计时
                votesCountDown.start(1000, (int)addVotesTmPush);
            }

        }
    }

    /**
     * Each side is redrawn only when its list is non-empty, so a null or empty list keeps the
     * previous avatars. Each side is cleared first, so with a two-entry list the third slot shows
     * the default rank icon. Only the first three entries are drawn, and invisible users get the
     * mystery icon instead of their picture.
     */
    public void setRank(final ArrayList<UserInfo> redRankDatas,
            final ArrayList<UserInfo> blueRankDatas) {
        if (redRankDatas != null && redRankDatas.size() > 0) {
            // 设置红方前三个头像
            clearRedRank();
            redRankList = redRankDatas;
            for (int i = 0; i < redRankDatas.size(); i++) {
                UserInfo user = redRankDatas.get(i);
                String picUrl = user.getPic();
                if (i == 0) {
                    if (user.isInvisible()) {
                        ImageLoader.loadImage(redRank1View,
                                R.drawable.kwqt_def_mystery_icon);
                    } else {
                        ImageLoader.loadImage(redRank1View, picUrl, R.drawable.kwqt_def_user_icon);
                    }
                } else if (i == 1) {
                    if (user.isInvisible()) {
                        ImageLoader.loadImage(redRank2View,
                                R.drawable.kwqt_def_mystery_icon);
                    } else {
                        ImageLoader.loadImage(redRank2View, picUrl, R.drawable.kwqt_def_user_icon);
                    }
                } else if (i == 2) {
                    if (user.isInvisible()) {
                        ImageLoader.loadImage(redRank3View,
                                R.drawable.kwqt_def_mystery_icon);
                    } else {
                        ImageLoader.loadImage(redRank3View, picUrl, R.drawable.kwqt_def_user_icon);
                    }
                }
            }
        }
        if (blueRankDatas != null && blueRankDatas.size() > 0) {
            // 设置蓝方前三个头像
            clearBlueRank();
            blueRankList = blueRankDatas;
            for (int i = 0; i < blueRankDatas.size(); i++) {
                UserInfo user = blueRankDatas.get(i);
                String picUrl = user.getPic();
                if (user.isInvisible()) {
                    picUrl = "";
                }
                if (i == 0) {
                    if (user.isInvisible()) {
                        ImageLoader.loadImage(blueRank1View,
                                R.drawable.kwqt_def_mystery_icon);
                    } else {
                        ImageLoader.loadImage(blueRank1View, picUrl,
                                R.drawable.kwqt_def_user_icon);
                    }
                } else if (i == 1) {
                    if (user.isInvisible()) {
                        ImageLoader.loadImage(blueRank2View,
                                R.drawable.kwqt_def_mystery_icon);
                    } else {
                        ImageLoader.loadImage(blueRank2View, picUrl, R.drawable.kwqt_def_user_icon);
                    }
                } else if (i == 2) {
                    if (user.isInvisible()) {
                        ImageLoader.loadImage(blueRank3View,
                                R.drawable.kwqt_def_mystery_icon);
                    } else {
                        ImageLoader.loadImage(blueRank3View, picUrl, R.drawable.kwqt_def_user_icon);
                    }
                }
            }
        }
    }

    public void clearRanks() {
        clearRedRank();
        clearBlueRank();
    }

    /**
     * The guard returns early if the avatar views were not bound; otherwise all three slots load
     * an empty URL with the default rank placeholder.
     */
    private void clearRedRank() {
        if (redRank1View == null) {
            return;
        }

        redRankList = null;
        ImageLoader.loadImage(redRank1View, "", R.drawable.kwqt_ic_pklive_rank_def);
        ImageLoader.loadImage(redRank2View, "", R.drawable.kwqt_ic_pklive_rank_def);
        ImageLoader.loadImage(redRank3View, "", R.drawable.kwqt_ic_pklive_rank_def);
    }

    private void clearBlueRank() {
        if (blueRank1View == null) {
            return;
        }

        blueRankList = null;
        ImageLoader.loadImage(blueRank1View, "", R.drawable.kwqt_ic_pklive_rank_def);
        ImageLoader.loadImage(blueRank2View, "", R.drawable.kwqt_ic_pklive_rank_def);
        ImageLoader.loadImage(blueRank3View, "", R.drawable.kwqt_ic_pklive_rank_def);
    }

    /**
     * Progress is red's share in percent, truncated: red 30 and blue 70 give 30, red 2 and blue 1
     * give 66. Both zero is handled separately, because 0f/0f is NaN and would cast to 0.
     */
    public void setScore(int red, int blue) {
        redScoreView.setText(red + "");
        blueScoreView.setText(blue + "");
        if (red == 0 && blue == 0) {
            scoreBar.setProgress(50);
        } else {
            float percent = (float)red / (float)(blue + red);
            int scorePro = (int)(percent * 100);
            scoreBar.setProgress(scorePro);

        }
    }

    /**
     * Passing fightTime 0 disables the cap in the four-argument overload, which needs fightTime
     * above 120.
     */
    public void setTime(boolean isPk, long endTime, long systemTime) {
        setTime(isPk, endTime, systemTime, 0);
    }

    /**
     * Remaining time is endTime minus systemTime, capped to fightTime only during PK when
     * fightTime exceeds 120. For example, a difference of 300 with fightTime 180 counts 180, while
     * fightTime 100 leaves 300.
     */
    public void setTime(boolean isPk, long endTime, long systemTime, long fightTime) {
        AppLogger.debug(TAG, "endtm:" + endTime + "  systm:" + systemTime + "  fighttm:" + fightTime
                + "   isPk:" + isPk);
        this.endTime = endTime;
        this.isPk = isPk;
        if (endTime <= systemTime) {
            isTiming = false;
        } else {
            isTiming = true;
        }
        // Cancels the pending tick first; otherwise a second tick chain would decrement
        // countDownSeconds twice per second.
        timeHandler.removeMessages(MSG_UPDATE_TIME);
        long time = endTime - systemTime;
        if (isPk && time > fightTime && fightTime > 120) {// PK中剩余时间超过对战时长时，以对战时长为准
            time = fightTime;
        }
        startCountDown(time);
    }

    /**
     * Recomputes from the stored endTime through the three-argument overload, so the fightTime cap
     * is not applied again; it does nothing until both values are positive.
     */
    public void correctTime(long systemTime) {
        if (endTime > 0 && systemTime > 0) {
            AppLogger.debug(TAG, "修正计时");
            setTime(isPk, endTime, systemTime);
        }
    }

    /**
     * Shows the starting value at once, and the first decrement comes after 1000 ms; when not
     * timing it shows 0 and schedules nothing.
     */
    private void startCountDown(long  time) {
        if (isTiming) {
            AppLogger.debug(TAG, time + "秒倒计时开始");
            countDownSeconds = time;
            setLiveTimeView(countDownSeconds);
            timeHandler.sendMessageDelayed(Message.obtain(timeHandler, MSG_UPDATE_TIME), 1000);
        } else {
            setLiveTimeView(0);
        }
    }

    /**
     * 设置当前直播的剩余时间及标识。
     * @param remainSeconds 直播Pk剩余时间。秒。
     */
    private void setLiveTimeView(long remainSeconds) {
        // While a bonus runs, timeView's text is left to addVotesListener and only the prefix
        // stays hidden.
        pkRemainingTime = remainSeconds;
        // 显示剩余时间的TextView
        if (isAddingVotes) {
            timePrefixView.setVisibility(View.GONE);
        } else {
            timePrefixView.setVisibility(View.VISIBLE);
            timeView.setText(formatTime(remainSeconds));
        }

        // The penalty phase shows a text prefix with no icon, while the PK phase shows only the PK
        // icon as the prefix.
        if (!isPk) {
            timePrefixView.setText("惩罚时间");
            timePrefixView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            timePrefixView.setText("");
            Drawable pk = getResources().getDrawable(R.drawable.kwqt_ic_pklive_pk);
            timePrefixView.setCompoundDrawablesWithIntrinsicBounds(pk, null, null, null);
        }
        // In the last 15 seconds of PK, the seconds are shown and the score background blinks,
        // with alpha going from 1 to 0 over 1000 ms and reversing forever.
        if (isPk && remainSeconds <= 15) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setText(remainSeconds + "s");
            // The animation is created once and reused for every later PK.
            if (blinkAnimation == null) {
                blinkAnimation = new AlphaAnimation(1, 0);
                blinkAnimation.setDuration(1000);
                blinkAnimation.setRepeatCount(-1);
                blinkAnimation.setRepeatMode(AlphaAnimation.REVERSE);
            }
            // The blink is started only on the switch from GONE, so each tick in the final seconds
            // does not restart it.
            if (scoreBgView.getVisibility() == View.GONE) {
                scoreBgView.setVisibility(View.VISIBLE);
                scoreBgView.startAnimation(blinkAnimation);
            }
        } else {
            countDownView.setVisibility(View.INVISIBLE);
            if (scoreBgView.getVisibility() == View.VISIBLE) {
                scoreBgView.setVisibility(View.GONE);
                scoreBgView.clearAnimation();
            }
        }
    }

    /**
     * A no-argument Handler runs on the looper of the thread that constructs the view. Each
     * message decrements first and then redraws, so a start of 10 shows 10, then 9, and so on; at
     * 0 it shows 0 and stops rescheduling.
     */
    private Handler timeHandler = new Handler() {
        public void handleMessage(Message message) {
            countDownSeconds--;
            AppLogger.debug(TAG, countDownSeconds + "");
            if (isTiming && countDownSeconds > 0) {
                setLiveTimeView(countDownSeconds);
                sendMessageDelayed(Message.obtain(this, MSG_UPDATE_TIME),
                        1000);
            } else {
                setLiveTimeView(0);
            }
        }
    };

    /**
     * Detaching stops both countdowns, so no tick touches the views after the header leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Stops the PK tick chain and any running bonus timer and clears isAddingVotes, but does not
     * hide the bonus labels. It then closes the contribution fragment, looked up by its class-name
     * tag, if one is open.
     */
    public void release() {
        AppLogger.debug(TAG, "release");
        if (timeHandler != null) {
            isTiming = false;
            timeHandler.removeMessages(MSG_UPDATE_TIME);
        }
        if (votesCountDown != null) {
            if (votesCountDown.isRunning()) {
                votesCountDown.stop();
            }
        }
        isAddingVotes = false;
        if (FragmentControl.getInstance()
                .getFragmentByTag(KWQTPKContributionFragment.class.getName()) != null) {
            FragmentControl.getInstance().closeFragment(KWQTPKContributionFragment.class.getName());
        }
    }

    /**
     * 调用本方法设置红蓝方头像点击监听事件。
     * 
     * @param listener 监听者。
     */
    public void setOnClickHeadLayoutListener(HeadLayoutListener listener) {
        this.clickListener = listener;
    }

    /**
     * The red side passes index 0 and the blue side index 1, each with both stored PK user ids and
     * false as the first argument.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.red_rl) {
            JumpUtils.showPKContribution(false, 0, pkFirstUserId,
                    pkSecondUserId);
        } else if (view.getId() == R.id.blue_rl) {
            JumpUtils.showPKContribution(false, 1, pkFirstUserId,
                    pkSecondUserId);
        }
    }

    /**
     * Stores the ids that onClick forwards; call it before the sides are tapped, or nulls are
     * passed.
     */
    public void setPKUserMsg(String firstID, String secondID) {
        this.pkFirstUserId = firstID;
        this.pkSecondUserId = secondID;
    }
    
    /**
     * Multiplies seconds by 1000 to build a Date and formats it with the GMT mm:ss pattern, so 125
     * shows as 02:05.
     */
    private String formatTime(long time) {
        return timeFormat.format(new Date(time * 1000));
    }
}
