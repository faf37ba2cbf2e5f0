/*
 * Builds the summary screen shown after a live broadcast ends. It shows the duration and counters
 * from the LiveStats passed to setRecordInfo, lists contributors, and lets the anchor send one
 * private message to several selected contributors. createContentView requests the contribution
 * list, and rankListener fills the adapter when the list arrives and then asks the private-chat
 * manager for user statuses. priChatListener records per-message send results in the adapter and
 * keeps pendingUserIds, which is handed to the bulk-message popup with the selected ids. Both
 * listeners are attached in onAttach and detached in onDetach.
 */
package cn.zenrevik.ui.livereord;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.ranking.QTCurrentRankInfo;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.FontManager;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.popwindow.AllPriMessageInputPop;
import cn.zenrevik.ui.adapter.EndRecordContributionAdapter;
import cn.zenrevik.ui.helper.JumpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class QTLiveRecordEndFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read only in createContentView; if it is still null there, the stats section keeps the
     * layout's inflated defaults.
     */
    private LiveStats recordInfo;
    private RecyclerView rankRecyclerView;
    private TextView noContributionView;
    private EndRecordContributionAdapter contributionAdapter;
    private CheckBox allCheckButton;
    private AllPriMessageInputPop privateMsgPopWindow;
    /**
     * Replaced as a whole on each successful onChatIds callback and passed to the popup each time
     * it is shown.
     */
    private ArrayList<String> pendingUserIds = new ArrayList<>();
    private View allPriView;

    /**
     * 用于展示全部贡献榜之后的操作
     */
    private RoomSocialAdapter rankListener = new RoomSocialAdapter() {
        @Override
        public void onCurrentRankLoaded(boolean isSuccess, QTCurrentRankInfo info) {
            // The observer stays attached while other fragments cover this one, so results are
            // ignored unless this fragment is on top of the FragmentControl stack.
            String topFragmentName = FragmentControl.getInstance().getTopTag();
            if (!QTLiveRecordEndFragment.class.getName().equals(topFragmentName)) {
                return;
            }
            // Only a successful, non-null, non-empty list shows the ranking; every other case
            // switches to the empty view and hides the bulk-message bar.
            if (isSuccess && info != null && info.getDataList() != null
                    && info.getDataList().size() > 0) {
                rankRecyclerView.setVisibility(View.VISIBLE);
                noContributionView.setVisibility(View.GONE);
                ArrayList<QTRankInfo> rankInfos = info.getDataList();
                final ArrayList<String> userIds = new ArrayList<>();
                final ArrayList<String> onlineUserIds = new ArrayList<>();
                for (QTRankInfo rankInfo : rankInfos) {
                    String userId = rankInfo.getUid();
                    userIds.add(userId);
                    // The current user always counts as online whatever their status; others count
                    // only when their online status string is exactly "1".
                    if (RoomManager.getUserInfoMgr().getCurrentUserId().equals(userId) || rankInfo.getOnlinestatus().equals("1")) {
                        onlineUserIds.add(userId);
                    }
                }
                contributionAdapter.setRankInfos(rankInfos, onlineUserIds);
                // When every listed user is online there is no one to message in bulk, so the bar
                // is hidden; for example, 3 ranked users with 3 online hides it, but 3 ranked with
                // 2 online leaves it as it was.
                if (onlineUserIds.size() == rankInfos.size()) {
                    allPriView.setVisibility(View.GONE);
                }
                // Statuses are queried for every listed id, including the ones already counted
                // online.
                RoomManager.getPriChatMgr().queryUserStatus(userIds);
            } else {
                allPriView.setVisibility(View.GONE);
                rankRecyclerView.setVisibility(View.GONE);
                noContributionView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAllSelectedChanged(boolean isSuccess) {
            // Mirrors the adapter's all-selected state into the checkbox so it unticks when a
            // single row is deselected.
            allCheckButton.setChecked(isSuccess);
        }
    };

    private ProductCallback priChatListener = new MicLinkAdapter() {
        @Override
        public void onMessageSent(boolean isSuccess, final String msgId, Message2 message, int result,
                      String errorMsg) {
            // Send events can arrive before createContentView has built the adapter, hence the
            // null check.
            if (contributionAdapter != null)
                contributionAdapter.putSendResult(msgId, isSuccess);

        }

        @Override
        public void onChatIds(boolean isSuccess, List<String> pendingIdList) {
            // On failure the previous pending list is kept unchanged.
            super.onChatIds(isSuccess, pendingIdList);
            if (isSuccess) {
                pendingUserIds.clear();
                pendingUserIds.addAll(pendingIdList);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, rankListener);
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, priChatListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, rankListener);
        ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, priChatListener);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object context, List tabList) {
        contentView = inflater.inflate(R.layout.kwqt_record_end, null);
        if (recordInfo != null) {
            // getLiveTime is in seconds and is scaled to milliseconds; formatting in GMT+0 turns
            // the instant into elapsed time, so 3725 seconds shows as 01:02:05. HH is hour of day,
            // so 24 hours or more wraps back to 00.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            String liveTime = sdf.format(new Date(recordInfo.getLiveTime() * 1000));
            TextView duringTimeTV = (TextView) contentView.findViewById(R.id.tv_live_duration);
            duringTimeTV.setText("直播时长：" + liveTime);
            TextView audienceCountTV = (TextView) contentView
                    .findViewById(R.id.tv_live_audience_count);
            audienceCountTV.setText(recordInfo.getOnlineCount() + "");
            TextView incomeContentTV = (TextView) contentView.findViewById(R.id.tv_income);
            incomeContentTV.setText(recordInfo.getIncome() + "");
            TextView addFansCountTV = (TextView) contentView
                    .findViewById(R.id.tv_fans_add_count);
            addFansCountTV.setText(recordInfo.getFansCount() + "");
            incomeContentTV.setTypeface(FontManager.getInstance().getTypeface());
            addFansCountTV.setTypeface(FontManager.getInstance().getTypeface());
            audienceCountTV.setTypeface(FontManager.getInstance().getTypeface());
        }
        contentView.findViewById(R.id.iv_gohome).setOnClickListener(this);
        contentView.findViewById(R.id.ll_record_core).setOnClickListener(this);
        rankRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_today_contribution);
        noContributionView = (TextView) contentView.findViewById(R.id.no_contribution);
        contentView.findViewById(R.id.all_send_pri).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without at least one selected contributor the popup is not opened and a
                        // toast is shown instead.
                        final ArrayList<String> openedUserIds = contributionAdapter.getSelectedUids();
                        if (openedUserIds.size() > 0) {
                            // Resize mode keeps the popup's input field above the soft keyboard.
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).getWindow()
                                        .setSoftInputMode(
                                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            }
                            // The popup is created lazily on first use and reused afterwards.
                            if (privateMsgPopWindow == null) {
                                privateMsgPopWindow = new AllPriMessageInputPop(getContext());
                            }
                            privateMsgPopWindow.showWithReceivers(openedUserIds, pendingUserIds);
                        } else
                            ToastUtils.show("请至少选择1人");
                    }
                });
        allPriView = contentView.findViewById(R.id.rl_all_pri);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        contributionAdapter = new EndRecordContributionAdapter(getContext());
        rankRecyclerView.setAdapter(contributionAdapter);
        allCheckButton = (CheckBox) contentView.findViewById(R.id.all_check_button);
        allCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the click fires, the checkbox has already toggled, so isChecked is the new
                // state.
                if (allCheckButton.isChecked()) {
                    contributionAdapter.selectAll();
                } else {
                    contributionAdapter.clearSelection();
                }
            }
        });
        // Must run after contributionAdapter is assigned, because the answer arrives in
        // rankListener, which writes to the adapter. The logged-in user's id is passed for two
        // arguments.
        LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
        RoomManager.getQTUserInfoMgr().getRecordContributionList(info.getSid(), info.getId(), info.getId());
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_gohome) {// 回主页
            // Closes whichever fragment is on top of the FragmentControl stack.
            FragmentControl.getInstance().closeTopFragment();
        } else if (v.getId() == R.id.ll_record_core) {// 查看数据详情
            JumpUtils.jumpToAnchorCenter();
        }
    }

    /**
     * Must be called before the content view is created, or the stats are never shown.
     */
    public void setRecordInfo(LiveStats recordInfo) {
        this.recordInfo = recordInfo;
    }
}
