/*
 * Tests the shared CacheManager instance: an entry lives granularity seconds times count,
 * isOutOfTime reports expiry, an expired entry stays readable until its category is cleaned, and
 * file and string entries are kept apart. Both tests use the singleton, so entries from one test
 * may still be there in the other.
 */
package cn.zenrevik.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void anEntryLivesForGranularityTimesCountSecondsThenIsOutOfTime() throws Exception {
        CacheManager cache = CacheManager.getInstance();
        // A granularity of 1 and a count of 2 give a lifetime of 2 s, which is why the expiry must
        // be no later than now plus 2000 ms.
        cache.cacheString(CacheCategory.CATEGORY_SHOW, 1, 2, "show_all_emoji", "[smile]");
        // 86400 times 1 gives one day, so this entry is still fresh when the category is cleaned
        // of expired entries.
        cache.cacheString(CacheCategory.CATEGORY_SHOW, 86400, 1, "show_all_badge", "{}");
        assertEquals("[smile]", cache.getString(CacheCategory.CATEGORY_SHOW, "show_all_emoji"));
        assertFalse(cache.isOutOfTime(CacheCategory.CATEGORY_SHOW, "show_all_emoji"));
        long expire = cache.getExpireDate(CacheCategory.CATEGORY_SHOW, "show_all_emoji").getTime();
        assertTrue(expire > System.currentTimeMillis() && expire <= System.currentTimeMillis() + 2000);

        // 2100 ms is the 2 s lifetime plus a 100 ms margin.
        Thread.sleep(2100);
        assertTrue(cache.isOutOfTime(CacheCategory.CATEGORY_SHOW, "show_all_emoji"));
        // an expired entry can still be read until it is cleaned; the other one is untouched
        assertEquals("[smile]", cache.getString(CacheCategory.CATEGORY_SHOW, "show_all_emoji"));
        cache.cleanOutOfDateInCategory(CacheCategory.CATEGORY_SHOW);
        assertNull(cache.getString(CacheCategory.CATEGORY_SHOW, "show_all_emoji"));
        assertEquals("{}", cache.getString(CacheCategory.CATEGORY_SHOW, "show_all_badge"));
        // A key that was never cached also counts as out of time.
        assertTrue(cache.isOutOfTime(CacheCategory.CATEGORY_SHOW, "never_cached"));
    }

    @Test
    public void aCachedFileIsFoundByItsKeyAndBytesEntriesAreNotFiles() throws Exception {
        CacheManager cache = CacheManager.getInstance();
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        // 86400 times 7 gives seven days; the image URL is used as the key.
        cache.cacheFile(CacheCategory.CATEGORY_SMALLPIC, 86400, 7, "http://img/a.jpg", pic.getPath());
        String path = cache.getFilePath(CacheCategory.CATEGORY_SMALLPIC, "http://img/a.jpg");
        assertNotNull(path);
        assertEquals(path, cache.getFile(CacheCategory.CATEGORY_SMALLPIC, "http://img/a.jpg"));
        // The stored path yields the same bytes that were written to the temporary file.
        assertEquals("jpeg", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        cache.cacheString(CacheCategory.CATEGORY_SMALLPIC, 86400, 7, "text", "t");
        // A string entry under the same category has no file, so getFile gives null.
        assertNull(cache.getFile(CacheCategory.CATEGORY_SMALLPIC, "text"));
        cache.cleanCategory(CacheCategory.CATEGORY_SMALLPIC);
        // cleanCategory removes even the seven-day entry, which has not expired.
        assertFalse(cache.isExist(CacheCategory.CATEGORY_SMALLPIC, "http://img/a.jpg"));
    }
}
