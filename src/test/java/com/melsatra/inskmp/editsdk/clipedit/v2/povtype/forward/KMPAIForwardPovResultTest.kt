/*
 * Tests how KMPAIForwardPovResult turns a forward POV tracker file into a clip's saved record
 * state and fills the host's POV cache. It also checks that JSONPovStatePointProvider then reads
 * its points from that cache. The SDK manager gets a fake dependency that supplies the record
 * callback creator and a map-backed cache keyed by work name and POV type. A two-pose tracker file
 * is written, and the result reads it for a clip with a 16:9 constraint. The test checks the state
 * range, its extra info and the cached points, then deletes the file and prepares a provider. A
 * second test checks that copying a provider keeps its slerp flag.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward

import com.melsatra.inskmp.editsdk.bmg.apei.BMGJsonHelper
import com.melsatra.inskmp.editsdk.bmg.apei.PositionOrientation
import com.melsatra.inskmp.editsdk.bmg.apei.TrackerSequence
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.IPovCacheManager
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider.JSONPovStatePointProvider
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import kotlin.math.cos
import kotlin.math.sin

/** A forward POV analysis of a 2 s 360 video, its tracker file read into the clip's record and kept in the host's POV cache. */
class KMPAIForwardPovResultTest {

    private val cache = HashMap<String, List<StatePoint>?>()

    private val video = fakeWork(mapOf("getName" to "VID_1.insv", "getDurationInMs" to 2000L, "getFileType" to FileType.VR360, "isVideo" to true))

    /** Looking ahead at 0 s, turned 0.5 rad about the vertical axis at 1 s. */
    private fun trackerFile() = File.createTempFile("forward", ".json").apply {
        // A rotation quaternion with w last, as in the first pose's identity (0, 0, 0, 1). A 0.5
        // rad turn about y puts the sine and cosine of half the angle, 0.25, into y and w.
        val turned = floatArrayOf(0f, sin(0.25f), 0f, cos(0.25f))
        BMGJsonHelper.convertTrackerSequenceTojson(path, arrayOf(TrackerSequence().apply {
            targetId = 3000
            positionOrientations = arrayOf(PositionOrientation(0.5f, 0.5f, 0L, floatArrayOf(0f, 0f, 0f, 1f), 1f, null, true),
                PositionOrientation(0.5f, 0.5f, 1000L, turned, 1f, null, true))
        }))
    }

    @Test
    fun theTrackerFileBecomesTheClipsForwardRecordAndItsPointsAreServedFromTheCacheOnceTheFileIsGone() {
        // Set up before the result is used, so this cache is the one the result writes to and the
        // provider reads from.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(),
            "getIPovCacheManager" to object : IPovCacheManager {
                override fun getPovStatePointListFromCache(workName: String, povType: PovType?) = cache["$workName/$povType"]
                override fun putPovStatePointstoCache(workName: String, povType: PovType?, statePoints: List<StatePoint>?) {
                    cache["$workName/$povType"] = statePoints
                }
            }), ""))
        // Its fov 1.2 and distance 0.3 reappear on the cached points.
        val constraint = Constraint(name = "16:9", defaultFov = 1.2f, defaultDistance = 0.3f)
        val clip = BasicClipEditMetaData(KMPRecordCallbackCreator()).apply {
            init(BasicClipEditBean(id = "c"), video)
            constraintValue = constraint
        }
        val file = trackerFile()
        val result = KMPAIForwardPovResult(file.path, "VID_1.insv", isTrim = false)

        val state = result.getSavedState(clip, null)!!
        assertTrue(result.isAvailable())
        // The result is not trimmed, so the state spans the whole 2000 ms video; the extra info
        // pairs the file path with the same type 32.
        assertEquals(listOf<Any>(32, 0.0, 2000.0), listOf(state.type, state.start, state.end))
        assertEquals(RecordCallbackExtraInfo.FilePathExtraInfo(file.path, 32), RecordCallbackExtraInfo.convertToExtraInfoClass(state.extraInfo))
        val points = cache["VID_1.insv/FORWARD"]!!
        assertEquals(listOf(0.0, 1000.0), points.map { it.time })
        assertEquals(listOf(1.2f, 0.3f), listOf(points[1].fov, points[1].distance))
        // Only the size of the turn is checked: 0.5 rad, from the second pose's quaternion.
        assertEquals(0.5f, kotlin.math.abs(points[1].yaw), 1e-4f)

        // The record's provider reads the cached points; the file is no longer needed.
        file.delete()
        // The file is gone by now, so the matching points come from the cache.
        val provider = JSONPovStatePointProvider(video, file.path, PovType.FORWARD, originalRatio = intArrayOf(16, 9), originalDewarp = false)
        provider.prepare(fake(ITransformDelegateParams::class.java, mapOf("getConstraint" to constraint)), null)
        assertEquals(points, provider.statePoints)
        // A trimmed analysis is never cached, so without its file it gives no state.
        assertNull(KMPAIForwardPovResult(file.path, "VID_1.insv", isTrim = true).getSavedState(clip, null))
    }

    @Test
    fun aCopiedProviderKeepsItsSlerpSmoothingOff() {
        val provider = JSONPovStatePointProvider(video, "", PovType.FORWARD, originalRatio = null, originalDewarp = false).apply { smoothBySlerp = false }
        assertFalse((provider.copy() as JSONPovStatePointProvider).smoothBySlerp)
    }
}
