/*
 * Shows a contribution ranking for one target user and one rank type: the first three entries fill
 * a podium of avatar slots, and any further entries go to a list adapter. The caller sets the
 * public currentType and targetUid fields, and building the view asks the QT user info manager for
 * the fans rank with user type 2. The result comes back through fansRankObserver, which is
 * attached in onCreate and detached in onDestroy. It stores the list and calls refreshUI.
 * refreshUI chooses how many podium slots to fill from the list size, and updateTopThree fills
 * them. Tapping a podium avatar opens that user's profile.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.adapter.listview.RankListAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.MyListView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class KWQTContributionFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "KWQTContributionFragment";
    /**
     * Holds the last successfully received ranking; a failed or null result leaves it unchanged.
     */
    private ArrayList<QTRankInfo> rankList = new ArrayList<>();
    /**
     * Must be set before the view is built for a request to go out; it is also the filter that
     * fansRankObserver uses to accept results.
     */
    public String currentType;
    public String targetUid;
    private View backButton;
    private View titleLayout;
    private SimpleDraweeView firstAvatar;
    private SimpleDraweeView firstLevelIcon;
    private View firstBottomLayout;
    private TextView firstNameView;
    private TextView firstCoinView;
    private SimpleDraweeView secondAvatar;
    private SimpleDraweeView secondLevelIcon;
    private View secondBottomLayout;
    private TextView secondNameView;
    private TextView secondCoinView;
    private SimpleDraweeView thirdAvatar;
    private SimpleDraweeView thirdLevelIcon;
    private View thirdBottomLayout;
    private TextView thirdNameView;
    private TextView thirdCoinView;
    private MyListView listView;

    private RankListAdapter adapter;

    /**
     * Entries shown in the podium slots; each is null when its slot is empty, and onClick reads
     * them to open a profile.
     */
    private QTRankInfo firstRankInfo;
    private QTRankInfo secondRankInfo;
    private QTRankInfo thirdRankInfo;

    /**
     * rankList minus the podium entries; it feeds the list adapter only when the ranking has more
     * than three entries.
     */
    private ArrayList<QTRankInfo> remainingList = new ArrayList<>();
    private ArrayList<QTRankInfo> topThreeList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the detach in onDestroy, so the observer is registered for the whole
        // fragment lifetime, not just the view's.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, this.fansRankObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, this.fansRankObserver);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object obj, List list) {
        View view = inflater.inflate(R.layout.kwqt_contribution_fragment, null);
        findViews(view);
        setListeners();
        requestRankList();

        return view;
    }

    private void requestRankList() {
        AppLogger.info(TAG, "currentType: " + this.currentType);
        // No request is sent when offline or when currentType or targetUid is empty; the podium
        // then keeps its inflated layout, since refreshUI runs only from the observer.
        if (NetworkStateUtil.isAvailable() && !TextUtils.isEmpty(this.currentType) && !TextUtils.isEmpty(this.targetUid)) {
            // The 2 here matches the userType check in fansRankObserver; a different value would
            // make this page ignore its own response.
            RoomManager.getQTUserInfoMgr().getFansRank(2, this.targetUid, this.currentType);
        }
    }

    private void findViews(View view) {
        titleLayout = view.findViewById(R.id.qt_contribution_title_rel);

        // Adjusts the title bar for the status bar, with 0 passed as the last argument.
        DisplayUtils.fitStatusBar(this.getContext(), titleLayout, 0);

        backButton = view.findViewById(R.id.qt_contribution_back);
        secondAvatar = (SimpleDraweeView) view.findViewById(R.id.qt_contribution_image_two);
        secondLevelIcon = (SimpleDraweeView) view.findViewById(R.id.qt_contribution_image_two_level);
        secondBottomLayout = view.findViewById(R.id.qt_contribution_image_two_bottom_rel);
        secondNameView = (TextView) view.findViewById(R.id.qt_contribution_image_two_name);
        secondCoinView = (TextView) view.findViewById(R.id.qt_contribution_image_two_icon);
        firstAvatar = (SimpleDraweeView) view.findViewById(R.id.qt_contribution_image_one);
        firstLevelIcon = (SimpleDraweeView) view.findViewById(R.id.qt_contribution_image_one_level);
        firstBottomLayout = view.findViewById(R.id.qt_contribution_image_one_bottom_rel);
        firstNameView = (TextView) view.findViewById(R.id.qt_contribution_image_one_name);
        firstCoinView = (TextView) view.findViewById(R.id.qt_contribution_image_one_icon);
        thirdAvatar = (SimpleDraweeView) view.findViewById(R.id.qt_contribution_image_three);
        thirdLevelIcon = (SimpleDraweeView) view.findViewById(R.id.qt_contribution_image_three_level);
        thirdBottomLayout = view.findViewById(R.id.qt_contribution_image_three_bottom_rel);
        thirdNameView = (TextView) view.findViewById(R.id.qt_contribution_image_three_name);
        thirdCoinView = (TextView) view.findViewById(R.id.qt_contribution_image_three_icon);
        listView = (MyListView) view.findViewById(R.id.qt_contribution_listView);
        // A new adapter is bound with each view build; refreshUI later gives it the entries beyond
        // the top three.
        this.adapter = new RankListAdapter(this.getContext());
        listView.setAdapter(this.adapter);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        firstAvatar.setOnClickListener(this);
        secondAvatar.setOnClickListener(this);
        thirdAvatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view id; back, plus the three avatar ids registered in setListeners.
        if (id == R.id.qt_contribution_back) {
            this.closePage();
        } else if (id == R.id.qt_contribution_image_one) {
            this.openUserProfile(this.firstRankInfo);
        } else if (id == R.id.qt_contribution_image_two) {
            this.openUserProfile(this.secondRankInfo);
        } else if (id == R.id.qt_contribution_image_three) {
            this.openUserProfile(this.thirdRankInfo);
        }
    }

    private void openUserProfile(QTRankInfo info) {
        // Empty podium slots have null info, so a tap on a default avatar does nothing.
        if (info != null && !TextUtils.isEmpty(info.getUid())) {
            JumpUtils.showAnchorInfo(info.getUid(), 2);
        }
    }

    private RoomSocialAdapter fansRankObserver = new RoomSocialAdapter() {
        @Override
        public void onRankListLoaded(boolean isSuccess, int userType, String type, ArrayList<QTRankInfo> rankLists) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getFansRank --> isSuccess:" + isSuccess + " ,currentType:" + currentType + " ,from:" + userType + " ,type:" + type + " ,rankList:" + rankLists);
            // Only handle results for the current rank type requested by this page
            if (type.equals(currentType) && userType == 2) {
                // On failure the previous rankList stays, and refreshUI below still redraws from
                // it.
                if (isSuccess && rankLists != null) {
                    KWQTContributionFragment.this.rankList.clear();
                    KWQTContributionFragment.this.rankList.addAll(rankLists);
                }
                refreshUI();
            }
        }
    };

    private void updateTopThree(boolean isOne, boolean isTwo, boolean isThree) {
        AppLogger.info(TAG, "switchUI --> isOne:" + isOne + " ,isTwo:" + isTwo + " ,isThree:" + isThree);
        // Every slot is reset first (badge and bottom row hidden, default avatar, null info), so a
        // slot not filled below shows the default state, not an earlier result.
        listView.setVisibility(View.GONE);
        secondLevelIcon.setVisibility(View.GONE);
        secondBottomLayout.setVisibility(View.GONE);
        firstLevelIcon.setVisibility(View.GONE);
        firstBottomLayout.setVisibility(View.GONE);
        thirdLevelIcon.setVisibility(View.GONE);
        thirdBottomLayout.setVisibility(View.GONE);
        ImageLoader.loadImage(firstAvatar, "", R.drawable.kwqt_def_user_icon);
        ImageLoader.loadImage(secondAvatar, "", R.drawable.kwqt_def_user_icon);
        ImageLoader.loadImage(thirdAvatar, "", R.drawable.kwqt_def_user_icon);
        firstRankInfo = null;
        secondRankInfo = null;
        thirdRankInfo = null;
        // With no slot requested it returns here, leaving topThreeList with its previous contents.
        if (!isOne && !isTwo && !isThree) {
            return;
        }

        topThreeList.clear();
        if (isOne) {
            firstLevelIcon.setVisibility(View.VISIBLE);
            firstBottomLayout.setVisibility(View.VISIBLE);
            // Indexes are fixed by slot, so the caller must pass true only when the list has
            // enough entries; refreshUI keeps this, e.g. two entries give only the first and
            // second slots.
            firstRankInfo = rankList.get(0);

            topThreeList.add(firstRankInfo);
        }

        if (isTwo) {
            secondLevelIcon.setVisibility(View.VISIBLE);
            secondBottomLayout.setVisibility(View.VISIBLE);
            secondRankInfo = rankList.get(1);

            topThreeList.add(secondRankInfo);
        }

        if (isThree) {
            thirdLevelIcon.setVisibility(View.VISIBLE);
            thirdBottomLayout.setVisibility(View.VISIBLE);
            thirdRankInfo = rankList.get(2);

            topThreeList.add(thirdRankInfo);
        }

        if (firstRankInfo != null) {
            ImageLoader.loadImage(firstAvatar, firstRankInfo.getPic(), R.drawable.kwqt_def_user_icon);
            String richLevel = firstRankInfo.getRichLevel();
            AppLogger.info(TAG, "richlvl: " + richLevel);
            if (!TextUtils.isEmpty(richLevel)) {
                // The level string must be a decimal integer; for example, "12" becomes 12 and is
                // passed to getRichLevelIconUrl, while an empty level leaves the badge unloaded.
                String richLevelUrl = UserInfoUtil.getRichLevelIconUrl(Integer.valueOf(richLevel).intValue());
                AppLogger.info(TAG, "richLevelUrl: " + richLevelUrl);
                ImageLoader.loadImage(firstLevelIcon, richLevelUrl);
            }

            this.firstNameView.setText(firstRankInfo.getNickName());
            this.firstCoinView.setText(firstRankInfo.getCoin());
        }

        if (secondRankInfo != null) {
            ImageLoader.loadImage(secondAvatar, secondRankInfo.getPic(), R.drawable.kwqt_def_user_icon);
            String richLevel = secondRankInfo.getRichLevel();
            if (!TextUtils.isEmpty(richLevel)) {
                String richLevelUrl = UserInfoUtil.getRichLevelIconUrl(Integer.valueOf(richLevel).intValue());
                ImageLoader.loadImage(secondLevelIcon, richLevelUrl);
            }

            this.secondNameView.setText(secondRankInfo.getNickName());
            secondCoinView.setText(secondRankInfo.getCoin());
        }

        if (thirdRankInfo != null) {
            ImageLoader.loadImage(thirdAvatar, thirdRankInfo.getPic(), R.drawable.kwqt_def_user_icon);
            String richLevel = thirdRankInfo.getRichLevel();
            if (!TextUtils.isEmpty(richLevel)) {
                String richLevelUrl = UserInfoUtil.getRichLevelIconUrl(Integer.valueOf(richLevel).intValue());
                ImageLoader.loadImage(thirdLevelIcon, richLevelUrl);
            }

            this.thirdNameView.setText(thirdRankInfo.getNickName());
            this.thirdCoinView.setText(thirdRankInfo.getCoin());
        }
    }

    private void refreshUI() {
        AppLogger.info(TAG, "refreshUI --> ");
        // A null or empty ranking resets all three slots to their defaults.
        if (this.rankList != null && this.rankList.size() != 0) {
            AppLogger.info(TAG, "refreshUI --> rankLists.size():" + rankList.size());
            // For one to three entries the list view stays hidden and exactly that many slots are
            // filled; for example, two entries fill first and second, and third shows the default
            // avatar.
            if (this.rankList.size() <= 3) {
                this.listView.setVisibility(View.GONE);
                if (this.rankList.size() == 1) {
                    updateTopThree(true, false, false);
                } else if (this.rankList.size() == 2) {
                    updateTopThree(true, true, false);
                } else if (this.rankList.size() == 3) {
                    updateTopThree(true, true, true);
                }
            } else {
                // With more than three entries, indices 0 to 2 go to the podium and the rest go to
                // the list.
                updateTopThree(true, true, true);

                remainingList.clear();
                remainingList.addAll(rankList);
                // removeAll drops every element equal to any podium entry, including repeats; five
                // distinct entries leave indices 3 and 4.
                remainingList.removeAll(topThreeList);
                if (remainingList.size() > 0) {
                    // updateTopThree hid the list view, so it is shown again only when entries
                    // remain.
                    listView.setVisibility(View.VISIBLE);
                    adapter.setRanks(remainingList);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            updateTopThree(false, false, false);
        }
    }

    private void closePage() {
        Fragment topFragment = FragmentControl.getInstance().getTopFragment();
        // Closes only when the top fragment is a KWQTContributionFragment, so a back tap never
        // closes a different page above it.
        if (topFragment != null && topFragment instanceof KWQTContributionFragment) {
            FragmentControl.getInstance().closeTopFragment();
        }
    }
}
