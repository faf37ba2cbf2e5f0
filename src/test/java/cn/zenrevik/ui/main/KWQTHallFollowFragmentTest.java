/*
 * Logs a user into the hall and checks that the follow tab lists the cards of the live singers
 * that user follows. Card names are gathered by a recursive walk of the follow list's view tree.
 * follow() finds the follow page among the hall's child fragments and returns null until it is
 * attached, so the wait checks for null first.
 */
package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTHallFollowFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /**
     * Once a user who follows a live singer logs in, the follow tab shows that singer's card
     * (the stand-in's follow table: 1001 follows 2001), then recommendations.
     */
    @Test
    public void theFollowTabShowsTheLiveSingersTheUserFollows() {
        Hall.show();
        // Logging in after the hall shows is what makes the follow tab load that user's followed
        // singers.
        RoomManager.getUserInfoMgr().login("13800000001", "lin123");
        Idle.until("the followed singers' cards",
                () -> follow() != null && !cards(follow().findViewById(R.id.hall_follow_list)).isEmpty());
        assertEquals(Arrays.asList("Aria"), cards(follow().findViewById(R.id.hall_follow_list)));
    }

    /** The names on the followed singers' cards (not the recommendations) in the list. */
    private static List<String> cards(View view) {
        List<String> names = new ArrayList<>();
        // A visible title view adds its names, and its subtree is not walked further. Hidden title
        // views add nothing. Any other ViewGroup is walked child by child, so the names come back
        // in layout order, and leaf views add nothing.
        if (view.getId() == R.id.hall_follow_title_rel && view.getVisibility() == View.VISIBLE) {
            names.addAll(Hall.texts(view, R.id.hall_follow_name));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(cards(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    private static View follow() {
        // Only the hall's direct child fragments are searched; the first KWQTHallFollowFragment
        // found gives its view.
        for (Fragment f : Hall.hall().getChildFragmentManager().getFragments()) {
            if (f instanceof KWQTHallFollowFragment) {
                return f.getView();
            }
        }
        return null;
    }
}
