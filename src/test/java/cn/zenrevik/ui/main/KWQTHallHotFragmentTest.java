package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTHallHotFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /**
     * The home tab's hot page lists the stand-in's singers (live ones first, the most
     * experienced first), under the hall's banners and with the top-3 rank card.
     */
    @Test
    public void theHotPageListsTheSingersUnderTheBanners() {
        Hall.show();
        // The wait lasts until exactly three names show, so the order assertions run only on a
        // complete list.
        Idle.until("the hot page's three singers",
                () -> page() != null && Hall.texts(page(), R.id.hall_follow_name).size() == 3);
        assertEquals(Arrays.asList("Aria", "Bo", "Cici"), Hall.texts(page(), R.id.hall_follow_name));
        // The song texts must follow the same order as the names, one per card.
        assertEquals(Arrays.asList("Hangzhou", "Chengdu", "Xiamen"), Hall.texts(page(), R.id.hall_follow_song));
        assertNotNull(page().findViewById(R.id.contentPager));
        assertNotNull(page().findViewById(R.id.rank_pager));
    }

    /** A category tab's page lists only that category's singers. */
    @Test
    public void aCategoryPageListsItsSingersOnly() {
        Hall.show();
        Idle.until("the category page's singers",
                () -> category() != null && !Hall.texts(category(), R.id.hall_follow_name).isEmpty());
        assertEquals(Arrays.asList("Cici"), Hall.texts(category(), R.id.hall_follow_name));
    }

    private static View page() {
        // The hot page is a grandchild of the hall: each of the hall's child fragments is searched
        // through its own child fragments.
        for (androidx.fragment.app.Fragment f : Hall.hall().getChildFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment g : f.getChildFragmentManager().getFragments()) {
                if (g instanceof KWQTHallHotFragment) {
                    return g.getView();
                }
            }
        }
        return null;
    }

    private static View category() {
        for (androidx.fragment.app.Fragment f : Hall.hall().getChildFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment g : f.getChildFragmentManager().getFragments()) {
                // Of the category pages, only the one whose categoryTypeId is 2 is returned.
                if (g instanceof KWQTHallCategoryFragment && ((KWQTHallCategoryFragment) g).categoryTypeId == 2) {
                    return g.getView();
                }
            }
        }
        return null;
    }
}
