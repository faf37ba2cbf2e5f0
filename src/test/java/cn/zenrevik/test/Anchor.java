package cn.zenrevik.test;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import cn.zenrevik.mod.livecast.LiveRecordManager;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback2.LiveRecordAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.live.LiveStats;

/**
 * The seeded anchor Cici (uid 2003, offline in the seed) going live and ending the live as the
 * live page drives the record manager, for tests of what an anchor does while live. The device
 * has a front and a back camera, and software encoding is chosen in the settings.
 */
public final class Anchor {
    public static final String UID = "2003";

    private Anchor() {
    }

    /** The device's cameras and encoding as above, and the anchor logged in (once per run). */
    public static void signIn() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        ConfigMgr.setInt("appconfig", "record_encode_type", 1, false);
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            // a second login would end the session that the earlier requests of this run still use
            Accounts.login("13900000003", "song2003");
        }
    }

    /** Logs in as the anchor, opens the preview and goes live, up to the push running and the console up. */
    public static void goLive() {
        signIn();
        final AtomicBoolean ready = new AtomicBoolean();
        final AtomicBoolean started = new AtomicBoolean();
        PlayerCallback observer = new LiveRecordAdapter() {
            @Override public void onPreRecordDone() { ready.set(true); }
            @Override public void onStartSuccess() { started.set(true); }
        };
        ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, observer);
        try {
            Context context = RuntimeEnvironment.getApplication();
            LiveRecordManager lrm = RoomManager.getLiveRecordManager();
            lrm.prepareRecord();
            lrm.configure(368, 640, 1024000, 64000, 2);
            lrm.attachView(context, new GLSurfaceView(context));
            lrm.onSurfaceCreated();
            lrm.startLive(null, null);
            Idle.until("the server accepts the live", ready::get);
            lrm.notifyReady();
            lrm.pushStream(lrm.getPushUrl());
            Idle.until("the push starts", started::get);
            lrm.startRecording();
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, observer);
        }
    }

    /** Ends the live as the page does (push and preview closed, then the live stopped on the server). */
    public static void stopLive() {
        final AtomicBoolean ended = new AtomicBoolean();
        PlayerCallback observer = new LiveRecordAdapter() {
            @Override public void onEnd(boolean success, LiveStats stats) { ended.set(true); }
        };
        ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, observer);
        try {
            LiveRecordManager lrm = RoomManager.getLiveRecordManager();
            lrm.stopRecord(false);
            lrm.stopJoin();
            lrm.stopLive();
            Idle.until("the live ends", ended::get);
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, observer);
        }
    }
}
