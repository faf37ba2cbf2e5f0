/*
 * Each show attaches pkObserver to the PK record channel and asks the PK session for fresh
 * settings, and each dismiss detaches it, so the popup hears session events only while it is open.
 * The observer drives three paths: loaded or changed settings redraw the two switches, a friend
 * load refills the adapter, and a selected record with matching type 0 closes the popup. User
 * actions go the other way, as session calls: a random match, a friend reload when the friend
 * panel opens, and one setting write per switch tap.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.base.bean.pklive.QTUserPKSettingInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.PkEventAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;
import cn.zenrevik.ui.adapter.FriendListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PK panel of the live console. It starts a random match, lists the anchor's PK friends (with a
 * nickname search) to invite one, and switches the PK settings "accept PK invites" and "friends
 * only". Once a match or an invite is under way the popup closes and sets hideOnDismiss, so that
 * the console closes with it.
 */
public class PkPopupWindow extends BasePopupWindowInLive implements View.OnClickListener {
    /**
     * Setting keys sent to the PK session; they match the fields fight and onlyfriendsfight that
     * refreshSettings reads back.
     */
    private static final String KEY_FIGHT = "fight";
    private static final String KEY_ONLY_FRIENDS = "onlyfriendsfight";

    /**
     * Set when the popup closes because a match or invite started; the console reads and clears
     * it in its dismiss handling.
     */
    public boolean hideOnDismiss = false;

    private final View mainPanel;
    private final View friendPanel;
    private final EditText searchEdit;
    private final View emptyView;
    private final CheckBox acceptCheck;
    private final CheckBox onlyFriendsCheck;
    private final FriendListAdapter friendAdapter;

    public PkPopupWindow(Context context) {
        super();
        View contentView = LayoutInflater.from(context).inflate(R.layout.kwqt_popup_pk, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.RecodePopupAnimation);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        mainPanel = contentView.findViewById(R.id.ll_pk_main);
        friendPanel = contentView.findViewById(R.id.ll_pk_friend);
        contentView.findViewById(R.id.tv_pk_random).setOnClickListener(this);
        contentView.findViewById(R.id.tv_pk_friend).setOnClickListener(this);
        contentView.findViewById(R.id.tv_pk_friend_back).setOnClickListener(this);
        acceptCheck = (CheckBox) contentView.findViewById(R.id.cb_pk_accept);
        acceptCheck.setOnClickListener(this);
        onlyFriendsCheck = (CheckBox) contentView.findViewById(R.id.cb_pk_only_friends);
        onlyFriendsCheck.setOnClickListener(this);

        emptyView = contentView.findViewById(R.id.tv_pk_friend_empty);
        friendAdapter = new FriendListAdapter(context, new FriendListAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                // Called back by the adapter; the empty hint shows only when it reports zero rows,
                // for instance after a failed load or an empty friend list.
                emptyView.setVisibility(friendAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Starts from an empty list so the adapter has data before the first friend load arrives.
        friendAdapter.setFriends(new ArrayList<QTMyPKFriendInfo>());
        ListView friendList = (ListView) contentView.findViewById(R.id.lv_pk_friend);
        friendList.setAdapter(friendAdapter);
        searchEdit = (EditText) contentView.findViewById(R.id.et_pk_friend_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the adapter by the new text; clearing the field in
                // showFriendPanel filters with an empty string.
                friendAdapter.getFilter().filter(s);
            }
        });
    }

    /**
     * Every show starts on the main panel and asks for the current PK settings.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A second call while open neither shows the popup again nor attaches the observer a
        // second time.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        showMainPanel();
        // Cached settings appear at once; onPkSettingLoaded redraws them when the fetch below
        // returns.
        refreshSettings();
        // Attached before the fetch is requested, so the loaded event reaches this popup.
        ObserverManager.attach(ObserverType.OBSERVER_QT_PKLIVERECORD, pkObserver);
        RoomManager.getPkSession().fetchUserPkSetting();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Detached after closing, so later session events do not update the views of a closed
        // popup.
        ObserverManager.detach(ObserverType.OBSERVER_QT_PKLIVERECORD, pkObserver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pk_random) {
            RoomManager.getPkSession().startAutoMatch();
            // Set before dismiss, because the console's dismiss handling runs inside dismiss and
            // must already see it.
            hideOnDismiss = true;
            dismiss();
        } else if (id == R.id.tv_pk_friend) {
            showFriendPanel();
        } else if (id == R.id.tv_pk_friend_back) {
            showMainPanel();
        } else if (id == R.id.cb_pk_accept) {
            // The CheckBox has already toggled when onClick runs, so isChecked is the new state,
            // sent as 1 for on or 0 for off.
            RoomManager.getPkSession().setPkSetting(KEY_FIGHT, acceptCheck.isChecked() ? 1 : 0);
        } else if (id == R.id.cb_pk_only_friends) {
            RoomManager.getPkSession().setPkSetting(KEY_ONLY_FRIENDS, onlyFriendsCheck.isChecked() ? 1 : 0);
        }
    }

    private void showMainPanel() {
        mainPanel.setVisibility(View.VISIBLE);
        friendPanel.setVisibility(View.GONE);
    }

    /**
     * Opens the friend list with an empty search and loads the friends anew.
     */
    private void showFriendPanel() {
        mainPanel.setVisibility(View.GONE);
        friendPanel.setVisibility(View.VISIBLE);
        // Clearing the search fires afterTextChanged, so the filter is reset before the fresh list
        // arrives.
        searchEdit.setText("");
        RoomManager.getPkSession().fetchPkRecord();
    }

    /**
     * Sets both switches from the stored settings; without settings they stay as they are.
     */
    private void refreshSettings() {
        QTPKRecordUserInfo record = RoomManager.getPkSession().getPkRecordUserInfo();
        if (record == null || record.getUserPKSettingInfo() == null) {
            return;
        }
        QTUserPKSettingInfo setting = record.getUserPKSettingInfo();
        // Only the value 1 checks a switch; 0 or any other value unchecks it. setChecked does not
        // call the click listener, so redrawing never writes a setting back.
        acceptCheck.setChecked(setting.fight == 1);
        onlyFriendsCheck.setChecked(setting.onlyfriendsfight == 1);
    }

    private final PkEventAdapter pkObserver = new PkEventAdapter() {
        @Override
        public void onPkSettingLoaded(boolean success) {
            // A failed load keeps the switches as they are.
            if (success) {
                refreshSettings();
            }
        }

        // Runs on success too, so after a write the switches follow what the session now stores.
        @Override
        public void onPkSettingResult(boolean success, String key, int value, String message) {
            // A refused change puts the switch back to the stored value.
            refreshSettings();
        }

        @Override
        public void onPkFriendsLoaded(boolean success, List<QTMyPKFriendInfo> friends, String message) {
            // A failed load or a null list empties the list and shows the server message as a
            // toast when there is one.
            if (!success || friends == null) {
                if (StringUtils.isNotEmpty(message)) {
                    ToastUtils.show(message);
                }
                friendAdapter.setFriends(new ArrayList<QTMyPKFriendInfo>());
            } else {
                friendAdapter.setFriends(friends);
            }
            // Notified in both branches, so the list redraws after either outcome.
            friendAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPkRecordSelected(QTPKRecordUserInfo info) {
            // Matching type 0 means a match or invite has started: the invite card takes over.
            if (info != null && info.pkMatchingType == 0 && isShowing()) {
                // Set before dismiss for the same reason as in the random match branch.
                hideOnDismiss = true;
                dismiss();
            }
        }
    };
}
