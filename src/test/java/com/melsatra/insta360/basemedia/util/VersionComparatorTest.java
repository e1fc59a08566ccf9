/*
 * Checks that a null version compares like 0.0.0: below v1.2.3, whose leading v is accepted, and
 * equal to 0.0.0.
 */
package com.melsatra.insta360.basemedia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionComparatorTest {

    @Test
    public void aMissingVersionComparesAsZeros() {
        VersionComparator comparator = new VersionComparator();
        assertEquals(-1, comparator.compare(null, "v1.2.3"));
        assertEquals(0, comparator.compare(null, "0.0.0"));
    }
}
