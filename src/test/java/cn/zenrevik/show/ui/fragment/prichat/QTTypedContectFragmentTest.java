package cn.zenrevik.show.ui.fragment.prichat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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

import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallChatFragment;

/**
 * F3: the contacts opened from the message tab: mutual follows, follows and fans in three tabs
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
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        List<String> names = page == null ? new ArrayList<>() : Hall.texts(page.findViewById(R.id.list_user), R.id.tv_user_name);
        Collections.sort(names);
        return names;
    }

    @Test
    public void theThreeTabsListMutualFollowsFollowsAndFansAndARowOpensTheChat() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.tab(2, KWQTHallChatFragment.class).getView().findViewById(R.id.iv_contacts).performClick();
        View page = Hall.top(QTTypedContectFragment.class).getView();
        ViewPager pager = page.findViewById(R.id.rl_address_pager);

        Hall.until(() -> !names(pager, 0).isEmpty());
        assertEquals(Arrays.asList("Aria"), names(pager, 0));
        ((ViewGroup) page.findViewById(R.id.ll_items_title)).getChildAt(2).performClick();
        Hall.until(() -> names(pager, 2).size() == 2);
        assertEquals(Arrays.asList("Aria", "Bo"), names(pager, 2));

        ((View) Hall.withText(((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView(), "Bo").getParent()).performClick();
        assertEquals("2002", Hall.top(QTChatFragment.class).peerId);
    }
}
