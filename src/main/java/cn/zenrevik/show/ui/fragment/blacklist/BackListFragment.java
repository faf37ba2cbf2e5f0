/*
 * Shows the private-chat black list in a pull-to-refresh list, with a tip when it is empty.
 * Building the view starts a load through the private-chat manager. The answer comes back later
 * through the OBSERVER_PRI_CHAT observer, which stops the refresh indicator and replaces the rows.
 * A successful black-list change reported on OBSERVER_QT_USER_INFO starts another load. Both
 * observers are attached in onCreate and detached in onDestroy.
 */
package cn.zenrevik.show.ui.fragment.blacklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.im.model.FriendWrapper;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerCommonAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

/**
 * The user's private-chat black list (Settings). The list comes from the IM service; each row
 * (BackListHolder) has a button that takes the user off the list, after which the list is
 * loaded again.
 */
public class BackListFragment extends BaseFragment {
    private static final String TAG = "BackListFragment";
    /**
     * KWRecyclerCommonAdapter view type of BackListHolder.
     */
    private static final int VIEW_TYPE_BACK_LIST = 9;

    private View rootView;
    private PullToRefreshBothEndRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private View noDataView;

    public static BackListFragment newInstance() {
        return new BackListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base class's
        // onCreate runs.
        lazyLoad = true;
        super.onCreate(savedInstanceState);
        // The observers live for the whole fragment, not just the view, so a callback can arrive
        // before createContentView has run; that is why both handlers check recyclerView for null.
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, priChatObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, blackListObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, priChatObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, blackListObserver);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List dataList) {
        rootView = inflater.inflate(R.layout.kwqt_back_list_fragment, null);
        contentView = rootView;
        ((KwTitleBar) rootView.findViewById(R.id.rl_records_header)).setTitle("黑名单").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
        noDataView = rootView.findViewById(R.id.online_none_tip);
        recyclerView = (PullToRefreshBothEndRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new KWRecyclerCommonAdapter(VIEW_TYPE_BACK_LIST, getActivity());
        recyclerView.setAdapter(adapter);
        // The IM service returns the whole list at once, so there is no next page.
        enableRefresh(recyclerView, new PullToRefreshBothEndRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBackList();
            }
        });
        // First load, started as the view is built; rows appear only when onFriendsLoaded reports
        // back.
        loadBackList();
        return rootView;
    }

    /**
     * The answer arrives in priChatObserver.onFriendsLoaded.
     */
    private void loadBackList() {
        RoomManager.getPriChatMgr().loadBlackList();
    }

    private void showBackList(List<FriendWrapper> friends) {
        // The rows are replaced, not merged. A successful load with a null or empty list clears
        // them and shows noDataView.
        adapter.items.clear();
        if (friends != null) {
            adapter.items.addAll(friends);
        }
        adapter.notifyDataSetChanged();
        // The tip is set from the adapter's rows after the change, so it tracks whatever the
        // latest successful load returned.
        noDataView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private MicLinkAdapter priChatObserver = new MicLinkAdapter() {
        @Override
        public void onFriendsLoaded(boolean success, List<FriendWrapper> friends) {
            AppLogger.info(TAG, "loadBlackList --> success: " + success);
            if (recyclerView == null) {
                return;
            }
            // The refresh indicator is stopped for failed loads too, so a pull never leaves it
            // spinning.
            recyclerView.onRefreshComplete();
            // A failed load keeps the rows already shown.
            if (success) {
                showBackList(friends);
            }
        }
    };

    /**
     * Any successful black-list change reloads the whole list, whatever the uid or op. A failed
     * change leaves the shown rows as they are.
     */
    private RoomSocialAdapter blackListObserver = new RoomSocialAdapter() {
        @Override
        public void onManageBlackListFinish(boolean success, String uid, String op, String message) {
            // A row was taken off the black list: show the list as the IM service now has it.
            if (success && recyclerView != null) {
                loadBackList();
            }
        }
    };
}
