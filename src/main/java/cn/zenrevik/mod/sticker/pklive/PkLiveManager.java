/*
 * Keeps the current PK record (opponent, matching type, PK state and PK settings) and drives the
 * PK server requests. Each request method reads the user id and session id from RoomManager,
 * builds a URL with LiveUrls, runs a NetRequestTask through HttpClient and, on success, updates
 * currentRecord and broadcasts through PkLiveEvents. recordObserver listens on the same channel,
 * so posted events loop back and change the state. For example, a successful cancel posts a match
 * result, which is reposted as a record selection, which sets the state to -1. Those updates only
 * happen between init, which attaches the observer, and release, which detaches it.
 */
package cn.zenrevik.mod.sticker.pklive;

import android.text.TextUtils;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.base.bean.pklive.QTUserPKSettingInfo;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.net2.SimpleNetResult;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.PkEventAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.HashMap;

public class PkLiveManager implements PkLiveApi {
    /**
     * Null until a request succeeds or setPkState runs; ensureRecord and setPkState create it
     * lazily, clearRecord drops it, and the PK settings live inside it.
     */
    private QTPKRecordUserInfo currentRecord;

    /**
     * Reacts to events on the PK channel, including those this class posts, to keep currentRecord
     * and its state in step.
     */
    PkEventAdapter recordObserver = new PkEventAdapter() {
        @Override
        public void onPkRecordSelected(QTPKRecordUserInfo info) {
            // A selection never creates the first record; after saveRecord, currentRecord is info,
            // so the checks below read info's pkMatchingType: 0 gives state 1, 1 or 2 give -1, and
            // any other value leaves the state unchanged.
            if (currentRecord == null) return;
            saveRecord(info);
            if (currentRecord.pkMatchingType == 0) {
                setPkState(1);
            } else if (currentRecord.pkMatchingType == 1) {
                setPkState(-1);
            } else if (currentRecord.pkMatchingType == 2) {//取消匹配
                setPkState(-1);
            }
        }

        @Override
        public void onPkInvited(boolean success, int op, String msg, boolean isauto) {
            // Only successful replies change state: op 0 sets -1, op 1 sets 3, and other ops do
            // nothing.
            if (!success) return;
            if (op == 0) {
                setPkState(-1);
            } else if (op == 1) {
                setPkState(3);
            }
        }

        @Override
        public void onPkRecordLoaded(boolean success, QTPKRecordUserInfo recorder) {
            // Successful loads are routed through postRecord so onPkRecordSelected applies the
            // same state rules to them.
            if (!success) return;
            if (recorder == null) return;
            PkLiveEvents.postRecord(recorder);
        }
    };

    @Override
    public void init() {
        ObserverManager.attach(ObserverType.OBSERVER_QT_PKLIVERECORD, recordObserver);
    }

    @Override
    public void release() {
        ObserverManager.detach(ObserverType.OBSERVER_QT_PKLIVERECORD, recordObserver);
    }

    @Override
    public void startAutoMatch() {
        // Like most request methods here, it returns silently when not logged in, with no toast
        // and no event.
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String websid = RoomManager.getUserInfoMgr().getSessionId();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(websid)) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", uid);
        map.put("websid", websid);
        // The match duration comes from the stored settings, or 180 when none exist.
        map.put("fighttm", String.valueOf(getFightTime()));

