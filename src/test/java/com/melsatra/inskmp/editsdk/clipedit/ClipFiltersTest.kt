/*
 * Builds a one-clip player edit module from a scripted work, sets a filter on its clip, then reads
 * the filter back from the export stream's single node. For the LUT, it also reads it from a
 * module rebuilt out of the saved edit bean. Before each test the SDK manager is re-initialised
 * with a dependency whose supported LUT list and name lookup hand out the same LUT objects, so
 * assertSame can prove the exact object travels through. Log footage and HDR video switch the
 * checked filters on, while plain footage and photos keep them off.
 */
package com.melsatra.inskmp.editsdk.clipedit

import com.melsatra.inskmp.business.player.editmodule.PlayerV2ClipEditModule
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.business.player.editmodule.PlayerV2EditModule
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Filters a player clip holds as data, as they reach the export stream and the saved edit bean. */
class ClipFiltersTest {

    private fun work(vararg extra: Pair<String, Any?>): IPairWorkV2 {
        // The baseline describes a 5-second 360 video at 5760×2880. `+ extra` keeps the later
        // value for a repeated key, so a test can override any baseline answer as well as add new
        // ones.
        val answers = mapOf("getName" to "VID_1.insv", "getDurationInMs" to 5000L, "getFileType" to FileType.VR360, "isVideo" to true,
            "getWidthResolution" to 5760, "getHeightResolution" to 2880, "getExpectedPanoRatio" to null) + extra
        return fakeWork(answers)
    }

    private fun lut(name: String) = fake(LutFilter::class.java, mapOf("getFilterName" to name))
    /**
     * The name lookup in setUp is scripted to answer x5Lut, which is why setting "X5" is expected
     * to land this very object in the export stream.
     */
    private val x5Lut = lut("X5")
    private val goLut = lut("GO2")

    @Before
    fun setUp() = INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(),
        "getWhiteListProvider" to fake(IWhiteListProvider::class.java), "getSupportedLutFilterList" to listOf(goLut, x5Lut),
        "getLutFilterByName" to x5Lut), ""))

    /**
     * The first edit metadata entry is the clip made from the single work, cast to the clip module
     * type to reach its filter setters.
     */
    private fun PlayerV2EditModule.clip() = editMetaDataListValue[0] as PlayerV2ClipEditModule
    /**
     * single() fails the test unless the export stream has exactly one node, and !! fails it if
     * that node carries no clip parameters.
     */
    private fun PlayerV2EditModule.clipParams() = toProjectExportStream().nodeStreamParamsList.single().clipStreamParams!!

    @Test
    fun aLutIsPickedOnlyForLogFootageAndIsKeptInTheBean() {
        // isLog is the flag that makes this clip support a LUT; the plain work below shares lens
        // type 113 but lacks it.
        val log = work("isLog" to true, "getCameraLensType" to 113)
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(log))
        val clip = module.clip()
        assertEquals(WorkSupportTypeEnum.SUPPORTED, clip.supportLutFilter())
        assertTrue(clip.lutFilterDefault is LutFilterOriginal)
        // The lens the footage was shot with names the LUT that suits it.
        assertSame(x5Lut, clip.suitableLutFilter)
        clip.setLutFilter("X5")
        assertSame(x5Lut, module.clipParams().lutFilter)
        // Rebuilding from getEditBean() with the same work shows that the chosen LUT is stored in
        // the bean and restored, not only held by the live module.
        assertSame(x5Lut, PlayerV2EditModule.createPlayerEditModule(module.getEditBean(), listOf(log)).clipParams().lutFilter)

        val plain = PlayerV2EditModule.createPlayerEditModule(null, listOf(work("getCameraLensType" to 113)))
        assertEquals(WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK, plain.clip().supportLutFilter())
        // On unsupported footage the setter has no effect on export, which stays on the original
        // filter instead of X5.
        plain.clip().setLutFilter("X5")
        assertTrue(plain.clipParams().lutFilter is LutFilterOriginal)
    }

    @Test
    fun blockDenoiseStartsOnWithTheCamerasTableForHdrVideoAndCanBeTurnedOff() {
        // An X3 HDR video with mctfProcessType 0 in its asset info is the input under which
        // denoise is expected to start on.
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(work("getCameraType" to CameraType.X3.mainType, "isHDRVideo" to true,
            "getAssetInfo" to AssetInfo(mctfProcessType = 0))))
        assertTrue(module.clip().supportDenoise())
        val on = module.clipParams()
        // Threshold 200 and parameter set "x3_sp" are what the camera's table is expected to
        // supply for this footage.
        assertEquals(listOf(true, 200, "x3_sp"), listOf(on.blockDenoiseEnabled, on.blockDenoiseThreshold, on.blockDenoiseParamsInfo))
        module.clip().denoise = false
        // Turning denoise off must reach both the export stream and the clip's own flag.
        assertFalse(module.clipParams().blockDenoiseEnabled)
        assertFalse(module.clip().denoise)

        // Photos are never block-denoised.
        val photo = PlayerV2EditModule.createPlayerEditModule(null, listOf(work("getName" to "IMG_1.insp", "isPhoto" to true, "isVideo" to false,
            "getCameraType" to CameraType.X3.mainType, "getAssetInfo" to AssetInfo(mctfProcessType = 0))))
        // The photo has the same camera and asset info as the video case, so only the photo flags
        // decide that block denoise stays off.
        assertFalse(photo.clipParams().blockDenoiseEnabled)
    }
}
