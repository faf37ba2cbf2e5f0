/*
 * Defines the extra keys and integer codes shared by the code that builds notification intents and
 * bundles and by NotifyDispatcher, which reads them back. Each builder marks its payload as
 * TYPE_PUSH and chooses a notify_type. The readers accept the type codes as int extras or as
 * numeric strings. Intents target MainActivity and are built with the application context captured
 * when the class is loaded.
 */
package cn.zenrevik.mod.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.base.bean.PushMessage;

/**
 * 通知Intent辅助类
 */
public class NotifyIntents {
    /**
     * TYPE_KEY holds the receive type, such as TYPE_PUSH, and NOTIFY_TYPE_KEY holds the
     * notification type that NotifyDispatcher switches on.
     */
    public static final String TYPE_KEY = "type";
    public static final String NOTIFY_TYPE_KEY = "notify_type";
    public static final String LINK_KEY = "link";
    public static final String TITLE_KEY = "title";
    public static final String PIC_KEY = "pic";

    // 接收类型
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PUSH = 1; // 推送
    public static final int TYPE_CHAT = 2;

    // 通知类型
    public static final int NOTIFY_TYPE_DEFAULT = 0; // 默认
    /**
     * NotifyDispatcher sends this type to BaseNotifyHandler.
     */
    public static final int NOTIFY_TYPE_BASE = 1;
    public static final int NOTIFY_TYPE_ROOM = 2; // 直播房间
    public static final int NOTIFY_TYPE_URL = 3; // 网页
    public static final int NOTIFY_TYPE_CHAT = 4; // 私信

    private static final String UPGRADE_HINT_KEY = "upgrade_hint";

    /**
     * Read once during class initialization, so App.getInstance() must already return the
     * application before this class is first used.
     */
    private static final Context appContext = App.getInstance();

    /**
     * 启动首页并附带升级提示
     */
    public static Intent createUpgradeIntent(String upgradeHint) {
        // The hint extra is added only when non-empty, so a receiver sees no key at all rather
        // than an empty string.
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.putExtra(TYPE_KEY, TYPE_PUSH);
        intent.putExtra(NOTIFY_TYPE_KEY, NOTIFY_TYPE_BASE);
        if (!TextUtils.isEmpty(upgradeHint)) {
            intent.putExtra(UPGRADE_HINT_KEY, upgradeHint);
        }
        return intent;
    }

    public static Intent createMainIntent() {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.putExtra(TYPE_KEY, TYPE_PUSH);
        // A notify type of DEFAULT makes NotifyDispatcher do nothing, so this intent only opens
        // the main activity.
        intent.putExtra(NOTIFY_TYPE_KEY, NOTIFY_TYPE_DEFAULT);
        return intent;
    }

    /**
     * Maps the push message type string to a notify type: "1" to URL (3), "2" to ROOM (2) plus the
     * picture, and "4" to CHAT (4). Any other value, including "3", maps to DEFAULT. The link and
     * title are always copied, even when null.
     */
    public static Bundle buildPushBundle(PushMessage psm) {
        Bundle extra = new Bundle();
        extra.putInt(TYPE_KEY, TYPE_PUSH);
        if (psm.getType().equals("1")) {
            extra.putInt(NOTIFY_TYPE_KEY, NOTIFY_TYPE_URL);
        } else if (psm.getType().equals("2")) {
            extra.putInt(NOTIFY_TYPE_KEY, NOTIFY_TYPE_ROOM);
            extra.putString(PIC_KEY, psm.getPic());
        } else if (psm.getType().equals("4")) {
            extra.putInt(NOTIFY_TYPE_KEY, NOTIFY_TYPE_CHAT);
        } else {
            extra.putInt(NOTIFY_TYPE_KEY, NOTIFY_TYPE_DEFAULT);
        }
        extra.putString(LINK_KEY, psm.getLink());
        extra.putString(TITLE_KEY, psm.getNtitle());
        return extra;
    }

    /**
     * A numeric string extra takes priority, such as "2" giving 2; otherwise the int extra is
     * read, defaulting to TYPE_NONE when absent.
     */
    public static int getType(Intent intent) {
        try {
            String type = intent.getStringExtra(TYPE_KEY);
            if (StringUtils.isNumeric(type)) {
                return Integer.parseInt(type);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return intent.getIntExtra(TYPE_KEY, TYPE_NONE);
    }

    /**
     * Same lookup as getType: a numeric string wins, otherwise the int extra is used with
     * NOTIFY_TYPE_DEFAULT as the fallback.
     */
    public static int getNotifyType(Intent intent) {
        try {
            String notifyType = intent.getStringExtra(NOTIFY_TYPE_KEY);
            if (StringUtils.isNumeric(notifyType)) {
                return Integer.parseInt(notifyType);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return intent.getIntExtra(NOTIFY_TYPE_KEY, NOTIFY_TYPE_DEFAULT);
    }

    public static String getTitle(Intent intent) {
        return intent.getStringExtra(TITLE_KEY);
    }

    public static String getLink(Intent intent) {
        return intent.getStringExtra(LINK_KEY);
    }

    /**
     * Always sets TYPE_PUSH and the given type, and stores the link even when null; the title key
     * is added only when the title is non-empty.
     */
    public static Bundle buildNotifyBundle(int type, String link, String title) {
        Bundle extra = new Bundle();
        extra.putInt(TYPE_KEY, TYPE_PUSH);
        extra.putInt(NOTIFY_TYPE_KEY, type);
        extra.putString(LINK_KEY, link);
        if (!TextUtils.isEmpty(title)) {
            extra.putString(TITLE_KEY, title);
        }
        return extra;
    }

    /**
     * Returns the picture that buildPushBundle stores only for room pushes.
     */
    public static String getPic(Intent intent) {
        return intent.getStringExtra(PIC_KEY);
    }
}
