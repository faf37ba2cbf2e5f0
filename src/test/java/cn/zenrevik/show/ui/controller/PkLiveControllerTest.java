package cn.zenrevik.show.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.Room;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PkLiveControllerTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    private static String text(int id) {
        return ((TextView) Room.view(id)).getText().toString();
    }

    /**
     * D8: a room whose singer is in a PK (Aria against Bo in the stand-in's seed) shows the PK
     * bar with the enemy's name and the time left, counting down by the second.
     */
    @Test
    public void aPkRoomShowsThePkBarAndItsCountdown() {
        Room.enter("13800000001", "lin123", "2001");
        Idle.until("the PK bar", () -> Room.view(R.id.pk_head_layout).getVisibility() == View.VISIBLE
                && !text(R.id.tv_pklive_time).isEmpty());
        assertEquals(View.VISIBLE, Room.view(R.id.pk_switch_ll).getVisibility());
        assertEquals("Bo", text(R.id.second_nikename_txt));
        String first = text(R.id.tv_pklive_time);
        Idle.until("the countdown's next second", () -> !first.equals(text(R.id.tv_pklive_time)));
        assertTrue(first + " then " + text(R.id.tv_pklive_time), text(R.id.tv_pklive_time).compareTo(first) < 0);
    }
}
