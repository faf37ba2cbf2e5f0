/*
 * Shows the end-of-broadcast screen: the current room owner's picture, name, audience count and a
 * follow button, plus a grid of recommended singers that pages two at a time. createContentView
 * fills the views from RoomManager's current room, then asks the follow manager for
 * recommendations; the result comes back through userInfoObserver, which is registered between
 * onAttach and onDetach. onSingersLoaded stores the list, shows the first page and restarts
 * pollTimer, whose ticks call showNextPage to rotate pages. Follow clicks go to the follow
 * manager, and onSettingResult restyles the button from the follow manager's state.
 */
package cn.zenrevik.show.ui.fragment.live;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.recyclerview.QTEndRecommendAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.web.WebMallFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间结束页<br/>
 * 返回键隐藏
 */
public class QTLivePlayEndFragment extends BaseFragment implements View.OnClickListener {
    private static String TAG = QTLivePlayEndFragment.class.getSimpleName();
    //推荐的列表
    private RecyclerView recommendList;
    private Button followButton;
    private TextView audienceCountText;
    private TextView emptyText;
    private ImageView endTagImage;
    //推荐的主播列表
    private ArrayList<Singer> recommendSingers;
    /**
     * One-based page of two singers: page n covers indices 2n-2 and 2n-1.
     */
    private int currentPage = 1;
    /**
     * Reused for every page; it is cleared and refilled, then handed to the adapter.
     */
    ArrayList<Singer> pageSingers = new ArrayList<Singer>();
    //轮训的time
    CountdownTimer pollTimer;
    private QTEndRecommendAdapter recommendAdapter;
    /**
     * Each timer tick advances the recommendation grid by one page.
     */
    private CountdownTimer.TickListener timerCallback = new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer countdownTimer) {
            showNextPage();
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The inflater and data arguments are not used by createContentView beyond the inflater,
        // so null is passed for the rest.
        showContent(createContentView(getLayoutInflater(), null, null));
        //关闭掉在直播间打开过的商城
        FragmentControl.getInstance().closeFragment(WebMallFragment.class.getName());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List loadingFailedItems) {
        contentView = inflater.inflate(R.layout.kwqt_live_end, null);
        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
        SimpleDraweeView pic = (SimpleDraweeView) contentView.findViewById(R.id.iv_user_img);
        TextView name = (TextView) contentView.findViewById(R.id.tv_user_name);
        contentView.findViewById(R.id.iv_go_singerinfo).setOnClickListener(this);
        contentView.findViewById(R.id.iv_gohome).setOnClickListener(this);
        followButton = (Button) contentView.findViewById(R.id.ib_follow);
        this.audienceCountText = (TextView) contentView.findViewById(R.id.tv_audience_num_sum);
        //推荐主播
        recommendList = (RecyclerView) contentView.findViewById(R.id.rv_recommend_singer);
        emptyText = (TextView) contentView.findViewById(R.id.tv_nodata);
        endTagImage = (ImageView) contentView.findViewById(R.id.iv_end_tag);
        recommendAdapter = new QTEndRecommendAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recommendList.setLayoutManager(gridLayoutManager);
        recommendList.setAdapter(recommendAdapter);
        // Without a current room the header views keep their layout defaults, but the
        // recommendation request below is still sent.
        if (room != null) {
            Singer ownerInfo = room.getOwnerInfo();
            ImageLoader.loadImage(pic, ownerInfo.getPic());
            name.setText(ownerInfo.getName());
            // The owner's numeric id is turned into a string for the follow manager lookup.
            boolean isFollowed = RoomManager.getFollowMgr().isFollowed("" + ownerInfo.getId());
            // An owner who is already followed gets no follow button at all, rather than the
            // disabled "已关注" style set in onSettingResult.
            followButton.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
            String onlinecnt = room.getOnlinecnt();
            if (onlinecnt != null) {
                audienceCountText.setText(onlinecnt + "人看过");
            } else {
                audienceCountText.setText("0人看过");
            }
        }
        followButton.setOnClickListener(this);
        // The request is asynchronous; its result arrives in userInfoObserver.onSingersLoaded.
        loadRecommendList();
        // The timer is only created here; it is started by onSingersLoaded once recommendations
        // exist.
        pollTimer = new CountdownTimer(timerCallback);
        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // pollTimer is nulled so that onSingersLoaded, which checks for null, does not restart it
        // after the view is gone.
        if (pollTimer != null) {
            pollTimer.stop();
            pollTimer = null;
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            contentView.setVisibility(View.GONE);
        }
        // Always returns false, including for the back key after hiding the content.
        return false;
    }

    @Override
    public void onClick(View v) {
        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
        int id = v.getId();
        if (id == R.id.iv_go_singerinfo) {
            FragmentControl.getInstance().getGameOverlay().removeGame();
            // With no room there is no owner to open, so the end page is closed instead.
            if (room == null) {
                FragmentControl.getInstance().closeTopFragment();
                return;
            }
            //打开主播的资料页面
            JumpUtils.showAnchorInfo("" + room.getOwnerInfo().getId(), 2);
        } else if (id == R.id.iv_gohome) {
            FragmentControl.getInstance().getGameOverlay().removeGame();
            contentView.setVisibility(View.GONE);
            FragmentControl.getInstance().closeTopFragment();
        } else if (id == R.id.ib_follow) {
            if (room == null) {
                FragmentControl.getInstance().closeTopFragment();
                return;
            }
            // Following needs a session, so a logged-out user gets LiveDialogs.logout() and no
            // request is sent.
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                LiveDialogs.logout();
                return;
            }
            Singer ownerInfo = room.getOwnerInfo();
            // The outcome is not handled here; onSettingResult refreshes the button from the
            // follow manager afterwards.
            RoomManager.getFollowMgr().follow(RoomManager.getUserInfoMgr().getSessionId(), RoomManager.getUserInfoMgr().getCurrentUserId(), ownerInfo.getId().toString(), "1");
        }
    }

    /**
     * 关注状态及推荐主播回调
     */
    private EventObserver userInfoObserver = new RoomSocialAdapter() {
        @Override
        public void onSettingResult(boolean isWebRequest, String resultMsg, String reqIdentify) {

            RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (room == null) {
                return;
            }
            Singer ownerInfo = room.getOwnerInfo();
            if (RoomManager.getFollowMgr().isFollowed(ownerInfo.getId().toString())) {
                followButton.setText("已关注");
                followButton.setTextColor(getResources().getColor(R.color.kw_common_cl_white_alpha_40));
                followButton.setBackground(getResources().getDrawable(R.drawable.kwqt_live_end_fucosed));
                followButton.setClickable(false);
            } else {
                followButton.setText("关注");
                followButton.setTextColor(getResources().getColor(R.color.kwqt_button_text_color));
                followButton.setBackground(getResources().getDrawable(R.drawable.kwqt_live_end_fucos));
                followButton.setClickable(true);
            }
        }

        @Override
        public void onSingersLoaded(final boolean isWebRequest, final ArrayList<Singer> list) {
            // A cached (non-web) result is treated like an empty one, so only a web response fills
            // the grid.
            if (!isWebRequest || list.size() <= 0) {
                emptyText.setVisibility(View.VISIBLE);
                AppLogger.debug(TAG, "onGetLiveEndRecommendFinish: no recommendSinger");
                return;
            }
            AppLogger.debug(TAG, "onGetLiveEndRecommendFinish: recommendList.size = " + list.size());
            RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // Drops entries whose id equals the room owner's id, so the owner is not recommended
            // on their own end page.
            for (int i = 0; i < list.size(); i++) {
                Singer recommendSinger = list.get(i);
                if (room != null && room.getOwnerInfo().getId().equals(recommendSinger.getId())) {
                    list.remove(i);
                }
            }
            recommendSingers = list;
            if (recommendSingers.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                showNextPage();
                if (pollTimer != null) {
                    pollTimer.stop();
                    // Stopping first and then starting again restarts the 10000/10000 timing on
                    // each fresh list.
                    pollTimer.start(10000, 10000);
                }
            }

        }
    };


    /**
     * 加载推荐列表
     */
    private void loadRecommendList() {
        // "0" is sent as the user id when nobody is logged in.
        String uid = "0";
        if (RoomManager.getUserInfoMgr().isLogin()) {
            uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        }
        RoomManager.getFollowMgr().loadRecommendSingers(uid, "1", "100");
    }

    /**
     * 每次展示两个推荐主播，轮流翻页
     */
    private void showNextPage() {
        pageSingers.clear();
        // Resets to page 1 when the page would start past the end, for example after a shorter
        // list replaced a longer one.
        if (currentPage * 2 - 2 >= recommendSingers.size()) {
            currentPage = 1;
        }
        // Example with 5 singers: page 1 shows indices 0 and 1, page 2 shows 2 and 3, and page 3
        // takes the single-item branch and shows index 4.
        if (recommendSingers.size() >= currentPage * 2) {
            pageSingers.add(recommendSingers.get(currentPage * 2 - 2));
            pageSingers.add(recommendSingers.get(currentPage * 2 - 1));
        } else if (recommendSingers.size() == currentPage * 2 - 1) {
            pageSingers.add(recommendSingers.get(currentPage * 2 - 2));
        } else if (recommendSingers.size() == 0) {
            currentPage = 1;
            return;
        }
        // Continuing the 5-singer example: after page 2, 5 > 4 moves to page 3; after page 3, 5 >
        // 6 fails and it wraps to page 1. With exactly 4 singers, page 2 wraps straight back to 1.
        if (recommendSingers.size() > currentPage * 2) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        recommendAdapter.setSingers(pageSingers);
        recommendAdapter.notifyDataSetChanged();
    }
}
