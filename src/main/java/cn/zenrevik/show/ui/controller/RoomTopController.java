/*
 * Drives the live room's top bar: the anchor's avatar, name, fans count and follow button, a strip
 * of three audience avatars, the audience count, the hour-rank button and banner, a "back to last
 * singer" link and the live duration. onInit binds the views and click handlers and starts a timer
 * that redraws the avatar strip. Outside callers then push data through the public setters, which
 * update the shared rankInfos and audienceUsers lists and redraw. Hour-rank users fill the avatar
 * strip first, and audience members top it up to three. onRelease stops both timers and drops the
 * pending hide task, so it must follow onInit.
 */
package cn.zenrevik.show.ui.controller;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.RoomHourBean;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.api.RoomHourRankParser;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.UiUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomTopController extends BaseController implements View.OnClickListener {
    private static final String TAG = "m";
    private TextView anchorNameText;
    private SimpleDraweeView anchorHeadImage;//主播头像
    /**
     * Audience members known to the room, kept in arrival order; they are used only to top up the
     * avatar strip after the hour-rank users.
     */
    private LinkedList<UserInfo> audienceUsers = new LinkedList<UserInfo>();
    private ImageButton followButton;
    /**
     * Parallel three-slot arrays with audienceLayouts: avatar i shows the picture of the user
     * whose UserInfo is the tag on layout i.
     */
    private SimpleDraweeView[] audienceAvatars;
    private LinearLayout hourRankLayout;
    private ImageButton contributionButton;
    private ImageButton hourListButton;
    private RelativeLayout[] audienceLayouts;
    private TextView contributionNameText;
    private TextView fansCountText;
    private View textInfoLayout;
    private View baseInfoLayout;
    private View roomHeader;
    private LinearLayout recommendLayout;
    private TextView audienceCountText;
    private TextView lastSingerText;
    private TextView durationText;
    private LastSingerDismissListener lastSingerListener;

    private RecommendClickListener recommendListener;

    /**
     * Hour-rank users, always drawn before audience members in the avatar strip.
     */
    private ArrayList<QTRankInfo> rankInfos = new ArrayList<QTRankInfo>();

    private Runnable hideLastSingerTask = new Runnable() {
        @Override
        public void run() {
            // Clearing the room's last singer keeps a later refreshRoomInfo from showing the link
            // again.
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                info.setLastSinger(null);
            }
            if (lastSingerText != null) {
                lastSingerText.setVisibility(View.GONE);
                // The listener is one-shot: it is dropped after it fires, so callers must set it
                // again for the next link.
                if (lastSingerListener != null) {
                    lastSingerListener.onDismiss();
                    lastSingerListener = null;
                }
            }
        }
    };

    /**
     * Wall-clock millis set by startLiveTimer; each tick subtracts it from the current time.
     */
    private long liveStartTime = 0;

    /**
     * Each tick recomputes elapsed time from the wall clock rather than counting ticks, so late or
     * skipped ticks do not make the shown time drift.
     */
    private CountdownTimer durationTimer = new CountdownTimer(new CountdownTimer.TickListener() {

        SimpleDateFormat formatter;
        Date date;

        @Override
        public void onTick(CountdownTimer timer) {
            long duration = System.currentTimeMillis() - liveStartTime;
            String text = formatDuration(duration);
            durationText.setText("本场直播时长: " + text);
        }

        // Formats a millisecond duration as a GMT time of day, which reads as elapsed hours,
        // minutes and seconds; for example 3,725,000 ms is 1 h 2 min 5 s and prints as 01:02:05.
        // The formatter and Date are created once and reused on every tick.
        private String formatDuration(long duration) {

            if (formatter == null) {
                formatter = new SimpleDateFormat("HH:mm:ss");
                // GMT keeps the local zone offset from being added to the duration.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            }

            if (date == null) {
                date = new Date();
            }

            date.setTime(duration);

            return formatter.format(date);
        }
    });

    /**
     * Created in onInit rather than at field level, which is why onRelease checks it for null.
     */
    private CountdownTimer refreshTimer;


    public RoomTopController(View view, ControllerHost host) {
        super(view, host);
    }

    @Override
    protected void onInit() {
        textInfoLayout = view.findViewById(R.id.rl_text_info);
        baseInfoLayout = view.findViewById(R.id.rl_baseinfo);
        roomHeader = view.findViewById(R.id.room_header);
        durationText = view.findViewById(R.id.tv_start_live);
        lastSingerText = view.findViewById(R.id.tv_last_singer);

        anchorHeadImage = view.findViewById(R.id.iv_anchor_head);
        anchorHeadImage.setOnClickListener(this);
        followButton = view.findViewById(R.id.iv_follow);
        followButton.setOnClickListener(this);
        anchorNameText = view.findViewById(R.id.tv_anchor_name);
        fansCountText = view.findViewById(R.id.tv_fans_count);
       contributionButton = view.findViewById(R.id.ib_contribution);
        contributionButton.setOnClickListener(this);
        hourListButton = view.findViewById(R.id.btn_room_hourlist);
        hourListButton.setOnClickListener(this);
        hourRankLayout = view.findViewById(R.id.hour_rank_lin);
        contributionNameText = view.findViewById(R.id.tv_con_name);
        audienceCountText = view.findViewById(R.id.tv_room_audience);
        audienceCountText.setOnClickListener(this);
        recommendLayout = view.findViewById(R.id.ll_recommand);
        recommendLayout.setOnClickListener(this);

        RelativeLayout audience1 = view.findViewById(R.id.rl_room_audience1);
        SimpleDraweeView image1 = view.findViewById(R.id.iv_room_audience1);
        RelativeLayout audience2 = view.findViewById(R.id.rl_room_audience2);
        SimpleDraweeView image2 = view.findViewById(R.id.iv_room_audience2);
        RelativeLayout audience3 = view.findViewById(R.id.rl_room_audience3);
        SimpleDraweeView image3 = view.findViewById(R.id.iv_room_audience3);

        // Slot order matches the layout ids 1 to 3; refreshAudienceAvatars fills slots from index
        // 0.
        audienceLayouts = new RelativeLayout[3];
        audienceLayouts[0] = audience1;
        audienceLayouts[1] = audience2;
        audienceLayouts[2] = audience3;
        audienceAvatars = new SimpleDraweeView[3];
        audienceAvatars[0] = image1;
        audienceAvatars[1] = image2;
        audienceAvatars[2] = image3;

        audience1.setOnClickListener(this);
        audience2.setOnClickListener(this);
        audience3.setOnClickListener(this);

        // Redraws the avatar strip whenever the tick count is a multiple of 60, so changes made by
        // addAudience and removeAudience, which do not redraw by themselves, appear on the next
        // such tick.
        refreshTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                int seconds = timer.getTickCount();
                if (seconds % 60 == 0) {
                    refreshAudienceAvatars();
                }
            }
        });

        // Started here, so every onInit needs a matching onRelease to stop it.
        refreshTimer.start(1000);

        updateRecommendVisibility();
    }


    /**
     * 更新荐房 ： 主播不显示荐房 ， 普通用户显示荐房
     */
    private void updateRecommendVisibility() {
        RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
        boolean isSelf = false;
        // Ownership is only checked when logged in; with no room info the user counts as not the
        // owner.
        if (RoomManager.getUserInfoMgr().isLogin() && info != null) {
            isSelf = info.getOwnerInfo().getId().toString()
                    .equals(RoomManager.getUserInfoMgr().getCurrentUserId());
        }

        if (isSelf) {
            recommendLayout.setVisibility(View.GONE);
        } else if (AppConfig.showRoomRecommend) {
            recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the current room and redraws the anchor section; it does nothing when there is no
     * room info.
     */
    public void refreshRoomInfo() {
        RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (info != null) {
            updateLastSinger(info.getLastSinger());
            Singer anchor = info.getOwnerInfo();
            ImageLoader.loadImage(anchorHeadImage, anchor.getPic());
            // Counts of 10,000 or more are shown in units of 万 with one decimal: 12,345 gives
            // 1.2345, formatted as 1.2万. Smaller counts are shown as the raw string.
            // Long.parseLong throws on a non-numeric count.
            if (StringUtils.isNotEmpty(anchor.getFanscnt())) {
                long cnt = Long.parseLong(anchor.getFanscnt());
                if (cnt >= 10000) {
                    DecimalFormat format = new DecimalFormat("#.0");
                    fansCountText.setText(format.format(cnt / 10000.0).concat("万"));
                } else {
                    fansCountText.setText(anchor.getFanscnt());
                }

            }
            contributionButton.setVisibility(View.VISIBLE);
            //如果是主播本人，则不显示关注
            if (("" + anchor.getId()).equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                followButton.setVisibility(View.GONE);
            } else if (RoomManager.getFollowMgr().isFollowed("" + anchor.getId())) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }

            setAnchorName(anchor.getName());
        }
    }

    /**
     * 设置主播昵称
     */
    protected void setAnchorName(String name) {
        anchorNameText.setText(name);
        // The name's drawn width is compared with the space left on screen: 265 dp are reserved
        // when the follow button shows, 225 dp when it does not.
        float width = anchorNameText.getPaint().measureText(name);
        int maxWidth = followButton.getVisibility() == View.VISIBLE ? ScreenUtils.getScreenWidth() - DisplayUtils.dip2px(265)
                : ScreenUtils.getScreenWidth() - DisplayUtils.dip2px(225);
        RelativeLayout.LayoutParams baseLayoutParams = (RelativeLayout.LayoutParams) baseInfoLayout.getLayoutParams();
        RelativeLayout.LayoutParams btnFollowLayoutParams = (RelativeLayout.LayoutParams) followButton.getLayoutParams();
        RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) textInfoLayout.getLayoutParams();
        // A long name: the info block spans from the parent's left edge to the audience header
        // with a 20 dp gap, follow is pinned to the right, and the text block stops left of
        // follow, so the name is cut off rather than pushing follow away.
        if (width > maxWidth) {
            baseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            baseLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.room_audience_header_linear);
            baseLayoutParams.rightMargin = DisplayUtils.dip2px(20);
            btnFollowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            btnFollowLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            infoLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_follow);
        } else {
            baseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            baseLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            baseLayoutParams.rightMargin = 0;
            btnFollowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            btnFollowLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_text_info);
            infoLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        }
        // The params were changed in place, so a layout pass is requested to apply them.
        baseInfoLayout.requestLayout();
    }

    /**
     * Shows the "back to last singer" link for a non-null singer and hides it for null. The text,
     * tag and 30,000 ms hide timer are only set when the link is not already visible, so repeated
     * calls while it shows neither change the singer nor extend the timer.
     */
    protected void updateLastSinger(Singer singer) {
        if (singer != null) {
            if (lastSingerText != null) {
                if (lastSingerText.getVisibility() != View.VISIBLE) {
                    lastSingerText.setVisibility(View.VISIBLE);
                    lastSingerText.setText(String.format("点击返回%s直播间", singer.getName()));
                    // The singer id is stored as the tag; onClick only jumps when that tag is a
                    // Long.
                    lastSingerText.setTag(singer.getId());
                    lastSingerText.setOnClickListener(this);
                    // Removing before posting keeps at most one hide task pending.
                    view.removeCallbacks(hideLastSingerTask);
                    view.postDelayed(hideLastSingerTask, 30000);
                }
            }

        } else {
            if (lastSingerText != null) {
                lastSingerText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null list is ignored and keeps the current audience; otherwise the list replaces it and
     * the strip is redrawn.
     */
    public void setAudienceList(List<UserInfo> userInfos) {
        if (userInfos == null) {
            return;
        }
        audienceUsers.clear();
        audienceUsers.addAll(userInfos);
        refreshAudienceAvatars();

    }

    /**
     * 设置小时榜
     */
    public void setRankList(ArrayList<QTRankInfo> infos) {
        // Unlike setRankFromJson, a null or empty list here clears the rank users.
        rankInfos.clear();
        if (infos != null)
            rankInfos.addAll(infos);

        refreshAudienceAvatars();
    }

    /**
     * Expects obj.userlist[0].user to be an array of users with uid, pic and onlinestatus;
     * pictures are URL-decoded. Any parse error is printed, and the users read before it are kept.
     */
    public void setRankFromJson(JSONObject obj) {
        ArrayList<QTRankInfo> infos = new ArrayList<QTRankInfo>();
        try {
            JSONArray userListArray = obj.getJSONArray("userlist");
            JSONObject userListObj = userListArray.getJSONObject(0);
            JSONArray userArray = userListObj.getJSONArray("user");

            int userNumber = userArray.length();
            for (int i = 0; i < userNumber; i++) {
                QTRankInfo rankInfo = new QTRankInfo();
                JSONObject userItem = userArray.getJSONObject(i);
                rankInfo.setUid(userItem.optString("uid", ""));
                String pic = userItem.optString("pic");
                rankInfo.setPic(URLDecoder.decode(pic));
                rankInfo.setOnlinestatus(userItem.optString("onlinestatus"));
                infos.add(rankInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a non-empty result replaces rankInfos, so an empty or unparsable payload keeps the
        // previous rank users; the strip is redrawn either way.
        if (infos.size() > 0) {
            rankInfos = infos;
        }
        refreshAudienceAvatars();
    }

    /**
     * Counts of 100,000 or more are shown in units of 万 with one decimal, e.g. 123,456 gives
     * 12.3万; below that the string is shown as given, such as 99999. The raw count is also kept as
     * the view's tag. An empty count changes nothing.
     */
    public void setAudienceCount(String count) {
        if (StringUtils.isNotEmpty(count)) {
            int size = Integer.valueOf(count);
            if (size >= 100000) {
                DecimalFormat format = new DecimalFormat("#.0");
                audienceCountText.setText("观众\n" + format.format(size / 10000.0).concat("万"));
            } else {
                audienceCountText.setText("观众\n" + count);
            }
            audienceCountText.setTag(count);
        }
    }

    /**
     * Builds up to three users for the avatar strip. All hour-rank users come first; then, only if
     * there are fewer than three, audience members are added who are not already listed by id and
     * are not the anchor. For example, rank [A] with audience [anchor, A, B, C] gives [A, B, C].
     */
    private void refreshAudienceAvatars() {

        List<UserInfo> userInfos = new ArrayList<UserInfo>();

        for (int i = 0; i < rankInfos.size(); i++) {
            UserInfo usi = new UserInfo();
            QTRankInfo info = rankInfos.get(i);
            usi.setId(info.getUid());
            usi.setPic(info.getPic());
            usi.setOnlinestatus(info.getOnlinestatus());
            userInfos.add(usi);
        }

        if (userInfos.size() < 3) {
            AppLogger.debug(TAG, "refreshUserListAdapter userInfos.size() < 3" + " " + userInfos.size());
            if (audienceUsers != null && audienceUsers.size() > 0) {
                for (int i = 0; i < audienceUsers.size(); i++) {
                    UserInfo userInfo = audienceUsers.get(i);
                    boolean isExist = false;
                    for (int j = 0; j < userInfos.size(); j++) {
                        if (userInfos.get(j).getId().equals(userInfo.getId())) {
                            isExist = true;
                            break;
                        }
                    }

                    boolean isOwnner = false;

                    RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (roomInfo != null) {
                        Singer anchor = roomInfo.getOwnerInfo();
                        if (anchor != null && String.valueOf(anchor.getId()).equals(userInfo.getId())) {
                            isOwnner = true;
                        }
                    }

                    if (!isExist && !isOwnner) {
                        userInfos.add(userInfo);
                    }

                    // Stops filling as soon as three users are listed.
                    if (userInfos.size() >= 3) {
                        break;
                    }
                }
            }
        }

        int count = userInfos.size();

        AppLogger.debug(TAG, "userInfos.size = " + userInfos.size());

        // More than three rank users are cut to the three slots.
        if (count > audienceLayouts.length) {
            count = audienceLayouts.length;
        }
        // With fewer than three users, every slot is first reset to the default icon and an empty
        // tag, so slots left over from a longer earlier list are cleared and their clicks do
        // nothing.
        if (count < 3) {
            for (int j = 0; j < 3; j++) {
                ImageLoader.loadImage(audienceAvatars[j], "", R.drawable.kwqt_def_user_icon);
                audienceLayouts[j].setTag(null);
            }
        }
        for (int i = 0; i < count; i++) {
            UserInfo userInfo = userInfos.get(i);
            String url = userInfo.getPic();

            // Invisible users get the mystery icon instead of their picture; onClick also skips
            // opening their card.
            if (userInfo.isInvisible()) {
                ImageLoader.loadImage(audienceAvatars[i],
                        R.drawable.kwqt_def_mystery_icon);
            } else {
                ImageLoader.loadImage(audienceAvatars[i], url,
                        R.drawable.kwqt_def_user_icon);
            }

            // The tag lets onClick find which user a slot shows.
            audienceLayouts[i].setTag(userInfo);
        }
    }

    /**
     * Appends a user unless one with the same id is already held; ids are compared null-safely.
     * The strip is not redrawn here.
     */
    public void addAudience(UserInfo userInfo) {

        boolean isExist = false;
        for (UserInfo user : audienceUsers) {
            if (TextUtils.equals(user.getId(), userInfo.getId())) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            audienceUsers.add(userInfo);
        }
    }

    /**
     * Removes only the first audience member whose id equals uid; the strip is not redrawn here.
     */
    public void removeAudience(String uid) {

        UserInfo userInfo = null;

        for (UserInfo audience : audienceUsers) {

            if (audience.getId().equals(uid)) {
                userInfo = audience;
                break;
            }
        }

        audienceUsers.remove(userInfo);
    }

    /**
     * Returns true when logged in; otherwise it shows the logout dialog and returns false.
     */
    private boolean checkLogin() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            return true;
        } else {
            LiveDialogs.logout();
            return false;
        }
    }

    /**
     * Dispatches on the clicked view's id, except for the three avatar slots, which are matched by
     * identity and carry their user as the tag.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_last_singer) {
            Object tag = v.getTag();
            if (tag instanceof Long) {
                JumpUtils.jumpToRoomWithParams(tag.toString(), false, null);
            }

        } else if (v.getId() == R.id.iv_follow) {
            if (!checkLogin()) {
                return;
            }
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info == null) {
                return;
            }

            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String sessionId = RoomManager.getUserInfoMgr().getSessionId();
            // Follows the current room's anchor on behalf of the logged-in user.
            RoomManager.getFollowMgr().follow(sessionId, uid, "" + info.getOwnerInfo().getId(), "1");

        } else if (v.getId() == R.id.ib_contribution) {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info == null) {
                return;
            }
            Singer anchor = info.getOwnerInfo();
            if (anchor == null) {
                return;
            }

            // The anchor viewing their own room gets the first form of the contribution view;
            // everyone else gets the second.
            if (("" + anchor.getId()).equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                JumpUtils.showRoomContribution(true, "" + info.getOwnerInfo().getId(), 1);
            } else {
                JumpUtils.showRoomContribution(false, "" + info.getOwnerInfo().getId(), 3);
            }

        } else if (v.getId() == R.id.iv_anchor_head) {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                Singer anchor = info.getOwnerInfo();
                boolean isOwner = false;
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    isOwner = anchor.getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
                }
                JumpUtils.showPersonCardSimple("" + anchor.getId(), anchor.getName(), isOwner);
            } else {
                JumpUtils.showPersonCardSimple("" + RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getLoginInfo().getNickName(), true);
            }

        } else if (v.getId() == R.id.iv_user_head) {
            Object tag = v.getTag();
            if (tag instanceof UserInfo) {
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                boolean isOwner = false;
                if (RoomManager.getUserInfoMgr().isLogin() && info != null) {
                    isOwner = info.getOwnerInfo().getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
                }
                UserInfo userInfo = (UserInfo) tag;
                JumpUtils.showPersonCardSimple("" + userInfo.getId(), userInfo.getNickname(), isOwner);
            }
        } else if (v == audienceLayouts[0] || v == audienceLayouts[1] || v == audienceLayouts[2]) {

            Object tag = v.getTag();
            // Empty slots have a null tag, set by refreshAudienceAvatars.
            if (tag == null) {
                return;
            }
            UserInfo userInfo = (UserInfo) tag;
            boolean isOwner = false;
            if (RoomManager.getUserInfoMgr().isLogin()) {
                // Here isOwner means the clicked user is the current user.
                isOwner = userInfo.getId().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
            }
            if (!userInfo.isInvisible()) {
                JumpUtils.showPersonCardSimple("" + userInfo.getId(), userInfo.getName(), isOwner);
            }

        } else if (v.getId() == R.id.btn_room_hourlist) {
            // A repeated click inside the 800 throttle window is dropped, so the hour list opens
            // once.
            if (UiUtils.isThrottled(800)) {
                return;
            }
            JumpUtils.showRoomHour();
        } else if (v.getId() == R.id.tv_room_audience) {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                JumpUtils.showRoomAudience(info.getOnlinecnt());
            }
        } else if (v.getId() == R.id.ll_recommand) {
            if (recommendListener != null) {
                this.recommendListener.onRecommendClick();
            }
        }
    }


    /**
     * Reads rank and diff from the JSON. Rank 1 shows the lead over second place, ranks 2 to 100
     * show the gap to the place above, and other ranks leave the text unchanged. The hour-list
     * button follows the rank, and the banner animation plays in every case.
     */
    public void updateRankFromJson(JSONObject json) {
        int rank = json.optInt("rank");
        String diff = json.optString("diff");

        updateHourListVisibility(rank);

        if (rank == 1) {
            contributionNameText.setText("超越第二名" + diff + MainActivity.getCurrentActivity().getResources().getString(R.string.app_money));
        } else if (rank <= 100 && rank > 0) {
            contributionNameText.setText("距上一名" + diff + MainActivity.getCurrentActivity().getResources().getString(R.string.app_money));
        }

        playRankAnimation();
    }

    /**
     * Shows the hour-list button only for ranks 1 to 100; callers pass 0 for no rank.
     */
    private void updateHourListVisibility(int rank) {
        hourListButton.setVisibility((rank > 0 && rank <= 100) ? View.VISIBLE : View.GONE);
    }

    /**
     * A null parser only hides the button. Otherwise rank 1 shows a first-place message, and ranks
     * 2 to 100 show the coins needed to pass the user ranked before: 500 before and 320 own gives
     * 180. The banner plays only when the parser carries its own rank.
     */
    public void setHourRank(RoomHourRankParser parser) {
        if (parser == null) {
            updateHourListVisibility(0);
            return;
        }

        RoomHourBean rankInfo = parser.thisRank;
        updateHourListVisibility(rankInfo != null ? rankInfo.rank : 0);

        if (rankInfo != null) {
            if (rankInfo.rank == 1) {
                contributionNameText.setText("当前小时榜第一");
            } else if (rankInfo.rank <= 100 && rankInfo.rank > 0) {
                contributionNameText.setText(" 差" + (parser.beforeRank.coin - rankInfo.coin) + MainActivity.getCurrentActivity().getResources().getString(R.string.app_money) + "超越" + parser.beforeRank.nickname);
            }

            playRankAnimation();
        }
    }

    public void setLastSingerListener(LastSingerDismissListener listener) {
        this.lastSingerListener = listener;
    }

    public void setRecommendListener(RecommendClickListener listener) {
        this.recommendListener = listener;
    }


    /**
     * Records the start time and shows zero at once, before the first tick updates the text.
     */
    public void startLiveTimer() {
        liveStartTime = System.currentTimeMillis();
        durationText.setText("本场直播时长: 00:00:00");
        durationText.setVisibility(View.VISIBLE);
        durationTimer.start(1000);
    }

    public void setHeaderVisibility(int visibility) {
        roomHeader.setVisibility(visibility);
    }


    /**
     * Built on first use and reused by every later rank update.
     */
    private AnimationSet rankAnimation;
    private Animation.AnimationListener rankAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the banner once the slide-out has finished.
            hourRankLayout.setVisibility(View.GONE);
            hourRankLayout.clearAnimation();

        }
    };

    /**
     * Slides the rank banner in from one width to its left over 250 ms, holds it, then slides it
     * back out starting at 250 × 11 = 2,750 ms, so the banner stays on screen for about 3,000 ms
     * in total. Clearing first restarts the animation when a new rank arrives mid-play.
     */
    private void playRankAnimation() {
        hourRankLayout.setVisibility(View.VISIBLE);
        hourRankLayout.clearAnimation();
        if (rankAnimation == null) {
            rankAnimation = new AnimationSet(true);
            TranslateAnimation transIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            transIn.setDuration(250);

            TranslateAnimation transOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            transOut.setStartOffset(250 * 11);
            transOut.setDuration(250);

            rankAnimation.addAnimation(transIn);
            rankAnimation.addAnimation(transOut);
            rankAnimation.setInterpolator(new LinearInterpolator());
            rankAnimation.setAnimationListener(rankAnimationListener);
        }

        hourRankLayout.startAnimation(rankAnimation);
    }


    @Override
    protected void onRelease() {

        if (durationTimer != null && durationTimer.isRunning()) {
            durationTimer.stop();
        }

        if (refreshTimer != null && refreshTimer.isRunning()) {
            refreshTimer.stop();
        }

        if (view != null) {
            view.removeCallbacks(hideLastSingerTask);
        }
    }

    public interface LastSingerDismissListener {
        void onDismiss();
    }

    public interface RecommendClickListener {
        void onRecommendClick();
    }

}
