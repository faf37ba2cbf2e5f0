/*
 * Binds one searched accompaniment track into a list row and plays it when its button is tapped.
 * bindItem fills in the name, the artist and an "mm:ss" duration, and maps the item's download
 * progress to the button label and progress bar. It keeps the Music in currentMusic. onClick reads
 * that same field, so a tap acts on the item most recently bound to this holder; after a login
 * check it copies the track into an AccompanyMusic with fillAccompanyMusic and hands it to the
 * accompaniment manager.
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
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 推荐伴奏搜索  适配器
 */

public class AccompanimentSearchHolder  extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<Music> implements View.OnClickListener{

    private TextView nicknameView = null;
    private TextView authorView = null;
    private TextView sizeView = null;
    private Button playButton = null;
    private Music currentMusic;

    private View originalView;
    private int position;
    private SimpleDateFormat timeFormat;
    private Context context;
    private ProgressBar progressBar;

    public AccompanimentSearchHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.acompaniment_song_list);
        this.context = context;
        nicknameView = (TextView) findView(R.id.muis_tv_nickname);
        authorView = (TextView) findView(R.id.muis_tv_author_name);
        sizeView = (TextView) findView(R.id.muis_tv_size);
        playButton = (Button) findView(R.id.acompaniment_result_paly);

        originalView = findView(R.id.im_view_original);
        // The original-track marker is hidden in every row this holder builds, and nothing in the
        // class shows it again.
        originalView.setVisibility(View.GONE);

        progressBar = (ProgressBar) findView(R.id.acompaniment_progressBar);

        // Built once per holder and reused by formatDuration. GMT keeps the device's zone offset
        // out of the result, so a duration prints as plain time counted from zero.
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

    }


    @Override
    public void bindItem(Music music, int position) {
        // Any exception stops the rest of the binding and is only logged, which leaves the button
        // text and progress from the previous item.
        try {
            currentMusic = music;
            this.position = position;

            String nameString = music.getName();
            // An empty name is written as "" rather than skipped, so a recycled row never keeps
            // the previous item's text. The artist and duration branches do the same.
            if (!TextUtils.isEmpty(nameString)) {
                this.nicknameView.setText(nameString);
            } else {
                this.nicknameView.setText("");
            }

            String artistString = music.getArtist();
            if (!TextUtils.isEmpty(artistString)) {
                this.authorView.setText(artistString);
            } else {
                this.authorView.setText("");
            }

            Long durationNumber = music.getDuration();
            // getDuration returns a boxed Long. Zero or a negative value shows an empty field, and
            // null throws on unboxing and ends the binding in the catch below.
            if(durationNumber>0){
                this.sizeView.setText("时长 "+formatDuration(durationNumber));
            } else {
                this.sizeView.setText("");
            }

            playButton.setOnClickListener(this);


            // Progress from 1 to 99 reads "下载中", and 0, 100 or anything else reads "演唱". The bar
            // takes 0 to 99 directly and is reset to 0 at 100; other values leave it as it was.
            // For 42 the row shows "下载中" with the bar at 42.
            if (music.downLoadProgress > 0 && music.downLoadProgress < 100) {
                playButton.setText("下载中");
            } else {
                playButton.setText("演唱");
            }
            if (music.downLoadProgress >= 0 && music.downLoadProgress < 100) {
                progressBar.setProgress(music.downLoadProgress);
            } else if (music.downLoadProgress == 100) {
                progressBar.setProgress(0);
            }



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
                AccompanyMusic accompanyMusic = new AccompanyMusic();
                // The result is the object passed in, or null when copying threw, for example when
                // no item has been bound yet.
                accompanyMusic = fillAccompanyMusic(currentMusic, accompanyMusic);
                if (accompanyMusic != null) {
                    // Any accompaniment that is already playing is stopped first, so the new one
                    // replaces it.
                    if (RoomManager.getAccompanyMgr().isPlaying()) {
                        RoomManager.getAccompanyMgr().stop();
                    }
                    RoomManager.getAccompanyMgr().play(accompanyMusic);
                } else {
                    ToastUtils.show("下载失败");
                }
            }
        }
    }

    /**
     * Copies the id, name, artist, picture path and duration, plus getBgUrl into accompayUrl and
     * getOsUrl into srcUrl, then returns the same object. Any exception during the copy returns
     * null instead.
     */
    public AccompanyMusic fillAccompanyMusic(Music music, AccompanyMusic accompanyMusic) {
        try {
            accompanyMusic.setId(music.getId());
            accompanyMusic.setName(music.getName());
            accompanyMusic.setArtist(music.getArtist());
            accompanyMusic.setPicPath(music.getPicPath());
            accompanyMusic.setDuration(music.getDuration());
            accompanyMusic.accompayUrl = music.getBgUrl();
            accompanyMusic.srcUrl = music.getOsUrl();
        } catch (Exception e) {
            return null;
        }
        return accompanyMusic;
    }

    /**
     * 音乐时长
     * */
    private String formatDuration(long duration) {
        // duration is in seconds and is turned into milliseconds first: 185 becomes 185000 ms and
        // formats as "03:05".
        Date date = new Date(duration * 1000);
        return timeFormat.format(date);
    }
}
