/*
 * Row holder for a downloadable accompaniment track. bindItem fills name, artist and an mm:ss
 * duration, and sets the button text and progress bar from the item's download progress. A click
 * by a logged-in user converts the Music to an AccompanyMusic and hands it to the accompaniment
 * manager to play. Current playback is stopped first when either file of the track is already
 * downloaded.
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
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Description：伴奏歌曲列表holder
 */
public class AccompanimentListHolder extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<Music> implements View.OnClickListener {
	private TextView nameText = null;
	private TextView artistText = null;
	private TextView durationText = null;
    private Button playButton = null;
	private Context context;
	private Music music;
	private int position;
	private ProgressBar progressBar;
	private SimpleDateFormat dateFormat;

	public AccompanimentListHolder(ViewGroup parent, Context context) {
		super(parent, R.layout.acompaniment_song_list);
		this.context=context;
		nameText = (TextView) findView(R.id.muis_tv_nickname);
		artistText = (TextView) findView(R.id.muis_tv_author_name);
		durationText = (TextView) findView(R.id.muis_tv_size);
        playButton = (Button) findView(R.id.acompaniment_result_paly);
		progressBar = (ProgressBar) findView(R.id.acompaniment_progressBar);
		// GMT keeps the zone offset out of the result, so the millisecond value reads as plain
		// minutes and seconds. For example, 245 s gives 04:05, while 3725 s wraps to 02:05 because
		// mm stops at 59.
		dateFormat = new SimpleDateFormat("mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	@Override
	public void bindItem(Music data, int pos) {
		try {
			this.music = data;
			this.position = pos;
			String songName = data.getName();
			if (!TextUtils.isEmpty(songName)) {
				nameText.setText(songName);
			} else {
				nameText.setText("");
			}
			String singerName = data.getArtist();
			if (!TextUtils.isEmpty(singerName)) {
				artistText.setText(singerName);
			} else {
				artistText.setText("");
			}
			// A zero duration clears the duration text.
			Long size = data.getDuration();
			// A null duration throws on unboxing, and the catch leaves the rest of the row
			// unbound.
			if (size > 0) {
				durationText.setText("时长 " + formatDuration(size));
			} else {
				durationText.setText("");
			}
            playButton.setOnClickListener(this);
			// Progress from 1 to 99 shows 下载中; 0, 100 and any other value show 演唱.
			if (music.downLoadProgress > 0 && music.downLoadProgress < 100) {
				playButton.setText("下载中");
			} else {
				playButton.setText("演唱");
			}

			// The bar follows progress from 0 to 99, and exactly 100 resets it to 0. Values
			// outside 0..100 leave it as an earlier bind set it.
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
	public void onClick(View view) {
        switch (view.getId()){
            case R.id.acompaniment_result_paly:
                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    LiveDialogs.logout();
                    return;
                }
                // Playback is stopped only when this track has a downloaded file. play is called
                // in either case, with a freshly built AccompanyMusic.
                if (isDownloaded() && RoomManager.getAccompanyMgr().isPlaying()) {
                    RoomManager.getAccompanyMgr().stop();
                }
                AppLogger.debug("AccompanySrcPlayImpl", "onClick play");
				RoomManager.getAccompanyMgr().play(toAccompanyMusic(music));
                break;
        }
	}

	/**
	 * Builds a new object on each call, copying the bg URL to accompayUrl and the os URL to
	 * srcUrl, plus id, name, artist, picture and duration.
	 */
	public AccompanyMusic toAccompanyMusic(Music music) {
		AccompanyMusic muisc = new AccompanyMusic();
		muisc.accompayUrl = music.getBgUrl();
		muisc.srcUrl = music.getOsUrl();
		muisc.setId(music.getId());
		muisc.setName(music.getName());
		muisc.setArtist(music.getArtist());
		muisc.setPicPath(music.getPic100());
		muisc.setDuration(music.getDuration());
		return muisc;
	}

	private boolean isDownloaded() {
		return RoomManager.getDownloader().isAccompanyDownloaded(toAccompanyMusic(music))
				|| RoomManager.getDownloader().isSrcDownloaded(toAccompanyMusic(music));
	}

	/**
	 * Duration is in seconds, and the long multiply avoids int overflow.
	 */
	private String formatDuration(long duration) {
		return dateFormat.format(new Date(duration * 1000));
	}
}
