/*
 * Shows the user coin ranking for one period (day, week or month) in a pull-to-refresh list, with
 * the same flow as the singer tab. The first onResume or a pull requests data through the rank
 * manager's requestUserRank. The result comes back through the onAllRankUpdated callback of
 * rankObserver, which is attached while the view exists. A matching result rebuilds the list as a
 * header adapter, a fourth-place row and one row per later entry, all with 1 as the adapters' last
 * argument. There is no hour tab, countdown or personal-rank panel here.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback2.AllRankAdapter;
import cn.zenrevik.show.base.bean.ranking.QTAllRankBean;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.ui.adapter.items.RankingAdapter;
import cn.zenrevik.ui.adapter.items.SingerRankingHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用戶币排行
 */
public class KWQTUserRankTabFragment extends Fragment {

    /**
     * Shown when a loaded result has three or fewer entries.
     */
    private LinearLayout grabRankLayout;


    private PullToRefreshListView listView;

    private MultiTypeRankAdapter adapter;

    private View rootView = null;

    /**
     * Only values 1 to 3 send a request or match a result, because there is no hour type here.
     */
    private int rankType;

    //每天排行、每周排行和每月排行
    public static final int TYPE_DAY = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_MONTH = 3;

    /**
     * Set after the first request from onResume, so later resumes of the same view do not reload.
     * Pull-to-refresh calls requestRank directly.
     */
    private boolean loaded;

    /**
     * Refilled in place on each result. The header adapter is given this same instance.
     */
    private ArrayList<QTAllRankBean> rankList = new ArrayList<>();
    /**
     * Blocks overlapping requests. It is cleared when a matching result arrives or the view is
     * destroyed.
     */
    private boolean requesting = false;

    /**
     * The key is shared by newInstance and onCreateView, so both read and write the same argument.
     */
    private static final String ARG_RANK_TYPE = "rank_type";

    /**
     * The type is kept in a plain field and in the arguments Bundle, so a recreated instance
     * restores it in onCreateView.
     */
    public static KWQTUserRankTabFragment newInstance(int type) {
        KWQTUserRankTabFragment f = new KWQTUserRankTabFragment();
        f.rankType = type;
        Bundle args = new Bundle();
        args.putInt(ARG_RANK_TYPE, type);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take priority, and the field set by newInstance is only the fallback.
        if (getArguments() != null) {
            rankType = getArguments().getInt(ARG_RANK_TYPE, rankType);
        }
        return createView(inflater, container);
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {

        // Reuses the singer tab's layout. The current-singer views in it are never bound here.
        rootView = inflater.inflate(
                R.layout.kwqt_singer_ranking_tab_fragment, container, false);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.ranking_list);

        grabRankLayout = (LinearLayout) rootView.findViewById(R.id.ll_grab_rank);

        // A pull bypasses the loaded guard but is still blocked while requesting is set.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshView) {
                requestRank();
            }
        });

        adapter = new MultiTypeRankAdapter();

        listView.setAdapter(adapter);

        // Builds an empty header and a null fourth-place row until the first result arrives.
        refreshRankAdapter();
        refreshHeaderAdapter();

        // Attached after the list and adapter exist, and detached in onDestroyView.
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

        ObserverManager.detach(ObserverType.OBSERVER_QT_RANKING, rankObserver);
        // Reset so a recreated view loads again on its first resume.
        loaded = false;
        requesting = false;
    }

    /**
     * 首次请求各类排行数据
     */
    private void loadRankOnce() {
        // Only the first resume of a view requests, and later ones return here.
        if (loaded) {
            return;
        }
        requestRank();
        loaded = true;
    }

    /**
     * 拉取各排行榜数据
     */
    private void requestRank() {
        // An overlapping request is dropped, and only the pull indicator is dismissed.
        if (requesting) {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            return;
        }

        requesting = true;
        // Any other type sends nothing.
        switch (rankType) {
            case TYPE_DAY:
                RoomManager.getRankMgr().requestUserRank("getdayrank");
                break;
            case TYPE_WEEK:
                RoomManager.getRankMgr().requestUserRank("get7daysrank");
                break;
            case TYPE_MONTH:
                RoomManager.getRankMgr().requestUserRank("get30daysrank");
                break;
            default:
                break;
        }
    }

    /**
     * 更新排行列表
     */
    private void refreshRankAdapter() {
        // Held only in a local variable because no countdown is enabled, so nothing needs stopping
        // later.
        SingerRankingHeaderAdapter rankAdapter = new SingerRankingHeaderAdapter(MainActivity.getInstance(), rankList, 1);
        //将适配器添加到多类型适配器的第0个位置的模板中。
        adapter.addItemAt(0, rankAdapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * 更新表头（第四名）数据
     */
    private void refreshHeaderAdapter() {
        // Index 3 is the fourth entry, or null when there are fewer than four. Later entries get
        // rows from addRankItem.
        QTAllRankBean showName = rankList.size() >= 4 ? rankList.get(3) : null;
        //创建表头显示模板
        RankingAdapter rankingAdapter
                = new RankingAdapter(MainActivity.getInstance(),
                showName, true, 1);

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
                showName, false, 1);

        //将该模板添加到多类型适配器中。
        adapter.addItem(rankingAdapter);

        // Notifies once per row, so the count grows with the result size.
        adapter.notifyDataSetChanged();
    }

    /**
     * This overrides onAllRankUpdated, whereas the singer tab overrides onAllRankLoaded on the
     * same observer type.
     */
    AllRankAdapter rankObserver = new AllRankAdapter() {

        @Override
        public void onAllRankUpdated(boolean success, List<QTAllRankBean> rankBeanList, long refreshtime, String requestCode) {
            // Results for other tabs are ignored. A failed load for this tab only clears
            // requesting.
            if (success && isMatchingRank(requestCode)) {
                // The list and all items are cleared before the rebuild so no rows from the
                // previous result remain.
                rankList.clear();
                rankList.addAll(rankBeanList);
                adapter.clearItems();

                listView.onRefreshComplete();

                refreshRankAdapter();
                refreshHeaderAdapter();

                // For example, 7 entries give the header, the row for index 3 and rows for indices
                // 4 to 6.
                if(rankList.size()>4){
                    for(int i=4;i<rankList.size();i++){
                        addRankItem(rankList.get(i));
                    }
                }

                listView.onRefreshComplete();
                // rankBeanList and rankList have the same size here, and the layout shows for 0 to
                // 3 entries.
                if (rankBeanList.size() <= 3) {
                    grabRankLayout.setVisibility(View.VISIBLE);
                } else {
                    grabRankLayout.setVisibility(View.GONE);
                }
                // Releases the flag so the next pull can send a request.
                requesting = false;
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
        // The match ignores case. Type 0 never matches because this tab has no hour case.
        return (rankType == TYPE_DAY && requestCode.equalsIgnoreCase("getdayrank"))
                || (rankType == TYPE_WEEK && requestCode.equalsIgnoreCase("get7daysrank"))
                || (rankType == TYPE_MONTH && requestCode.equalsIgnoreCase("get30daysrank"));
    }
}
