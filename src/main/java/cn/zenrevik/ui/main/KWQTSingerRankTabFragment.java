/*
 * Shows one period of the singer ranking (hour, day, week or month) in a pull-to-refresh list,
 * chosen by rankType. The first onResume or a pull gesture sends a request through the rank
 * manager, and the result arrives asynchronously in rankObserver, which is attached only while the
 * view exists. The requesting flag allows only one request at a time, and a result is used only
 * when its request code matches this tab. A matching result rebuilds the list adapter: a header
 * adapter given the whole list at position 0, a row for the fourth entry, then one row per later
 * entry. The hour tab also runs a countdown in the header and, for a logged-in user whose status
 * is "2", shows that user's own position and coin gap.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback2.AllRankAdapter;
import cn.zenrevik.show.base.bean.ranking.QTAllRankBean;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.ui.adapter.items.RankingAdapter;
import cn.zenrevik.ui.adapter.items.SingerRankingHeaderAdapter;
import cn.zenrevik.ui.helper.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播排行榜标签页
 */
public class KWQTSingerRankTabFragment extends Fragment {

    /**
     * Shown only when a loaded result has three or fewer entries, and hidden otherwise.
     */
    private LinearLayout grabRankLayout;

    /**
     * Refresh time from the last matching result, passed to the hour tab's countdown header; it is
     * 0 until the first result arrives.
     */
    private long refreshTime;
    /**
     * These current-singer views stay null unless setupCurrentSinger has bound them.
     * updateCurrentSingerRank calls setupCurrentSinger under the same hour, login and status
     * checks before it touches them.
     */
    private RelativeLayout currentSingerLayout;
    private TextView currentRankText;
    private SimpleDraweeView currentHeadView;
    private TextView currentContentText;
    private TextView goLiveButton;

    /**
     * Recreated on every rebuild. It is kept in a field so its countdown can be stopped before it
     * is replaced and when the view is destroyed.
     */
    private SingerRankingHeaderAdapter rankAdapter;
    private PullToRefreshListView listView;

    private MultiTypeRankAdapter adapter;

    private View rootView = null;

    private int rankType;

    //每小时排行、每天排行、每周排行和每月排行
    public static final int TYPE_HOUR = 0;
    public static final int TYPE_DAY = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_MONTH = 3;

    /**
     * Set after the first request from onResume so that later resumes of the same view do not
     * reload. Pull-to-refresh still calls requestRank directly.
     */
    private boolean requested;

    /**
     * The same list instance is passed to every header adapter, and results refill it in place
     * instead of reassigning it.
     */
    private ArrayList<QTAllRankBean> rankList = new ArrayList<>();
    /**
     * Blocks overlapping requests. It is cleared in rankObserver when a result for this tab's
     * request code arrives, and when the view is destroyed.
     */
    private boolean requesting = false;

