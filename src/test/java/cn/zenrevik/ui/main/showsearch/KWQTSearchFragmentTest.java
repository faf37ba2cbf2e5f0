/*
 * Three Robolectric tests. One drives the hall's search bar to the search fragment and checks that
 * a partial name lists exactly one singer, with its uid and live status. The other two work on
 * SearchHistory directly. They save a history, then read it back through a new instance under the
 * same key to check the ten-term cap, newest-first order, moving a repeat to the front, and how a
 * comma-holding term comes back. Both history tests register a set-up FragmentActivity as
 * MainActivity's current activity before any SearchHistory is built.
 */
package cn.zenrevik.ui.main.showsearch;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.showsearch.support.SearchHistory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTSearchFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /** From the hall's search bar, searching part of a name lists that singer and keeps the term. */
    @Test
    public void searchingANameListsThatSinger() {
        Hall.show();
        View bar = Hall.hall().getView().findViewById(R.id.hall_home_search);
        // The bar is clicked only once it has a click listener, because performClick on a view
        // without one does nothing.
        Idle.until("the search bar", bar::hasOnClickListeners);
        bar.performClick();
        // search() is null until the fragment is registered, and getView is null until its view
        // exists, so both are checked before the page is used on the next line.
        Idle.until("the search page", () -> search() != null && search().getView() != null);
        View page = search().getView();
        EditText input = page.findViewById(R.id.search_bar_et);
        input.setText("ar");
        // The search is started the way the keyboard's search key does, after the text is in
        // place.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait ends as soon as any name row exists, and the assertions then require exactly
        // one row, so a second match for "ar" fails the test.
        Idle.until("the search results", () -> !Hall.texts(page, R.id.qt_search_item_name).isEmpty());
        assertEquals(Arrays.asList("Aria"), Hall.texts(page, R.id.qt_search_item_name));
        assertEquals(Arrays.asList("2001"), Hall.texts(page, R.id.qt_search_item_uid));
        assertEquals(View.VISIBLE, page.findViewById(R.id.qt_search_item_live_status).getVisibility());
    }

    /**
     * Looks the fragment up by its tag and returns null while no fragment with that tag is
     * registered.
     */
    private static Fragment search() {
        return FragmentControl.getInstance().getFragmentByTag("KWQTSearchFragment");
    }

    /** The history keeps the 10 newest terms, newest first, a repeated term moved to the front, across pages. */
    @Test
    public void theHistoryKeepsTheTenNewestTerms() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainActivity.setCurrentActivity(activity);
        // The same key is used for writing and for the read-back, so the second instance sees what
        // save stored.
        SearchHistory history = new SearchHistory("SearchHistoryList");
        // Worked case: term1 to term11 leave term11 down to term2, with term1 dropped at the cap
        // of ten. Adding term5 again moves it to the front without a duplicate, giving term5,
        // term11 to term6, then term4 to term2.
        for (int i = 1; i <= 11; i++) {
            history.add("term" + i);
        }
        history.add("term5");
        // Without save the fresh instance on the next read would not see these terms.
        history.save();

        List<String> expected = new ArrayList<>(Arrays.asList("term5", "term11", "term10", "term9", "term8", "term7",
                "term6", "term4", "term3", "term2"));
        assertEquals(expected, new SearchHistory("SearchHistoryList").getHistory());
    }

    /** A term holding commas comes back as several terms, and the history still keeps only ten. */
    @Test
    public void aTermWithCommasDoesNotLetTheHistoryGrowPastTen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainActivity.setCurrentActivity(activity);
        SearchHistory history = new SearchHistory("SearchHistoryList");
        // Worked case: nine terms plus "a,b,c" fill ten slots. Once reloaded, "a,b,c" comes back
        // as a, b and c, so adding "new" leaves new, a, b, c, term9 to term4. That is ten, so
        // term3, term2 and term1 are dropped.
        for (int i = 1; i <= 9; i++) {
            history.add("term" + i);
        }
        history.add("a,b,c");
        history.save();
        // The comma-holding term is split only when this new instance reads the saved history.
        history = new SearchHistory("SearchHistoryList");
        history.add("new");
        history.save();

        assertEquals(Arrays.asList("new", "a", "b", "c", "term9", "term8", "term7", "term6", "term5", "term4"),
                new SearchHistory("SearchHistoryList").getHistory());
    }
}
