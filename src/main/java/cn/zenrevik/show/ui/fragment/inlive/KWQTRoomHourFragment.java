/*
 * Shows the current room's hourly ranking in a panel. While the view is built, it reads server
 * time to label the current hour window, sends a rank request for the current room and starts a
 * per-second countdown to the end of that hour. Rank results come back through userInfoObserver,
 * which fills a list that does not scroll or shows the empty view. When the countdown passes the
 * hour boundary, it reads server time again. If the hour label has changed, it restarts the
 * countdown and requests the rank again. Both observers are attached in onAttach and detached in
 * onDetach, and the timer is stopped in onDestroy.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.bean.RoomHourBean;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.callback.UserCenterCallback;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.api.RoomHourRankParser;
import cn.zenrevik.show.ui.adapter.recyclerview.RoomHourAdapter;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class KWQTRoomHourFragment extends NoneFullScreenBaseFragment {
    private TextView hourText;
    private TextView hourLeftText;
    private RecyclerView hourList;
    private RoomHourAdapter hourAdapter;
    private CountdownTimer countDownTimer;
    /**
     * Server time in milliseconds, read when the views are built and read again once the countdown
     * reaches zero; every countdown tick is measured from this value.
     */
    private long serverTime;
    /**
     * The hour label on screen; comparing it with a freshly formatted label is how a new hour is
     * detected.
     */
    private String hourRange;
    private View emptyView;

    /**
     * Both callbacks close the top fragment whatever the success flag or code, so any gift or
     * graffiti send ends this panel.
     */
    private GraffitiAdapter giftObserver = new GraffitiAdapter() {
        @Override
        public void onGraffitiSent(boolean success, GraffitiInfo graffitiInfo, int code) {
            FragmentControl.getInstance().closeTopFragment();
        }

        @Override
        public void onGiftSent(boolean success, String giftId, long count, int code) {
            FragmentControl.getInstance().closeTopFragment();
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The content is built through createContentView with no extra target or items, which also
        // sends the first rank request.
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the detach calls in onDetach so the same two observer instances are added
        // and removed.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_GIFT, giftObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_GIFT, giftObserver);
    }

    public UserCenterCallback userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onHourRankLoaded(boolean fromRoomLive, boolean success, RoomHourRankParser rankParser) {
            super.onHourRankLoaded(fromRoomLive, success, rankParser);

            // Only results tagged as coming from the room live view are handled; every request
            // sent from this class passes true for that flag.
            if (fromRoomLive) {
                // The list is replaced only when the request succeeded and the result has rows.
                // Otherwise the empty view appears only if nothing was shown before, so an earlier
                // list stays on screen.
                if (success && rankParser != null && hourAdapter != null && rankParser.rankList.size() > 0) {
                    ArrayList<RoomHourBean> list = rankParser.rankList;

                    hourAdapter.setItems(list);
                    emptyView.setVisibility(View.GONE);
                    hourList.setVisibility(View.VISIBLE);
                } else if (hourAdapter == null || hourAdapter.getItemCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    hourList.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void parseResponse(JSONObject json) {
            // Reads "hourgid" from the response, falling back to 3 when the key is absent, stores
            // it on the room owner and asks for the hour rank again; nothing happens without a
            // current room and owner.
            super.parseResponse(json);

            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo != null && roomInfo.getOwnerInfo() != null) {
                roomInfo.getOwnerInfo().setHourGid(json.optInt("hourgid", 3));
                RoomManager.getRankMgr().requestHourRank(roomInfo.getRoomId(), true);
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, Object o, List items) {
        // Inflated with no parent; the base class receives the view through showContent.
        View contentView = inflater.inflate(R.layout.kwqt_room_hour_fragment, null);

        // Views and the adapter are set up before the rank request below is sent.
        initViews(contentView);

        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            RoomManager.getRankMgr().requestHourRank(roomInfo.getRoomId(), true);
        }

        return contentView;
    }

    private void initViews(View contentView) {
        emptyView = contentView.findViewById(R.id.empty_content);

        contentView.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentControl.getInstance().closeTopFragment();
            }
        });

        hourText = contentView.findViewById(R.id.hour_time);
        serverTime = RoomManager.getUserInfoMgr().getServerTime();
        // For example, if the formatted start time is 14:37, the label becomes (14:00-15:00).
        hourRange = formatHourRange(serverTime);
        hourText.setText(hourRange);

        hourLeftText = contentView.findViewById(R.id.tv_hour_left);

        hourList = contentView.findViewById(R.id.rv_hour_list);
        // This layout manager refuses vertical scrolling, so the rank rows never scroll inside the
        // list.
        hourList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        hourAdapter = new RoomHourAdapter();
        hourList.setAdapter(hourAdapter);

        // The timer is started with 1000, and each tick treats the tick count times 1000 as
        // milliseconds elapsed since serverTime was read.
        countDownTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer countdownTimer) {
                // Milliseconds left until the next multiple of one hour since the epoch. With
                // serverTime 45 min 30 s past such a boundary, the remainder is 2,730,000 and the
                // interval is 870,000, which is 14:30. These boundaries match local hour starts
                // only in zones offset by whole hours.
                long interval = 3600000L - serverTime % 3600000L;

                if (countdownTimer.getTickCount() * 1000 <= interval) {
                    // Continuing the example, after 10 ticks data is 870,000 - 10,000 = 860,000,
                    // shown as 14:20.
                    long data = interval - countdownTimer.getTickCount() * 1000;

                    String countdown = formatCountdown(data);

                    hourLeftText.setText("剩余 " + countdown);
                } else {
                    hourLeftText.setText("剩余 00:00");

                    // If the label is unchanged after this read, the timer keeps running and each
                    // later tick repeats this read until a new hour appears.
                    serverTime = RoomManager.getUserInfoMgr().getServerTime();

                    // 进入新的整点后重新计时并刷新榜单
                    if (!hourRange.equals(formatHourRange(serverTime))) {
                        // The countdown is measured from the newly read serverTime, so the timer
                        // is stopped and started again with the same interval.
                        countdownTimer.stop();

                        hourRange = formatHourRange(serverTime);

                        hourText.setText(hourRange);

                        countdownTimer.start(1000);

                        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();

                        if (roomInfo != null) {
                            RoomManager.getRankMgr().requestHourRank(roomInfo.getRoomId(), true);
                        }
                    }
                }
            }
        });

        countDownTimer.start(1000);
    }

    public String formatHourRange(long serverTime) {
        // Takes the first two characters of the formatted time and appends ":00". The end label is
        // computed from a time one hour later.
        String startTime = new DateUtil(serverTime).formatHourMinuteAt(serverTime).substring(0, 2) + ":00";
        String endTime = new DateUtil(serverTime + 60 * 60 * 1000).formatHourMinuteAt(serverTime + 60 * 60 * 1000).substring(0, 2)+":00";

        return "(" + startTime + "-" + endTime + ")";
    }

    /**
     * Formats a millisecond duration as minutes and seconds. Using GMT keeps the local zone offset
     * from shifting the value, and a full hour wraps, so 3,600,000 shows as 00:00.
     */
    private String formatCountdown(long data) {
        SimpleDateFormat date = new SimpleDateFormat("mm:ss");
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        return date.format(new Date(data));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The timer is created in initViews, so it may still be null if the view was never built.
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }
}
