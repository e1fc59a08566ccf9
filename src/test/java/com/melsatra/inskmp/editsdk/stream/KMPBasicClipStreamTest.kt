/*
 * Builds a real BasicClipEditMetaData from a temporary image file. The test joins it with a
 * KMPSwitchStreamEditor by delegation into one IClipStreamDependency, then takes a stream snapshot
 * from KMPBasicClipStream. initEditSdk has to run before the work is created. Robolectric supplies
 * the Android runtime. The snapshot must carry the clip's work, rotation and stabilisation type,
 * and a trim equal to the clip's but not the same object.
 */
package com.melsatra.inskmp.editsdk.stream

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.IKMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.initEditSdk
import com.melsatra.inskmp.workkit.PairWorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A clip's edit state is taken as one stream snapshot, as the preview, thumbnail and export streams take it. */
@RunWith(RobolectricTestRunner::class)
class KMPBasicClipStreamTest {

    @Test
    fun clipEditStateIsTakenAsAStreamSnapshot() {
        initEditSdk()
        // The file only has to exist; its 16 bytes are zeros.
        val file = File(kotlin.io.path.createTempDirectory("clip").toFile(), "IMG_20260505_120000_00_001.jpg").apply { writeBytes(ByteArray(16)) }
        // The work is created from the single local file path.
        val work = PairWorkManager.createByUrl("", arrayOf(file.path), false)
        val meta = BasicClipEditMetaData(KMPRecordCallbackCreator()).apply {
            // The bean sets rotation 90, stabilisation type 2 and a trim from 1000 to 3000 ms.
            init(BasicClipEditBean(rotateDegree = 90, stabType = 2, trim = Section(1000.0, 3000.0)), work)
        }
        // The switch-stream editor is initialised on the same metadata before the two are joined.
        val switchStream = KMPSwitchStreamEditor().apply { init(meta) }
        // IClipEditMetaData and IKMPSwitchStreamEditor are each delegated to the object built
        // above.
        val clip = object : IClipStreamDependency, IClipEditMetaData by meta, IKMPSwitchStreamEditor by switchStream {}

        // The stream editor is initialised with the joined clip before the snapshot is taken,
        // without extra load data.
        val stream = KMPBasicClipStream().apply { init(clip) }.toClipStream(includeLoadExtra = false)!!
        // The snapshot holds the clip's own work object, not a copy of it.
        assertSame(work, stream.work)
        assertEquals(90, stream.rotateDegree)
        assertEquals(2, stream.stabType)
        // the trim is handed out as a copy, so later edits of the clip don't reach the snapshot
        assertEquals(Section(1000.0, 3000.0), stream.trim)
        assertNotSame(meta.trimRangeValue, stream.trim)
    }
}
