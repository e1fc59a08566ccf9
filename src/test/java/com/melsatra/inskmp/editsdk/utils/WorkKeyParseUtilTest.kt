/*
 * Tests the round trip of a work key. generatePairWorkKey serialises the per-location keys of a
 * PairWorkInfo, and parsePairWorkKey reads them back. PairWorkManager.createByKey builds a work
 * with URLs for each location and returns the same object for a repeated key. Unreadable input
 * gives empty keys, a null work key, or a work in the ERROR state, rather than throwing. A camera
 * URL written entirely inside the brackets, with no prefix, is split so that only its path is
 * kept.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.pairwork.PairWorkInfo
import com.melsatra.inskmp.editsdk.work.type.WorkStatusType
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.initEditSdk
import com.melsatra.inskmp.workkit.PairWorkManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A work's serialized key (as a draft keeps it) is read back into the same work. */
@RunWith(RobolectricTestRunner::class)
class WorkKeyParseUtilTest {

    @Before
    fun setUp() {
        // Runs before each test, ahead of any work creation.
        initEditSdk()
    }

    @Test
    fun serializedKeyIsReadBackIntoTheWorkOfEachLocation() {
        // The local file must exist under NAME; its content is not read.
        val file = File(kotlin.io.path.createTempDirectory("draft").toFile(), NAME).apply { writeBytes(ByteArray(16)) }
        // Each key wraps its path in _[ ]_._. The camera key puts its host in front of the
        // brackets.
        val key = WorkKeyParseUtil.generatePairWorkKey(PairWorkInfo(
            mLocalKey = """{"local":"_[${file.path}]_._"}""",
            mCameraKey = """{"camera":"http://localhost:8080_[/DCIM/Camera01/$NAME]_._"}""",
            mUsbKey = "", mUsbCameraKey = "", mCloudKey = "",
        ))
        // The local key comes back exactly as it was written.
        assertEquals("_[${file.path}]_._", WorkKeyParseUtil.parsePairWorkKey(key).mLocalKey)

        val work = PairWorkManager.createByKey(key)
        // The work's name is the file's name.
        assertEquals(NAME, work.name)
        assertArrayEquals(arrayOf(file.path), work.getWork(WorkLocation.Local, "main")!!.urls)
        // The camera work's URL keeps only the bracketed path, without the host.
        assertArrayEquals(arrayOf("/DCIM/Camera01/$NAME"), work.getWork(WorkLocation.CameraSd, "main")!!.urls)
        // read again, the key gives the same cached work
        assertSame(work, PairWorkManager.createByKey(key))
    }

    @Test
    fun unreadableKeysGiveNothing() {
        // An unparseable key gives five empty strings, and a path without brackets gives null.
        assertEquals(PairWorkInfo("", "", "", "", ""), WorkKeyParseUtil.parsePairWorkKey("not a key"))
        assertNull(WorkKeyParseUtil.parseWorkKey("/no/brackets.jpg"))
        // An unreadable key still yields a work, marked with the ERROR status.
        assertEquals(WorkStatusType.ERROR, PairWorkManager.createByKey("not a key").workStatusType)
    }

    @Test
    fun anHttpsCameraUrlWithoutPrefixIsSplitIntoItsHostAndPath() {
        // The whole https URL sits inside the brackets, with nothing in front of them.
        val key = WorkKeyParseUtil.generatePairWorkKey(PairWorkInfo(mLocalKey = "",
            mCameraKey = """{"camera":"_[https://cam.example/DCIM/Camera01/$HTTPS_NAME]_._"}""", mUsbKey = "", mUsbCameraKey = "", mCloudKey = ""))
        // Only the path after the host is kept.
        assertArrayEquals(arrayOf("/DCIM/Camera01/$HTTPS_NAME"), PairWorkManager.createByKey(key).getWork(WorkLocation.CameraSd, "main")!!.urls)
    }

    private companion object {
        const val NAME = "IMG_20260404_120000_00_001.jpg"
        const val HTTPS_NAME = "IMG_20260404_130000_00_002.jpg"
    }
}
