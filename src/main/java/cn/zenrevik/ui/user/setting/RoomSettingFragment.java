/*
 * Edits the current room's chat rules (minimum speaking level, mute-all and mute-non-fans) and
 * links to the room-manager and blacklist pages. settingCallback is registered with
 * ObserverManager from onCreate to onDestroy, so it outlives each view. createContentView shows
 * any cached RoomSetInfo at once, then asks RoomManager's setting manager to reload. User changes
 * go out through setShutUpAll, setShutUpUnfans or saveRoomSetting. The callback then repaints the
 * controls from the RoomSetInfo it receives or rolls the toggles back from the cache.
 */
package cn.zenrevik.ui.user.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.setting.RoomSetInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.FollowAnchorAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.applysinger.bank.LevelSelectPopWindow;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.ui.helper.JumpUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 房间设置页
 */
public class RoomSettingFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView minSpeakLevelText;
    private ToggleButton fansChatToggle;
    private ToggleButton allChatToggle;

    public static RoomSettingFragment getInstance() {
        return new RoomSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lazyLoad = true;
        // Attached for the whole fragment lifetime, not just while a view exists, and detached in
        // onDestroy.
        ObserverManager.attach(ObserverType.OBSERVER_QT_ISETTING, settingCallback);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_QT_ISETTING, settingCallback);
        super.onDestroy();
    }

    private void initListeners() {
        rootView.findViewById(R.id.rl_room_manager).setOnClickListener(this);
        rootView.findViewById(R.id.rl_min_speak_request).setOnClickListener(this);
        rootView.findViewById(R.id.rl_room_blacklist).setOnClickListener(this);
        // The two toggles use plain click listeners, not check-change listeners. So setChecked
        // calls from loadSettings and settingCallback never send a request; only user taps do.
        allChatToggle.setOnClickListener(this);
        fansChatToggle.setOnClickListener(this);
    }

    KwTitleBar titleBar = null;

    private void initTitleBar() {
        titleBar = (KwTitleBar) rootView.findViewById(R.id.room_setting_header);
        titleBar.setTitle("").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View contentView = createContentView(getLayoutInflater(), null, null);
        showContent(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object cacheContentView, List cacheDatas) {
        rootView = inflater.inflate(R.layout.room_setting_fagment, null, false);
        minSpeakLevelText = (TextView) rootView.findViewById(R.id.tv_min_speaklvl);
        fansChatToggle = (ToggleButton) rootView.findViewById(R.id.it_shutup_unfans);
        // Both toggles start unclickable and become clickable only once a RoomSetInfo has been
        // applied, so they can't be flipped before their real state is known. They must be looked
        // up before initListeners runs.
        fansChatToggle.setClickable(false);
        allChatToggle = (ToggleButton) rootView.findViewById(R.id.it_shutup_all);
        allChatToggle.setClickable(false);
        contentView = rootView;
        // A clickable root consumes touches on empty areas, so those touches do not fall through
        // to views beneath.
        rootView.setClickable(true);
        initListeners();
        initTitleBar();
        loadSettings();
        return rootView;
    }

    private void loadSettings() {
        RoomSetInfo info = RoomManager.getRoomSettingMgr().getRoomSetInfo();
        // A cached RoomSetInfo is shown immediately when present. The reload below is requested
        // either way, with the current user id and session id.
        if (info != null) {
            minSpeakLevelText.setText(RoomManager.getUserInfoMgr().getRichLevelName(info.getChatLevel()));
            fansChatToggle.setChecked(info.getFansChatFlag() == 1);
            fansChatToggle.setClickable(true);
            allChatToggle.setChecked(info.getChatFlag() == 1);
            allChatToggle.setClickable(true);
        }
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        String sid = RoomManager.getUserInfoMgr().getSessionId();
        RoomManager.getRoomSettingMgr().loadRoomSetting(uid, sid);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_room_manager:
                JumpUtils.jumpToRoomManager();
                break;
            case R.id.rl_min_speak_request:
                showLevelPicker();
                break;
            case R.id.rl_room_blacklist:
                JumpUtils.jumpToBlackList();
                break;
            // By the time onClick runs, ToggleButton has already flipped its checked state, so
            // isChecked() is the new value sent to the manager.
            case R.id.it_shutup_all:
                RoomManager.getRoomSettingMgr().setShutUpAll(allChatToggle.isChecked());
                break;
            case R.id.it_shutup_unfans:
                RoomManager.getRoomSettingMgr().setShutUpUnfans(fansChatToggle.isChecked());
                break;
        }
    }

    @Override
    public void closeScreen() {
        // Closes the page only when it is on top, so a page opened above it is never the one
        // closed.
        if (FragmentControl.getInstance().getTopFragment() == this) {
            FragmentControl.getInstance().closeTopFragment();
        }
    }

    private void showLevelPicker() {
        LevelSelectPopWindow levelPopup = new LevelSelectPopWindow(getContext());
        levelPopup.setClippingEnabled(false);
        levelPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        levelPopup.setListener(new LevelSelectPopWindow.OnLevelSelectedListener() {
            @Override
            public void onLevelSelected(View view, Integer level) {
                // The label updates before the save completes, and a successful onRoomSettingSaved
                // later rewrites it from the returned info. For level 5, the request carries
                // userid and chatlevel "5", with the session id passed separately.
                minSpeakLevelText.setText(RoomManager.getUserInfoMgr().getRichLevelName(level));
                String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
                String sid = RoomManager.getUserInfoMgr().getSessionId();
                String lv = String.valueOf(level);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userid", uid);
                params.put("chatlevel", lv);
                RoomManager.getRoomSettingMgr().saveRoomSetting(sid, params);
            }
        });
    }

    FollowAnchorAdapter settingCallback = new FollowAnchorAdapter() {
        @Override
        public void onRoomSettingSaved(boolean result, RoomSetInfo info, String setValue) {
            // On success every control is repainted from the returned info, with flag 1 meaning
            // checked. Both toggles become clickable, even if loadSettings found no cache.
            if (result) {
                minSpeakLevelText.setText(RoomManager.getUserInfoMgr().getRichLevelName(info.getChatLevel()));
                fansChatToggle.setChecked(info.getFansChatFlag() == 1);
                fansChatToggle.setClickable(true);
                allChatToggle.setChecked(info.getChatFlag() == 1);
                allChatToggle.setClickable(true);
            } else {
                ToastUtils.show("");
            }

        }

        @Override
        public void onRoomSettingFailed(boolean result, String settingValue) {
            // When result is true, the toggles are reset from the manager's cached RoomSetInfo,
            // undoing the user's tap. When it is false, only a toast is shown and the toggles keep
            // the state the user set.
            if (result) {
                ToastUtils.show("");
                RoomSetInfo info = RoomManager.getRoomSettingMgr().getRoomSetInfo();
                if (info != null) {
                    fansChatToggle.setChecked(info.getFansChatFlag() == 1);
                    allChatToggle.setChecked(info.getChatFlag() == 1);
                }
            } else {
                ToastUtils.show("");
            }
        }
    };
}
