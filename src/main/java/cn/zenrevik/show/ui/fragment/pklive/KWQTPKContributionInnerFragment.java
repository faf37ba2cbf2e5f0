/*
 * One page of the PK contribution panel: it asks the QT user-info manager for the rank list of its
 * pkId and shows the result that comes back later through an observer. pkId, tabIndex and isPkMode
 * must be set before the view is created, because createContentView sends the first request right
 * away. Replies are ignored unless their PK id matches this page's, so the two sibling pages share
 * one notification without mixing their lists. Pulling down repeats the request, and tapping a row
 * opens that user's card unless shouldBlockProfile rules it out.
 */
package cn.zenrevik.show.ui.fragment.pklive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.ranking.QTCurrentRankInfo;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.listview.ContributionRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：pk任务榜，和本场pk贡献榜的内部的fragment
 */

public class KWQTPKContributionInnerFragment extends BaseFragment {

    /**
     * Compared with the PK id of each rank update; if it is null or empty, every update is ignored
     * and the list never fills.
     */
    public String pkId;// pkid

    /**
     * A value of 1 gets the shorter empty-list hint; any other value gets the hint that invites
     * users to take the list.
     */
    public int tabIndex;//tab下标

    public boolean isPkMode;


    private PullToRefreshListView listView;
    private TextView tipText;

    /**
     * Backs both the adapter and the row clicks; it is cleared and refilled on each matching
     * update rather than replaced.
     */
    private ArrayList<QTRankInfo> rankList = new ArrayList<QTRankInfo>();
    private ContributionRankAdapter rankAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, rankObserver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, rankObserver);
    }

    @Override
    protected void initViews(Bundle arguments) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object extra, List datas) {
        View rootView = inflater.inflate(R.layout.kwqt_pk_contribution_inner_fragment, null);
        bindViews(rootView);
        initRefreshListener();
        requestRankData();
        return rootView;

    }


    private void requestRankData() {
        // Offline, the pull indicator is stopped at once and a toast is shown; online but with no
        // login info, nothing is sent, so a pending pull indicator stays until a later matching
        // reply.
        if (NetworkStateUtil.isAvailable()) {
            LoginInfo lf = RoomManager.getUserInfoMgr().getLoginInfo();
            if (lf != null) {
                RoomManager.getQTUserInfoMgr().loadPkRank(isPkMode, lf.getSid(), lf.getId(), pkId);
            }
        } else {
            listView.onRefreshComplete();
            ToastUtils.show("网络不可用,请检查网络链接!");
        }
    }

    private void bindViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.qt_contribution_inner_listview);
        listView.setMode(1);
        rankAdapter = new ContributionRankAdapter(getContext());
        listView.setAdapter(rankAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is used directly as the index into rankList.
                QTRankInfo rankInfo = rankList.get(i);
                if (shouldBlockProfile(rankInfo)) {
                    return;
                }
                JumpUtils.showPersonCardSimple(rankInfo.getUid() + "", rankInfo.getNickName(),
                        false);
            }
        });

        tipText = (TextView) rootView.findViewById(R.id.qt_contribution_inner_tip);
    }

    /**
     * Returns false for the current room owner whatever the status; for anyone else it returns
     * true only when the online-status string is exactly "1". Example: owner id 123 and uid "123"
     * gives false; uid "456" with status "1" gives true; status "0" gives false.
     */
    public boolean shouldBlockProfile(QTRankInfo qtRankInfo) {
        RoomInfo currentRoom = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (currentRoom != null) {
            Singer ownerInfo = currentRoom.getOwnerInfo();
            if (ownerInfo != null) {
                // The owner id is turned into a string so it can be compared with the string uid
                // from the rank entry.
                if (StringUtils.isEqual(qtRankInfo.getUid(), ownerInfo.getId() + "")) {
                    return false;
                }
            }

        }
        if (StringUtils.isEqual("1", qtRankInfo.getOnlinestatus())) {
            return true;
        } else {
            return false;
        }
    }

    private void initRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshType) {
                // Only refresh type 1 triggers a new request; other types leave the list unchanged
                // and the indicator running.
                if (refreshType == 1) {
                    requestRankData();
                }

            }
        });

    }


    private RoomSocialAdapter rankObserver = new RoomSocialAdapter() {
        // pk 排行榜信息
        @Override
        public void onCurrentRankUpdated(boolean result, String pkID, QTCurrentRankInfo rankInfo) {
            if (StringUtils.isNotEmpty(pkId) && pkId.equals(pkID)) {
                // The indicator and tip are reset before refilling, so every matching reply ends a
                // pending pull whatever its result.
                listView.onRefreshComplete();
                tipText.setVisibility(View.GONE);
                rankList.clear();
                // A failed reply or missing data leaves the list empty, which refreshList then
                // shows as the empty hint.
                if (result && rankInfo != null && rankInfo.getDataList() != null) {
                    rankList.addAll(rankInfo.getDataList());
                }
                refreshList();
            }
        }

    };

    public void refreshList() {
        // Before bindViews has created the adapter, this does nothing.
        if (rankAdapter != null) {
            if (rankList != null && rankList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                rankAdapter.setRankList(rankList);
            } else {
                listView.setVisibility(View.GONE);
                tipText.setText(tabIndex == 1 ? "还没人送礼哦~" : "还没人送礼哦~快去抢占榜单");
                tipText.setVisibility(View.VISIBLE);
            }

        }

    }
}
