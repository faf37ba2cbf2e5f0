/*
 * Connects the lyric panel to room events: it creates the panel, adds it to a free-move layout on
 * first playback and keeps it in step with play, progress, lyric, reset and error notifications.
 * It also reacts to song-request events by prompting the host to accept a fan's pending request
 * and by starting an accepted song on the accompaniment manager. Observers are attached in onInit
 * and detached in onRelease, which also stops and clears playback through the panel. The inner
 * listener registers itself as soon as it is constructed.
 */
package cn.zenrevik.ui.show.lyricview;

import android.view.View;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.AccompanyListener;
import cn.zenrevik.show.callback.ResourceCallback;
import cn.zenrevik.show.callback2.GameConfigObserverAdapter;
import cn.zenrevik.show.callback2.SongSearchAdapter;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.mod.lyric.LyricInfo;
import cn.zenrevik.show.ui.controller.BaseController;
import cn.zenrevik.show.ui.controller.ControllerHost;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.view.ChildFreeMoveLayout;
import cn.zenrevik.ui.show.song.AnchorSongListFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawLyricViewController extends BaseController {

    private static final String TAG = "QTDrawLyricViewController";

    private DrawLyricView drawLyricView;
    private PlayMusicListener playListener;
    private AccompanyListener accompanyObserver;
    private SongSearchAdapter selectSongObserver;

    private ChildFreeMoveLayout freeMoveLayout;

    public DrawLyricViewController(View view, ControllerHost host) {
        super(view, host);
    }

    @Override
    protected void onInit() {
        // Without a base view nothing is created or registered, so every field here stays null.
        if (view == null) {
            AppLogger.debug(TAG, "init() called mBaseView = null");
            return;
        }

        freeMoveLayout = (ChildFreeMoveLayout) view.findViewById(R.id.drawlyric_free_move);

        // The panel is built with moving disabled, and the controller's own view serves as the
        // anchor for the tuning popup.
        drawLyricView = new DrawLyricView(view.getContext(), false,
                view);

        // Constructing the listener registers it for playback and lyric events straight away.
        playListener = new PlayMusicListener();
        // Must run before the attach calls below, which register these two fields.
        createObservers();
        ObserverManager.attach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, accompanyObserver);
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, selectSongObserver);
    }

    private void createObservers() {
        // Every callback of this observer is empty; registering it has no visible effect here.
        accompanyObserver = new AccompanyListener() {

            @Override
            public void onAccompanyExists(AccompanyMusic mMusic) {

            }

            @Override
            public void onAccompanyDownloadStart(AccompanyMusic mMusic) {

            }

            @Override
            public void onAccompanyDownloadProgress(AccompanyMusic mMusic, int progress) {
            }

            @Override
            public void onAccompanyDownloadFail(AccompanyMusic mMusic, int errCode, String info) {
            }

            @Override
            public void onAccompanyDownloaded(AccompanyMusic mMusic) {

            }
        };

        selectSongObserver = new SongSearchAdapter() {
            @Override
            public void onSongsLoaded(boolean success, ArrayList<Song> mSongList, String errInfo) {
                ArrayList<Song> mSelectSongs = RoomManager.getNotifier().getSelectedSongs();
                if (mSelectSongs != null && mSelectSongs.size() > 0) {
                    countPendingSongs(mSelectSongs);
                }
            }

            @Override
            public void onSearchHeaderLoaded(boolean success, String songId, int operateType,
                                             String errInfo) {
                // Toasts are shown only while no fragment tagged with AnchorSongListFragment's
                // simple name is open; operateType 1 picks one success message, any other value
                // the other, and a failure shows errInfo or a generic text.
                if (FragmentControl.getInstance().getFragmentByTag(AnchorSongListFragment.class.getSimpleName()) == null) {
                    if (success) {
                        if (operateType == 1) {
                            ToastUtils.show("同意成功");
                        } else {
                            ToastUtils.show("拒绝成功");
                        }
                    } else {
                        if (StringUtils.isNotEmpty(errInfo)) {
                            ToastUtils.show(errInfo);
                        } else {
                            ToastUtils.show("操作失败");
                        }
                    }

                }
            }

            @Override
            public void onSongSelected(boolean success, Song song) {
                ArrayList<Song> mSelectSongs = RoomManager.getNotifier().getSelectedSongs();
                if (mSelectSongs != null && mSelectSongs.size() > 0) {
                    // The request dialog appears only while fewer than two selected songs are
                    // pending with status "1". For example, one pending request gives count 1 and
                    // shows the dialog, two give count 2 and show none. The song itself must have
                    // status "1" and non-empty id, fan name, name and status.
                    int count = countPendingSongs(mSelectSongs);
                    if (count < 2) {
                        if (song != null) {
                            String songId = song.id;
                            String fansNickName = song.fansName;
                            String songName = song.songName;
                            String state = song.status;

                            if (StringUtils.isNotEmpty(songId) && StringUtils.isNotEmpty(fansNickName) && StringUtils.isNotEmpty(songName) && StringUtils
                                    .isNotEmpty(state)) {
                                if (StringUtils.isEqual("1", state)) {
                                    showRequestSongDialog(fansNickName, songName, songId);
                                }
                            }
                        }
                    }
                }
                // A successful selection with status "2" starts the song; a missing or empty
                // status stops processing here.
                if (success) {
                    if (song != null) {
                        String state = song.status;
                        if (!StringUtils.isNotEmpty(state)) {
                            return;
                        }
                        if (StringUtils.isEqual("2", state)) {
                            AccompanyMusic mAccompanyMusic = new AccompanyMusic();
                            mAccompanyMusic = fillAccompanyMusic(song, mAccompanyMusic);

                            RoomManager.getAccompanyMgr().getMusicList();
                            // If the playing song was requested by someone (its requester name is
                            // set), the new song is played without stopping first; otherwise
                            // playback is stopped before playing.
                            if (RoomManager.getAccompanyMgr().isPlaying()) {
                                AccompanyMusic mMusic = RoomManager.getAccompanyMgr().getCurrentMusic();

                                String name = null;
                                if (mMusic != null) {
                                    name = mMusic.getAccoompanyUserName();
                                }
                                if (mAccompanyMusic != null) {
                                    if (StringUtils.isNotEmpty(name)) {
                                        RoomManager.getAccompanyMgr().play(mAccompanyMusic);
                                    } else {
                                        RoomManager.getAccompanyMgr().stop();
                                        RoomManager.getAccompanyMgr().play(mAccompanyMusic);
                                    }
                                }
                            } else {
                                RoomManager.getAccompanyMgr().stop();
                                RoomManager.getAccompanyMgr().play(mAccompanyMusic);
                            }
                            // Closes the song list fragment, if open, once the song has been
                            // handed to the manager.
                            if (FragmentControl.getInstance().getFragmentByTag(AnchorSongListFragment.class.getSimpleName()) != null) {
                                FragmentControl.getInstance().closeFragment(AnchorSongListFragment.class.getSimpleName());
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        };
    }

    /**
     * Accepting needs a logged-in user: otherwise LiveDialogs.logout runs and no reply is sent;
     * when logged in, the request is answered with 1. The dialog cannot be cancelled by back or
     * outside touch.
     */
    private void showRequestSongDialog(String fansNickName, String songName, final String songId) {
        final MainActivity activity = MainActivity.getInstance();
        final CommonDialog dialog = new CommonDialog(activity, -1);
        dialog.setTitle("点歌");
        dialog.setMessage(fansNickName + "点了《" + songName + "》");
        dialog.setOkButton("同意", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    LiveDialogs.logout();
                    return;
                }
                RoomManager.getNotifier().replySongRequest(songId, 1);
            }
        });

        dialog.setCancelButton("取消", null);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Counts non-null songs whose status is exactly "1"; e.g. statuses "1", "2", null and "1" give
     * 2, and a null or empty list gives 0.
     */
    private int countPendingSongs(ArrayList<Song> mSelectSongs) {
        int count = 0;
        if (mSelectSongs != null && mSelectSongs.size() > 0) {
            Song mSong;
            String status;
            Iterator<Song> mSongs = mSelectSongs.iterator();
            while (mSongs.hasNext()) {
                mSong = mSongs.next();
                if (mSong != null) {
                    status = mSong.status;
                    if (StringUtils.isNotEmpty(status)) {
                        if (StringUtils.isEqual("1", status)) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Fills and returns the same instance passed in, or returns null if any setter throws.
     */
    private AccompanyMusic fillAccompanyMusic(Song song, AccompanyMusic mAccompanyMusic) {
        try {
            mAccompanyMusic.setId(song.songresid);
            mAccompanyMusic.setName(song.songName);
            mAccompanyMusic.setArtist(song.singerName);
            mAccompanyMusic.setDuration(song.tm);
            mAccompanyMusic.setAccoompanyUserId(song.fansUid);
            mAccompanyMusic.setAccoompanyUserPic(song.usePic);
            mAccompanyMusic.setAccoompanyUserName(song.fansName);
            return mAccompanyMusic;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when nothing is current or nothing is playing; while playing, true only when the
     * manager's list exists and is empty, e.g. an empty list gives true and a one-item list gives
     * false.
     */
    public boolean isQueueEmpty(AccompanyMusic currentPlay) {
        if (currentPlay != null && RoomManager.getAccompanyMgr().isPlaying()) {
            List<AccompanyMusic> localQueue = RoomManager.getAccompanyMgr().getMusicList();
            if (localQueue != null && localQueue.size() == 0) {
                return true;
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Reports the drags of the lyric panel inside its free-move layout to the given listener.
     */
    public void setDragStateListener(ChildFreeMoveLayout.DragStateListener listener) {
        // Needs onInit to have found the free-move layout first.
        freeMoveLayout.setOnViewDragStateChangeListener(listener);
    }

    @Override
    protected void onRelease() {
        // Observers are detached before the panel is cleared. stopAndClear may still open its
        // confirmation dialog when the current song has a requester.
        ObserverManager.detach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, accompanyObserver);
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, selectSongObserver);

        if (playListener != null) {
            playListener.unregisterObservers();
            playListener = null;
            AppLogger.debug(TAG, "release playMusicListener");
        }

        if (drawLyricView != null) {
            drawLyricView.stopAndClear();
        }
    }

    /**
     * Receives playback and lyric-resource events and forwards each one to the panel; it stays
     * registered from construction until unregisterObservers.
     */
    private class PlayMusicListener extends GameConfigObserverAdapter implements
            ResourceCallback {

        public PlayMusicListener() {
            ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, this);
            ObserverManager.attach(ObserverType.OBSERVER_LYRIC, this);
        }

        public void unregisterObservers() {
            ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, this);
            ObserverManager.detach(ObserverType.OBSERVER_LYRIC, this);
        }


        @Override
        public void onPlay() {
            // The panel joins the free-move layout on the first play event only; the attach
            // listener given here does nothing.
            if (drawLyricView.isAttached() == false) {
                drawLyricView.attachTo(freeMoveLayout, new DrawLyricView.AttachListener() {
                    @Override
                    public void onAttached() {
                    }
                });
            }

            // The panel is shown without animation unless accompanyOn is set or it is already
            // visible. The lyric is then cleared, so the placeholder shows until onResourceLoaded
            // delivers one.
            if (!drawLyricView.getAccompanyOn() && drawLyricView.getVisibility() != View.VISIBLE) {
                drawLyricView.animateVisibility(View.VISIBLE, false);
            }
            drawLyricView.loadCurrentMusic();
            drawLyricView.setLyric((LyricInfo) null);
        }

        @Override
        public void onRecordStopped() {
            // Same visibility rule as onPlay and resets the controls, but keeps the lyric already
            // loaded.
            if (!drawLyricView.getAccompanyOn() && drawLyricView.getVisibility() != View.VISIBLE) {
                drawLyricView.animateVisibility(View.VISIBLE, false);
            }
            drawLyricView.loadCurrentMusic();
        }

        @Override
        public void onReset() {
            drawLyricView.animateVisibility(View.GONE, false);
        }

        @Override
        public void onPlayError() {
            // Hides the panel without animation and shows a failure toast.
            drawLyricView.animateVisibility(View.GONE, false);
            ToastUtils.show(R.string.playmusic_failed);
        }

        @Override
        public void onPlayProgress(long progress) {
            // Progress arrives in milliseconds and drives both the lyric position and the time
            // label.
            drawLyricView.updateProgress(progress);
        }

        @Override
        public void onResourceLoaded(String path, LyricInfo lyric) {
            // Only the lyric is used; the path is ignored, and a null lyric shows the placeholder.
            drawLyricView.setLyric(lyric);
        }
    }

}
