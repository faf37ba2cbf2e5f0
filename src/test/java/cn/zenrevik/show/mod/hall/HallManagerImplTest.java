/*
 * Tests the hall manager's loaders through RoomHost: banners filtered by the viewer, the singer
 * ranks, the category tabs, the follow recommendations and search. One adapter on OBSERVER_QT_HALL
 * records the results. Banner and category loads log "name:success" in events, the rank is kept
 * whole, and each recommendation or search result appends a list of singer names, or null on
 * failure, to lists. The tests wait on these records by size or content.
 */
package cn.zenrevik.show.mod.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.QTSingerCategory;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.callback2.QTRankAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class HallManagerImplTest {

    /**
     * Load outcomes such as "banners:true", in arrival order; the waits count entries.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One entry per recommendation or search result: names in server order, or null when the load
     * failed.
     */
    private final List<List<String>> lists = new ArrayList<>();
    /**
     * The last rank delivered; null until the first rank load has finished.
     */
    private QTRankBean rank;

    private static List<String> names(List<Singer> singers) {
        List<String> names = new ArrayList<>();
        for (Singer s : singers) {
            names.add(s.getName());
        }
        return names;
    }

    /**
     * Starts a host with the recording adapter attached; each test closes it with
     * try-with-resources.
     */
    private RoomHost host() {
        RoomHost host = RoomHost.start();
        host.attach(ObserverType.OBSERVER_QT_HALL, new QTRankAdapter() {
            @Override
            public void onBannersLoaded(boolean success, ArrayList<Banner> banners) {
                events.add("banners:" + success);
            }

            @Override
            public void onSingerRankLoaded(boolean success, QTRankBean loaded) {
                rank = loaded;
            }

            @Override
            public void onSingerCategoryLoaded(boolean success) {
                events.add("categories:" + success);
            }

            @Override
            public void onFollowRecommendLoaded(boolean success, ArrayList<Singer> singers) {
                lists.add(success ? names(singers) : null);
            }

            @Override
            public void onSearchResultLoaded(boolean success, ArrayList<Singer> singers, boolean refresh) {
                lists.add(success ? names(singers) : null);
            }
        });
        return host;
    }

    private static List<String> titles(List<Banner> banners) {
        List<String> titles = new ArrayList<>();
        for (Banner b : banners) {
            titles.add(b.title);
        }
        return titles;
    }

    /** The hot page's banners as the viewer may see them, and the top ranks (its singers: KWQTHallHotFragmentTest). */
    @Test
    public void theHotPageLoadsBannersForTheViewerAndTheTopRanks() {
        try (RoomHost host = host()) {
            HallManager hall = RoomManager.getQTHallMgr();
            hall.loadBanners();
            assertTrue(Idle.until(() -> events.contains("banners:true"), 5000));
            // logged out: only banners of level 0 shown to everyone
            assertEquals(List.of("Welcome", "Singers wanted"), titles(hall.getBanners()));
            // a singer sees only the banners meant for singers
            host.login("13900000002", "song2002");
            // The wait until the profile's status reads 2 makes the next load be filtered for the
            // signed-in account rather than for a logged-out viewer.
            assertTrue(Idle.until(() -> "2".equals(RoomManager.getUserInfoMgr().getLoginInfo().getStatus()), 5000));
            hall.loadBanners();
            // events already holds the first banners entry, so size 2 means the second load has
            // reported.
            assertTrue(Idle.until(() -> events.size() == 2, 5000));
            assertEquals(List.of("Welcome"), titles(hall.getBanners()));

            // The day list must not be empty, and its first entry must be rank 1.
            hall.loadRankList();
            assertTrue(Idle.until(() -> rank != null, 5000));
            assertTrue(rank.getDayList().size() > 0);
            assertEquals(1, rank.getDayList().get(0).getRank());
        }
    }

    /** The categories make the hall's tabs (a tab's singers: KWQTHallHotFragmentTest). */
    @Test
    public void categoriesMakeTheTabs() {
        try (RoomHost host = host()) {
            HallManager hall = RoomManager.getQTHallMgr();
            hall.loadSingerCategories(false);
            assertTrue(Idle.until(() -> events.contains("categories:true"), 5000));
            List<String> tabs = new ArrayList<>();
            // Each tab is written as id:name, so both the order and the ids are checked.
            for (QTSingerCategory c : hall.getQTSingerCategory()) {
                tabs.add(c.getId() + ":" + c.getName());
            }
            assertEquals(List.of("1:Hot", "2:Newcomers"), tabs);
        }
    }

    /** The follow tab recommends singers (its followed singers on air: KWQTHallFollowFragmentTest). */
    @Test
    public void theFollowTabRecommendsSingers() {
        try (RoomHost host = host()) {
            // The expected 3 is what the server returns for this request of 10.
            RoomManager.getQTHallMgr().loadFollowRecommend(10);
            assertTrue(Idle.until(() -> lists.size() == 1, 5000));
            assertEquals(3, lists.get(0).size());
        }
    }

    /** Search finds a singer by his id and sends the words whole (by a part of a name: KWQTSearchFragmentTest). */
    @Test
    public void searchFindsSingersByIdAndSendsTheWordsWhole() {
        try (RoomHost host = host()) {
            HallManager hall = RoomManager.getQTHallMgr();
            // The words 2003 are a singer's id, and the single match is that singer.
            hall.searchResults("2003", 1, 20, true);
            assertTrue(Idle.until(() -> lists.size() == 1, 5000));
            assertEquals(List.of("Cici"), lists.get(0));
            // the words go whole to the server: "ri a" is no part of any name
            hall.searchResults("ri a", 1, 20, true);
            assertTrue(Idle.until(() -> lists.size() == 2, 5000));
            // An empty list, not null: the search succeeded, but nothing matched.
            assertEquals(List.of(), lists.get(1));
        }
    }
}
