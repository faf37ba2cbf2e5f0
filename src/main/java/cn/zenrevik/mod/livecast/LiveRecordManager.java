package cn.zenrevik.mod.livecast;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.sticker.StickerBean;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.mod.liveroom.LiveRoomEntry;

import java.io.File;
import java.util.List;

/**
 * The anchor's side of a broadcast, as the screens and the accompaniment players see it: the
 * recording state of the live page, going live and stopping, the push stream, the camera preview,
 * beauty and filter levels, face stickers, the record and accompaniment volumes, mixing the
 * accompaniment into the stream (the "inner record" on the port that PortAllocator hands out),
 * and the PK join. The recorder work is done by LiveRecordZegoImpl; this class keeps the page's
 * recording state, routes stickers through StickerDownloader and turns the callers' 0..100 and
 * on/off settings into the recorder's calls.
 *
 * Levels, percents and volumes are on a 0..100 scale. Calls that touch the recorder need the
 * preview set up first (configure, attachView), as the live page does.
 */
public class LiveRecordManager implements AccompanyDownloader {
    private static final String TAG = "LiveRecordManager";

    /**
     * Recording states of the live page. The page sets STATUS_ENDED itself (setStatus(4)) once the
     * live is over.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PREPARING = 1;
    private static final int STATUS_READY = 2;
    private static final int STATUS_RECORDING = 3;
    private static final int STATUS_ENDED = 4;

    private final LiveRecordZegoImpl recorder = new LiveRecordZegoImpl();
    private final StickerDownloader stickerDownloader = new StickerDownloader();

    private volatile int status = STATUS_IDLE;

    /**
     * Restores the saved beauty, filter and mirror settings, so the first preview starts with
     * them.
     */
    @Override
    public void init() {
        recorder.loadBeautyConfig();
        stickerDownloader.init();
    }

    // ---------------------------------------------------------------------------------------
    // Recording state of the live page

    /**
     * The live page opened for a broadcast (not only the beauty preview).
     */
    public void prepareRecord() {
        setStatus(STATUS_PREPARING);
    }

    /**
     * The server accepted the live (the live sig came back), so pushing may start.
     */
    public void notifyReady() {
        setStatus(STATUS_READY);
    }

    /**
     * The live console is up and the broadcast runs.
     */
    public void startRecording() {
        setStatus(STATUS_RECORDING);
    }

    /**
     * Sets the recording state directly; the page passes STATUS_ENDED (4) when the live is over.
     */
    public void setStatus(int status) {
        AppLogger.info(TAG, "setStatus: " + this.status + " -> " + status);
        this.status = status;
    }

    /**
     * True from prepareRecord until the live ends. Closing the page then stops the live on the
     * server as well; otherwise only the preview closes.
     */
    public boolean isRecordingEnabled() {
        return status == STATUS_PREPARING || status == STATUS_READY || status == STATUS_RECORDING;
    }

    /**
     * True while the broadcast runs (from startRecording until the live ends).
     */
    public boolean isLiveStarted() {
        return status == STATUS_RECORDING;
    }

    /**
     * The kind of the running live as a LiveInfo.MethodEnum code: "3" (phone video live) while the
     * broadcast runs, and "" otherwise. The players mix the accompaniment into the stream only for
     * a non-empty type.
     */
    public String getLiveType() {
        return isLiveStarted() ? LiveInfo.MethodEnum.phoneLive : "";
    }

    // ---------------------------------------------------------------------------------------
    // Going live, the live sig and the push stream

    /**
     * Goes live: enters the anchor's own room and asks the server to publish. latitude and
     * longitude are the anchor's position, or null to hide it. The outcome reaches the
     * OBSERVER_LIVERECORD observers (onPreRecordDone, or onLiveRecordFailed).
     */
    public void startLive(String latitude, String longitude) {
        recorder.loginAndPublish(longitude, latitude);
    }

    /**
     * Ends the live on the server. The statistics of the live reach the OBSERVER_LIVERECORD
     * observers through onEnd.
     */
    public void stopLive() {
        recorder.requestStopLive();
    }

