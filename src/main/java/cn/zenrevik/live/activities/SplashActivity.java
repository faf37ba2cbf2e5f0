/*
 * Splash screen that initializes a preference cache and the focus cache, then forwards to
 * MainActivity with the launching intent's extras, or with a bundle built from a deep-link URI.
 * startMainActivity turns a peerchatid extra into chat notification extras and lets
 * resolveSchemeBundle turn a "splash" URI into a room or web notification bundle. It then starts
 * MainActivity and finishes itself. showNetworkFlowDialog is a second path that asks the user
 * first and stores the checkbox state in PrefCache. Its OK button leads to the same
 * startMainActivity call, and its cancel button only finishes.
 */
package cn.zenrevik.live.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.show.base.utils.FocusCacheUtils;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;

public class SplashActivity extends KwFragmentActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Preference key holding the checkbox choice from the network-flow dialog; written on each
     * checkbox change and cleared to false on cancel.
     */
    private final String KEY_OFF_NET_DIALOG = "isOffNetDialog";
    private final static String RID_KEY = "rid";
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";
    private final static String TYPE_KEY = "type";

    private static final String PLAYER_ACCOUNT_KEY = "playerAccount";
    private static final String PLAYER_PASSWORD_KEY = "playerPassword";
    private static final String PLAYER_LOGIN_TYPE_KEY = "playerLoginType";
    private static final String CHANNEL_AND_ENTRANCE_KEY = "channelAndEntrance";
    private static final String PLAYER_LOGIN_UID_KEY = "playerLoginUid";
    private static final String PLAYER_USER_NAME_KEY = "playerUserName";
    private static final String PLAYER_USER_PIC_KEY = "playerUserPic";

    // type=0的房間類型
    private static final String TYPE_ROOM = "0";
    // type=1的url類型
    private static final String TYPE_WEB = "1";

    /**
     * Created lazily in onCreate before any path that writes preferences, so the dialog listeners
     * can use it without a null check.
     */
    private PrefCache preferences;
    private boolean offNetDialogShown;
    private static MainActivity mainActivity;

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Uri uri = getIntent().getData();
        if (preferences == null) {
            preferences = new PrefCache(SplashActivity.this);
        }
        FocusCacheUtils.init();
        // Because the flag is set to true just before the test, onCreate takes the else branch and
        // starts the main activity at once.
        offNetDialogShown = true;
        if (!offNetDialogShown) {
            showNetworkFlowDialog();
        } else {
            startMainActivity();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds the MainActivity intent from the current intent's extras, adds chat or deep-link
     * data, then starts it and finishes the splash so it is not left in the back stack.
     */
    private void startMainActivity() {
        Bundle bundle = getIntent().getExtras();
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        Uri uri = getIntent().getData();
        // 日志中去掉查询参数，避免输出账号密码
        Uri logUri = uri == null ? null : uri.buildUpon().clearQuery().build();
        AppLogger.debug(TAG, "startMain: uri = " + logUri);
        // The intent is copied with its data replaced by the query-free URI, so the logged form
        // keeps action, type and extras but drops URI parameters.
        AppLogger.debug(TAG, "startMain: intent = " + new Intent(getIntent())
                .setDataAndType(logUri, getIntent().getType()).toUri(Intent.URI_INTENT_SCHEME));

        // 带有 peerchatid 时直接启动私信界面
        String chatid = getIntent().getStringExtra("peerchatid");
        if (!TextUtils.isEmpty(chatid)) {
            intent.putExtra(NotifyIntents.TYPE_KEY, NotifyIntents.TYPE_PUSH);
            intent.putExtra(NotifyIntents.NOTIFY_TYPE_KEY, NotifyIntents.NOTIFY_TYPE_CHAT);
            intent.putExtra(NotifyIntents.LINK_KEY, chatid);
        }

        // 解析 URI 中的参数
        if (uri != null) {
            // When the URI yields a room or web bundle, it replaces the original extras; otherwise
            // the original extras are returned unchanged.
            bundle = resolveSchemeBundle(bundle, intent, uri);
        }
        if (bundle != null) {
            // putExtras merges keys, so a deep-link bundle's type, notify_type and link overwrite
            // the chat values set above when both are present.
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    private Bundle resolveSchemeBundle(Bundle bundle, Intent intent, Uri uri) {
        // splash 协议：type=0 进房间，type=1 打开网页
        if ("splash".equals(uri.getScheme())) {
            String type = uri.getQueryParameter(TYPE_KEY);
            // 0：房間
            if (TYPE_ROOM.equals(type)) {
                String rid = uri.getQueryParameter(RID_KEY);
                if (!TextUtils.isEmpty(rid)) {
                    EnterRoomInfo mEnterRoomInfo = new EnterRoomInfo();
                    mEnterRoomInfo.roomId = rid;
                    bundle = NotifyIntents.buildNotifyBundle(NotifyIntents.NOTIFY_TYPE_ROOM, rid, null);
                    String account = uri.getQueryParameter(PLAYER_ACCOUNT_KEY);
                    // Password, login type, uid, user name and picture are copied only when an
                    // account is present; otherwise they stay null.
                    if (! TextUtils.isEmpty(account)) {
                        mEnterRoomInfo.account = account;
                        mEnterRoomInfo.password = uri.getQueryParameter(PLAYER_PASSWORD_KEY);
                        mEnterRoomInfo.loginType = uri.getQueryParameter(PLAYER_LOGIN_TYPE_KEY);
                        mEnterRoomInfo.uid = uri.getQueryParameter(PLAYER_LOGIN_UID_KEY);
                        mEnterRoomInfo.userName = uri.getQueryParameter(SplashActivity.PLAYER_USER_NAME_KEY);
                        mEnterRoomInfo.userPicUrl = uri.getQueryParameter(PLAYER_USER_PIC_KEY);
                    }
                    // The channel is read whether or not an account was given, so it may be null.
                    mEnterRoomInfo.channelAndEntrance = uri.getQueryParameter(CHANNEL_AND_ENTRANCE_KEY);
                    bundle.putSerializable(EnterRoomInfo.EXTRA_INFO, mEnterRoomInfo);
                }
                // 1：URL
            } else if (TYPE_WEB.equals(type)) {
                String URL = uri.getQueryParameter(URL_KEY);
                String TITLE = uri.getQueryParameter(TITLE_KEY);
                // An empty title is allowed here; buildNotifyBundle leaves the title key out when
                // the decoded title is empty.
                if (!TextUtils.isEmpty(URL)) {
                    bundle = NotifyIntents.buildNotifyBundle(NotifyIntents.NOTIFY_TYPE_URL,
                            StringUtils.decode(URL), StringUtils.decode(TITLE));
                }
            }
        }
        return bundle;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Shows a non-cancelable dialog with a checkbox whose state is saved under KEY_OFF_NET_DIALOG.
     * OK continues to MainActivity, and cancel ends the splash without starting it.
     */
    private void showNetworkFlowDialog() {

        final View dialogView = View.inflate(SplashActivity.this, R.layout.dialog_networkflow, null);
        CheckBox checkboxNetFlow = dialogView.findViewById(R.id.checkbox_networkflow);
        checkboxNetFlow.setChecked(offNetDialogShown);
        checkboxNetFlow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the preference immediately, so the saved value does not
                // depend on which button is pressed afterwards.
                preferences.putBoolean(KEY_OFF_NET_DIALOG, isChecked);
            }
        });
        AlertDialog.Builder mDialog = new AlertDialog.Builder(SplashActivity.this);
        mDialog.setCancelable(false);
        // The dialog is shown first and its window content is swapped for the inflated view; if no
        // window is available, the buttons get no listeners.
        final AlertDialog dialog = mDialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(dialogView);
        dialogView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startMainActivity();
            }
        });
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores false regardless of the checkbox state before closing the
                // activity.
                preferences.putBoolean(KEY_OFF_NET_DIALOG, false);
                dialog.dismiss();
                finish();
            }
        });

    }
}
