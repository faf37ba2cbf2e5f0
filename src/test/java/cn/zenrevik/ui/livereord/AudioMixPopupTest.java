package cn.zenrevik.ui.livereord;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;

/**
 * The voice level set in the anchor's tuning panel is kept for his account: it comes back when
 * he logs in again, and another account logging in on the device gets its own (the default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AudioMixPopupTest {

    /** The module and the config store live for the process: later tests get the default level. */
    @After
    public void tearDown() {
        ConfigMgr.setInt("appconfig", "recordpercent2003", 100, false);
        RoomManager.getLiveRecordManager().setRecordPercent(100);
        Hall.finish();
    }

    @Test
    public void theVoiceLevelIsKeptPerAccount() {
        Accounts.login("13900000003", "song2003");
        Hall.show();
        AudioMixPopup tuning = new AudioMixPopup(MainActivity.getInstance());
        tuning.showAtLocation(MainActivity.getInstance().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        ((SeekBar) tuning.getContentView().findViewById(R.id.record_audio_percent_sb)).setProgress(30);
        assertEquals(30, RoomManager.getLiveRecordManager().getRecordPercent());
        tuning.dismiss();

        Accounts.login("13800000001", "lin123");
        Await.until("Lin's own voice level", () -> RoomManager.getLiveRecordManager().getRecordPercent() == 100);
        Accounts.login("13900000003", "song2003");
        Await.until("Cici's voice level back", () -> RoomManager.getLiveRecordManager().getRecordPercent() == 30);
    }
}
