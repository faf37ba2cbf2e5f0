/*
 * Drives how a listener enters live rooms and swipes between singers, as a process-wide singleton
 * built on AudiencePresenter. switchSinger checks the room the user is in, picks login or
 * anonymous credentials and asks the presenter to enter; the presenter's callbacks then store
 * anonymous credentials, set currentRoom and open either the player or the singer's profile.
 * SwitchList keeps a paged list of recommended singers around the inherited pendingOwnerId, which
 * getNextSinger and getPrevSinger walk with wrap-around. Once release or cutoffEnterRoomRequest2
 * clears pendingOwnerId, next and previous return null until a new singer is chosen.
 */
package cn.zenrevik.show.mod.qtlive;

import android.text.TextUtils;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.mod.hall.HomeRecommendParser;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.liveroom.AudiencePresenter;
import cn.zenrevik.show.mod.liveroom.RoomCallback;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LiveRoomManager extends AudiencePresenter implements LiveRoomApi {
    private static final String TAG = "cn.zenrevik.show.mod.x.b";
    private static LiveRoomManager instance;
    /**
     * Anonymous credentials from the last anonymous-session or anonymous-entry result; they
     * replace the login's uid and sid for anonymous users and for enterRoomAsListener calls
     * without a user id.
     */
    private String anonySid;
    private String anonyUid;
    /**
     * Next recommendation page to fetch; it starts at 1, advances after each non-empty page and
     * goes back to 1 on an empty page or on reset.
     */
    private int pageNo = 1;
    private final SwitchList switchList = new SwitchList();

    // Recommended singers kept for switching rooms by vertical swipe
    private class SwitchList {
        /**
         * Epoch milliseconds of the last request sent; reset sets it to 0, so the next refresh is
         * never throttled.
         */
        private long lastRequestTime;
        /**
         * Swipe order of singer ids; singerMap holds the Singer for each listed id, and every
         * change here touches both.
         */
        private List<String> singerIdList = new ArrayList();
        private HashMap<String, Singer> singerMap = new HashMap();

        private void requestVerticalSwitchRoomList() {
            boolean unNeedRequest;
            // Requests are throttled to one every two minutes
            if (System.currentTimeMillis() - this.lastRequestTime < 120000) {
                unNeedRequest = true;
            } else {
                unNeedRequest = false;
            }
            AppLogger.debug(LiveRoomManager.TAG, "tryRequestVerticalSwitchRoomList() called unNeedRequest== " + unNeedRequest);
            if (!unNeedRequest) {
                // The timestamp is set before the request goes out, so a failed request still
                // holds off retries: a refresh 90,000 ms later is skipped, one 120,000 ms or more
                // later is sent.
                this.lastRequestTime = System.currentTimeMillis();
                HashMap<String, String> params = new HashMap();
                params.put("pageno", "" + LiveRoomManager.this.pageNo);
                params.put("pagesize", "15");
                // The request is asynchronous; the list is changed only inside onSuccess.
                HttpClient.execute(new NetRequestTask<HomeRecommendParser>(LiveUrls.buildRoomFeedRecommendSingerUrl(params), HttpMethod.GET, HomeRecommendParser.class, true) {
                    @Override
                    public void onSuccess(HomeRecommendParser parser) {
                        if (parser.isSuccess()) {
                            boolean listEmpty;
                            // Measured before this page is appended, so the current singer is
                            // centered only when the list was empty.
                            if (SwitchList.this.singerIdList.size() == 0) {
                                listEmpty = true;
                            } else {
                                listEmpty = false;
                            }
                            // A missing or empty page resets paging to 1 and leaves the list
                            // untouched, so the next allowed refresh starts again from the first
                            // page.
                            if (parser.singers == null || parser.singers.size() <= 0) {
                                LiveRoomManager.this.pageNo = 1;
                                return;
                            }
                            LiveRoomManager.this.pageNo = LiveRoomManager.this.pageNo + 1;
                            String curID = null;
                            // curID is set only while in a room, so outside a room no singer is
                            // skipped as the current one.
                            if (RoomManager.getRoomMgr().isInRoom()) {
                                curID = RoomManager.getRoomMgr().getCurrentSingerId();
                            }
                            List<String> tempSingerIdList = new ArrayList();
                            for (Singer singer : parser.singers) {
                                // Skips the singer now playing and ids already listed, so ids
                                // repeated across pages are not added again; map entries are
                                // written only for ids that pass.
                                if (!singer.getId().toString().equals(curID) && !SwitchList.this.singerIdList.contains(singer.getId().toString())) {
                                    SwitchList.this.singerMap.put(singer.getId().toString(), singer);
                                    tempSingerIdList.add(singer.getId().toString());
                                }
                            }
                            if (tempSingerIdList.size() != 0) {
                                // Drop the entries after the current singer before appending the new page
                                int curPos = SwitchList.this.singerIdList.indexOf(LiveRoomManager.this.pendingOwnerId);
                                // For example, with [A, B, C, D] and pendingOwnerId B, C and D
                                // leave both list and map and the new page follows B; if B is last
                                // or absent, nothing is removed.
                                if (curPos >= 0 && curPos + 1 != SwitchList.this.singerIdList.size()) {
                                    List<String> tempRemove = new ArrayList(SwitchList.this.singerIdList.subList(curPos + 1, SwitchList.this.singerIdList.size()));
                                    for (String rid : tempRemove) {
                                        SwitchList.this.singerMap.remove(rid);
                                        SwitchList.this.singerIdList.remove(rid);
                                    }
                                }
                                SwitchList.this.singerIdList.addAll(tempSingerIdList);
                                if (listEmpty) {
                                    SwitchList.this.moveCurrentSingerToMiddle();
                                }
                                // Observers hear only of pages that added at least one new singer;
                                // rejected replies and pages with nothing new stay silent.
                                LiveEventNotifier.notifySwitchListUpdated(true);
                            }
                        }
                    }

                    // Failures notify no one and leave pageNo unchanged.
                    @Override
                    public void onFailure(String err, Throwable e) {
                    }
                });
            }
        }

        /**
         * Returns the singer before pendingOwnerId, or null when no id is pending. If the list is
         * empty or lacks the pending id, the current room's owner is inserted and the lookup runs
         * again; without currentRoom the result is null.
         */
        private Singer getPreviousSinger() {
            Singer singer = null;
            if (!TextUtils.isEmpty(LiveRoomManager.this.pendingOwnerId)) {
                if (this.singerIdList.size() == 0) {
                    if (LiveRoomManager.currentRoom != null) {
                        moveCurrentSingerToMiddle();
                        singer = getPreviousSinger();
                    }
                    return singer;
                }
                int curPos = this.singerIdList.indexOf(LiveRoomManager.this.pendingOwnerId);
                // Wraps from the first entry to the last: with [A, B, C], pending A gives C and
                // pending B gives A, and a one-entry list returns its own singer.
                if (curPos == 0) {
                    String id = this.singerIdList.get(this.singerIdList.size() - 1);
                    singer = this.singerMap.get(id);
                } else if (curPos == -1) {
                    if (LiveRoomManager.currentRoom != null) {
                        moveCurrentSingerToMiddle();
                        singer = getPreviousSinger();
                    }
                } else {
                    singer = this.singerMap.get(this.singerIdList.get(curPos - 1));
                }
            }
            return singer;
        }

        /**
         * Mirrors getPreviousSinger, stepping forward instead, with the same repair and retry when
         * the list is empty or lacks the pending id.
         */
        private Singer getNextSinger() {
            Singer singer = null;
            if (!TextUtils.isEmpty(LiveRoomManager.this.pendingOwnerId)) {
                if (this.singerIdList.size() == 0) {
                    if (LiveRoomManager.currentRoom != null) {
                        moveCurrentSingerToMiddle();
                        singer = getNextSinger();
                    }
                    return singer;
                }
                int curPos = this.singerIdList.indexOf(LiveRoomManager.this.pendingOwnerId);
                AppLogger.debug(LiveRoomManager.TAG, "getNext() mSingerIdList== " + this.singerIdList.size() + " curPos = " + curPos + String.valueOf(LiveRoomManager.currentRoom));
                if (curPos == -1) {
                    if (LiveRoomManager.currentRoom != null) {
                        moveCurrentSingerToMiddle();
                        singer = getNextSinger();
                    }
                } else if (curPos == this.singerIdList.size() - 1) {
                    singer = this.singerMap.get(this.singerIdList.get(0));
                } else {
                    singer = this.singerMap.get(this.singerIdList.get(curPos + 1));
                }
            }
            return singer;
        }

        /**
         * Puts pendingOwnerId at index size/2 so swipes in both directions have about half the
         * list ahead. A listed id is moved; an unlisted one is added only while currentRoom is
         * set, mapped to that room's owner. Example: [A, B, C, D] with pending D becomes [A, B, C]
         * after removal, then D goes in at index 1, giving [A, D, B, C].
         */
        private void moveCurrentSingerToMiddle() {
            if (this.singerIdList.contains(LiveRoomManager.this.pendingOwnerId)) {
                this.singerIdList.remove(LiveRoomManager.this.pendingOwnerId);
                this.singerIdList.add(this.singerIdList.size() / 2, LiveRoomManager.this.pendingOwnerId);
            } else if (LiveRoomManager.currentRoom != null) {
                this.singerIdList.add(this.singerIdList.size() / 2, LiveRoomManager.this.pendingOwnerId);
                this.singerMap.put(LiveRoomManager.this.pendingOwnerId, LiveRoomManager.currentRoom.getOwnerInfo());
            }
        }

        /**
         * Clears paging, the throttle and both collections together so list and map stay in step.
         */
        public void reset() {
            LiveRoomManager.this.pageNo = 1;
            this.lastRequestTime = 0;
            this.singerIdList.clear();
            this.singerMap.clear();
        }
    }

    public interface EnterRoomConstants {
        public static final String ENTER_TYPE_NORMAL = "1";
        public static final String ENTER_TYPE_SWITCH = "2";
    }

    private LiveRoomManager() {
    }

    /**
     * Lazily creates the one shared instance; the constructor is private, so this is the only way
     * to get one.
     */
    public static synchronized LiveRoomManager getInstance() {
        LiveRoomManager liveRoomManager;
        synchronized (LiveRoomManager.class) {
            if (instance == null) {
                instance = new LiveRoomManager();
            }
            liveRoomManager = instance;
        }
        return liveRoomManager;
    }

    @Override
    public void switchSinger(String singerId, RoomCallback.RoomExtras roomExtras) {
        AppLogger.debug(TAG, "asynEnterRoom() called with: singerId = [" + singerId + "]");
        if (RoomManager.getRoomMgr().isInRoom()) {
            // Compares the room manager's current singer with this presenter's currentRoom owner.
            // When they match, entry is refused with a toast; otherwise a target equal to that
            // current singer is refused too, and any other target makes the user leave the current
            // room first.
            if (currentRoom == null || currentRoom.getOwnerInfo() == null || !TextUtils.equals(RoomManager.getRoomMgr().getCurrentSingerId(), currentRoom.getOwnerInfo().getId().toString())) {
                if (RoomManager.getRoomMgr().getCurrentSingerId().equals(singerId)) {
                    ToastUtils.show("无法进入自己的房间");
                    return;
                }
                RoomManager.getRoomMgr().exitRoom();
            } else {
                ToastUtils.show(R.string.kwqt_living_not_allow_in);
                return;
            }
        }
        // Set before the login and singer-id checks; from here it anchors the swipe list and the
        // next and previous lookups.
        this.pendingOwnerId = singerId;
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo == null) {
            ToastUtils.show(R.string.login_info_null);
            LiveEventNotifier.notifyEnterRoomFailed("用户数据不存在");
            return;
        }
        String uid = loginInfo.getId();
        String sid = loginInfo.getSid();
        String nickname = loginInfo.getNickName();
        // loginFrom is passed unchanged to requestEnterRoom and stays 0 for ANONY and any type not
        // listed.
        int loginFrom = 0;
        int needAnonyLogin = 1;
        switch (loginInfo.getType()) {
            case ACCOUNT:
                loginFrom = 1;
                break;
            case THIRD_SINA:
                loginFrom = 6;
                break;
            case THIRD_QQ:
                loginFrom = 5;
                break;
            case THIRD_WX:
                loginFrom = 7;
                break;
            case ANONY:
                // For an anonymous login with a non-empty id, the pair held by this manager
                // replaces the login's uid and sid; both are null until an anonymous result has
                // been stored.
                if (!TextUtils.isEmpty(uid)) {
                    uid = this.anonyUid;
                    sid = this.anonySid;
                    break;
                }
                break;
        }
        if (TextUtils.isEmpty(singerId)) {
            ToastUtils.show("主播数据不存在");
            LiveEventNotifier.notifyEnterRoomFailed("主播数据不存在");
            return;
        }
        // needAnonyLogin drops to 0 only when a uid is available, so an ANONY login whose stored
        // anonyUid is still null keeps it at 1.
        if (StringUtils.isNotEmpty(uid)) {
            needAnonyLogin = 0;
        }
        super.requestEnterRoom(singerId, uid, sid, loginFrom, nickname, needAnonyLogin, null, null, roomExtras);
    }

    @Override
    protected void onAnonymousSessionSet(boolean success, String desc, String anonyUid, String anonySid) {
        if (StringUtils.isNotEmpty(anonyUid) && StringUtils.isNotEmpty(anonySid)) {
            LoginInfo userInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (userInfo == null) {
                userInfo = new LoginInfo();
                RoomManager.getUserInfoMgr().saveLoginInfo(userInfo);
            }
            this.anonyUid = anonyUid;
            userInfo.setAnonyUid(this.anonyUid);
            this.anonySid = anonySid;
            userInfo.setAnonySid(this.anonySid);
        }
        LiveEventNotifier.notifyAnonymousSessionSet(success, desc);
    }

    @Override
    protected void onRoomStateReceived(boolean enterRoom, LiveStats liveStats) {
        ToastUtils.show("下播成功");
        LiveEventNotifier.notifyLiveClosed(enterRoom, liveStats);
    }

    @Override
    protected void onRoomEnteredAnonymously(RoomInfo roomInfo, String anonyUid, String anonySid, RoomCallback.RoomExtras roomExtras) {
        if (FragmentControl.getInstance().isLiveRoomOpen()) {
            // The room is shown unless all three hold: extras present, the owner's livestatus is
            // "0", and GO_PERSONINFO_IF_LIVE_END is "1".
            if (roomExtras == null || !"0".equals(roomInfo.getOwnerInfo().getLivestatus()) || !"1".equals(roomExtras.getExtra(RoomCallback.RoomExtras.ExtraKey.GO_PERSONINFO_IF_LIVE_END))) {
                currentRoom = roomInfo;
                FragmentControl.getInstance().showFragmentAbove(QTLivePlayFragment.class.getName());
                LiveEventNotifier.notifyEnterRoom(roomInfo.getOwnerInfo().getId().toString(), roomExtras);
            } else {
                JumpUtils.showAnchorInfo(roomInfo.getOwnerInfo().getId() + "", 2);
                // In that case the profile opens instead, the player fragment closes only if no
                // earlier room is set, and the early return skips storing the anonymous pair.
                if (currentRoom == null) {
                    FragmentControl.getInstance().closeFragment(QTLivePlayFragment.class.getName());
                }
                return;
            }
        } else {
            // Entry from outside the live room: the player stops before currentRoom is replaced.
            RoomManager.getPlayerMgr().getPlayer().stop();
            currentRoom = roomInfo;
            if ("0".equals(currentRoom.getOwnerInfo().getLivestatus())) {
                // A pre-shown fragment only gets the enter notification; the early return keeps
                // the swipe list and skips storing the anonymous pair.
                if (roomExtras != null && "1".equals(roomExtras.getExtra(RoomCallback.RoomExtras.ExtraKey.PRE_SHOW_FRAGMENT))) {
                    LiveEventNotifier.notifyEnterRoom(roomInfo.getOwnerInfo().getId().toString(), roomExtras);
                    return;
                }
                JumpUtils.showAnchorInfo(currentRoom.getOwnerInfo().getId() + "", 2);
                RoomManager.getRoomMgr().clearRoom();
            } else {
                JumpUtils.showLivePlay(roomExtras);
            }
            // Reset happens only on these entries from outside the live room, so a new room starts
            // its swipe list and paging afresh while swipes inside the room keep theirs.
            this.switchList.reset();
        }
        // Same storage rule as onAnonymousSessionSet: both parts must be non-empty, and a missing
        // LoginInfo is created and saved first.
        if (StringUtils.isNotEmpty(anonyUid) && StringUtils.isNotEmpty(anonySid)) {
            LoginInfo userInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (userInfo == null) {
                userInfo = new LoginInfo();
                RoomManager.getUserInfoMgr().saveLoginInfo(userInfo);
            }
            this.anonyUid = anonyUid;
            userInfo.setAnonyUid(this.anonyUid);
            this.anonySid = anonySid;
            userInfo.setAnonySid(this.anonySid);
        }
    }

    @Override
    public Singer getNextSinger() {
        return this.switchList.getNextSinger();
    }

    @Override
    public Singer getPrevSinger() {
        return this.switchList.getPreviousSinger();
    }

    @Override
    public void refreshSingers() {
        this.switchList.requestVerticalSwitchRoomList();
    }

    @Override
    public void switchStream(String userId, String sid, int loginType) {
        // Requests a listening signature again for currentRoom's owner; does nothing when no room
        // is set.
        if (currentRoom != null) {
            enterRoomAsListener(userId, sid, loginType, currentRoom.getOwnerInfo().getId().toString());
        }
    }

    @Override
    public void enterRoomAsListener(String userId, String sid, int loginType, String singerId) {
        // An empty userId switches to the stored anonymous pair, replacing sid as well even if one
        // was passed.
        if (!StringUtils.isNotEmpty(userId)) {
            userId = this.anonyUid;
            sid = this.anonySid;
        }
        super.requestLiveSig(userId, sid, loginType, singerId, "listen", "0", "0");
    }

    /**
     * Forgets the swipe list and the room being entered, so a later list starts from page 1 and a
     * late enter response is ignored.
     */
    @Override
    public void release() {
        this.switchList.reset();
        this.pendingOwnerId = null;
    }

    @Override
    public void cutoffEnterRoomRequest2() {
        AppLogger.debug(TAG, "cutoffEnterRoomRequest() called");
        // Unlike release, only pendingOwnerId is cleared; the swipe list and its paging survive.
        this.pendingOwnerId = null;
    }
}
