package cn.zenrevik.ui.livereord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.stub.natives.LiveShowMuxerNativeStandIn;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;

/** The tools of the console's function page act on the running broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QTLiveRecordFunctionFragmentTest {

    @After
    public void tearDown() {
        if (RoomManager.getLiveRecordManager().isLiveStarted()) {
            Anchor.stopLive();
        }
        Hall.finish();
    }

    /**
     * Goes live and opens the function page, then returns the whole console view, since the tool
     * views are looked up through it.
     */
    private static View functionPage() {
        View console = Anchor.startOnScreen().getView();
        console.findViewById(R.id.iv_function).performClick();
        return console;
    }

    @Test
    public void theMicButtonMutesAndRestoresTheVoiceInTheStream() {
        View console = functionPage();
        // Taken after going live, so this is the muxer that is publishing the broadcast.
        LiveShowMuxerNativeStandIn.Muxer muxer = LiveShowMuxerNativeStandIn.current();
        TextView mic = console.findViewById(R.id.tv_mic_setting);
        mic.performClick();
        assertEquals("解除关麦", mic.getText().toString());
        // Muting zeroes the record volume and also pauses the mix.
        assertEquals(0f, muxer.recordVolume, 0f);
        assertTrue(muxer.mixPaused);

        mic.performClick();
        assertEquals("关麦", mic.getText().toString());
        assertEquals("the voice at its share (100 of 25)", 4f, muxer.recordVolume, 0f);
        assertFalse(muxer.mixPaused);
    }

    @Test
    public void earMonitoringStaysOffWithoutEarphones() {
        View console = functionPage();
        TextView musicBack = console.findViewById(R.id.tv_music_back);
        musicBack.performClick();
        // Without earphones the click only shows a toast; the label stays off and the manager's
        // flag stays false.
        assertEquals("请佩戴耳机", ShadowToast.getTextOfLatestToast());
        assertEquals("耳返 关", musicBack.getText().toString());
        assertFalse(RoomManager.getLiveRecordManager().isMusicBackOn());

        // the anchor plugs earphones in
        Context context = RuntimeEnvironment.getApplication();
        // The AudioManager flag and the ACTION_HEADSET_PLUG broadcast with state 1 are both set.
        // The wait then lasts until the app's static earphone flag turns true, and only after that
        // is the click retried.
        context.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Await.until("the earphones", () -> ScreenUtils.hasEarphone);
        musicBack.performClick();
        assertEquals("耳返 开", musicBack.getText().toString());
        assertTrue(RoomManager.getLiveRecordManager().isMusicBackOn());
    }
}
