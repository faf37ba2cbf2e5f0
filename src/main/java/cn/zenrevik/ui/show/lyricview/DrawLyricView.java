/*
 * Builds and drives a floating karaoke panel that shows the current song's scrolling lyrics,
 * elapsed time and buttons for original/accompaniment switching, play/pause, tuning, song choice
 * and closing. The constructor inflates the layout hidden and wires every button to this object's
 * onClick, and attachTo must be called before the panel appears on screen. Playback itself lives
 * in the accompaniment manager reached through RoomManager. The panel only issues commands to it
 * and mirrors its state in icons and labels. An outside caller feeds it lyrics, progress and
 * visibility changes.
 */
package cn.zenrevik.ui.show.lyricview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.lyric.LyricInfo;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.ui.helper.JumpUtils;
import cn.zenrevik.ui.livereord.AudioMixPopup;

import java.io.File;

public class DrawLyricView implements View.OnClickListener {

    private static final String TAG = "DrawLyricView";

    private Context context;
    private boolean enabled;

    private View rootView;
    private LrcView lrcView;
    private TextView noLyricText;
    private ImageView switchButton;
    private LinearLayout playLayout;
    private TextView playText;
    private LinearLayout tuningLayout;
    private LinearLayout chooseSongLayout;
    private LinearLayout closeLayout;
    private TextView songTimeText;

    /**
     * Refreshed from the manager's current music by loadCurrentMusic and stopAndClear, and read in
     * stopAndClear for the requester's name.
     */
    private AccompanyMusic accompanyMusic;
    private AudioMixPopup recordDialog;
    private View anchorView;

    private boolean accompanyOn = false;
    /**
     * Local play/pause flag that decides which way togglePlay goes; loadCurrentMusic resets it to
     * true.
     */
    private boolean isPlaying;

    private AttachListener attachListener;
    /**
     * Set only by attachTo; the controller reads it through isAttached so the panel is added to a
     * parent only once.
     */
    private boolean attached = false;

    public interface AttachListener {
        void onAttached();
    }

