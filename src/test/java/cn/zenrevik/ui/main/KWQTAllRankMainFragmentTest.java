package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.QTRankItemBean;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.adapter.items.QTHallRankItem;
import cn.zenrevik.ui.helper.JumpUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTAllRankMainFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /**
     * The hall's day rank card opens the rankings; the singers' week page puts the singers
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

    /**
     * A singer (the stand-in's Aria, first this hour) who logs in while the rankings are open
     * sees her own hour rank under the list once she pulls the hour page down.
     */
    @Test
    public void aSingerWhoLogsInWithTheRankingsOpenSeesHerHourRankAfterARefresh() {
        Accounts.clearSession();
        try {
            Hall.show();
            JumpUtils.jumpToAllRank(0);
            Idle.until("the hour page's top singers",
                    () -> rankings() != null && tab(0) != null && !Hall.texts(tab(0), R.id.tv_singer_top1_nickname).isEmpty());
            Accounts.login("13900000001", "song2001");
            pullDown(tab(0).findViewById(R.id.ranking_list));
            Idle.until("the singer's own hour rank", () -> !Hall.texts(tab(0), R.id.tv_current_singer_rank).isEmpty());
            assertEquals(Arrays.asList("1"), Hall.texts(tab(0), R.id.tv_current_singer_rank));
        } finally {
            Accounts.clearSession();
        }
    }

    /** The hall's rank card holding only the day rank opens the singers' day page. */
    @Test
    public void aRankCardWithOnlyTheDayRankOpensTheDayPage() {
        Hall.show();
        QTRankItemBean top = new QTRankItemBean();
        top.setRank(1);
        top.setCoin(50);
        SparseArray<QTRankItemBean> day = new SparseArray<>();
        day.put(0, top);
        QTRankBean ranks = new QTRankBean();
        ranks.setDayList(day);
        // the card on screen, as the hot page's list shows it
        ViewGroup screen = Hall.hall().getActivity().findViewById(android.R.id.content);
        View card = new QTHallRankItem(Hall.hall().getContext(), ranks).getItemView(0, null, screen);
        screen.addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ViewPager pager = card.findViewById(R.id.rank_pager);
        Idle.until("the card's page", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Idle.until("the rankings' singer page", () -> rankings() != null && tab(1) != null);
        assertEquals(1, ((ViewPager) singerPage().getView().findViewById(R.id.cb_view_pager)).getCurrentItem());
    }

    /** A finger pulling the list down from its top and letting go, past the refresh threshold. */
    private static void pullDown(View list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 80, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    private static Fragment singerPage() {
        for (Fragment page : rankings().getChildFragmentManager().getFragments()) {
            if (page instanceof KWQTAllSingerRankFragment) {
                return page;
            }
        }
        return null;
    }

    /** The view of the singer page's tab at position (0 hour, 1 day, 2 week, 3 all). */
    private static View tab(int position) {
        Fragment page = singerPage();
        if (page == null) {
            return null;
        }
        Fragment tab = page.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.cb_view_pager + ":" + position);
        return tab == null ? null : tab.getView();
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
