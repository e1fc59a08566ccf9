/*
 * Drives the camera movement editor against a proxy dependency backed by two mutable lists, one of
 * record callbacks and one of speed sections. Applying a movement is judged by what is left in
 * them. The proxy runs change-notify blocks at once, hands out copies of the lists, turns delete
 * and remove calls into list removals, and answers null to anything else.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovementDependencyType
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovementTemplateData
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovementType
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** Camera movements applied to a clip that keeps its records and speed sections in lists. */
class CameraMovementEditorTest {

    /**
     * Builds a server-type movement whose id and permanent record id are the same string and which
     * owns exactly one speed section id.
     */
    private fun movement(recordId: String, speedId: Int) = CameraMovement(id = recordId, recordPermanentId = recordId, currentJsonPath = "",
        cameraMovementTemplateData = CameraMovementTemplateData(name = recordId, groupName = "", originJsonPath = "", minDuration = 0.0,
            maxDuration = 0.0, curDuration = 0.0, type = CameraMovementType.SERVER, dependencyResType = CameraMovementDependencyType.NO_DEPENDENCY,
            httpJsonPath = "", imgRes = "", uuidFromRemote = ""),
        speedSectionIdList = mutableListOf(speedId))

    @Test
    fun applyingAnotherMovementTakesAwayTheCurrentOnesRecordAndSpeed() {
        // The record is tagged with primary id "first", so deleteRecordSection can match it
        // against the id it is given.
        val records = mutableListOf<RecordCallback>(StatePointRecordCallback.createRecordCallbackForPlayer(
            fake(IStatePointProvider::class.java), 14, 0.0, 1000.0, 0f, 0f).apply { setPrimaryId("first") })
        // Speed section id 7 matches the id in the first movement's speedSectionIdList.
        val speeds = mutableListOf(SpeedSection.createCameraMovementSpeedSection(7, 0.0, 1000.0, 0.5))
        @Suppress("UNCHECKED_CAST")
        val clip = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICameraMovementDependency::class.java)) { _, m, a ->
            when (m.name) {
                "collectChangeNotify" -> (a[1] as () -> Any?)()
                "getRecordCallbackListValue" -> records.toList()
                "getSpeedSectionListValue" -> speeds.toList()
                "deleteRecordSection" -> records.removeAll { it.getPrimaryId() == a[0] }.let { null }
                "removeSpeedSection" -> speeds.remove(a[0])
                else -> null
            }
        } as ICameraMovementDependency
        val editor = CameraMovementEditor().apply { init(clip, movement("first", 7)) }
        // The new movement has no animation, so nothing of its own is added.
        editor.applyCameraMovement(movement("second", 8))
        // Both lists end empty, so the first movement's record and speed section were removed and
        // nothing was added for the second.
        assertEquals(0 to 0, records.size to speeds.size)
    }
}
