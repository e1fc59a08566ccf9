/*
 * Checks that PlaybackParams.copy carries over isPanoramaFormat when it was set to true after
 * construction.
 */
package com.melsatra.inskmp.editsdk.work.data

import org.junit.Assert.assertTrue
import org.junit.Test

class PlaybackParamsTest {

    @Test
    fun copyKeepsThePanoramaFormat() {
        val params = PlaybackParams().apply { isPanoramaFormat = true }
        assertTrue(params.copy().isPanoramaFormat)
    }
}
