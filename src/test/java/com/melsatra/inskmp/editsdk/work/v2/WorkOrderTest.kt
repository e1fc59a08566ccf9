package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.initEditSdk
import com.melsatra.inskmp.workkit.PairWorkFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Works sort newest first, and on the same time a longer number first, as the album lists them. */
@RunWith(RobolectricTestRunner::class)
class WorkOrderTest {

    @Test
    fun newestFirstThenTheLongerNumber() {
        initEditSdk()
        // the time is read from the name; names without one have none (and no file here)
        val names = listOf("x_9.jpg", "IMG_20260909_120000_00_001.jpg", "x_10.jpg", "IMG_20260909_130000_00_002.jpg")
        val works = names.map { PairWorkFactory.createLocalWork(arrayOf("/photos/$it")) }
        assertEquals(listOf(names[3], names[1], names[2], names[0]), works.sorted().map { it.name })
    }
}
