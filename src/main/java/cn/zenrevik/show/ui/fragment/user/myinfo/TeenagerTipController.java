/*
 * Shows or hides a teenager-mode tip banner inside a given root view, keeping it hidden once the
 * current user has dismissed it today. A dismissal is stored in PrefCache under "teenager" + user
 * id (empty when logged out) + the current day string, and refreshVisibility reads the same key.
 * Logged-out users are checked at construction; logged-in users only when a successful status
 * reports the mode as "0". The owner must call unregisterObserver to detach the observer that the
 * constructor attached.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;

public class TeenagerTipController implements View.OnClickListener{

    private View teenagerLayout;

    public TeenagerTipController(View rootView) {
        // The observer field is initialised before the constructor body runs, so it is already
        // non-null here.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, teenagerObserver);
        rootView.findViewById(R.id.tv_tips).setOnClickListener(this);
        rootView.findViewById(R.id.tv_close).setOnClickListener(this);

        teenagerLayout = rootView.findViewById(R.id.rl_teenager);
        teenagerLayout.setOnClickListener(this);
        // A logged-out user gets the banner checked immediately. A logged-in user waits until
        // onTeenagerModeStatus reports "0".
        if (!RoomManager.getUserInfoMgr().isLogin()){
            refreshVisibility();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the banner background are swallowed without dismissing it.
        if (v == teenagerLayout){
            return ;
        }
        String currentDay = DateFormatUtil.formatTime(System.currentTimeMillis(), false);
        // User id 42 gives "teenager42" followed by the day string; a logged-out user gives
        // "teenager" plus the day. The key must match the one built in refreshVisibility.
        String teenagerTipsKey = "teenager"+(RoomManager.getUserInfoMgr().isLogin() ? RoomManager.getUserInfoMgr().getCurrentUserId() : "")+currentDay;
        new PrefCache(MainActivity.getCurrentActivity()).putBoolean(teenagerTipsKey,true);
        // Both tv_tips and tv_close record the dismissal; only tv_tips also opens the
        // teenager-mode screen.
        if (v.getId() == R.id.tv_tips) {
            JumpUtils.showTeenagerMode();
        }
        teenagerLayout.setVisibility(View.GONE);
    }

    UserAssetAdapter teenagerObserver = new UserAssetAdapter(){
        @Override
        public void onTeenagerModeStatus(boolean isSucess, String isopen, String msg) {
            super.onTeenagerModeStatus(isSucess, isopen, msg);
            if(isSucess && StringUtils.isEqual("0",isopen)){
                refreshVisibility();
            }
        }

        // Hides the banner when a password set succeeds with code 1, without storing a dismissal.
        @Override
        public void onTeenagerPasswordSet(boolean isSucess, int code, String msg) {
            super.onTeenagerPasswordSet(isSucess, code, msg);
            if(isSucess && 1 == code){
                teenagerLayout.setVisibility(View.GONE);
            }
        }
    } ;

    public void unregisterObserver(){
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, teenagerObserver);

    }

    /**
     * The banner is visible unless the flag for today's key is stored. A new day or a different
     * user gives a new key, so the banner can appear again.
     */
    private void refreshVisibility(){
        String currentDay = DateFormatUtil.formatTime(System.currentTimeMillis(), false);
        String teenagerTipsKey = "teenager"+(RoomManager.getUserInfoMgr().isLogin() ? RoomManager.getUserInfoMgr().getCurrentUserId() : "")+currentDay;
        boolean hasClick = new PrefCache(MainActivity.getCurrentActivity()).getBoolean(teenagerTipsKey, false);
        teenagerLayout.setVisibility(hasClick ? View.GONE : View.VISIBLE);
    }
}
