/*
 * Plays accompaniment through a MixPlayerWrapper behind the PlaylistController interface, mostly
 * by forwarding calls. setPaths passes the message to the wrapper and then restarts the wrapper on
 * the new path: reset, set the source, then pause(), which prepares it. hasNext and clear treat
 * the controller as active while the wrapper is busy or the queue holds items. startLiveStream
 * starts inner recording when the room's live type is "3" and live is on. It reports failures with
 * a toast, a MobclickAgent error report and a failed Preconditions check.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.App;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.utils.SoundAssets;

import com.umeng.analytics.MobclickAgent;

import java.io.FileDescriptor;
import java.util.LinkedList;
import java.util.List;

import org.ijkplayer.exceptions.IjkMediaException;

public class PlaybackController implements PlaylistController {
    /**
     * Read by hasNext through isEmpty; a non-empty queue counts as pending work even when the
     * wrapper is idle.
     */
    private List queue = new LinkedList();
    private MixPlayerWrapper wrapper = new MixPlayerWrapper();

    @Override
    public void onBufferStart() {
        this.wrapper.onBufferStart();
    }

    private void dismissAlert() {
        SoundAssets.copyAllSounds();
    }

    @Override
    public void onBufferEnd() {
        this.wrapper.onBufferEnd();
    }

    @Override
    public void setPaths(String path, String message) {
        this.wrapper.onMessage(message);
        restartWith(path);
    }

    @Override
    public void setPlaylist(List<Music> songs, String sid) {
    }

    @Override
    public void clear() {
        // Resets the wrapper only while hasNext is true, meaning the wrapper is busy or the queue
        // is not empty.
        if (hasNext()) {
            this.wrapper.reset();
        }
    }

    @Override
    public boolean hasNext() {
        if (this.wrapper.isBusy()) {
            return true;
        }
        // XOR with true negates isEmpty, so this is true when the queue has items.
        return this.queue.isEmpty() ^ true;
    }

    @Override
    public void skipNext() {
        if (this.wrapper.isBusy()) {
            // wrapper.play calls pause on the player, and it does so only while the wrapper is
            // busy.
            this.wrapper.play();
        }
    }

    @Override
    public void skipPrevious() {
        // wrapper.prepare calls start on the player.
        this.wrapper.prepare();
    }

    private void restartWith(String path) {
        // reset must come first so the new source goes to a fresh player; pause() then prepares
        // it. Unlike the proxy variant, this does not call startLiveStream.
        this.wrapper.reset();
        this.wrapper.setDataSource(path);
        this.wrapper.pause();
    }

    private void setFileDescriptor(FileDescriptor fd) {
    }

    @Override
    public void stop() {
    }

    public void startLiveStream() {
        // Nothing happens when the live type is empty. For a non-empty type other than "3",
        // resultCode stays 0, so only the final isBusy call runs.
        if (!TextUtils.isEmpty(RoomManager.getLiveRecordManager().getLiveType())) {
            int port = RoomManager.getPortAllocator().getPort();
            String message = null;
            int resultCode = 0;
            if ("3".equals(RoomManager.getLiveRecordManager().getLiveType())) {
                if (RoomManager.getLiveRecordManager().isLiveStarted()) {
                    RoomManager.getLiveRecordManager().syncLiveState();
                    resultCode = RoomManager.getLiveRecordManager().startInnerRecord(port);
                    // -98: retry once and read the port again
                    if (resultCode == -98) {
                        resultCode = RoomManager.getLiveRecordManager().retryInnerRecord();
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
            // For example, a resultCode of -1 with a null error and port 51652 gives "server error
            // code:-1, message is null,port:51652".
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
            }
            // Its result is discarded, but it still goes through getPlayer, which creates a player
            // if none exists.
            this.wrapper.isBusy();
        }
    }
}
