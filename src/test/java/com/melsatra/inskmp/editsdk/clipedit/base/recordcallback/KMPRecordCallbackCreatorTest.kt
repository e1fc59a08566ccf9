/*
 * Builds saved states through one helper that fixes every field except type, id and extra info. It
 * feeds them to the record callback creator and inspects the single callback it replays.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.recordcallback

import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import org.junit.Assert.assertEquals
import org.junit.Test

class KMPRecordCallbackCreatorTest {

    private fun savedState(type: Int, id: String, extraInfo: String) = SavedState(
        IRecord.CombinationType.NO_MULTIPLE, id, null, 0, type,
        1000.0, 3000.0, 1000.0, 3000.0, 1.2f, 0.5f, true, true, extraInfo, null, intArrayOf(16, 9), false
    )

    @Test
    fun keyFrameStatesAreReplayedAsCallbacksWithTheirOffsetAndUnknownTypesDropped() {
        val keyFrame = RecordCallbackExtraInfo.KeyFrameExtraInfo(
            timestamp = 2000.0, yaw = 0.3f, pitch = -0.1f, fov = 1.5f, distance = 0.4f
        ).toString()
        // Type 30 with a key-frame extra-info string is the state the creator turns into a
        // callback, and the fov and distance offsets are added when a point is read out.
        val saved = savedState(30, "kf", keyFrame).apply { statePointOffset = StatePointOffset(fovOffset = 0.1f, distanceOffset = 0.8f) }

        // The type-99 state sits at index 0 and is dropped, so the survivor keeps index 1 even
        // though it is first in the result.
        val callbacks = KMPRecordCallbackCreator().createRecordCallbackList(listOf(savedState(99, "other", ""), saved), null)

        assertEquals(1, callbacks.size)
        val callback = callbacks[0]
        // The id is the saved state's index in the input, not in the result.
        assertEquals(1, callback.getId())
        assertEquals("kf", callback.getPrimaryId())
        // Reading at the key frame's own timestamp, 2000.0, returns its yaw and pitch unchanged.
        val point = callback.getStatePoint(2000.0, null, false, null, null, null)!!
        assertEquals(0.3f, point.yaw, 1e-6f)
        assertEquals(-0.1f, point.pitch, 1e-6f)
        // Fov is 1.5 plus the 0.1 offset; distance is 0.4 plus 0.8, giving 1.2 before the clamp.
        assertEquals(1.6f, point.fov, 1e-6f)
        // The offset distance is clamped to 1.
        assertEquals(1f, point.distance, 1e-6f)
    }
}
