package cn.zenrevik.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.livecast.LiveRecordManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback2.LiveRecordAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livereord.LiveRecordFragment;
import cn.zenrevik.ui.livereord.QTLiveRecordContentFragment;

/**
 * The seeded anchor Cici (uid 2003, offline in the seed) going live and ending the live as the
 * live page drives the record manager, for tests of what an anchor does while live; or through
 * the screens, from the hall's go-live button. The device has a front and a back camera, and
 * software encoding is chosen in the settings.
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

    /**
     * Logs in as the anchor (camera, microphone, storage, location and phone permissions granted),
     * shows the hall and taps its go-live button; once the page's camera surface is there (the
     * host creates it) the preview runs. Returns the live page, showing the pre-live screen.
     */
    public static LiveRecordFragment openPreLive() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        signIn();
        Hall.show();
        click(R.id.record_select_img);
        Await.until("the live page", () -> page() != null && page().getView() != null);
        SurfaceView surface = page().getView().findViewById(R.id.record_video_glsurfaceview);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Await.until("the preview", () -> RoomManager.getLiveRecordManager().isPreviewReady());
        return page();
    }

    /**
     * Opens the pre-live screen, taps start and waits for the console (the live runs) and for the
     * anchor's chat to be in his room (the stand-in counts him online there).
     */
    public static QTLiveRecordContentFragment startOnScreen() {
        openPreLive();
        click(R.id.btn_start);
        Await.until("the console", () -> screen() instanceof QTLiveRecordContentFragment);
        Await.until("the anchor's chat in his room", () -> {
            String url = "http://" + System.getProperty("qingtian.backend") + "/room/heartbeat?singeruid=" + UID
                    + "&userid=" + UID;
            try (InputStream in = new URL(url).openStream()) {
                return !new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"onlinecnt\":\"0\"");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        return (QTLiveRecordContentFragment) screen();
    }

    /** The live page on the stack, or null. */
    public static LiveRecordFragment page() {
        return (LiveRecordFragment) FragmentControl.getInstance().getFragmentByTag(LiveRecordFragment.class.getSimpleName());
    }

    /** The child of the live page that shows (pre-live screen, console or beauty setting), or null. */
    public static Fragment screen() {
        LiveRecordFragment page = page();
        if (page == null || page.getHost() == null) {
            return null;
        }
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f.isAdded() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** Taps the shown view with that id in the main activity's window. */
    public static void click(int id) {
        View view = MainActivity.getInstance().getWindow().getDecorView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        }
        view.performClick();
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
            lrm.stopJoin(false);
            lrm.stopLiveRecord();
            lrm.stopLive();
            Idle.until("the live ends", ended::get);
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, observer);
        }
    }
}
