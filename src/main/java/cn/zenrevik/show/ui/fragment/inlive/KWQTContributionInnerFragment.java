/*
 * Shows one room contribution ranking in a pull-to-refresh list, with a totals bar underneath when
 * isRecord is set. createContentView wires the views and sends a request through the room
 * managers, chosen by isRecord and currentType. The answer arrives later through userInfoObserver,
 * which is attached from onCreate to onDestroy. Each callback ends the refresh, copies matching
 * data into rankList and currentRankInfo, then calls refreshUI. refreshUI rebuilds the adapter
 * from rankList or shows an empty tip. roomId, currentType and isRecord are read when the view is
 * built and again on each pull-down.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.ranking.QTCurrentRankInfo;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.adapter.listview.item.RoomContributionItem;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class KWQTContributionInnerFragment extends BaseFragment {
    private static final String TAG = "KWQTContributionInnerFragment";
    private MultiTypeRankAdapter rankAdapter;
    private PullToRefreshListView listView;
    /**
     * Always non-null. Each result callback clears it and refills it, and refreshUI rebuilds
     * the list from it.
     */
    private ArrayList<QTRankInfo> rankList = new ArrayList<>();
    /**
     * Switches between two views. The record view needs a login for every request and shows the
     * totals bar. The plain view skips the login check. updateBottomVisibility, loadData and
     * refreshUI all read it.
     */
    public boolean isRecord;
    /**
     * Room whose ranking is requested; while it is empty, loadData and requestRecordContribution
     * send nothing.
     */
    public String roomId;
    /**
     * Ranking kind. "1" and "6" use the login-bound contribution requests and have their own
     * callbacks. Any other value goes to getFansRank, and its result is shown only if it equals
     * the type echoed back in onRankListLoaded.
     */
    public String currentType = "1";
    private View bottomLayout;
    private TextView bottomOneText;
    private TextView bottomTwoText;
    private ImageView bottomImage;
    private TextView tipText;
    /**
     * Totals for the bottom bar. It is replaced only on a successful non-null result, so a failed
     * load keeps showing the last totals.
     */
    private QTCurrentRankInfo currentRankInfo;

    /**
     * Receives every OBSERVER_QT_USER_INFO result, including ones requested elsewhere, so each
     * handler checks currentType before touching rankList.
     */
    private RoomSocialAdapter userInfoObserver = new RoomSocialAdapter() {
        @Override
        public void onRankListLoaded(boolean isSuccess, int from, String type, ArrayList<QTRankInfo> rankList) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getFansRank --> isSuccess: " + isSuccess + " ,currentType: " + currentType + " ,from: " + from + " ,type: " + type + " ,rankList: " + rankList);
            // Ends the pull-to-refresh spinner for any result, even one that is ignored below.
            listView.onRefreshComplete();
            // Only fan-rank results for the current type with source 3, the value loadData passes,
            // replace the list. Example: with currentType "2", a result (true, 3, "2", list) is
            // shown, while (true, 3, "3", list) leaves rankList as it was.
            if (currentType.equals(type) && from == 3) {
                tipText.setVisibility(View.GONE);
                KWQTContributionInnerFragment.this.rankList.clear();
                // On failure or a null list the cleared list stays empty, so refreshUI shows
                // the empty tip.
                if (isSuccess == true && rankList != null) {
                    KWQTContributionInnerFragment.this.rankList.addAll(rankList);
                }
            }
            // Also runs for ignored results, and then just redraws the unchanged list.
            refreshUI();
        }

        @Override
        public void onCurrentRankLoaded(boolean isSuccess, QTCurrentRankInfo currentRankInfo) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getRecordContributionList --> isSuccess: " + isSuccess + " ,currentType:" + currentType + " ,currentRankInfo: " + currentRankInfo);
            listView.onRefreshComplete();
            // Record-contribution results apply only while the type is "1".
            if (currentType.equals("1")) {
                tipText.setVisibility(View.GONE);
                KWQTContributionInnerFragment.this.rankList.clear();
                if (isSuccess == true && currentRankInfo != null) {
                    KWQTContributionInnerFragment.this.currentRankInfo = currentRankInfo;
                    if (currentRankInfo.getDataList() != null) {
                        AppLogger.info(TAG, " --> currentRankInfo.getDataList(): " + currentRankInfo.getDataList());
                        KWQTContributionInnerFragment.this.rankList.addAll(currentRankInfo.getDataList());
                    }
                }
            }
            refreshUI();
        }

        @Override
        public void onCurrentRankSynced(boolean isSuccess, QTCurrentRankInfo currentRankInfo) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getRoomTodayContributionList --> isSuccess: " + isSuccess + " ,currentType:" + currentType + " ,currentRankInfo: " + currentRankInfo);
            listView.onRefreshComplete();
            // Today's contribution results apply only while the type is "6".
            if (currentType.equals("6")) {
                tipText.setVisibility(View.GONE);
                KWQTContributionInnerFragment.this.rankList.clear();
                if (isSuccess == true && currentRankInfo != null) {
                    KWQTContributionInnerFragment.this.currentRankInfo = currentRankInfo;
                    if (currentRankInfo.getDataList() != null) {
                        AppLogger.info(TAG, " --> currentRankInfo.getDataList(): " + currentRankInfo.getDataList());
                        KWQTContributionInnerFragment.this.rankList.addAll(currentRankInfo.getDataList());
                    }
                }
            }
            refreshUI();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached here, before createContentView sends the first request, and kept until
        // onDestroy.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Built with no parent and no user data; createContentView ignores both.
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object userData, List args) {
        View view = inflater.inflate(R.layout.kwqt_contribution_inner_fragment, null);
        findViews(view);
        // findViews must run first, because updateBottomVisibility, the refresh listener and
        // loadData's failure paths all use the views it assigns.
        updateBottomVisibility();
        initRefreshListener();
        loadData();
        return view;
    }

    /**
     * 请求贡献榜数据
     */
    public void requestRecordContribution() {
        // Always asks for the record contribution list, whatever currentType is. The answer is
        // shown only while currentType is "1".
        if (NetworkStateUtil.isAvailable()) {
            if (RoomManager.getUserInfoMgr().isLogin()) {
                if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(currentType)) {
                    LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                    if (loginInfo != null) {
                        RoomManager.getQTUserInfoMgr().getRecordContributionList(loginInfo.getSid(), loginInfo.getId(), roomId);
                    }
                }
            } else {
                listView.onRefreshComplete();
                ToastUtils.show("用户未登录!");
            }
        } else {
            ToastUtils.show("网络不可用,请检查网络链接!");
        }
    }

    /**
     * With isRecord set, every type needs a login. Without it, only types "1" and "6" need login
     * info, and other types call getFansRank with source 3, which onRankListLoaded checks for.
     */
    private void loadData() {
        if (NetworkStateUtil.isAvailable()) {
            AppLogger.info(TAG, "initData --> isRecord: " + isRecord + " ,currentType: " + currentType);
            if (isRecord == true) {
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(currentType)) {
                        if ("1".equals(currentType)) {
                            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                            if (loginInfo != null) {
                                RoomManager.getQTUserInfoMgr().getRecordContributionList(loginInfo.getSid(), loginInfo.getId(), roomId);
                            }
                        } else if ("6".equals(currentType)) {
                            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                            if (loginInfo != null) {
                                RoomManager.getQTUserInfoMgr().getRoomTodayContributionList(loginInfo.getSid(), loginInfo.getId(), roomId);
                            }
                        } else {
                            RoomManager.getQTUserInfoMgr().getFansRank(3, roomId, currentType);
                        }
                    }
                } else {
                    listView.onRefreshComplete();
                    ToastUtils.show("用户未登录!");
                }
            } else {
                if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(currentType)) {
                    if ("1".equals(currentType)) {
                        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                        if (loginInfo != null) {
                            RoomManager.getQTUserInfoMgr().getRecordContributionList(loginInfo.getSid(), loginInfo.getId(), roomId);
                        } else {
                            // No request goes out here, so no callback will follow; the spinner is
                            // ended directly.
                            listView.onRefreshComplete();
                        }
                    } else if ("6".equals(currentType)) {
                        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                        if (loginInfo != null) {
                            RoomManager.getQTUserInfoMgr().getRoomTodayContributionList(loginInfo.getSid(), loginInfo.getId(), roomId);
                        } else {
                            listView.onRefreshComplete();
                        }
                    } else {
                        RoomManager.getQTUserInfoMgr().getFansRank(3, roomId, currentType);
                    }
                }
            }
        } else {
            listView.onRefreshComplete();
            ToastUtils.show("网络不可用,请检查网络链接!");
        }
    }

    private void findViews(View view) {
        this.listView = view.findViewById(R.id.qt_contribution_inner_listview);
        // The listener set in initRefreshListener reloads only when the refresh callback passes
        // the value 1.
        listView.setMode(1);
        rankAdapter = new MultiTypeRankAdapter();
        listView.setAdapter(rankAdapter);
        bottomLayout = view.findViewById(R.id.qt_contribution_inner_bottom_rel);
        bottomOneText = (TextView) view.findViewById(R.id.qt_contribution_inner_bottom_one_text);
        bottomTwoText = (TextView) view.findViewById(R.id.qt_contribution_inner_bottom_two_text);
        bottomImage = (ImageView) view.findViewById(R.id.qt_contribution_inner_bottom_image);
        tipText = (TextView) view.findViewById(R.id.qt_contribution_inner_tip);
    }

    /**
     * The bottom bar and its image are shown only in the record view; refreshUI fills the bar's
     * texts under the same condition.
     */
    private void updateBottomVisibility() {
        if (isRecord) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            bottomImage.setVisibility(View.GONE);
        }
    }

    private void initRefreshListener() {
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int i) {
                // Only value 1 reloads; any other value does nothing here.
                if (i == 1) {
                    loadData();
                }

            }
        });
    }

    //更新UI界面
    public void refreshUI() {
        AppLogger.info(TAG, "refreshUI --> ");
        // Totals are written only in the record view, and only after a callback has stored
        // currentRankInfo.
        if (isRecord && currentRankInfo != null) {
            bottomOneText.setText(currentRankInfo.getTotalcoin());
            bottomTwoText.setText(currentRankInfo.getUsercnt());
        }
        // rankAdapter is assigned in findViews, so before the view exists the list part is
        // skipped.
        if (rankAdapter != null) {
            // Items are cleared and re-added from rankList every time, so no rows are left over
            // from an earlier type or result.
            rankAdapter.clearItems();
            if (rankList != null && rankList.size() > 0) {
                AppLogger.info(TAG, "refreshUI --> rankLists.size(): " + rankList.size());
                listView.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                for (int i = 0; i < rankList.size(); i++) {
                    addRankItem(rankList.get(i));
                }
                rankAdapter.notifyDataSetChanged();
            } else {
                AppLogger.info(TAG, "refreshUI  无数据 --> currentType: " + currentType);
                listView.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                // The empty tip depends on the type. "1" and "6" say nobody has sent a gift yet,
                // "2" says there is no list this week, and "3" says there is none this month. Any
                // other type keeps the tip's previous text.
                if ("1".equals(currentType) || "6".equals(currentType)) {
                    tipText.setText("还没有人给宝宝送礼哦");
                } else if ("2".equals(currentType)) {
                    tipText.setText("本周还没有榜单哦");
                } else if ("3".equals(currentType)) {
                    tipText.setText("本月还没有榜单哦");
                }
            }
        }
    }

    private void addRankItem(QTRankInfo qtRankInfo) {
        // Each row wraps one QTRankInfo in a RoomContributionItem built with the fragment's
        // context.
        RoomContributionItem rankItem = new RoomContributionItem(getContext(), qtRankInfo);
        rankAdapter.addItem(rankItem);
    }
}
