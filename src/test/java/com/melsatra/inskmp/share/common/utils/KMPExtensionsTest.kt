/*
 * Checks that a clip whose trim ends before its source ends counts as edited, with in-camera base
 * handling ignored.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertTrue
import org.junit.Test

class KMPExtensionsTest {

    @Test
    fun aClipTrimmedAtItsEndIsEdited() {
        val clip = KMPClipStreamParams(fakeWork(mapOf("getDurationInMs" to 5000L)), null, grainFilterData = null, effectParams = null)
        // The trim keeps 0 to 3000 ms of a 5000 ms clip, cutting its last 2 seconds.
        clip.trim = Section(0.0, 3000.0)
        assertTrue(clip.isEdited(ignoreInCameraBaseGate = true))
    }
}
