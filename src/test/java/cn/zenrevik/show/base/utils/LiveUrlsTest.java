/*
 * Checks how LiveUrls builds request URLs on the backend host named by the qingtian.backend system
 * property. The first test covers query joining and slash handling. The second checks that
 * switching environment keeps every built host on that backend, and it sets environment 1 again in
 * finally so later tests are not left on environment 2.
 */
package cn.zenrevik.show.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveUrlsTest {

    /**
     * Every expected URL starts with this prefix.
     */
    private static final String HOST = "http://" + System.getProperty("qingtian.backend");

    @Test
    public void parametersAreJoinedOnceEachAndEmptyOnesLeftOut() {
        Map<String, String> params = new HashMap<>();
        params.put("singeruid", "2001");
        params.put("userid", "1001");
        // The null nickname must be left out. HashMap order is not fixed, so the query is compared
        // as a sorted set: {singeruid=2001, userid=1001}.
        params.put("nickname", null);
        String url = LiveUrls.buildEnterRoomUrl(params);
        assertTrue(url, url.startsWith(HOST + "/room/enterroom?"));
        String query = url.substring(url.indexOf('?') + 1);
        assertEquals(new TreeSet<>(Arrays.asList("singeruid=2001", "userid=1001")), new TreeSet<>(Arrays.asList(query.split("&"))));
        // no map, no question mark; slashes around the path are not doubled
        assertEquals(HOST + "/redpacket/list", LiveUrls.buildRedPacketListUrl());
        // A host with a trailing slash and a path with slashes at both ends must give one slash
        // between them and none at the end.
        assertEquals(HOST + "/a/b", LiveUrls.buildHttpUrl(System.getProperty("qingtian.backend") + "/", "/a/b/", null));
        assertEquals(HOST + "/allsingerrank/get7daysrank", LiveUrls.buildAllSingerRankUrl("get7daysrank"));
    }

    @Test
    public void everyHostStaysOnTheBackendWhateverEnvironmentIsChosen() {
        try {
            LiveUrls.switchEnvironment(2);
            assertEquals("android_qm", LiveUrls.SOURCE);
            assertTrue(LiveUrls.LOGIN_KW_URL, LiveUrls.LOGIN_KW_URL.startsWith(HOST + "/US_NEW/app/"));
            assertTrue(LiveUrls.buildGiftEffectUrl(3, 1).startsWith(HOST + "/qingmo/gift/effect/3.svga"));
            assertTrue(LiveUrls.buildLiveSetUrl(null).startsWith(HOST + "/relation/liveset"));
            assertEquals("http://" + System.getProperty("qingtian.backend") + "/x?y=1", LiveUrls.backend("https://cdn.example/x?y=1"));
        } finally {
            LiveUrls.switchEnvironment(1);
        }
    }
}
