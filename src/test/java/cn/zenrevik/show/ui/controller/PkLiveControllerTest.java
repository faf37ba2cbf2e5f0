package cn.zenrevik.show.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.pklive.KWQTPKContributionFragment;
import cn.zenrevik.test.ChatPeer;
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
     * A room whose singer is in a PK (Aria against Bo in the stand-in's seed) shows the PK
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

    /**
     * A tap on the room's side of the PK bar lists that side's contributors: who sent its
     * singer gifts since the PK began (Lin's rose, sent now; the seeded ones are older).
     */
    @Test
    public void aTapOnTheRoomsSideOfThePkBarListsWhoSentGiftsSinceThePkBegan() throws Exception {
        Room.enter("13800000001", "lin123", "2001");
        Idle.until("the PK bar", () -> Room.view(R.id.pk_head_layout).getVisibility() == View.VISIBLE);
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + "/gift/sendgift?userid=1001&tid=2001&gid=2&cnt=1&websid="
                + RoomManager.getUserInfoMgr().getSessionId()).openStream()) {
            in.readAllBytes();
        }
        Room.view(R.id.red_rl).performClick();
        // the list of the first page, the room's side (its rows are laid out as flat placeholders)
        View page = Hall.top(KWQTPKContributionFragment.class).getView();
        Idle.until("Lin in the list", () -> {
            PullToRefreshListView list = page.findViewById(R.id.qt_contribution_inner_listview);
            AbsListView rows = list == null ? null : list.getRefreshableView();
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() == 1
                    && "Lin".equals(((QTRankInfo) rows.getAdapter().getItem(0)).getNickName());
        });
    }

    /**
     * A gift to the room's singer during the PK moves the viewer's PK bar at once (the score
     * pushed to the room), not on re-entry.
     */
    @Test
    public void aGiftDuringThePkMovesThePkBar() throws Exception {
        Room.enter("13800000001", "lin123", "2001");
        Idle.until("the PK bar", () -> Room.view(R.id.pk_head_layout).getVisibility() == View.VISIBLE);
        int red = Integer.parseInt(text(R.id.tv_pklive_red_score));
        String blue = text(R.id.tv_pklive_blue_score);
        assertTrue(ChatPeer.sendGift("1001", "2001", 2, 1));
        Idle.until("the rose on the room's side", () -> text(R.id.tv_pklive_red_score).equals(String.valueOf(red + 10)));
        assertEquals(blue, text(R.id.tv_pklive_blue_score));
    }
}
