/*
 * Exercises the fans and follow pages of the My-info tab by clicking through the hall and reading
 * the visible rows out of each list view. rows walks the view tree and keeps every visible view
 * whose id is the row id, names turns those rows into a sorted list of their name texts, and row
 * picks one row by its exact name, so adapter order never matters. The first test follows a fan
 * back and then removes a follow with the row's delete button. The second checks that a follow
 * made after an empty next page was loaded reloads the list from page one.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * The fans and follow lists of the My-info tab (seeded: Lin follows Aria; Aria and Bo follow
 * Lin). A fan not yet followed can be followed back, and a followed user can be let go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTMyFollowListFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /** The row views under view that hold a view with the given name id. */
    private static List<View> rows(View view, int nameId, int rowId) {
        List<View> rows = new ArrayList<>();
        // The walk stops at a matching row, so a row's own children are never searched for further
        // rows; rows that are GONE or INVISIBLE are left out.
        if (view.getId() == rowId && view.getVisibility() == View.VISIBLE) {
            rows.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) view).getChildAt(i), nameId, rowId));
            }
        }
        return rows;
    }

    private static List<String> names(View list, int nameId, int rowId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list, nameId, rowId)) {
            names.add(((TextView) row.findViewById(nameId)).getText().toString());
        }
        // Sorted so the assertions can compare against a fixed alphabetical list, whatever order
        // the server returns.
        Collections.sort(names);
        return names;
    }

    private static View row(View list, int nameId, int rowId, String name) {
        for (View row : rows(list, nameId, rowId)) {
            // contentEquals compares the CharSequence from getText without first turning it into a
            // String; the first exact match wins.
            if (name.contentEquals(((TextView) row.findViewById(nameId)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aFanIsFollowedBackAndAFollowedUserLetGo() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        KWQTHallMyInfoFragment myInfo = Hall.tab(3, KWQTHallMyInfoFragment.class);

        myInfo.getView().findViewById(R.id.hall_my_fans_lin).performClick();
        View fans = Hall.top(KWQTMyFansListFragment.class).getView().findViewById(R.id.qt_my_fans_listview);
        Hall.until(() -> names(fans, R.id.qt_my_fans_item_name, R.id.qt_my_fans_item_rel).size() == 2);
        assertEquals(Arrays.asList("Aria", "Bo"), names(fans, R.id.qt_my_fans_item_name, R.id.qt_my_fans_item_rel));
        // Aria is followed already; Bo gets the follow-back button
        View aria = row(fans, R.id.qt_my_fans_item_name, R.id.qt_my_fans_item_rel, "Aria");
        // The follow button is GONE for a fan who is already followed and visible for one who is
        // not.
        assertEquals(View.GONE, aria.findViewById(R.id.qt_my_fans_item_follow).getVisibility());
        View bo = row(fans, R.id.qt_my_fans_item_name, R.id.qt_my_fans_item_rel, "Bo");
        bo.findViewById(R.id.qt_my_fans_item_follow).performClick();
        // The row is looked up again on each poll, so the check reads whichever row view the list
        // shows at that moment.
        Hall.until(() -> row(fans, R.id.qt_my_fans_item_name, R.id.qt_my_fans_item_rel, "Bo")
                .findViewById(R.id.qt_my_fans_item_follow).getVisibility() == View.GONE);
        // Closes the fans page so the My-info tab's follow entry can be clicked next.
        FragmentControl.getInstance().closeTopFragment();

        myInfo.getView().findViewById(R.id.hall_my_follow_lin).performClick();
        View follows = Hall.top(KWQTMyFollowListFragment.class).getView().findViewById(R.id.qt_my_follow_listview);
        Hall.until(() -> names(follows, R.id.qt_my_follow_item_name, R.id.qt_my_follow_slid).size() == 2);
        assertEquals(Arrays.asList("Aria", "Bo"), names(follows, R.id.qt_my_follow_item_name, R.id.qt_my_follow_slid));

        // true_voice_delete is the delete button inside the row's slide view; performClick reaches
        // it without any swipe gesture.
        row(follows, R.id.qt_my_follow_item_name, R.id.qt_my_follow_slid, "Aria").findViewById(R.id.true_voice_delete).performClick();
        // Waits until exactly one name is left, which also shows that the removed row is no longer
        // visible.
        Hall.until(() -> names(follows, R.id.qt_my_follow_item_name, R.id.qt_my_follow_slid).equals(Arrays.asList("Bo")));
    }

    /** A follow made while the list is open (as a fan row's or a room's 关注 does), by the logged-in user. */
    private static void follow(String singerUid) {
        // Reads the session id and current user id when called, so it must run after login.
        RoomManager.getQTUserInfoMgr().focusOrCancelFocus(RoomManager.getUserInfoMgr().getSessionId(),
                RoomManager.getUserInfoMgr().getCurrentUserId(), singerUid, "1");
    }

    @Test
    public void aFollowMadeAfterPagingOnReloadsTheListFromItsFirstPage() {
        Hall.show();
        Accounts.loginOnPage("13800000002", "mo456");
        KWQTHallMyInfoFragment myInfo = Hall.tab(3, KWQTHallMyInfoFragment.class);
        // This follow is made before the follow page opens, so the list starts with one entry.
        follow("2001");
        // Gives the follow request time to finish before the list is opened.
        Idle.forMillis(500);

        myInfo.getView().findViewById(R.id.hall_my_follow_lin).performClick();
        // Typed as PullToRefreshBase so the test can start a pull-from-end refresh and then poll
        // isRefreshing.
        PullToRefreshBase<?> follows = Hall.top(KWQTMyFollowListFragment.class).getView().findViewById(R.id.qt_my_follow_listview);
        Hall.until(() -> names(follows, R.id.qt_my_follow_item_name, R.id.qt_my_follow_slid).equals(Arrays.asList("Aria")));
        // pulled up at the end: the next page, which is empty
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, follows, "setRefreshing",
                ClassParameter.from(int.class, PullToRefreshBase.MODE_PULL_FROM_END));
        // Waits for the empty next page to come back and then lets its callbacks settle, so the
        // next follow comes only after paging has ended.
        Hall.until(() -> !follows.isRefreshing());
        Idle.forMillis(300);

        // The wait passes only once both names show, which requires the list to be fetched again
        // from its first page.
        follow("2002");
        Hall.until(() -> names(follows, R.id.qt_my_follow_item_name, R.id.qt_my_follow_slid).equals(Arrays.asList("Aria", "Bo")));
    }
}