    /**
     * The anchor's stream id, which is the anchor's user id; PK messages name streams by it.
     */
    public String getStreamId() {
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        return uid == null ? "" : uid;
    }

    /**
     * The push URL the server gave the anchor's room, or "" before the live sig came back.
     */
    public String getPushUrl() {
        RoomInfo room = ownRoom();
        if (room == null || room.getOwnerInfo().getLiveUrl() == null) {
            return "";
        }
        return room.getOwnerInfo().getLiveUrl();
    }

    /**
     * Asks the server again for the live sig of stream streamId. The new push URL replaces
     * pushUrl in the room, and the result reaches the OBSERVER_QTLIVE observers. Without force a
     * request within an hour of the last one only reports the live as running.
     */
    public void updateStreamInfo(String streamId, String pushUrl, boolean force) {
        AppLogger.info(TAG, "updateStreamInfo: streamId=" + streamId + " force=" + force + " pushUrl=" + pushUrl);
        recorder.startPublish(streamId, RoomManager.getUserInfoMgr().getSessionId(), force);
    }

    /**
     * Asks the server for the live sig of ownerId's room as a viewer, with videoQuality; userId and
     * sid may be null for a guest. The URL reaches the OBSERVER_QTLIVE observers.
     */
    public void refreshLiveSig(String userId, String sid, int videoQuality, String ownerId) {
        recorder.requestLiveSig(userId, sid, videoQuality, ownerId, "listen", "0", "0");
    }

    /**
     * Starts pushing the preview to url; before the preview runs the push waits for it.
     */
    public void pushStream(String url) {
        recorder.startLiveRecord(url);
    }

    /**
     * Reconnects the running push to url at once (after a network loss, a PK start or the end of
     * a join).
     */
    public void startStream(String url, String streamKey) {
        recorder.resetLiveRecord(url, streamKey);
    }

    /**
     * Gives the running push url to use at its next reconnect.
     */
    public void restartStream(String url, String mode) {
        recorder.setReconnectUrl(url, mode);
    }

    /**
     * The network came back: the running push reconnects to the room's push URL.
     */
    public void refreshNetwork() {
        String url = getPushUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startStream(url, null);
    }

    /**
     * Stops pushing and capturing.
     */
    public void stopLiveRecord() {
        recorder.stopLiveRecord();
    }

    /**
     * Ends the PK join. With switchPushStream the anchor's own push is taken up again, and the
     * OBSERVER_LIVERECORD observers hear onAVEngineStop.
     */
    public void stopJoin(boolean switchPushStream) {
        recorder.stopJoin(switchPushStream);
    }

    /**
     * Joins the PK with remoteStreamId and shows the remote video in container.
     */
    public void attachView(Context context, ViewGroup container, String remoteStreamId, String channel) {
        recorder.attachView(context, container, remoteStreamId, channel);
    }

    /**
     * True while joined to a PK.
     */
    public boolean isPlaying() {
        return recorder.isJoined();
    }

    /**
     * The playback volume of the PK partner while joined, from 0 to 1.
     */
    public void setVolume(float volume) {
        recorder.setZoom(volume);
    }

    /**
     * Drops the recorder and every state tied to the live page; the next page builds a new one.
     */
    @Override
    public void release() {
        recorder.releaseRecorder();
        setStatus(STATUS_IDLE);
    }

    // ---------------------------------------------------------------------------------------
    // Camera preview

    /**
     * The output size and rates: width and height of the video, its bitrate, the audio bitrate,
     * and the screen orientation (1 landscape, 2 portrait).
     */
    public void configure(int width, int height, int videoBitrate, int audioBitrate, int orientation) {
        recorder.setOutputInfo(width, height, videoBitrate, audioBitrate, orientation);
    }

    /**
     * Shows the camera preview in surfaceView, and fetches the face stickers if none are here yet.
     */
    public void attachView(Context context, SurfaceView surfaceView) {
        recorder.attachSurface(context, surfaceView);
        recorder.loadStickers();
    }

    public void onSurfaceCreated() {
        recorder.getNextSinger();
    }

    public void onSurfaceDestroyed() {
        recorder.release();
    }

    public boolean isPreviewReady() {
        return recorder.isCapturing();
    }

