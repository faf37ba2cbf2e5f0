/*
 * Checks that compareVersion returns 1, 0 or -1 by comparing dotted parts as numbers, treating
 * missing parts as zero; for example 1.10 beats 1.9.1 because 10 > 9.
 */
package cn.zenrevik.base.upgrade.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionComparatorTest {

    @Test
    public void comparesPartByPartWithMissingPartsAsZero() {
        assertEquals(1, VersionComparator.compareVersion("1.10", "1.9.1"));
        assertEquals(-1, VersionComparator.compareVersion("1.9.1", "1.10"));
        assertEquals(1, VersionComparator.compareVersion("2.0", "1.9.9"));
        assertEquals(0, VersionComparator.compareVersion("2.0", "2.0.0"));
        assertEquals(-1, VersionComparator.compareVersion("3.2.1", "3.2.10"));
        // A part that is not a number compares as zero here.
        assertEquals(0, VersionComparator.compareVersion("1.x", "1.0"));
    }
}
