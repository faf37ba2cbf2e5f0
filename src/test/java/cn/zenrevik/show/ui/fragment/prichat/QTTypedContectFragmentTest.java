/*
 * Tests of the contacts page opened from the message tab's contacts icon: a ViewPager whose three
 * tabs are switched by the title bar's children. names() reads a tab's fragment through the
 * FragmentPagerAdapter and sorts the names it shows, so tabs can be polled before they load. The
 * second test unfollows through the follow manager, waiting for the observer's callback, then
 * pulls the follows list down to refresh it. It follows back in a finally block so the seeded
 * follow is there for later tests.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallChatFragment;

/**
 * The contacts opened from the message tab: mutual follows, follows and fans in three tabs
 * (seeded: Lin and Aria follow each other, Bo follows Lin); a contact's row opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QTTypedContectFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /** The names in the tab's list, sorted (the backend lists them in no set order). */
    private static List<String> names(ViewPager pager, int tab) {
        // A tab that has no view yet yields an empty list instead of a NullPointerException, so
        // Hall.until can poll it from the start.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        List<String> names = page == null ? new ArrayList<>() : Hall.texts(page.findViewById(R.id.list_user), R.id.tv_user_name);
        // Sorting lets the asserts compare against fixed lists despite the backend's order.
        Collections.sort(names);
        return names;
    }

    @Test
    public void theThreeTabsListMutualFollowsFollowsAndFansAndARowOpensTheChat() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        // The message tab at index 2 holds the contacts icon.
        Hall.tab(2, KWQTHallChatFragment.class).getView().findViewById(R.id.iv_contacts).performClick();
        View page = Hall.top(QTTypedContectFragment.class).getView();
        ViewPager pager = page.findViewById(R.id.rl_address_pager);

        // Tab 0 is the mutual-follows tab; only Aria follows Lin back.
        Hall.until(() -> !names(pager, 0).isEmpty());
        assertEquals(Arrays.asList("Aria"), names(pager, 0));
        ((ViewGroup) page.findViewById(R.id.ll_items_title)).getChildAt(2).performClick();
        // Title child 2 switches to the fans tab; the wait is for both fans, Aria and Bo, since
        // one may arrive before the other.
        Hall.until(() -> names(pager, 2).size() == 2);
        assertEquals(Arrays.asList("Aria", "Bo"), names(pager, 2));

        ((View) Hall.withText(((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView(), "Bo").getParent()).performClick();
        // Tapping Bo's row opens a chat whose peerId is Bo's id, 2002.
        assertEquals("2002", Hall.top(QTChatFragment.class).peerId);
    }

    /** Pulls the list down from its top and lets go, as a finger does. */
    private static void pullDown(View list) {
        // One start time is shared by every event, and each later event is offset from it.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Presses at y 10, near the list's top; the moves go to 210, 410 and 610, 16 ms apart, and
        // the release at 64 ms and y 610 ends a 600-pixel pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, 10 + 200 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 64, MotionEvent.ACTION_UP, x, 610, 0));
    }

    /** Lin follows (type "1") or unfollows (type "2") Aria, as her follow button does. */
    private static void followAria(String type) {
        // Set on any settings result, successful or not, so the wait below ends once the backend
        // has answered.
        AtomicBoolean done = new AtomicBoolean();
        RoomSocialAdapter observer = new RoomSocialAdapter() {
            @Override
            public void onSettingResult(boolean success, String data, String message) {
                done.set(true);
            }
        };
        // The observer is attached before the request so its result can't come unseen, and it is
        // detached in finally so later tests don't receive it.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, observer);
        try {
            // Lin (1001) acts on Aria (2001) with his current session; type decides follow or
            // unfollow.
            RoomManager.getFollowMgr().follow(RoomManager.getUserInfoMgr().getSessionId(), "1001", "2001", type);
            Hall.until(done::get);
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, observer);
        }
    }

    /** Lin unfollows his only follow, Aria; pulled down, the follows tab lists no one any more. */
    @Test
    public void theFollowsTabPulledAfterTheLastUnfollowListsNoOne() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.tab(2, KWQTHallChatFragment.class).getView().findViewById(R.id.iv_contacts).performClick();
        View page = Hall.top(QTTypedContectFragment.class).getView();
        ViewPager pager = page.findViewById(R.id.rl_address_pager);
        ((ViewGroup) page.findViewById(R.id.ll_items_title)).getChildAt(1).performClick();
        // Title child 1 switches to the follows tab, which at first lists Aria alone.
        Hall.until(() -> !names(pager, 1).isEmpty());
        assertEquals(Arrays.asList("Aria"), names(pager, 1));

        // Unfollows Aria, Lin's only follow, on the backend before the list is refreshed.
        followAria("2");
        try {
            View follows = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
            // The pull-down gesture triggers the refresh under test.
            pullDown(follows.findViewById(R.id.list_user));
            // The empty view appearing shows the reload finished with no rows.
            Hall.until(() -> follows.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
            // A further 200 ms lets the list drop its old rows before the names are read.
            Idle.forMillis(200);
            assertEquals(Arrays.asList(), names(pager, 1));
        } finally {
            // Following back in finally restores the seeded follow even when an assert above
            // fails.
            followAria("1");
        }
    }
}
