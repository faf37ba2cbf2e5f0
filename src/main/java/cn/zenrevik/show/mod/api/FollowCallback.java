/*
 * Reports the result of a follow or unfollow request through RoomNoticeSender, echoing the target
 * id, action, type and index given at construction. The body is decoded as UTF-8 and parsed as
 * JSON. Status "1" updates the follow manager's subscribe map and reports success, and every other
 * outcome reports failure.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.api.RoomDefine.NoticeSource;
import cn.zenrevik.show.mod.user.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class FollowCallback  extends ResponseCallback {
    /**
     * 1 sub 2 unsub
     */
    int action = -1;

    String targetId;

    /**
     * type and index are never read here; they only ride along in each notice.
     */
    int type;

    int index;

    public FollowCallback(String target, int action, int type, int index) {
        this.targetId = target;
        this.action = action;
        this.type = type;
        this.index = index;
    }

    @Override
    public void handleResponse(HttpResponse response) {

        String strRet = "";
        // A null or failed response, or one with no body, gets the generic failure notice.
        if (response != null && response.isSuccess() && response.data != null) {
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                RoomNoticeSender.notifyFollowResult(NoticeSource.FAILED, targetId, action, type, index, "操作失败，系统错误");
                return;
            }
        } else {
            RoomNoticeSender.notifyFollowResult(NoticeSource.FAILED, targetId, action, type, index, "操作失败，系统错误");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(strRet);
            // Runs on every parsed reply before the status is checked.
            UserInfoUtil.handleStatusKick(jsonObject);
            String status = jsonObject.optString("status", "");
            if ("1".equals(status)) {
                updateCache();
                RoomNoticeSender.notifyFollowResult(NoticeSource.SUCCESS, targetId, action, type, index, null);
            } else if ("34".equals(status)) {
                RoomNoticeSender.notifyFollowResult(NoticeSource.FAILED, targetId, action, type, index, "34");
            } else if ("35".equals(status)) {
                RoomNoticeSender.notifyFollowResult(NoticeSource.FAILED, targetId, action, type, index, "35");
            } else {
                RoomNoticeSender.notifyFollowResult(NoticeSource.FAILED, targetId, action, type, index, jsonObject.optString("statusdesc", ""));
            }
        } catch (Throwable e) {
            RoomNoticeSender.notifyFollowResult(NoticeSource.FAILED, targetId, action, type, index, "操作失败，系统错误");
        }
    }

    public void updateCache() {
        // Schedules the edit through ObserverManager.asyncRun. Action 1 puts targetId as both key
        // and value, action 2 removes it, and other actions, an empty id or a null map change
        // nothing.
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                HashMap<String, String> mSubMap = RoomManager.getFollowMgr().getSubscribeMap();
                if (mSubMap != null) {
                    if (action == 1) {
                        if (StringUtils.isNotEmpty(targetId))
                            mSubMap.put(targetId, targetId);
                    } else if (action == 2) {
                        if (StringUtils.isNotEmpty(targetId))
                            mSubMap.remove(targetId);
                    }
                }
            }
        });
    }

    @Override
    protected void release() {

    }

}
