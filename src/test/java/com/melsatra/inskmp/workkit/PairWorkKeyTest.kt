/*
 * Checks the pair work key: a capture's lens and proxy files share its main video key, and a host
 * normalizer overrides that key whenever it returns a value.
 */
package com.melsatra.inskmp.workkit

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class PairWorkKeyTest {

    @After
    fun tearDown() {
        // The normalizer is shared global state, so every test leaves it cleared.
        PairWorkKey.normalizer = null
    }

    @Test
    fun lensAndProxyFilesShareTheirMainWorksKeyUnlessTheHostDecides() {
        PairWorkKey.normalizer = null
        // Here LRV becomes VID, 11 becomes 00, and the extension is dropped.
        assertEquals("VID_20260101_120000_00_002", PairWorkKey.ofPairWork("LRV_20260101_120000_11_002.insv"))
        assertEquals("VID_20260101_120000_00_002", PairWorkKey.ofPairWork("VID_20260101_120000_01_002.insv"))

        PairWorkKey.normalizer = object : IPairWorkKeyNormalizer {
            override fun normalize(workName: String, sourceUrl: String?) = sourceUrl
        }
        assertEquals("/a/VID_1.insv", PairWorkKey.ofPairWork("VID_1.insv", "/a/VID_1.insv"))
        // no answer from the host: the built-in rules
        assertEquals("VID_1", PairWorkKey.ofPairWork("VID_1.insv"))
    }
}