        String url = LiveUrls.buildSingerFightAutoMatchUrl(map);
        NetRequestTask task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class, true) {
            @Override
            public void onSuccess(SimpleNetResult t) {
                if (t.isSuccess()) {
                    // Marking matching type 0 makes the reposted record set PK state 1 in
                    // onPkRecordSelected.
                    ensureRecord();
                    currentRecord.pkMatchingType = 0;//表示开始自动匹配
                    currentRecord.isauto = 1;
                    PkLiveEvents.postRecord(currentRecord);
                } else {
                    ToastUtils.show("自动匹配" + t.getStrMsg());
                }
            }

            @Override
            public void onFailure(String t, Throwable e) {
                String msg = "请求失败";
                if (StringUtils.isNotEmpty(t)) msg = t;
                ToastUtils.show(msg);
            }
        };

        HttpClient.execute(task);
    }

    @Override
    public void cancelMatching() {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String websid = RoomManager.getUserInfoMgr().getSessionId();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(websid)) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", uid);
        map.put("websid", websid);

        String url = LiveUrls.buildCancelAutoMatchUrl(map);
        NetRequestTask task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class, true) {
            @Override
            public void onSuccess(SimpleNetResult t) {
                if (t.isSuccess()) {
                    ensureRecord();
                    currentRecord.pkMatchingType = 2;// 表示取消匹配
                    // Matching type 2 makes onPkRecordSelected set the state to -1 once the
                    // observer reposts this result.
                    PkLiveEvents.postMatchResult(true, currentRecord);
                } else {
                    ToastUtils.show("取消匹配" + t.getStrMsg());
                    // Failure results carry no record, so the observer ignores them and the state
                    // is unchanged.
                    PkLiveEvents.postMatchResult(false,null);
                }
            }

            @Override
            public void onFailure(String t, Throwable e) {
                String msg = "请求失败";
                if (StringUtils.isNotEmpty(t)) msg = t;
                ToastUtils.show(msg);
                PkLiveEvents.postMatchResult(false,null);
            }
        };

        HttpClient.execute(task);
    }

    @Override
    public int getFightTime() {// PK时长，默认180
        // 180 is the default whenever there is no record or the record has no settings object.
        if (currentRecord == null || currentRecord.getUserPKSettingInfo() == null)
            return 180;

        return currentRecord.getUserPKSettingInfo().fighttm;
    }

    @Override
    public void setFight(int flag) {
        if (currentRecord != null && currentRecord.getUserPKSettingInfo() != null) {
            currentRecord.getUserPKSettingInfo().fight = flag;
        }
    }

    @Override
    public int getPkState() {
        // The state reads as -1 until settings exist: after setPkState(1) on an empty manager the
        // record holds userPkType 1 but no settings, so this still returns -1.
        if (currentRecord == null || currentRecord.getUserPKSettingInfo() == null)
            return -1;
        return currentRecord.userPkType;
    }

    @Override
    public void setPkState(int type) {
        // Creates a bare record without settings when none exists.
        if (currentRecord == null) {
            currentRecord = new QTPKRecordUserInfo();
        }
        currentRecord.userPkType = type;
    }

    @Override
    public QTPKRecordUserInfo getPkRecordUserInfo() {
        // Returns the live record, not a copy, so callers that change it change this manager's
        // state.
        if (this.currentRecord != null) {
            return this.currentRecord;
        } else {
            return null;
        }
    }

    @Override
    public void fetchPkRecord() {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String websid = RoomManager.getUserInfoMgr().getSessionId();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(websid)) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", uid);
        map.put("websid", websid);

        String url = LiveUrls.buildMyPkFriendsUrl(map);
        // Requests the PK friends list and posts it through postFriends; currentRecord is not
        // touched.
        NetRequestTask<PkFriendsResponse> task = new NetRequestTask<PkFriendsResponse>(url, HttpMethod.GET, PkFriendsResponse.class, true) {
            @Override
            public void onSuccess(PkFriendsResponse t) {
                PkLiveEvents.postFriends(t.isSuccess(), t.friends, t.getStrMsg());
            }

            @Override
            public void onFailure(String t, Throwable e) {
                PkLiveEvents.postFriends(false, null, t);
            }
        };

        HttpClient.execute(task);
    }

    @Override
    public void inviteFriend(final QTMyPKFriendInfo friend, final int isauto) {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String websid = RoomManager.getUserInfoMgr().getSessionId();
        if (friend == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(websid)) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", uid);
        map.put("websid", websid);
        // The target id sent to the server is the friend's uid as a string.
        map.put("tid", String.valueOf(friend.getUid()));
        map.put("fighttm", String.valueOf(getFightTime()));
        map.put("isauto", String.valueOf(isauto));

        String url = LiveUrls.buildSingerFightInviteUrl(map);

        NetRequestTask<SimpleNetResult> task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class, true) {
            @Override
            public void onSuccess(SimpleNetResult t) {
                if (t.isSuccess()) {
                    ensureRecord();
                    // The record becomes the invited friend with matching type 0 and isauto 2, and
                    // the later postRecord sets state 1 again through the observer.
                    currentRecord.pkMatchingType = 0;
                    currentRecord.nickname = String.valueOf(friend.getNickname());
                    currentRecord.tid = String.valueOf(friend.getUid());
                    currentRecord.pic = String.valueOf(friend.getPic());
                    currentRecord.isauto = 2;
                    setPkState(1);
                    PkLiveEvents.postRecord(currentRecord);
                } else {
                    ToastUtils.show(StringUtils.isNotEmpty(t.getStrMsg()) ? t.getStrMsg() : "邀请失败");
                }
            }

            @Override
            public void onFailure(String t, Throwable e) {
                String msg = "请求失败";
                if (StringUtils.isNotEmpty(t)) msg = t;
                ToastUtils.show(msg);
            }
        };

        HttpClient.execute(task);
    }

    @Override
    public void replyInvite(final QTPKRecordUserInfo recorder, final int op) {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String websid = RoomManager.getUserInfoMgr().getSessionId();
        if (recorder == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(websid)) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", uid);
        map.put("websid", websid);
        // The reply targets the inviter's tid and echoes the inviter's own isauto flag.
        map.put("fid", recorder.tid);
        map.put("type", String.valueOf(op));
        map.put("isauto", String.valueOf(recorder.isauto));

        String url = LiveUrls.buildSingerFightOpInviteUrl(map);

        NetRequestTask<SimpleNetResult> task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class, true) {

            @Override
            public void onSuccess(SimpleNetResult t) {
                if (t.isSuccess()) {
                    PkLiveEvents.postInviteResult(true, op, recorder.tid, false);
                    // The replied-to record becomes current, keeping any settings the old record
                    // held.
                    saveRecord(recorder);
                } else {
                    PkLiveEvents.postInviteResult(false, op, null, false);
                }
            }

            @Override
            public void onFailure(String t, Throwable e) {
                String msg = "请求失败";
                if (StringUtils.isNotEmpty(t)) msg = t;
                ToastUtils.show(msg);
                PkLiveEvents.postInviteResult(false, op, null, false);
            }
        };

        HttpClient.execute(task);
    }

    @Override
    public void fetchUserPkSetting() {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String websid = RoomManager.getUserInfoMgr().getSessionId();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(websid)) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", uid);
        map.put("websid", websid);
        String url = LiveUrls.buildPkSetUrl(map);
        NetRequestTask<PkSettingResponse> task = new NetRequestTask<PkSettingResponse>(url, HttpMethod.GET, PkSettingResponse.class, true) {
            @Override
            public void onSuccess(PkSettingResponse t) {
                if (t.isSuccess()) {
                    if (t.setting != null) {
                        ensureRecord();
                        if (currentRecord.getUserPKSettingInfo() != null) {
                            currentRecord.setUserPKSettingInfo(t.setting);
                        }
                    }
                }
                // Posted for every parsed response, carrying the server's success flag, whether or
                // not settings were stored.
                PkLiveEvents.postState(t.isSuccess());
            }

            @Override
            public void onFailure(String t, Throwable e) {
                PkLiveEvents.postState(false);
            }
        };

        HttpClient.execute(task);
    }

    @Override
    public void setPkSetting(final String key, final int value) {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String websid = RoomManager.getUserInfoMgr().getSessionId();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(websid)) return;

        String url = LiveUrls.buildSetPkFlagUrl();
        // Sent as POST; the parameters are added to the task after it is built, before execute.
        NetRequestTask task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.POST, SimpleNetResult.class, true) {
            @Override
            public void onSuccess(SimpleNetResult t) {
                if (t.isSuccess()) {
                    ensureRecord();
                    // Creates a settings object if none exists so the new value has a place to go.
                    if (currentRecord.getUserPKSettingInfo() == null) {
                        currentRecord.setUserPKSettingInfo(new QTUserPKSettingInfo());
                    }
                    // Only the keys fight, onlyfriendsfight and fighttm are stored locally; any
                    // other key is still sent to the server and still reported through
                    // postSettingResult.
                    if("fight".equals(key)){
                        currentRecord.getUserPKSettingInfo().fight = value;
                        // Turning fight off (value 0) also shows a toast.
                        if(value==0){
                            ToastUtils.show("本次开播内生效");
                        }
                    }else if("onlyfriendsfight".equals(key)){
                        currentRecord.getUserPKSettingInfo().onlyfriendsfight = value;
                    }else if("fighttm".equals(key)){
                        currentRecord.getUserPKSettingInfo().fighttm = value;
                    }
                    PkLiveEvents.postSettingResult(t.isSuccess(), key, value, t.getStrMsg());
                } else {
                    ToastUtils.show(StringUtils.isNotEmpty(t.getStrMsg()) ? t.getStrMsg() : "设置失败");
                }
            }

            @Override
            public void onFailure(String t, Throwable e) {
                // -1 in place of the value marks a transport failure to listeners.
                PkLiveEvents.postSettingResult(false, key, -1, t);
                String msg = "请求失败";
                if (StringUtils.isNotEmpty(t)) msg = t;
                ToastUtils.show(msg);
            }
        };

        task.addParam("userid", uid);
        task.addParam("websid", websid);
        // With an empty key, only userid and websid are sent.
        if (StringUtils.isNotEmpty(key))
            task.addParam(key, String.valueOf(value));

        HttpClient.execute(task);
    }

    @Override
    public void endPk() {
        // The outcome is only toasted; neither currentRecord nor the PK state changes here.
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String websid = RoomManager.getUserInfoMgr().getSessionId();

        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("userid", uid);
        paramHashMap.put("websid", websid);
        String url = LiveUrls.buildSingerFightRetireUrl(paramHashMap);
        NetRequestTask task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class, true) {
            @Override
            public void onSuccess(SimpleNetResult t) {
                if (t.isSuccess()) {
                    ToastUtils.show("结束成功");
                }else{
                    ToastUtils.show("结束失败");
                }
            }

            @Override
            public void onFailure(String t, Throwable e) {
                String msg = "结束失败";
                if (StringUtils.isNotEmpty(t)) msg = t;
                ToastUtils.show(msg);
            }
        };
        HttpClient.execute(task);
    }

    @Override
    public void endPkLive() {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String websid = RoomManager.getUserInfoMgr().getSessionId();

        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("userid", uid);
        paramHashMap.put("websid", websid);
        // Same flow as endPk but through the PK defeat URL.
        String url = LiveUrls.buildPkDefeatUrl(paramHashMap);
        NetRequestTask task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class, true) {
            @Override
            public void onSuccess(SimpleNetResult t) {
                if (t.isSuccess()) {
                    ToastUtils.show("结束成功");
                }else{
                    ToastUtils.show("结束失败");
                }
            }

            @Override
            public void onFailure(String t, Throwable e) {
                String msg = "结束失败";
                if (StringUtils.isNotEmpty(t)) msg = t;
                ToastUtils.show(msg);
            }
        };
        HttpClient.execute(task);
    }

    @Override
    public void clearRecord() {
        // Dropping the record also drops its settings, so getFightTime falls back to 180 and
        // getPkState to -1.
        if (currentRecord != null) {
            currentRecord = null;
        }
    }

    // 替换当前记录时保留已有的PK设置
    private void saveRecord(QTPKRecordUserInfo recorder) {
        // The old settings overwrite any settings object the incoming recorder carries, and the
        // recorder object itself becomes the current record.
        if (currentRecord != null && currentRecord.getUserPKSettingInfo() != null) {
            recorder.setUserPKSettingInfo(currentRecord.getUserPKSettingInfo());
        }

        this.currentRecord = recorder;
    }

    /**
     * Lets success handlers write fields without null checks; the new record has no settings
     * object.
     */
    private void ensureRecord() {
        if (currentRecord == null) {
            currentRecord = new QTPKRecordUserInfo();
        }
    }

}
