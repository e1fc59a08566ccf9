/*
 * Each test builds a fresh one-clip player module from a scripted 360 video work and reads the
 * clip parameters off the export stream's only node. The inputs are the camera type, origin size,
 * HDR flag and in-camera stabilization flag. The checked outputs are stitch type, optical-flow
 * options, sphere mesh size and stabilizer settings.
 */
package com.melsatra.inskmp.editsdk.clipedit

import com.melsatra.inskmp.business.player.editmodule.PlayerV2ClipEditModule
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.business.player.editmodule.PlayerV2EditModule
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** Stitching and stabilizer rendering a new player clip starts with, by the camera that shot it, as the export stream carries them. */
class ClipStitchAndStabilizerTest {

    private fun work(vararg extra: Pair<String, Any?>): IPairWorkV2 {
        // Later map entries win, so the extra pairs can replace any baseline answer.
        val answers = mapOf("getName" to "VID_1.insv", "getDurationInMs" to 5000L, "getFileType" to FileType.VR360, "isVideo" to true,
            "getWidthResolution" to 5760, "getHeightResolution" to 2880, "getExpectedPanoRatio" to null) + extra
        return fakeWork(answers)
    }

    @Before
    fun setUp() = INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(),
        "getWhiteListProvider" to fake(IWhiteListProvider::class.java)), ""))

    /**
     * A null edit bean makes the module start from the defaults it derives from the work alone.
     */
    private fun module(work: IPairWorkV2) = PlayerV2EditModule.createPlayerEditModule(null, listOf(work))
    private fun PlayerV2EditModule.clipParams() = toProjectExportStream().nodeStreamParamsList.single().clipStreamParams!!

    @Test
    fun anX4ClipStartsOnOpticalFlowStitchingWithADenserSphereUntilAnotherStitchIsPicked() {
        val module = module(work("getCameraType" to CameraType.X4.mainType, "getWidthOrigin" to 7680, "getHeightOrigin" to 3840))
        val x4 = module.clipParams()
        // An X4 with a 7680×3840 origin starts on stitch type 3, flow bottom precision 1 and an
        // expanded flow work region.
        assertEquals(listOf(3, 1, true), listOf(x4.stitchType, x4.aiFlowBottomOptPrecision, x4.expandFlowWorkRegion))
        assertEquals(listOf(200, 100, true), listOf(x4.sphereSlices, x4.sphereStacks, x4.needRenderStabilizer))
        (module.editMetaDataListValue[0] as PlayerV2ClipEditModule).setStitchType(2)
        val picked = module.clipParams()
        assertEquals(listOf(2, 0, false), listOf(picked.stitchType, picked.aiFlowBottomOptPrecision, picked.expandFlowWorkRegion))
    }

    @Test
    fun hdrVideoFromAnOlderCameraGetsAnExposureOffsetAndFootageStabilizedInCameraIsNotStabilizedAgain() {
        val oneX = module(work("getCameraType" to CameraType.ONEX.mainType, "isHDRVideo" to true)).clipParams()
        // The ONEX clip starts on stitch type 1 with a 100×50 sphere, half of the 200×100 the X4
        // clip gets in each direction.
        assertEquals(listOf(1, 100, 50), listOf(oneX.stitchType, oneX.sphereSlices, oneX.sphereStacks))
        // The 20 ms exposure offset comes with HDR video from this camera.
        assertEquals(20f, oneX.stabilizerExposureTimeOffsetMs)
        val stabilized = module(work("getCameraType" to CameraType.X4.mainType, "isStabilizedInCamera" to true)).clipParams()
        // Footage flagged as stabilized in camera turns render stabilization off and carries no
        // exposure offset.
        assertEquals(false, stabilized.needRenderStabilizer)
        assertEquals(null, stabilized.stabilizerExposureTimeOffsetMs)
    }
}
