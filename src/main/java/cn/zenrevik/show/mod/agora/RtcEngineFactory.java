/*
 * Creates an RtcEngine with the given event handler for live broadcasting in the broadcaster role,
 * with high-quality audio parameters and an SDK log file under FileUtils.getDirPath(10).
 * SAMPLE_RATE is the 44100 Hz rate AgoraEngine.publishStream asks for on recorded and mixed audio
 * frames.
 */
package cn.zenrevik.show.mod.agora;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.live.activities.MainActivity;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class RtcEngineFactory {

    public static final String TAG = "EngineBase";
    public static final int SAMPLE_RATE = 44100;

    /**
     * The app id is read from a string resource through MainActivity's current activity, so that
     * activity must exist. An empty id throws RuntimeException. Unlike AgoraEngine's own creation,
     * the log file is set in every build and the role is always broadcaster.
     */
    public static RtcEngine createEngine(IRtcEngineEventHandler eventHandler) {
        AppLogger.info(TAG, "createRtcEngine");//EngineBase console output
        Context ctx = LiveSdk.getAppContext().getApplicationContext();
        String appId = MainActivity.getCurrentActivity().getString(R.string.fb248510);//获取appID
        if(TextUtils.isEmpty(appId)) {//如果appId为空，抛出异常
            throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
        }

        RtcEngine rtcEngine = null;
        try {
            rtcEngine = RtcEngine.create(ctx, appId, eventHandler);
        } catch (Exception e) {
            e.printStackTrace();
            Preconditions.check(false, e);
            rtcEngine = null;
        }

        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);//设置为直播模式
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);//设置客户端角色
        rtcEngine.setHighQualityAudioParameters(true, false, true);
        rtcEngine.setLogFile(FileUtils.getDirPath(10) + "agora-rtc.log");

        return rtcEngine;
    }

}
