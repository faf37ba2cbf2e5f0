/*
 * Drives the broadcaster's overlay for a live recording room. A vertical switch layout hosts one
 * inflated content view, and its three-page pager holds a contribution list, the public chat and a
 * function page, each tied to a tab button. Room changes show or clear the PK widgets and reorder
 * them against the pager, and the same reordering runs whenever the pager settles on the chat
 * page. Two observers, registered between onAttach and onDetach, receive resolution and PK match
 * events, and the system message handlers turn server JSON into PK events. Ending the stream goes
 * through dialogs that call RecordEndCallback once.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.sticker.pklive.PkLiveEvents;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback2.LiveRecordAdapter;
import cn.zenrevik.show.callback2.PkEventAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.controller.BackstageTipsController;
import cn.zenrevik.show.ui.controller.PkLiveController;
import cn.zenrevik.show.ui.controller.PkTaskController;
import cn.zenrevik.show.ui.controller.RoomH5MoveController;
import cn.zenrevik.show.ui.controller.widget.HeadLineLayout;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomContributionFragment;
import cn.zenrevik.show.ui.fragment.live.QTRoomContentBaseFrag;
import cn.zenrevik.show.ui.view.ChildFreeMoveLayout;
import cn.zenrevik.show.ui.view.slidedecidable.SliderDecidableLayout;
import cn.zenrevik.show.ui.view.slidedecidable.VerticalSwitchLayout;
import cn.zenrevik.ui.show.lyricview.DrawLyricViewController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTLiveRecordContentFragment extends QTRoomContentBaseFrag implements View.OnClickListener {
    private static final String TAG = "QTLiveRecordContentFragment";

    private CommonDialog endLiveDialog;
    private CommonDialog endPkDialog;//结束pk对话框
    /**
     * Created on first use in showPkCountdown and reused afterwards; onPkStatusChanged cancels its
     * countdown.
     */
    private PkCountdownPopup pkCountdownPopup;
    private Button endPkButton;//结束PK按钮
    /**
     * Held separately from pages[2] so that popups on the function page can be closed from the
     * pager listener and the resolution observer.
     */
    private QTLiveRecordFunctionFragment functionFragment;
    /**
     * Set by the host through setRecordEndCallback; it is cleared after its first onEnd call, so
     * one stream ends at most once from this fragment.
     */
    private RecordEndCallback recordEndCallback;
    private VerticalSwitchLayout switchLayout;
    private ViewPager contentPager;
    private View indicatorView;
    /**
     * Indexed like tabButtons: 0 is the contribution list, 1 is the public chat, 2 is the function
     * page.
     */
    private Fragment[] pages = new Fragment[3];

    private BackstageTipsController sharedController = null;
    /**
     * 分辨率状况
     */
    private PlayerCallback resolutionObserver = new LiveRecordAdapter() {

        @Override
        public void onStateChanged(int selectResolution) {

            AppLogger.error(TAG, "onResolutionChange: selectResolution = " + selectResolution);
            // Every resolution choice closes the function page's popups.
            closeFunctionPopups();
        }

    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The super call comes first, so the inherited controllers exist before they are used
        // here; recording starts only after the timer and room refresh are requested.
        super.onViewCreated(view, savedInstanceState);
        if (audienceController != null) {
            audienceController.startLiveTimer();
            audienceController.refreshRoomInfo();
        }

        RoomManager.getLiveRecordManager().startRecording();
    }

    @Override
    protected void initControllers() {
        // The lyric controller needs contentView, so it is created after the super setup; if
        // contentView is still null it stays unset.
        super.initControllers();
        initLyricController();
        // The audience mode is 0 during a drag and 4 after a drop.
        lyricController.setDragStateListener(new ChildFreeMoveLayout.DragStateListener() {
            @Override
            public void onStartDrag(View view) {
                if (audienceController != null)
                    audienceController.setHeaderVisibility(0);
            }

            @Override
            public void onStopDrag(View view) {
                if (audienceController != null)
                    audienceController.setHeaderVisibility(4);
            }

            @Override
            public void onDragging(View view, int dx, int dy) {

            }
        });
        // Links the navigation pendant to syncFunctionVisibility so that its right side follows
        // the current page.
        bindFunctionListener();
    }

    @Override
    protected void requestRelation() {
    }


    private void initContentViews() {
        contentPager = (ViewPager) contentView.findViewById(R.id.room_tab_content_rl);
        // Any touch on the pager's parent jumps back to chat; returning false leaves the touch
        // unconsumed, so normal handling goes on.
        if (contentPager.getParent() instanceof ViewGroup){
            ((ViewGroup) contentPager.getParent()).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showChatPage();
                    return false;
                }
            });
        }

        indicatorView = contentView.findViewById(R.id.iv_indicator);
        // Each tab's array index equals the index of the page it selects, so the click listener
        // can pass the index straight to setCurrentItem.
        tabButtons[0] = contentView.findViewById(R.id.ib_gift);
        tabButtons[1] = contentView.findViewById(R.id.ib_chat);
        tabButtons[2] = contentView.findViewById(R.id.iv_function);
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < tabButtons.length; i++) {
                    View tabButton = tabButtons[i];
                    // Only the tapped view matches, so the pager moves to exactly that tab's page;
                    // taps on other views change nothing.
                    if (tabButton != null && tabButton.equals(v)) {
                        contentPager.setCurrentItem(i);
                    }
                }
            }
        };
        for (View tabButton : tabButtons) {
            tabButton.setOnClickListener(tabClickListener);
        }

        // canSlide always returns false, so no vertical switch starts from a drag that begins
        // inside the pager area.
        switchLayout.setSliderDecidable(new SliderDecidableLayout.SliderDecidable(contentPager) {
            @Override
            public boolean canSlide(PointF downPoint, SliderDecidableLayout.SlideDirection direction) {
                return false;
            }
        });


        // Configured as a record-mode contribution list for the current user's own room, with 50dp
        // of bottom padding.
        KWQTRoomContributionFragment wst = new KWQTRoomContributionFragment();
        wst.isRecord = true;
        wst.roomType = 2;
        wst.roomId = RoomManager.getUserInfoMgr().getCurrentUserId();

        wst.setPaddingBottom(DisplayUtils.dip2px(50.0F));

        pages[0] = wst;
        pages[1] = pubChatFragment;
        // The chat page gets 67dp of top padding and 77dp of bottom padding; onKeyboardChanged
        // later restores the same 77dp.
        pubChatFragment.setTopPadding(DisplayUtils.dip2px(67.0F));
        pubChatFragment.setBottomPadding(DisplayUtils.dip2px(77.0F));
        functionFragment = new QTLiveRecordFunctionFragment();
        pages[2] = functionFragment;
        // This listener moves the indicator, sets the selected tab and sets the z-order; the
        // listener set below adds the contribution refresh and the pendant visibility, and both
        // receive every page event.
        contentPager.addOnPageChangeListener(pageChangeListener);
        contentPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

        });
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
        // created while the user swipes.
        contentPager.setOffscreenPageLimit(2);
        showChatPage();

        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reloads the contribution list each time its page is selected, so it is not shown
                // stale.
                if (position == 0) {
                    ((KWQTRoomContributionFragment) pages[0]).refreshContent();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppLogger.info("onPageScrollStateChanged", String.valueOf(state));
                // State 0 is ViewPager's idle state: the pendant's right side is shown again only
                // once scrolling stops, and it is hidden throughout any drag or settle.
                if (state == 0) {
                    syncFunctionVisibility();
                } else {
                    if (navigationController != null) {
                        navigationController.setRightVisible(false);
                    }
                }

            }
        });
    }

    public void showChatPage() {
        contentPager.setCurrentItem(1);
    }

    private VerticalSwitchLayout.VerticalSwitchAdapter switchAdapter = new VerticalSwitchLayout.VerticalSwitchAdapter() {
        @Override
        protected View getPreContentView(View placeholder, int position) {
            return super.getPreContentView(placeholder, position);
        }

        @Override
        protected View getContentView(View placeholder, int position) {
            // Called by switchLayout through its adapter; it fills the inherited contentView,
            // headLineLayout, countText and rootLayout fields that the rest of the fragment reads.
            // initContentViews must run after contentView is assigned here.
            contentView = View.inflate(getContext(), R.layout.kwqt_room_record_content, null);
            headLineLayout = (HeadLineLayout) contentView.findViewById(R.id.tv_room_headline);
            countText = (TextView) contentView.findViewById(R.id.tv_unread_num);
            endPkButton = (Button) contentView.findViewById(R.id.ib_room_end_pk);
            initContentViews();
            contentView.findViewById(R.id.tv_input_msg).setOnClickListener(QTLiveRecordContentFragment.this);
            contentView.findViewById(R.id.ib_leave_room).setOnClickListener(QTLiveRecordContentFragment.this);
            contentView.findViewById(R.id.ib_room_private_chat).setOnClickListener(QTLiveRecordContentFragment.this);
            endPkButton.setOnClickListener(QTLiveRecordContentFragment.this);
            rootLayout = (RelativeLayout) contentView.findViewById(R.id.def_video_view);
            return contentView;
        }

        @Override
        protected View getMenuView(View placeholder, int position) {
            // No menu view is supplied for the vertical switch.
            return null;
        }
    };

    private PkInvitePanel pkMatchController;
    private DrawLyricViewController lyricController;

    /**
     * Does nothing until contentView exists, and creates the invite panel at most once.
     */
    private void initPkController() {
        if (contentView == null) {
            return;
        }
        if (pkMatchController == null) {
            pkMatchController = new PkInvitePanel(contentView, this);
        }
    }

    private void initLyricController() {
        if (contentView == null) {
            return;
        }
        if (lyricController == null) {
            lyricController = new DrawLyricViewController(contentView, this);
        }
    }

    @Override
    protected void changeRoomContent() {
        super.changeRoomContent();
        // Without a current room, or once the fragment has left its activity, nothing is updated
        // beyond the super call.
        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (room == null || getActivity() == null) {
            return;
        }
        String liveType = room.getOwnerInfo().getLiveMethod();

        final SingerFight singerFight = room.getSingerFight();
        // PK widgets appear only when the owner's live method is "2" and the room carries a
        // SingerFight; otherwise any existing PK views are cleared and the end-PK button is
        // hidden.
        if ("2".equals(liveType) && singerFight != null) {
            // Both controllers are created lazily and kept, so repeated room changes only refresh
            // scores, time and the header.
            if (pkController == null) {
                pkController = new PkLiveController(getContext(), contentView, getActivity().getLayoutInflater(), rootLayout);
            }
            if (pkTaskController == null) {
                pkTaskController = new PkTaskController(contentView, this);
            }
            pkTaskController.setPkLiveController(pkController);
            pkController.setScore(singerFight.ownerscore, singerFight.compscore);

            // The first argument is true only when the fight's step is 2; the server time is
            // passed along with the end and fight times.
            pkController.updateTimeWithExtra(singerFight.step == 2, singerFight.endtm, room.getSystm(), singerFight.fighttm);

            pkController.showPkLiveHead();

            endPkButton.setVisibility(View.VISIBLE);

            pkTaskController.middlePKTask();
            // On the chat page the PK header, the task layout, the pendant root and the fly layer
            // are raised in that order, so the last one raised ends up on top; on any other page
            // the pager itself is raised over them.
            if(contentPager.getCurrentItem()==1){
                if(pkController != null){
                    View parentView = pkController.getHeadLayout();
                    parentView.bringToFront();
                }
                if(pkTaskController != null){
                    View parentView = pkTaskController.getPkTaskLayout();
                    if(parentView != null)parentView.bringToFront();
                }
                if(navigationController != null){
                    View parentView = navigationController.getRightRoot();
                    if(parentView != null)parentView.bringToFront();
                    View fly = navigationController.getFlyRelative();
                    if(fly != null)fly.bringToFront();
                }

            }else{
                contentPager.bringToFront();
            }
        } else {
            if (pkController != null) {
                pkController.cleanAllPkViews();
            }
            endPkButton.setVisibility(View.GONE);
        }

        // Lets the hosting LiveRecordFragment re-lay out its surface view after the PK widgets
        // have changed.
        Fragment fragment = getParentFragment();
        if (fragment instanceof LiveRecordFragment) {
            ((LiveRecordFragment) fragment).relayoutSurfaceView();
        }
        // The chat scroll button is refreshed 500ms later, once the new layout has been applied.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pubChatFragment != null) {
                    pubChatFragment.refreshScrollButton();
                }
            }
        }, 500);
    }

    @Override
    protected void onPkStatusChanged(RoomInfo.PkStatus pkStatus) {
        // Both BEGIN and OVER clear the pending countdown and the end-PK dialog, so neither can
        // act on a PK whose state has already moved on.
        if (pkStatus == RoomInfo.PkStatus.BEGIN) { //开始
            if (pkCountdownPopup != null) {
                pkCountdownPopup.cancelCountdown();
            }
            if (endPkDialog != null) {
                endPkDialog.dismiss();
            }
        } else if (pkStatus == RoomInfo.PkStatus.OVER) {//结束
            if (pkCountdownPopup != null) {
                pkCountdownPopup.cancelCountdown();
            }
            if (endPkDialog != null) {
                endPkDialog.dismiss();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // switchLayout is assigned before setAdapter, so it is already set when the adapter's
        // getContentView runs initContentViews, which uses it.
        switchLayout = (VerticalSwitchLayout) inflater.inflate(R.layout.kwqt_room_record_content_fragment, null);
        switchLayout.setAdapter(switchAdapter);
        switchLayout.setVerticalSwitchEnable(false);
        switchLayout.setSlideCloseEnable(false);
        return switchLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These attach calls are paired with the detach calls in onDetach, so the observers live
        // only while the fragment is attached.
        ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, resolutionObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_PKLIVERECORD, pkRecordObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, resolutionObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_PKLIVERECORD, pkRecordObserver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_room_private_chat) {
            showPrivateChat();
        } else if (v.getId() == R.id.tv_input_msg) {
            // The chat input opens only when checkLogin succeeds.
            if(checkLogin()){
                showChatInput();
            }
        }  else if (v.getId() == R.id.ib_leave_room) {//退出房间
            showEndLiveDialog();
        } else if (v.getId() == R.id.ib_room_end_pk) {//结束pk
            RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (room == null) {
                return;
            }

            // In PAUSE the button opens the re-challenge countdown, in BEGIN it asks to confirm
            // ending; for any other status the tap does nothing.
            if (room.getPkStatus() == RoomInfo.PkStatus.PAUSE) {
                showPkCountdown();
            } else if (room.getPkStatus() == RoomInfo.PkStatus.BEGIN) {
                showEndPkDialog();
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is handled in three steps: a visible game overlay is hidden first, then the super
        // handler may take it, and otherwise the end-live dialog opens; in each case back is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentControl.GameOverlay view = FragmentControl.getInstance().getGameOverlay();
            Fragment periscopeFragment = view.getGameFragment();
            if (periscopeFragment != null && periscopeFragment.isVisible()) {
                view.hideGame();
                return true;
            }
            if (super.handleKeyEvent(keyCode, event)) {
                return true;
            }
            showEndLiveDialog();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the end-live dialog so it does not outlive the view hierarchy it was shown
        // over.
        if (endLiveDialog != null) {
            endLiveDialog.dismiss();
        }
    }

    @Override
    protected void loadPkRoomInfo() {
        RoomManager.getSwitcher().loadPkRoomInfo();
    }

    private void showEndLiveDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog is built once and shown again on later calls; the cancel button has no
        // listener.
        if (endLiveDialog == null) {
            endLiveDialog = new CommonDialog(activity, -1);
            endLiveDialog.setTitle(R.string.alert_title);
            endLiveDialog.setMessage("确定结束直播吗？");
            endLiveDialog.setCancelButton("取消", null);
            endLiveDialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the callback after onEnd means a second confirm, or the retry
                    // dialog, cannot end the stream twice.
                    if (recordEndCallback != null) {
                        recordEndCallback.onEnd();
                        recordEndCallback = null;
                    }
                }
            });
        }
        endLiveDialog.show();
    }

    private void showEndPkDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (endPkDialog == null) {
            endPkDialog = new CommonDialog(activity, -1);
            endPkDialog.setTitleBarVisibility(View.GONE);
            endPkDialog.setMessage("您正在与对方PK，如提前结束会默认失败，确定结束吗？");
            endPkDialog.setOkButton("结束", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before endPkLive is requested, so the session call
                    // runs with no dialog on screen.
                    endPkDialog.dismiss();
                    RoomManager.getPkSession().endPkLive();
                }
            });
            endPkDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endPkDialog.dismiss();
                }
            });
        }
        endPkDialog.show();
    }

    private void showPkCountdown() {
        if (getContext() == null) {
            return;
        }
        // The popup is reused; the listener set after show replaces the one from any earlier call.
        if (pkCountdownPopup == null) {
            pkCountdownPopup = new PkCountdownPopup(LayoutInflater.from(getContext()), getContext());
        }
        pkCountdownPopup.show(contentView, Gravity.CENTER, 0, 0);
        pkCountdownPopup.setCountdownListener(new PkCountdownPopup.PkCountdownListener() {
            @Override
            public void onCancel() {
                // Cancelling the countdown ends the PK outright.
                RoomManager.getPkSession().endPk();
            }

            @Override
            public void onConfirm() {
                RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (room == null) {
                    return;
                }
                SingerFight singerFight = room.getSingerFight();
                // Confirming re-invites the current enemy with type 2; without a room, a fight or
                // an enemy nothing is sent, and the enemy id must parse as an int.
                if (singerFight == null || singerFight.enemy == null) {
                    return;
                }
                QTMyPKFriendInfo info = new QTMyPKFriendInfo();
                info.setUid(Integer.parseInt(singerFight.enemy.getId()));
                info.setNickname(singerFight.enemy.getNickname());
                info.setPic(singerFight.enemy.getPic());
                RoomManager.getPkSession().inviteFriend(info, 2);
            }
        });
    }

    public void setRecordEndCallback(RecordEndCallback callback) {
        recordEndCallback = callback;
    }


    private View[] tabButtons = new View[3];
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator moves 40dp per page, centred on the chat page: at position 1 with
            // offset 0 the shift is 0; halfway from page 0 to page 1 (position 0, offset 0.5) it
            // is -0.5 × 40dp = -20dp; on page 2 it is +40dp.
            float tx = (position - 1 + positionOffset) * DisplayUtils.dip2px(40.0F);
            indicatorView.setTranslationX(tx);
            // Only when the pager rests exactly on chat are the PK and pendant layers raised above
            // it; during any scroll, or on the other pages, the pager is raised instead.
            if (position == 1 && positionOffset == 0) {
                if (pkController != null) {
                    View parentView = pkController.getHeadLayout();
                    parentView.bringToFront();
                }
                if(pkTaskController != null){
                    View parentView = pkTaskController.getPkTaskLayout();
                    if(parentView != null)parentView.bringToFront();
                }
                if(navigationController != null){
                    View parentView = navigationController.getRightRoot();
                    if(parentView != null)parentView.bringToFront();
                    View fly = navigationController.getFlyRelative();
                    if(fly != null)fly.bringToFront();
                }
            }else{
                contentPager.bringToFront();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Marks only the tab whose index equals the selected page as selected.
            for (int i = 0, selectedItem = position; i < tabButtons.length; i++) {
                tabButtons[i].setSelected(i == selectedItem);
            }
            // Entering the function page closes its popups.
            if (position == 2) {
                functionFragment.closePopups();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void closeFunctionPopups() {
        functionFragment.closePopups();
    }

    PkEventAdapter pkRecordObserver = new PkEventAdapter() {

        @Override
        public void onPkRecordSelected(QTPKRecordUserInfo info) {
            if (info != null) {
                // Type 0 sets PK state 1 and opens the invite panel with the flag true; types 1
                // (no opponent found) and 2 (matching cancelled) set state -1, reset the panel and
                // show a toast. Any other type is ignored.
                if (info.pkMatchingType == 0) {

                    //显示邀请对方面板
                    RoomManager.getPkSession().setPkState(1);
                    if (pkMatchController == null) {
                        initPkController();
                    }
                    pkMatchController.showInviteView();
                    pkMatchController.showInvite(info, true);
                } else if (info.pkMatchingType == 1) {
                    //匹配失败
                    RoomManager.getPkSession().setPkState(-1);
                    addOwnerToAudience();
                    ToastUtils.show("匹配失败，没有找到合适的对手!");
                } else if (info.pkMatchingType == 2) {
                    //取消了匹配
                    RoomManager.getPkSession().setPkState(-1);
                    addOwnerToAudience();
                    ToastUtils.show("取消了匹配！");

                }
            }
        }

        @Override
        public void onPkRecordRemoved(QTPKRecordUserInfo info) {
            if (info != null) {
                // isauto values 1 and 2 open the same panel with the flag false; PK state 2 is set
                // for any non-null record, even when isauto is neither.
                if (info.isauto == 2) {
                    if (pkMatchController == null) {
                        initPkController();
                    }
                    pkMatchController.showInviteView();
                    pkMatchController.showInvite(info, false);
                } else if (info.isauto == 1) {
                    if (pkMatchController == null) {
                        initPkController();
                    }
                    pkMatchController.showInviteView();
                    pkMatchController.showInvite(info, false);
                }
                RoomManager.getPkSession().setPkState(2);
            }
        }

        @Override
        public void onPkInvited(boolean success, int type, String nick, boolean isSelf) {
            if (pkMatchController != null) {
                // The responded flag is cleared for every invite result, successful or not; toasts
                // and the panel reset happen only on success.
                pkMatchController.setResponded(false);
            }
            if (success) {
                if (isSelf) {
                    // type 0 picks the rejection messages and any other type picks the ready-to-PK
                    // ones, worded for the inviter when isSelf is true and for the invitee
                    // otherwise.
                    if (type == 0) {
                        ToastUtils.show("您的邀请被拒！");
                    } else {
                        ToastUtils.show("邀请成功 准备pk吧！");
                    }

                } else {
                    if (type == 0) {
                        ToastUtils.show("您成功拒绝了邀请！");
                    } else {
                        ToastUtils.show("接受成功 准备pk吧！");
                    }
                }
                addOwnerToAudience();
            }
        }

        @Override
        public void onPkReset() {
            addOwnerToAudience();
        }

        @Override
        public void onPkRecordLoaded(boolean success, QTPKRecordUserInfo info) {
            if (pkMatchController != null) {
                // Clears the panel's cancelled flag for every load, whatever its success.
                pkMatchController.setCancelled(false);
            }

        }
    };

    @Override
    protected void onSysMsgB(JSONObject info) {
        // Messages are dropped while the PK state is 3; otherwise only messages with a "status"
        // field are turned into a record.
        if (RoomManager.getPkSession().getPkState() == 3) {
            return;
        }
        if (info.has("status")) {
            QTPKRecordUserInfo user = QTPKRecordUserInfo.fromJS(info);
            // isauto is forced to 1, a value that onPkRecordRemoved treats the same as 2.
            user.isauto = 1;
            PkLiveEvents.postRecord(user);
        }

    }

    @Override
    protected void onSysMsgC(JSONObject info) {
        // Only the first entry of the "enemy" array is used; an empty array posts nothing, and a
        // JSON error is only logged.
        if (info.has("enemy")) {
            JSONArray obj = info.optJSONArray("enemy");
            if (obj.length() > 0) {
                try {
                    QTPKRecordUserInfo info1 = QTPKRecordUserInfo.fromJS(obj.getJSONObject(0));
                    if (info1 != null) {
                        PkLiveEvents.postRecordEnd(info1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    protected void onSysMsgD(JSONObject info) {
        // Both values keep failing defaults (empty id, type -1). The result is posted only when
        // "type" is at least 0 and "tid" passes StringUtils.isNotEmpty.
        String id = "";
        int type = -1;
        if (info.has("tid")) {
            id = info.optString("tid");
        }
        if (info.has("type")) {
            type = info.optInt("type");
        }
        if (type > -1 && StringUtils.isNotEmpty(id)) {
            PkLiveEvents.postInviteResult(true, type, id, true);
        }
    }

    @Override
    public void onKeyboardChanged(Rect bounds) {
        // A bounds rectangle wider than it is tall pads the chat so its content ends 30dp below
        // bounds.bottom, measured from the pager's y: with bottom 1200px, pager y 300px and 30dp =
        // 90px, the padding is 1290 − 300 = 990px. Any other shape restores the default 77dp.
        if (bounds.bottom - bounds.top < bounds.right - bounds.left) {
            float y = contentPager.getY();
            float target = bounds.bottom + DisplayUtils.dip2px(30.0F);
            pubChatFragment.setBottomPadding((int) (target - y));
        } else {
            pubChatFragment.setBottomPadding(DisplayUtils.dip2px(77.0F));
        }
        if (rootLayout != null) {
            // Only the wide case changes rootLayout, which gets the bounds' top as its top margin
            // and the bounds' height as its height.
            if (bounds.bottom - bounds.top < bounds.right - bounds.left) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                params.setMargins(0,bounds.top,0,0);
                params.height = bounds.bottom-bounds.top;
                rootLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns the invite panel to its idle state if it exists; with no panel nothing happens.
     */
    public void addOwnerToAudience() {
        if (pkMatchController != null) {
            pkMatchController.reset();
        }
    }

    public interface RecordEndCallback {
        void onEnd();
    }

    private void bindFunctionListener() {
        // Without a navigation controller no pendant listener is bound, and the pendant visibility
        // is then driven only by the pager.
        if (navigationController != null) {
            navigationController.setStateListener(new RoomH5MoveController.PendantStateListener() {
                @Override
                public void onShown() {
                    syncFunctionVisibility();
                }

                @Override
                public void onVisibleChanged(boolean visible) {
                }

                @Override
                public void onTopMarginChanged(boolean hasTopMargin) {
                }
            });
        }
    }

    private void syncFunctionVisibility() {
        if (navigationController != null && contentPager != null) {
            // The pendant's right side is visible only while the chat page (index 1) is current.
            boolean chatPage = contentPager.getCurrentItem() == 1;
            navigationController.setRightVisible(chatPage);
        }
    }

    @Override
    protected void onRetryConnectNotice() {
        // A new dialog is built for each notice; touching outside cannot close it, so leaving it
        // means pressing the stop button, which ends the stream through the one-shot callback.
        final CommonDialog commonDialog = new CommonDialog(MainActivity.getInstance(), -1);
        commonDialog.setTitle("开播失败");
        commonDialog.setMessage("录制出错");
        commonDialog.setMidButton("停止直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordEndCallback != null) {
                    recordEndCallback.onEnd();
                    recordEndCallback = null;
                }
            }
        });
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

    public BackstageTipsController updateGiftPosition() {
        // Returns sharedController when it is set, otherwise a new BackstageTipsController bound
        // to this fragment on every call.
        return sharedController == null ? new BackstageTipsController(this) : sharedController;
    }
}