    /**
     * The type is kept in a plain field and in the arguments Bundle, so a recreated instance
     * restores it in onCreateView.
     */
    public static KWQTSingerRankTabFragment newInstance(int type) {
        KWQTSingerRankTabFragment f = new KWQTSingerRankTabFragment();
        f.rankType = type;
        Bundle args = new Bundle();
        args.putInt("rank_type", type);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take priority, and the field set by newInstance is only the fallback default.
        if (getArguments() != null) {
            rankType = getArguments().getInt("rank_type", rankType);
        }
        return createView(inflater, container);
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {

        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(
                R.layout.kwqt_singer_ranking_tab_fragment, container, false);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.ranking_list);

        grabRankLayout = (LinearLayout) rootView.findViewById(R.id.ll_grab_rank);


        // A pull calls requestRank directly, so it skips the requested guard but is still blocked
        // while requesting is set.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshView) {
                requestRank();
            }
        });

        adapter = new MultiTypeRankAdapter();

        listView.setAdapter(adapter);

        // Binds the current-singer views, but only for the hour tab with a logged-in user whose
        // status is "2". Otherwise updateCurrentSingerRank binds them once the user is one.
        setupCurrentSinger();

        // Builds the empty structure first: a header adapter over the still-empty list, then a
        // fourth-place row with a null bean.
        refreshRankAdapter();
        refreshHeaderAdapter();

        // Attached only after the list, adapter and header exist, because the observer uses all of
        // them. It is paired with the detach in onDestroyView.
        ObserverManager.attach(ObserverType.OBSERVER_QT_RANKING, rankObserver);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRankOnce();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the hour tab enables the countdown, so only it stops it. rankAdapter is non-null
        // here because createView always builds it.
        if (rankType == TYPE_HOUR) {
            rankAdapter.stopCountdown();
        }

        ObserverManager.detach(ObserverType.OBSERVER_QT_RANKING, rankObserver);
        // Both flags are reset so the next view created for this fragment sends a fresh request on
        // its first resume.
        requesting = false;
        requested = false;
    }

    /**
     * 设置当前主播信息
     */
    private void setupCurrentSinger() {
        // 只有小时排行才有当前主播信息
        if (rankType == TYPE_HOUR) {
            // Both login and status are checked because getLoginInfo is read for the status.
            if (RoomManager.getUserInfoMgr().isLogin() && "2".equals(RoomManager.getUserInfoMgr().getLoginInfo().getStatus())) {
                currentSingerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_current_singer);
                currentSingerLayout.setVisibility(View.VISIBLE);
                currentRankText = (TextView) rootView.findViewById(R.id.tv_current_singer_rank);
                currentHeadView = (SimpleDraweeView) rootView.findViewById(R.id.current_head);
                currentContentText = (TextView) rootView.findViewById(R.id.tv_current_singer_content);
                goLiveButton = (TextView) rootView.findViewById(R.id.tv_golive);

                goLiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (UiUtils.isThrottled(2000)) {
                            return;
                        }

                        // The status is checked again at click time, since it can change after the
                        // views were bound.
                        if ("2".equals(RoomManager.getUserInfoMgr().getLoginInfo().getStatus())) {
                            JumpUtils.jumpToLiveRecord();
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置当前主播的排名信息和差额信息
     */
    private void updateCurrentSingerRank() {
        if (rankType == TYPE_HOUR) {
            if (RoomManager.getUserInfoMgr().isLogin()) {
                // The uid is compared case-insensitively with every entry. The loop does not
                // break, so if the uid appears twice the last match wins.
                String uid = RoomManager.getUserInfoMgr().getLoginInfo().getId();
                if ("2".equals(RoomManager.getUserInfoMgr().getLoginInfo().getStatus())) {
                    setupCurrentSinger();
                    String pic = null;
                    QTAllRankBean showName = null;
                    boolean hasRank = false;
                    for (int i = 0; i < rankList.size(); ++i) {
                        if (uid.equalsIgnoreCase(rankList.get(i).getUid())) {
                            // 找到自己的信息了
                            hasRank = true;
                            showName = rankList.get(i);
                        }
                    }

                    if (hasRank) {
                        // 自己在排行中的信息
                        // 第一名时显示超过后一名多少币，否则显示距离上一名还差多少币
                        String text;
                        // For rank 1, entry index 1 is taken as the runner-up. For example, coins
                        // 500 and 320 give "超过后一名180币"; with a single entry, that entry's own coin
                        // is shown.
                        if (showName.getRank() == 1) {
                            long money = rankList.size() >= 2 ?
                                    (showName.getCoin() - rankList.get(1).getCoin()) : showName.getCoin();
                            text = "超过后一名" + money + "币";
                        } else {
                            // Index rank-2 is the entry directly above, so this relies on list
                            // position equaling rank-1. For example, rank 3 with 200 coins and
                            // index 1 with 260 coins gives a gap of 60.
                            long money = rankList.get(showName.getRank() - 2).getCoin() - showName.getCoin();
                            text = "距上一名还差" + money + "币";
                        }

                        currentRankText.setText(String.valueOf(showName.getRank()));
                        ImageLoader.loadImage(currentHeadView, showName.getPic(), R.drawable.kwqt_def_user_icon);
                        currentContentText.setText(text);
                    } else {
                        // 自己不在排行中的信息
                        currentRankText.setText("-");
                        // 头像
                        pic = RoomManager.getUserInfoMgr().getLoginInfo().getPic();
                        ImageLoader.loadImage(currentHeadView, pic, R.drawable.kwqt_def_user_icon);
                        // 文字内容信息
                        // 超过最后一名
                        long money = rankList.size() >= 1? (rankList.get(rankList.size()-1).getCoin()+1) : 1;
                        String text = "还差" + money + "币就能上榜啦";
                        currentContentText.setText(text);
                    }
                }
            }
        }
    }

    /**
     * 首次请求各类排行数据
     */
    private void loadRankOnce() {
        // Later resumes of the same view return here, and only a pull or a new view requests
        // again.
        if (requested) {
            return;
        }
        requestRank();
        // Set even when requestRank returned early because a request was already in flight.
        requested = true;
    }

    /**
     * 拉取各排行榜数据
     */
    private void requestRank() {
        // A second request while one is in flight is not queued. It only dismisses the pull
        // indicator.
        if (requesting) {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            return;
        }
        requesting = true;
        switch (rankType) {
            case TYPE_HOUR:
                // These code strings must match the ones isMatchingRank accepts, or the result
                // never clears requesting.
                RoomManager.getRankMgr().requestSingerRank("gethourrank");
                break;
            case TYPE_DAY:
                RoomManager.getRankMgr().requestSingerRank("getdayrank");
                break;
            case TYPE_WEEK:
                RoomManager.getRankMgr().requestSingerRank("get7daysrank");
                break;
            case TYPE_MONTH:
                RoomManager.getRankMgr().requestSingerRank("get30daysrank");
                break;
            default:
                break;
        }
    }

    /**
     * 更新排行列表
     */
    private void refreshRankAdapter() {
        rankAdapter = new SingerRankingHeaderAdapter(MainActivity.getInstance(), rankList, 0);
        // 只有类型是小时排行的才会有倒计时
        if (rankType == TYPE_HOUR) {
            // The countdown starts from refreshTime, which is 0 when this runs from createView
            // before any result.
            rankAdapter.setShowCountdown(true);
            rankAdapter.setStartTime(refreshTime);
        }

        //将适配器添加到多类型适配器的第0个位置的模板中。
        adapter.addItemAt(0, rankAdapter);

        // Notified after each insertion so the list view picks up the new item type at position 0.
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新表头（第四名）数据
     */
    private void refreshHeaderAdapter() {
        // Index 3 is the fourth entry and the only one given the header-style row (true flag).
        // Entries from index 4 on are added through addRankItem.
        QTAllRankBean showName = rankList.size() >= 4 ? rankList.get(3) : null;
        //创建表头显示模板
        RankingAdapter rankingAdapter
                = new RankingAdapter(MainActivity.getInstance(),
                showName, true, 0);

        //将该模板添加到多类型适配器中。
        adapter.addItem(rankingAdapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * 添加一条排行项
     *
     * @param showName 排行数据
     */
    private void addRankItem(QTAllRankBean showName) {
        //创建排行项显示模板
        RankingAdapter rankingAdapter
                = new RankingAdapter(MainActivity.getInstance(),
                showName, false, 0);

        //将该模板添加到多类型适配器中。
        adapter.addItem(rankingAdapter);

        // Notifies once per added row, so a result with n entries beyond four causes n
        // notifications.
        adapter.notifyDataSetChanged();
    }

    /**
     * A non-matching result leaves the list, the indicator and the requesting flag as they are.
     * A failed matching result clears the flag and dismisses the indicator.
     */
    AllRankAdapter rankObserver = new AllRankAdapter() {

        @Override
        public void onAllRankLoaded(boolean success, List<QTAllRankBean> rankBeanList, long refreshtime, String requestCode) {
            // Results for other tabs, which share this observer type, fail the match and are
            // ignored.
            if (success && isMatchingRank(requestCode)) {
                KWQTSingerRankTabFragment.this.refreshTime = refreshtime;
                rankList.clear();
                rankList.addAll(rankBeanList);
                // The items are cleared and the old countdown is stopped before refreshRankAdapter
                // overwrites rankAdapter. After that, the old adapter could no longer be reached
                // to stop it.
                adapter.clearItems();
                rankAdapter.stopCountdown();

                listView.onRefreshComplete();

                // This order keeps the rows in rank order: the header at 0, then the fourth entry,
                // then entries from index 4.
                refreshRankAdapter();
                refreshHeaderAdapter();

                // For example, 10 entries give the header, the row for index 3 and six rows for
                // indices 4 to 9.
                if(rankList.size()>4){
                    for(int i=4;i<rankList.size();i++){
                        addRankItem(rankList.get(i));
                    }
                }
                listView.onRefreshComplete();
                // rankList was just copied from rankBeanList, so both sizes are equal. The grab
                // layout shows for 0 to 3 entries.
                if (rankBeanList.size() <= 3) {
                    grabRankLayout.setVisibility(View.VISIBLE);
                } else {
                    grabRankLayout.setVisibility(View.GONE);
                }
                // Cleared before updateCurrentSingerRank, so the flag is already released if that
                // update throws.
                requesting = false;
                updateCurrentSingerRank();
            } else if (isMatchingRank(requestCode)) {
                requesting = false;
                listView.onRefreshComplete();
            }
        }

    };

    /**
     * 判断请求的类型与当前标签的类型是否相等
     */
    private boolean isMatchingRank(String requestCode) {
        // The comparison ignores case. Each tab type accepts exactly one code, the same one
        // requestRank sends for it.
        return (rankType == TYPE_HOUR && requestCode.equalsIgnoreCase("gethourrank"))
                || (rankType == TYPE_DAY && requestCode.equalsIgnoreCase("getdayrank"))
                || (rankType == TYPE_WEEK && requestCode.equalsIgnoreCase("get7daysrank"))
                || (rankType == TYPE_MONTH && requestCode.equalsIgnoreCase("get30daysrank"));
    }
}
