/*
 * Turns a JSON push payload into a PushMessage and routes it by app visibility. In the foreground
 * the message goes to OBSERVER_FOLLOW observers if the live-remind setting allows it, and in the
 * background it is shown through the push notifier. isAppForeground picks the route by checking
 * both the top task and the foreground processes. A parsing failure ends the call before any
 * routing, so nothing is shown for malformed JSON.
 */
package cn.zenrevik.mod.push;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.live.App;
import cn.zenrevik.show.callback.PushMessageCallback;
import cn.zenrevik.show.base.bean.PushMessage;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.ui.push.PushNotifierHelper;
import cn.zenrevik.ui.user.setting.LiveRemindSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class PushParser {

    private static final String TAG = "cn.zenrevik.mod.push.a";

    public PushParser() {
    }

    private int counter = 0;


    /**
     * {"link": "...", "type": "...", "id": ..., "text": "...",
     * "cmd": "...", "pic": "...", "ntitle": "..."}
     */
    public void parseResult2(String result) {
        AppLogger.debug(TAG, "parseResult() called with: " +
                "result = [" + result + "]");

        if (result == null) {
            return;
        }

        JSONObject jsonObject;

        String cmd;
        int id;
        String text = "";
        String ntitle = "";

        String link;
        String type;
        String pic;

        // Declared final so that the anonymous observer callback below can capture it.
        final PushMessage pushMessage = new PushMessage();
        try {
            jsonObject = new JSONObject(result);

            // Missing string keys become empty strings rather than null, so the PushMessage
            // setters receive non-null text.
            cmd = jsonObject.optString("cmd", "");
            ntitle = jsonObject.optString("ntitle", "");
            text = jsonObject.optString("text", "");

            type = jsonObject.optString("type", "");
            link = jsonObject.optString("link", "");
            pic = jsonObject.optString("pic", "");
            // optInt yields -1 when id is absent or not a number, and the check below turns that
            // -1 into 0. For example, a payload without an id gives id 0, while id 42 stays 42.
            id = jsonObject.optInt("id", -1);
            if (id == -1) {
                id = id + 1;
            }

            pushMessage.setCmd(cmd);
            pushMessage.setText(text);
            pushMessage.setNtitle(ntitle);

            pushMessage.setType(type);
            pushMessage.setLink(link);
            pushMessage.setPic(pic);
            pushMessage.setId(id);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Foreground messages depend on the live-remind setting: when loadFromPrefs returns false
        // the message is dropped, with no observer call and no notification. Background messages
        // ignore that setting.
        if (isAppForeground()) {
            //应用在前台
            //判断是否需要显示
            if (LiveRemindSettings.getInstance().loadFromPrefs()) {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOW,
                        new ObserverManager.ObserverCallback<PushMessageCallback>() {
                    @Override
                    public void call() {
                        // The first argument is true on this foreground path.
                        ob.onPushMessage(true, pushMessage);
                    }
                });
            }
        } else {
            PushNotifierHelper.getInstance().getNotifier().showMessage(pushMessage);
        }
    }


    /**
     * 判断应用是否在前台
     *
     * @return boolean 应用在前台为true, 否则为false
     */
    public static boolean isAppForeground() {
        // Compares the package of the top running task with this app's package, ignoring case.
        // Since the task list may hold only the app's own tasks, a foreground process hosting the
        // package is also looked for. An empty or missing task or process list counts as
        // background.
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated, hence the suppression; asking for one task returns at
        // most the most recent one.
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        String curActivityName = App.getInstance().getPackageName();
        if (tasks == null || tasks.isEmpty()
                || !tasks.get(0).topActivity.getPackageName().equalsIgnoreCase(curActivityName)) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }

        // A process counts only when its importance is exactly IMPORTANCE_FOREGROUND and its
        // package list names this app; processes with any other importance, such as visible or
        // service, are skipped.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || info.pkgList == null) {
                continue;
            }
            for (String pkg : info.pkgList) {
                if (curActivityName.equalsIgnoreCase(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }
}
