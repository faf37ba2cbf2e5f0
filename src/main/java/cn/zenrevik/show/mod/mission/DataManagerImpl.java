/*
 * Loads the user's focus and room-task data through one lazily made MissionLoader when logged in.
 * If not logged in, it starts auto-login when the config flag is on, or else posts a status 901
 * event. checkRedDot fetches a MissionStatus, sets the red-dot flags and compares the period with
 * the snapshot that clearRedDot(1) saved in PrefCache, so a dismissed period stays hidden until
 * its stamps change. loadStartData wraps the start-data result in an HttpResultData. Results reach
 * the UI through MainNotifier. clearRedDot(1) reads missionStatus, so it needs a successful
 * checkRedDot first.
 */
package cn.zenrevik.show.mod.mission;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.base.bean.GetStartDataResult;
import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MainStartDataBean;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.JsonUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.sdk.SdkEventDispatcher;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;

//管理任务和活动数据的获取和状态保存
public class DataManagerImpl implements DataManager {
    private String TAG = "DataMgrImpl";
    /**
     * mainRedDot mirrors the server's isShow. payBackRedDot is also false when the current period
     * was already dismissed.
     */
    private boolean mainRedDot,payBackRedDot;
    private MissionStatus missionStatus;
    private MissionLoader missionLoader = null;

    
    UserAssetAdapter loginObserver = new UserAssetAdapter() {

        @Override
        public void onLoginInfoLoaded(boolean success, LoginInfo userInfo) {
            // Anonymous logins and failures are ignored. A stored login is never replaced, but the
            // car list reloads on each real login.
            if (success && userInfo.getType() != LoginInfo.TYPE.ANONY) {
                if(RoomManager.getUserInfoMgr().getLoginInfo() == null)
                RoomManager.getUserInfoMgr().saveLoginInfo(userInfo);
                RoomManager.getQTUserInfoMgr().loadCarList();
            }

        }

    };

    /**
     * Built from whatever activity is current when this manager is constructed. It holds the
     * PayBackRedDotShow snapshot.
     */
    private PrefCache prefs = new PrefCache(MainActivity.getCurrentActivity());

    @Override
    public void registerObserver() {
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, loginObserver);
    }

    @Override
    public void unregisterObserver() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO,
                loginObserver);
    }

    @Override
    public void loadMyFocus() {
        AppLogger.debug(TAG, "getMyFocusData");
        if (RoomManager.getUserInfoMgr().isLogin()) {
            // Created on first use and shared by both requests, so its in-flight guards apply
            // across calls.
            if (missionLoader == null)
                missionLoader = new MissionLoader();
            missionLoader.requestFocus(String.valueOf(RoomManager.getUserInfoMgr()
                    .getCurrentUserId()), RoomManager.getUserInfoMgr().getSessionId());
        } else if (ConfigMgr.getBoolean("", "login_auto_login_select",
                false)) {
            // Auto-login is started instead of the request, and no focus data is requested in this
            // call.
            RoomManager.getUserInfoMgr().autoLogin();
        } else {
            SdkEventDispatcher
                    .postMessageEvent("{\"stat\":901,\"statdesc\":\"not logged in juxing\"}");
        }
    }
    
    @Override
    public void loadRoomTask() {
        AppLogger.debug(TAG, "getRoomTaskData");
        if (RoomManager.getUserInfoMgr().isLogin()) {
            if (missionLoader == null)
                missionLoader = new MissionLoader();
            missionLoader.requestRoomTask(String.valueOf(RoomManager.getUserInfoMgr()
                    .getCurrentUserId()), RoomManager.getUserInfoMgr().getSessionId());
        } else if (ConfigMgr.getBoolean("", "login_auto_login_select",
                false)) {
            RoomManager.getUserInfoMgr().autoLogin();
        } else {
            SdkEventDispatcher
                    .postWebActionEvent("{\"cmd\":\"geth5missionstate\",\"status\":901,\"statusdesc\":\"not logged in juxing\"}");
        }
    }

    @Override
    public void checkRedDot() {
        String url = LiveUrls.buildPayBackParamsUrl();
        HttpClient.execute(new NetRequestTask<MissionStatus>(url,HttpMethod.GET,MissionStatus.class
                ) {
            @Override
            public void onSuccess( MissionStatus result) {
                missionStatus = result;
                mainRedDot = result.isShow==1;
                payBackRedDot = mainRedDot;
                String oldMissionRaw = prefs.getString("PayBackRedDotShow","");
                // Example: stored stamps A and B against new stamps A and B give false, while a
                // new end stamp C gives true. When isShow is not 1, nothing is compared and the
                // flag stays false.
                if(mainRedDot && StringUtils.isNotEmpty(oldMissionRaw)){
                    MissionStatus oldMission = JsonUtils.parse(oldMissionRaw,MissionStatus.class);
                    payBackRedDot = !(StringUtils.isEqual(oldMission.startStamp,result.startStamp) &&
                            StringUtils.isEqual(oldMission.endStamp,result.endStamp));
                }
                MainNotifier.notifyPayBackRedDot(payBackRedDot);
            }


            @Override
            public void onFailure(String url, Throwable error) {
                // Only the UI is told to hide the dot. The fields keep their previous values, so
                // hasRedDot may still return true.
                MainNotifier.notifyPayBackRedDot( false );
            }

        });

    }
    
    @Override
    public boolean hasRedDot(int type){
        // Type 0 is the main dot and 1 is the payback dot. Any other value, such as 5, falls back
        // to the main dot.
        switch(type){
        case 0:
            return mainRedDot;
        case 1:
            return payBackRedDot;
        }
        return mainRedDot;
    }

    @Override
    public void clearRedDot(int type) {
        // Only type 1 is handled. Saving the current period's JSON makes the next checkRedDot with
        // equal stamps report no payback dot.
        if (type == 1) {
            payBackRedDot = false;
            prefs.putString("PayBackRedDotShow", missionStatus.getRawJson());
        }

    }



    @Override
    public void loadStartData() {
        String url = LiveUrls.buildOpenScreenUrl();
        HttpClient.execute(new NetRequestTask<GetStartDataResult>(url,HttpMethod.GET,
                GetStartDataResult.class
                ) {
            public void onFailure(String url, Throwable error) {
                HttpResultData<MainStartDataBean> resultData = new HttpResultData<MainStartDataBean>();
                // A network failure is sent as code -1102 with no data. Code 1 marks success, and
                // other codes are the server's status with its message.
                resultData.code = -1102;
                MainNotifier.notifyStartData(resultData);
            }
            @Override
            public void onSuccess(GetStartDataResult result) {
                HttpResultData<MainStartDataBean> resultData = new HttpResultData<MainStartDataBean>();
                if (result.isSuccess()) {
                    resultData.code = 1;
                    resultData.data = result.mainStartDataBean;
                } else {
                    resultData.code = result.getStatus();
                    resultData.msg = result.getStrMsg();
                }
                MainNotifier.notifyStartData(resultData);
            }

        });
    }
}