    /**
     * The page went to the background: the preview stops handing frames on.
     */
    public void pauseVideo() {
        recorder.pauseVideo();
    }

    /**
     * Pauses the push while the page is in the background.
     */
    public void pauseCapture() {
        recorder.pauseLiveRecord();
    }

    /**
     * Resumes the preview and the push.
     */
    public void resumeCapture() {
        recorder.resumeLiveRecord();
    }

    public void switchCamera() {
        recorder.switchCamera();
    }

    public int getCameraCount() {
        return recorder.getCameraCount();
    }

    public boolean isMirror() {
        return recorder.isPaused();
    }

    /**
     * Mirrors the pushed picture; the choice is saved.
     */
    public void setMirror(boolean mirror) {
        recorder.setMirror(mirror);
    }

    /**
     * Picks the capture resolution (ILiveShowMediaRecorder.VideoResolution: 1 360p, 2 720p, 3
     * 1080p) as the user's choice. Returns 1 when set, 2 while the camera is busy changing, 3 when
     * the camera does not offer it, and -1 without a preview.
     */
    public int setVideoResolution(int resolution) {
        return recorder.setVideoResolution(resolution);
    }

    /**
     * Reports the pushed frame rate to the OBSERVER_LIVERECORD observers (onFrameRate) on debug
     * builds.
     */
    public void enableFrameRate() {
        recorder.enableFrameRate();
    }

    // ---------------------------------------------------------------------------------------
    // Beauty and filters, 0..100

    public int getSmoothLevel() {
        return recorder.getSmoothLevel();
    }

    public void setSmoothLevel(int level) {
        recorder.setSmoothLevel(level);
    }

    public int getWhiteLevel() {
        return recorder.getBrightenLevel();
    }

    public void setWhiteLevel(int level) {
        recorder.setBrightenLevel(level);
    }

    public int getEyeLevel() {
        return recorder.getEyeEnlargeLevel();
    }

    public void setEyeLevel(int level) {
        recorder.setEyeEnlargeLevel(level);
    }

    public int getFaceLevel() {
        return recorder.getFaceSlimLevel();
    }

    public void setFaceLevel(int level) {
        recorder.setFaceSlimLevel(level);
    }

    public int getNoseLevel() {
        return recorder.getNoseLevel();
    }

    public void setNoseLevel(int level) {
        recorder.setNoseLevel(level);
    }

    public int getRosyLevel() {
        return recorder.getRedLevel();
    }

    public void setRosyLevel(int level) {
        recorder.setRedLevel(level);
    }

    /**
     * Eye brightening.
     */
    public int getBrightLevel() {
        return recorder.getEyeBrightLevel();
    }

    public void setBrightLevel(int level) {
        recorder.setEyeBrightLevel(level);
    }

    public int getToothLevel() {
        return recorder.getToothWhitenLevel();
    }

    public void setToothLevel(int level) {
        recorder.setToothWhitenLevel(level);
    }

    public int getJawLevel() {
        return recorder.getChinLevel();
    }

    public void setJawLevel(int level) {
        recorder.setChinLevel(level);
    }

    public int getMouthLevel() {
        return recorder.getMouthLevel();
    }

    public void setMouthLevel(int level) {
        recorder.setMouthLevel(level);
    }

    public int getForeheadLevel() {
        return recorder.getForeheadLevel();
    }

    public void setForeheadLevel(int level) {
        recorder.setForeheadLevel(level);
    }

    /**
     * The name of the selected filter ("origin" for none).
     */
    public String getFilterEffect() {
        return recorder.getFilterName();
    }

    /**
     * Selects a filter; call setFilterLevel after it, since the level is kept per filter.
     */
    public void setFilterEffect(String name) {
        recorder.setFilterName(name);
    }

    /**
     * The level saved for the filter name, 50 if it was never set.
     */
    public int getFilterLevel(String name) {
        return recorder.getFilterLevel(name);
    }

    public void setFilterLevel(int level) {
        recorder.setFilterLevel(level);
    }

    /**
     * Saves every level and the filter choice for the next start.
     */
    public void saveBeautyConfig() {
        recorder.saveBeautyConfig();
    }