    public DrawLyricView(Context context, boolean enableMove, View anchorView) {
        this.context = context;
        this.enabled = enableMove;
        this.anchorView = anchorView;
        // A null parent means no layout params are inflated; attachTo supplies them when adding
        // the view. The panel starts GONE until someone shows it.
        rootView = LayoutInflater.from(context).inflate(R.layout.kwqt_drawlyric_view, null);
        rootView.setVisibility(View.GONE);
        lrcView = (LrcView) rootView.findViewById(R.id.sing_lrc_bottom);
        lrcView.setFirstLineFontSize(14.0F);
        lrcView.setSecondLineFontSize(14.0F);
        lrcView.setHighlightColor(MainActivity.getCurrentActivity().getResources().getColor(R.color.white));
        lrcView.setNormalColor(MainActivity.getCurrentActivity().getResources().getColor(R.color.kwqt_lyric_color));
        noLyricText = (TextView) rootView.findViewById(R.id.lyric_none);
        switchButton = (ImageView) rootView.findViewById(R.id.btn_switch);
        playLayout = (LinearLayout) rootView.findViewById(R.id.btn_play);
        playText = (TextView) rootView.findViewById(R.id.tv_play);
        tuningLayout = (LinearLayout) rootView.findViewById(R.id.btn_tuning);
        chooseSongLayout = (LinearLayout) rootView.findViewById(R.id.btn_choose_song);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.btn_close);
        songTimeText = (TextView) rootView.findViewById(R.id.tv_song_time);
        bindClickListeners();
    }

    public void bindClickListeners() {
        switchButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        chooseSongLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        tuningLayout.setOnClickListener(this);
    }

    /**
     * A null lyric clears the lyric view and shows the placeholder text; a real lyric also rewinds
     * the view to position 0.
     */
    public void setLyric(LyricInfo lyrics) {
        if (lyrics == null) {
            lrcView.setLyric(null);
            noLyricText.setVisibility(View.VISIBLE);
        } else {
            noLyricText.setVisibility(View.GONE);
            lrcView.setLyric(lyrics);
            lrcView.setPosition(0L);
        }
    }

    public void onMusicChanged(AccompanyMusic mMusic) {

    }

    public void onProgress(AccompanyMusic mMusic, int totalLength) {
    }

    public void onError(AccompanyMusic mMusic, int errCode, String info) {

    }

    /**
     * Takes the playback position in milliseconds, e.g. 125500 ms becomes 125 whole seconds passed
     * to formatMinutesSeconds.
     */
    public void updateProgress(long position) {
        lrcView.setPosition(position);
        songTimeText.setText(UiUtils.formatMinutesSeconds(Integer.parseInt(String.valueOf(position / 1000L))));
    }

    /**
     * Adds the panel as a fixed 248x108 dp box, 150 dp from the parent's top; the params are
     * RelativeLayout ones, so the parent is expected to honour them.
     */
    public void attachTo(ViewGroup parent, AttachListener listener) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 248.0F),
                DensityUtils.dip2px(context, 108.0F));
        layoutParams.setMargins(0, DensityUtils.dip2px(context, 150.0F), 0, 0);
        parent.addView(rootView, layoutParams);
        attached = true;
        attachListener = listener;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Read by the controller, which skips auto-showing the panel while this is true.
     */
    public void setAccompanyOn(boolean isOn) {
        this.accompanyOn = isOn;
    }

    public boolean getAccompanyOn() {
        return this.accompanyOn;
    }

    /**
     * With animation, VISIBLE slides in from the right and any other visibility slides out to the
     * left; without it the animation is set to null, which drops any pending one before the
     * visibility change.
     */
    public void animateVisibility(int visibility, boolean animation) {
        Animation animationView = null;
        if (visibility == View.VISIBLE && animation) {
            animationView = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        } else if (animation) {
            animationView = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
        }
        rootView.setAnimation(animationView);
        rootView.setVisibility(visibility);
    }

    public int getVisibility() {
        return rootView.getVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Switching only happens when there is a current song and both its original and
        // accompaniment files exist on disk. The mode is re-read after the switch, so the icon
        // follows whatever mode the manager is actually in.
        case R.id.btn_switch:
            AccompanyMusic mMusic = RoomManager.getAccompanyMgr().getCurrentMusic();
            if (mMusic != null && hasSourceFile(mMusic) && hasAccompanyFile(mMusic)) {
                if (RoomManager.getAccompanyMgr().isOriginalMode()) {
                    RoomManager.getAccompanyMgr().switchToAccompany();
                } else {
                    RoomManager.getAccompanyMgr().switchToSrc();
                }
                if (RoomManager.getAccompanyMgr().isOriginalMode()) {
                    switchButton.setImageResource(R.drawable.kwqt_drawlyric_original);
                } else {
                    switchButton.setImageResource(R.drawable.kwqt_drawlyric_accompan);
                }
            }
            break;
        case R.id.btn_play:
            togglePlay();
            break;
        case R.id.btn_choose_song:
            JumpUtils.jumpToAnchorSongList();
            break;
        // Asks for confirmation first; only the OK button reaches stopAndClear, and both buttons
        // dismiss the dialog.
        case R.id.btn_close:
            final CommonDialog dialog = new CommonDialog(context, -1);
            dialog.setTitle(R.string.kwjx_alert_title);
            dialog.setMessage("确认结束演唱吗？");
            dialog.setCancelButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOkButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    stopAndClear();
                }
            });
            dialog.show();
            break;
        case R.id.btn_tuning:
            showRecordDialog();
            break;
        }

    }

    /**
     * The popup is created lazily once and reused, then shown at the bottom-left of the anchor
     * view passed to the constructor.
     */
    private void showRecordDialog() {
        if (recordDialog == null) {
            recordDialog = new AudioMixPopup(context);
        }
        recordDialog.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Flips between pause and resume on the manager and swaps the label icon to match.
     * setCompoundDrawables draws with the bounds already set on the drawable, so setBounds is
     * needed or the icon would not show.
     */
    public void togglePlay() {
        if (isPlaying) {
            final Drawable drawable = context.getResources().getDrawable(R.drawable.kwqt_drawlyric_play);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            playText.setCompoundDrawables(drawable, null, null, null);
            playText.setText("播放");
            RoomManager.getAccompanyMgr().pause();
            isPlaying = false;
        } else {
            final Drawable drawable = context.getResources().getDrawable(R.drawable.kwqt_drawlyric_pause);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            playText.setCompoundDrawables(drawable, null, null, null);
            playText.setText("暂停");
            RoomManager.getAccompanyMgr().resume();
            isPlaying = true;
        }
    }

    /**
     * Resets the panel for a newly started song: pause icon and playing flag (playback is assumed
     * running), time back to 00:00, lyrics visible, and the switch icon matching the manager's
     * current mode.
     */
    public void loadCurrentMusic() {
        final Drawable drawable = context.getResources().getDrawable(R.drawable.kwqt_drawlyric_pause);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        playText.setCompoundDrawables(drawable, null, null, null);
        playText.setText("暂停");
        isPlaying = true;
        songTimeText.setText("00:00");
        accompanyMusic = RoomManager.getAccompanyMgr().getCurrentMusic();
        lrcView.setVisibility(View.VISIBLE);
        if (RoomManager.getAccompanyMgr().isOriginalMode()) {
            switchButton.setImageResource(R.drawable.kwqt_drawlyric_original);
        } else {
            switchButton.setImageResource(R.drawable.kwqt_drawlyric_accompan);
        }
    }

    /**
     * Suspension is set on while a live session is running and off otherwise, before anything is
     * stopped.
     */
    public void stopAndClear() {
        if (RoomManager.getLiveRecordManager().isLiveStarted()) {
            RoomManager.getAccompanyMgr().setSuspended(true);
        } else {
            RoomManager.getAccompanyMgr().setSuspended(false);
        }
        accompanyMusic = RoomManager.getAccompanyMgr().getCurrentMusic();
        String nickName = null;
        if (accompanyMusic != null) {
            nickName = accompanyMusic.getAccoompanyUserName();
        }
        // A song with a requester name is only stopped after the confirmation dialog; otherwise
        // the queue is cleared here directly.
        if (StringUtils.isNotEmpty(nickName)) {
            showStopConfirm(nickName);
        } else {
            if (RoomManager.getAccompanyMgr().getMusicList() == null) {
                animateVisibility(View.GONE, false);
                return;
            }
            // A lone queued item that is still downloading while nothing plays is dropped before
            // stop, e.g. a one-item list with isDownloading true.
            if (RoomManager.getAccompanyMgr().getMusicList().size() == 1 && RoomManager.getAccompanyMgr().getMusicList().get(0).isDownloading
                    && !RoomManager.getAccompanyMgr().isPlaying()) {
                RoomManager.getAccompanyMgr().getMusicList().remove(0);
            }
            RoomManager.getAccompanyMgr().stop();
            RoomManager.getAccompanyMgr().getMusicList().clear();
            // The panel is hidden only once the list is empty and the manager reports nothing
            // playing.
            if (RoomManager.getAccompanyMgr().getMusicList() != null && RoomManager.getAccompanyMgr().getMusicList().size() == 0 && !RoomManager.getAccompanyMgr().isPlaying()) {
                animateVisibility(View.GONE, false);
            }
        }
    }

    /**
     * Uses the current activity as the dialog context. setCancelable(false) forces a choice, and
     * the null cancel listener does nothing beyond the dialog's own handling.
     */
    private void showStopConfirm(String nickName) {
        FragmentActivity mActivity = MainActivity.getCurrentActivity();
        final CommonDialog dialog = new CommonDialog(mActivity, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage("正在为" + nickName + "演唱歌曲,是否要关闭");
        dialog.setOkButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and releases the manager, then hides the panel when there is no list, or
                // when the list is empty and nothing plays.
                RoomManager.getAccompanyMgr().stop();
                RoomManager.getAccompanyMgr().release();
                if (RoomManager.getAccompanyMgr().getMusicList() == null) {
                    animateVisibility(View.GONE, false);
                    return;
                }
                if (RoomManager.getAccompanyMgr().getMusicList() != null && RoomManager.getAccompanyMgr().getMusicList().size() == 0 && !RoomManager.getAccompanyMgr().isPlaying()) {
                    animateVisibility(View.GONE, false);
                }
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * True only for a non-null song whose source path is non-empty and points to an existing file;
     * hasAccompanyFile applies the same test to the accompaniment path.
     */
    public boolean hasSourceFile(AccompanyMusic mAccompanyMusic) {
        if (mAccompanyMusic != null && StringUtils.isNotEmpty(mAccompanyMusic.getSrcLocal())
                && new File(mAccompanyMusic.getSrcLocal()).exists()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasAccompanyFile(AccompanyMusic mAccompanyMusic) {
        if (mAccompanyMusic != null && StringUtils.isNotEmpty(mAccompanyMusic.getAccompayLocal())
                && new File(mAccompanyMusic.getAccompayLocal()).exists()) {
            return true;
        } else {
            return false;
        }
    }
}
