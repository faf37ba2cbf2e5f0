/*
 * Adapts a PlayController3 to the SongPlayController interface by forwarding most calls to it.
 * isPaused reports true while that player plays or while the queue holds items, and clearQueue and
 * stop use it to decide whether to stop the player. release() carries the inner-record start
 * shared with the playlist controllers. When recording succeeds while the player is playing, it
 * restarts mixing on the port PortAllocator holds. The other operations either forward directly to
 * the player or are guarded by the player's playing state.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.App;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.net.HttpListener;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.utils.SoundAssets;

import com.umeng.analytics.MobclickAgent;

import java.io.FileDescriptor;
import java.util.LinkedList;
import java.util.List;

import org.ijkplayer.exceptions.IjkMediaException;

public class PlayerController implements SongPlayController {
    private List queue = new LinkedList();
    /**
     * Every control call below forwards to this one instance, which is created with the
     * controller.
     */
    private PlayController3 player = new PlayController3();

    @Override
    public void stop2() {
        // Forwards to init on the player.
        this.player.init();
    }

    private void resetUi() {
        SoundAssets.copyAllSounds();
    }

    @Override
    public void pause2() {
        // Forwards to release on the player.
        this.player.release();
    }

    @Override
    public void setVolume(float volume) {
        // The volume is applied only while the player is playing; otherwise it is ignored.
        if (this.player.isPlaying()) {
            this.player.setVolume(volume);
        }
    }

    @Override
    public void clearQueue() {
        // Stops the player when it is playing or the queue is non-empty, as reported by isPaused.
        if (isPaused()) {
            this.player.stop();
        }
    }

    @Override
    public void stop() {
        // The queue is cleared before isPaused is checked, so the check reduces to whether the
        // player is playing; the second clear inside the branch is a no-op.
        this.queue.clear();
        if (isPaused()) {
            this.queue.clear();
            this.player.stop();
        }
    }

    @Override
    public boolean isPaused() {
        // Despite the name, this is true while the player is playing or the queue has items;
        // isPlayerPaused gives the player's own paused state.
        if (this.player.isPlaying()) {
            return true;
        }
        return this.queue.isEmpty() ^ true;
    }

    @Override
    public boolean isPlayerPaused() {
        return this.player.isPaused();
    }

    @Override
    public void pause() {
        // Pause is sent only while playing, so a stopped or already paused player gets no call.
        if (this.player.isPlaying()) {
            this.player.pause();
        }
    }

    @Override
    public void resume() {
        this.player.resume();
    }

    @Override
    public void seekTo(int position) {
        this.player.seekTo(position);
    }

    @Override
    public void setSource(String source) {
        playUrl(source);
    }

    /**
     * The player is stopped before the new source is set, and play runs after it.
     */
    private void playUrl(String url) {
        this.player.stop();
        this.player.setSource(url);
        this.player.play();
    }

    @Override
    public long getDuration() {
        return this.player.getDuration();
    }

    @Override
    public void release() {
        int port;
        int resultCode = 0;
        // Nothing happens for an empty live type. For a type other than "3", resultCode stays 0,
        // so a playing player still has mixing restarted on the current port.
        if (!TextUtils.isEmpty(RoomManager.getLiveRecordManager().getLiveType())) {
            port = RoomManager.getPortAllocator().getPort();
            String message = null;
            if ("3".equals(RoomManager.getLiveRecordManager().getLiveType())) {
                if (RoomManager.getLiveRecordManager().isLiveStarted()) {
                    RoomManager.getLiveRecordManager().syncLiveState();
                    resultCode = RoomManager.getLiveRecordManager().startInnerRecord(port);
                    // -98: retry once and read the port again
                    if (resultCode == -98) {
                        resultCode = RoomManager.getLiveRecordManager().retryInnerRecord();
                        // The port is read again after the retry, so the error text and startAmix
                        // use whatever the allocator holds now.
                        port = RoomManager.getPortAllocator().getPort();
                    }
                    if (resultCode < 0) {
                        message = RoomManager.getLiveRecordManager().getLastError();
                    }
                } else {
                    ToastUtils.show("当前视频直播未开启，内录模式开启失败");
                    return;
                }
            }
            // A failure toasts, builds an error text that includes the code and port, reports it
            // to MobclickAgent and fails Preconditions.check; mixing is left untouched.
            if (resultCode < 0) {
                ToastUtils.show("内录模式开启失败");
                if (TextUtils.isEmpty(message)) {
                    message = "server error code:" + resultCode + ", message is null,port:" + port;
                } else {
                    message = "server error code:" + resultCode + ", message:" + message + ",port:" + port;
                }
                IjkMediaException ae = new IjkMediaException(message);
                MobclickAgent.reportError(App.getInstance(), ae);
                Preconditions.check(false, message);
                return;
            } else if (this.player.isPlaying() && resultCode >= 0) {
                this.player.stopAmix();
                this.player.startAmix(port);
            }
        }
    }

    private void setFileDescriptor(FileDescriptor fileDescriptor) {
    }

    @Override
    public void playMusic(Music next, HttpListener listener) {
    }

    @Override
    public void playMusicFrom(Music song, String sid) {
    }

    @Override
    public void setPlaylist(List<Music> songs, String sid) {
    }

    @Override
    public boolean enqueue(Music song) {
        return false;
    }

    @Override
    public void playNext() {
    }

    @Override
    public PlayController2 getController() {
        return null;
    }
}