    /**
     * Puts every level and the filter back to their defaults.
     */
    public void resetBeauty() {
        recorder.resetBeauty();
    }

    // ---------------------------------------------------------------------------------------
    // Face stickers

    /**
     * Shows sticker on the preview once its file is here: a sticker already on the device (or
     * the "none" sticker, type -1) is shown at once; otherwise its download starts, and the
     * OBSERVER_STICKERDOWN observers hear when it is ready.
     */
    public void applySticker(StickerBean sticker) {
        if (sticker == null) {
            return;
        }
        if (sticker.stickerType == -1 || isStickerOnDevice(sticker)) {
            addSticker(sticker);
        } else {
            stickerDownloader.startDownload(sticker);
        }
    }

    private boolean isStickerOnDevice(StickerBean sticker) {
        String path = sticker.getStickerLocalPath();
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Shows sticker on the preview; its file must be on the device.
     */
    public void addSticker(StickerBean sticker) {
        recorder.setSticker(sticker);
    }

    public StickerBean getCurrentSticker() {
        return recorder.getSticker();
    }

    public List<StickerBean> getStickers() {
        return recorder.getStickers();
    }

    public StickerBean findSticker(String code) {
        return recorder.findSticker(code);
    }

    /**
     * Takes the sticker off the preview.
     */
    public void releaseSticker() {
        recorder.stopSticker();
    }

    // ---------------------------------------------------------------------------------------
    // Microphone, ear monitoring and volumes

    public boolean isMicMuted() {
        return recorder.isMicMuted();
    }

    public void setMicMuted(boolean muted) {
        recorder.setMicMuted(muted);
    }

    /**
     * True while the anchor hears their own voice (ear monitoring).
     */
    public boolean isMusicBackOn() {
        return recorder.isAudioEchoEnabled();
    }

    public void setMusicBack(boolean on) {
        recorder.setAudioEcho(on);
    }

    /**
     * The microphone's share in the stream, 0..100.
     */
    public int getRecordPercent() {
        return recorder.getRecordVolume();
    }

    public void setRecordPercent(int percent) {
        recorder.setRecordVolume(percent);
    }

    /**
     * The accompaniment's volume, 0..100; the accompaniment players use it for their tracks.
     */
    public int getVolumePercent() {
        return recorder.getPlayVolume();
    }

    public void setAccompanyPercent(int percent) {
        recorder.setPlayVolume(percent);
    }

    // ---------------------------------------------------------------------------------------
    // Mixing the accompaniment into the stream (inner record)

    /**
     * Starts mixing what arrives on port into the stream. Returns 0 or more on success, -20 when
     * a mix already runs (call syncLiveState first), -21 and -22 when no push runs, -98 when the
     * port is taken (see retryInnerRecord), and other negative codes of the muxer.
     */
    public int startInnerRecord(int port) {
        return recorder.startAudioMix(port);
    }

    /**
     * Starts the mix again on fresh ports, up to ten times while the port is taken. The port in
     * use afterwards is PortAllocator's current one.
     */
    public int retryInnerRecord() {
        return recorder.retryAudioMix();
    }

    /**
     * Stops the running mix, so a new one can start and nothing is mixed while no accompaniment
     * plays.
     */
    public void syncLiveState() {
        recorder.stopAudioMix();
    }

    /**
     * True while a mix is started.
     */
    public boolean isMixEnabled() {
        return recorder.isAudioMixStarted();
    }

    /**
     * Holds the mix (muted) or lets it go on.
     */
    public void setAccompanyMuted(boolean muted) {
        recorder.pauseAudioMix(muted);
    }

    /**
     * The muxer's description of the last mix error, or null.
     */
    public String getLastError() {
        return recorder.getAudioMixError();
    }

    /**
     * The anchor's own room while it is the current one, or null.
     */
    private RoomInfo ownRoom() {
        RoomInfo room = LiveRoomEntry.CurrentRoomHolder.getInstance().getCurrentRoomInfo();
        if (room == null || room.getOwnerInfo() == null) {
            return null;
        }
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        if (uid == null || !uid.equals(String.valueOf(room.getOwnerInfo().getId()))) {
            return null;
        }
        return room;
    }
}
