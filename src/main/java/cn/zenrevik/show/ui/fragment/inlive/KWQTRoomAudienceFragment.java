/*
 * Lists the current room's audience in a pull-to-refresh list under an online count header, and
 * closes itself when the area behind it is touched. The list is first seeded from the room info's
 * cached audience set. fetchAudience then asks the switcher to load the list, and the result
 * arrives through observer2, attached in onAttach and detached in onDetach, which replaces the
 * adapter's users and updates the count. switchState moves between loading, error and success by
 * making one of three views visible.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.listview.AudienceListAdapter;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class KWQTRoomAudienceFragment extends NoneFullScreenBaseFragment implements View.OnClickListener{
    private View rootView = null;
    private TextView countText;
    private ArrayList<UserInfo> audienceList = new ArrayList<UserInfo>();
    private PullToRefreshListView listView = null;
    private AudienceListAdapter audienceAdapter = null;
    private View errorView = null;
    private View loadingView = null;
    /**
     * Shown in the header as "观众（n）". It stays "0" until setOnlineCount or a successful load sets
     * it.
     */
    private String onlineCount = "0";
    boolean loading = false;//标记是否请求过一次数据
    private Singer ownerInfo;


    public KWQTRoomAudienceFragment() {
        // Needs a current room to exist when the fragment is constructed, since its info is read
        // here.
        ownerInfo = RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, observer2);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, observer2);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null,null));
    }

        /**
         * {@inheritDoc}
         */
    @Override
    protected View createContentView(LayoutInflater inflater, Object anchor4, List data) {
        rootView = inflater.inflate(R.layout.kwqt_room_audience_fragment, null, false);
        rootView.findViewById(R.id.def_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the backdrop closes the top fragment. Returning false leaves the
                // event unconsumed.
                FragmentControl.getInstance().closeTopFragment();
                return false;
            }
        });

        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.content_list);
        countText = (TextView)rootView.findViewById(R.id.audience_def_tv);
        countText.setText("观众（" + onlineCount   + "）");
        loadingView = rootView.findViewById(R.id.load_content);
        // Copies the cached audience, in map order, so the list has content before the load
        // returns.
        audienceList = new ArrayList<UserInfo>(RoomManager.getRoomMgr()
                .getCurrentRoomInfo().getAudienceSet().values());
        audienceAdapter = new AudienceListAdapter(getActivity());
        audienceAdapter.setUsers(audienceList);
        listView.setAdapter(audienceAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
        
            @Override
            public void onRefresh(int state) {
                // Pull-to-refresh passes true, which skips the loading panel, so the list stays
                // visible while the pull indicator runs.
                fetchAudience(true);
            }
        });


        errorView = rootView.findViewById(R.id.online_error_content_au);
        View button = rootView
                .findViewById(R.id.online_error_refresh);
        button.setOnClickListener(this);

        loadOnce();
        return rootView;
    }

    /**
     * Null or empty values are ignored and the previous count is kept. The header text is only set
     * in createContentView, so the count must arrive before the view is built to appear there.
     */
    public void setOnlineCount(String cnt) {
        if (StringUtils.isNotEmpty(cnt)) {
            onlineCount = cnt;
        }
    }

    /**
     * Only the first call sends a request; nothing in this class clears the flag again.
     */
    void loadOnce(){
        if (loading) {
            return;
        }
        loading = true;
        fetchAudience(false);
    }

    /**
     * A first load or a retry shows the loading panel, while a pull refresh relies on the pull
     * indicator instead.
     */
    private void fetchAudience(boolean isRefresh) {
        if (!isRefresh) {
            switchState(ViewState.LOADING);
        }
        RoomManager.getSwitcher().loadAudienceList();
    }

    enum ViewState {
        LOADING, ERROR, SUCCESS,
    }

    /**
     * Each state makes exactly one of the error, list and loading views visible and hides the
     * other two.
     */
    void switchState(ViewState state) {
        switch (state) {
            case LOADING:
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.online_error_refresh) {
            // Retrying from the error panel goes back through the loading panel.
            fetchAudience(false);
        }
    }

    private void showAudience() {
        audienceAdapter.notifyDataSetChanged();
        switchState(ViewState.SUCCESS);
    }

    ChatRoomListener observer2 = new SingerFightAdapter()
    {
        @Override
        public void onUserListLoaded(boolean isSuccess, LinkedHashMap<String, UserInfo> audienceMap, String currentPage) {
            // Only a successful result changes the count or the list; a failure shows the error state.
            if (isSuccess) {
                // The count comes from the room info, not from the size of the received map.
                onlineCount  = RoomManager.getRoomMgr().getCurrentRoomInfo().getOnlinecnt();
                countText.setText("观众（"+onlineCount+"）");
                if (listView!=null)
                listView.onRefreshComplete();
                // The received map's values replace the whole list, in insertion order, rather
                // than being added to it.
                audienceList = new ArrayList<UserInfo>(audienceMap.values());
                audienceAdapter.setUsers(audienceList);
                showAudience();
            } else if (listView != null) {
                listView.onRefreshComplete();
                switchState(ViewState.ERROR);
            }
        }
    };
}
