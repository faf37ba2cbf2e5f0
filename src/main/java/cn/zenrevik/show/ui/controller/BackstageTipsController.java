/*
 * Shows or hides a reminder view inside the host view depending on the current room owner's
 * backend flag from RoomManager. updateTips reads that flag and decides whether showTips or
 * hideTips runs. The reminder view is inflated once, reused across calls, and dropped in
 * onRelease. updateBackendState only forwards a value to the room switcher and does not refresh
 * the view itself.
 */
package cn.zenrevik.show.ui.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayEndFragment;

public class BackstageTipsController extends BaseController {

    private LayoutInflater inflater;
    private View tipsView;

    public BackstageTipsController(ControllerHost host) {
        super(null, host);
    }

    public BackstageTipsController(View view, ControllerHost host) {
        super(view, host);
    }

    public BackstageTipsController(View view, ControllerHost host, LayoutInflater inflater) {
        this(view, host);
        this.inflater = inflater;
    }

    @Override
    protected void onInit() {

    }

    @Override
    protected void onRelease() {
        this.tipsView = null;
    }

    //显示后台文字提醒
    private void showTips() {
        // The host view may be null, for example with the one-argument constructor, so nothing can
        // be attached then.
        if (null == this.view) {
            return;
        }
        if (tipsView == null) {
            this.tipsView = inflater.inflate(R.layout.kwjx_backstage_tips_view, (ViewGroup) view, false);
        }
        tipsView.setVisibility(View.VISIBLE);
        // Removing first means a view already attached to this parent is not added a second time,
        // which ViewGroup.addView rejects.
        hideTips();
        ((ViewGroup) view).addView(tipsView);
    }


    private void hideTips() {
        if (tipsView != null && view != null) {
            ((ViewGroup) view).removeView(tipsView);
        }
    }

    public void updateTips(EmptyViewBaseFragment fragment) {
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        // A missing room, missing owner or a backend value of -1 all take the hide path.
        if (roomInfo == null || roomInfo.getOwnerInfo() == null || roomInfo.getOwnerInfo().getBackend() == -1) {
            hideTips();
            return;
        }

        int backendState = roomInfo.getOwnerInfo().getBackend();
        // Forcing 0 here makes the play-end page always hide the reminder, whatever the owner's
        // real flag is.
        if (fragment instanceof QTLivePlayEndFragment) {// 看播结算充值页面不需要展示退后台提醒
            backendState = 0;
        }
        // Only the value 1 shows the reminder; 0 or any other value hides it.
        if (backendState == 1) {// 退后台
            //显示
            showTips();
        } else {
            hideTips();
        }
    }

    public void updateBackendState(int backendState) {
        RoomManager.getSwitcher().setBackendFlag(backendState);
    }
}
