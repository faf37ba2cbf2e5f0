package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.helper.JumpUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTAllRankMainFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /**
     * C6: the hall's day rank card opens the rankings; the singers' week page puts the singers
     * who received the most coins in the last 7 days on top, with their coins.
     */
    @Test
    public void theWeekPageRanksSingersByCoinsReceived() {
        Hall.show();
        JumpUtils.jumpToAllRank(1);
        Idle.until("the rankings page", () -> rankings() != null && rankings().getView() != null);
        rankings().getView().findViewById(R.id.cb_week).performClick();
        Idle.until("the week page's top singers",
                () -> week() != null && !Hall.texts(week(), R.id.tv_singer_top1_nickname).isEmpty());
        assertEquals(Arrays.asList("Aria"), Hall.texts(week(), R.id.tv_singer_top1_nickname));
        assertEquals(Arrays.asList("Bo"), Hall.texts(week(), R.id.tv_singer_top2_nickname));
        assertEquals("50", Hall.texts(week(), R.id.tv_top1_coin).get(0).replaceAll("\\D", ""));
        assertEquals("21", Hall.texts(week(), R.id.tv_top2_coin).get(0).replaceAll("\\D", ""));
    }

    private static Fragment rankings() {
        return FragmentControl.getInstance().getFragmentByTag(KWQTAllRankMainFragment.class.getName());
    }

    private static View week() {
        // The singer page's pager keeps its pages under "android:switcher:PAGER:POSITION"; the week is third.
        for (Fragment page : rankings().getChildFragmentManager().getFragments()) {
            if (page instanceof KWQTAllSingerRankFragment) {
                Fragment tab = page.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.cb_view_pager + ":2");
                return tab == null ? null : tab.getView();
            }
        }
        return null;
    }
}
