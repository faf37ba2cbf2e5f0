/*
 * Binds one online track into a list row and queues its download. bindItem fills in the name, the
 * artist and a whole-minute figure. It then checks for a file at FilePaths.lyricPath for the
 * track's id: if one exists, it shows the download button instead of play and saves the track to
 * MusicDao with that path. Tapping play, for a logged-in user, sets the same path as the local
 * path and adds the track to the downloader. showDownloadProgress and showDownloadResult update
 * the progress area and are not called inside this class.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.db.dao.MusicDao;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.ui.shortvideorecord.FilePaths;

import java.io.File;

/**
 * 推荐伴奏搜索  下载适配器
 */

public class AudioNewMusicHolder extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<Music> implements View.OnClickListener{

    public TextView nameView = null;
    public TextView artistView = null;
    public TextView durationView = null;
    public Button playButton = null;
    public Button downloadButton = null;
    private View downProgressLayout;
    private TextView downProgressText;
    private ProgressBar progressBar;
    private Music music;

    private int position;
    private Context context;

    public AudioNewMusicHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.kwjx_layout_music_net_item);
        this.context = context;
        nameView = (TextView) findView(R.id.muis_tv_nickname);
        artistView = (TextView) findView(R.id.muis_tv_author_name);
        durationView = (TextView) findView(R.id.muis_tv_size);
        playButton = (Button) findView(R.id.acompaniment_result_paly);
        downloadButton = (Button) findView(R.id.acompaniment_result_download);

        downProgressLayout = findView(R.id.ll_down_prongress);
        downProgressText = (TextView) findView(R.id.tv_down_progress);

        progressBar = (ProgressBar) findView(R.id.pb_progress);
    }

    /**
     * Makes the progress area and bar visible and writes the percentage, so 37 shows "37%".
     */
    public void showDownloadProgress(AccompanyMusic music, int progress) {
        downProgressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        downProgressText.setText(String.valueOf(progress) + "%");
    }

    /**
     * An empty resultInfo falls back to the generic "下载失败" text.
     */
    public void showDownloadResult(AccompanyMusic music, int resultCode, String resultInfo) {
        if (StringUtils.isNotEmpty(resultInfo)) {
            downProgressText.setText(resultInfo);
        } else {
            downProgressText.setText("下载失败");
        }
    }


    @Override
    public void bindItem(Music music , int position) {
        try {
            this.music = music;
            this.position = position;

            // An empty name or artist, or a non-positive duration, leaves the view's current text
            // unchanged, unlike AccompanimentSearchHolder, which clears it.
            String nameString = music.getName();
            if (!TextUtils.isEmpty(nameString)) {
                this.nameView.setText(nameString);
            }

            String artistString = music.getArtist();
            if (!TextUtils.isEmpty(artistString)) {
                this.artistView.setText(artistString);
            }

            Long durationNumber = music.getDuration();
            if(durationNumber>0){
                // Integer division gives whole minutes: 185 seconds shows "3分钟", and anything
                // under 60 seconds shows "0分钟".
                this.durationView.setText(String.valueOf(durationNumber/60)+"分钟");
            }

            // The same path is used for this existence check, for the local path set below and in
            // onClick before queuing.
            if (isLocalFileReady(FilePaths.lyricPath(music.getId()))){
                downloadButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                music.setLocalPath(FilePaths.lyricPath(music.getId()));
                // Runs on every bind of a row whose file exists, so scrolling the list saves the
                // record again each time the row is shown.
                MusicDao.getInstance().saveMusic(music, true);
            } else {
                downloadButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }

            playButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.acompaniment_result_paly){
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                LiveDialogs.logout();
            } else {
                // The path is set on the Music before it goes to addDownloadTask, so the queued
                // object already carries it.
                music.setLocalPath(FilePaths.lyricPath(music.getId()));
                RoomManager.getDownloader().addDownloadTask(music);
            }
        }
    }

    /**
     * Builds a new AccompanyMusic from a Music. Unlike fillAccompanyMusic in
     * AccompanimentSearchHolder, it takes the picture from getPic100, and it never returns null.
     */
    public AccompanyMusic toAccompanyMusic(Music music) {
        AccompanyMusic accompanyMusic = new AccompanyMusic();
        accompanyMusic.accompayUrl = music.getBgUrl();
        accompanyMusic.srcUrl = music.getOsUrl();
        accompanyMusic.setId(music.getId());
        accompanyMusic.setName(music.getName());
        accompanyMusic.setArtist(music.getArtist());
        accompanyMusic.setPicPath(music.getPic100());
        accompanyMusic.setDuration(music.getDuration());
        return accompanyMusic;
    }

    public void onMusicReady(AccompanyMusic accompanyMusic) {
    }


    /**
     * A null or empty name returns false without touching the file system. Otherwise the result is
     * File.exists for that path, with no check of size or content.
     */
    public boolean isLocalFileReady(String strFileName) {
        if (strFileName == null || !StringUtils.isNotEmpty(strFileName)) {
            return false;
        }
        File files = new File(strFileName);
        return files.exists();
    }
}
