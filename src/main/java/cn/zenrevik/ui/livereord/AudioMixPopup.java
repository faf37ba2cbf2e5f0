/*
 * Lets the user balance the recorded voice against the accompaniment with two seek bars, and
 * stores both levels per user when it closes. Each bar starts at the live record manager's current
 * value and writes every change straight back to it, updating its percent label at the same time.
 * Showing the popup attaches a play-music observer and sets whether the accompaniment bar can be
 * used. The observer's headset, record-stopped and reset callbacks re-check that state while the
 * popup is open. Dismissing detaches the observer and writes both values to the app config under
 * keys that end in the current user id.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.callback2.GameConfigObserverAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

public class AudioMixPopup extends PopupWindow {
    private SeekBar recordSeekBar;
    private SeekBar accompanySeekBar;
    private TextView recordText;
    private TextView accompanyText;
    private View accompanyLayout;
    /**
     * Kept only so refreshAccompanyEnabled can load the two thumb drawables.
     */
    private Context context;

    public AudioMixPopup(Context ctx) {
        super();
        context = ctx;
        // With a null parent, the root view's layout attributes are not applied, so the window
        // size comes from setWidth and setHeight further down.
        View v = LayoutInflater.from(ctx).inflate(R.layout.popup_audio_change, null);
        recordSeekBar = (SeekBar) v.findViewById(R.id.record_audio_percent_sb);
        recordText = (TextView) v.findViewById(R.id.record_audio_percent_txt);
        // The starting position is set before the listener is attached, so the first setProgress
        // cannot write the same value back to the manager.
        recordSeekBar.setProgress(RoomManager.getLiveRecordManager().getRecordPercent());
        recordText.setText(RoomManager.getLiveRecordManager().getRecordPercent() + "%");
        recordSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so any later programmatic setProgress also goes to
                // setRecordPercent.
                RoomManager.getLiveRecordManager().setRecordPercent(progress);
                recordText.setText("" + progress + "%");
            }
        });
        accompanyLayout = v.findViewById(R.id.accompany_audio_rl);
        accompanySeekBar = (SeekBar) v.findViewById(R.id.accompany_audio_percent_sb);
        accompanyText = (TextView) v.findViewById(R.id.accompany_audio_percent_txt);
        // The starting position and label come from getVolumePercent, while drags are sent to
        // setAccompanyPercent; dismiss reads getVolumePercent again when it saves.
        accompanySeekBar.setProgress(RoomManager.getLiveRecordManager().getVolumePercent());
        accompanyText.setText(RoomManager.getLiveRecordManager().getVolumePercent() + "%");
        accompanySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setAccompanyPercent(progress);
                accompanyText.setText("" + progress + "%");
            }
        });
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.RecodePopupAnimation);
        // Focusable and outside-touchable, together with the non-null background set below, let a
        // tap outside the popup or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Attached only after the window is shown, and paired with the detach in dismiss;
        // refreshAccompanyEnabled then sets the bar's state to match the accompaniment at opening
        // time.
        ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, audioListener);
        refreshAccompanyEnabled();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, audioListener);
        int rp = RoomManager.getLiveRecordManager().getRecordPercent();
        int ap = RoomManager.getLiveRecordManager().getVolumePercent();
        // The user id is appended to the key, so each account keeps its own levels, for example
        // "recordpercent" followed by the id.
        ConfigMgr.setInt("appconfig", "recordpercent" + RoomManager.getUserInfoMgr().getCurrentUserId(), rp, false);
        ConfigMgr.setInt("appconfig", "accompanypercent" + RoomManager.getUserInfoMgr().getCurrentUserId(), ap, false);
    }

    /**
     * Each of the three callbacks can change whether accompaniment is playing, so each one re-runs
     * the same enable check.
     */
    RecordListener audioListener = new GameConfigObserverAdapter() {
        @Override
        public void onHeadsetChanged(boolean hasEarphone) {
            refreshAccompanyEnabled();
        }

        @Override
        public void onRecordStopped() {
            refreshAccompanyEnabled();
        }

        @Override
        public void onReset() {
            refreshAccompanyEnabled();
        }
    };

    private void refreshAccompanyEnabled() {
        // Guards against a callback arriving before the bar has been found.
        if (accompanySeekBar == null) {
            return;
        }
        // The bar can be used only while accompaniment is playing; otherwise it is disabled and
        // shows the disabled thumb. The thumb offset is set back to 0 after each setThumb because
        // setThumb recalculates it from the new drawable.
        if (RoomManager.getAccompanyMgr().isPlaying()) {
            accompanySeekBar.setEnabled(true);
            accompanySeekBar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_control));
            accompanySeekBar.setThumbOffset(0);
        } else {
            accompanySeekBar.setEnabled(false);
            accompanySeekBar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_control_disabled));
            accompanySeekBar.setThumbOffset(0);
        }
    }
}
