/*
 * Builds bare clip metadata from scripted work answers and reads each filter editor's decision
 * from it: the default sharpening intensity and whether floral borders are offered. Floral-border
 * support also consults the SDK manager's dependency. That test therefore re-initialises the
 * manager with a scripted isSerialInBindNfcList answer before each group of checks.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.sharpness.KMPSharpnessEditor
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which filters a clip is offered and starts with, by the camera and file that shot it. */
class FilterEditorsTest {

    /**
     * The pairs become the scripted work's answers, and every call builds a new clip.
     */
    private fun clip(vararg answers: Pair<String, Any?>) = BasicClipEditMetaData(KMPRecordCallbackCreator()).apply {
        init(BasicClipEditBean(id = "c"), fake(IPairWorkV2::class.java, mapOf(*answers)))
    }

    @Test
    fun sharpeningStartsOnOnlyForTheCamerasThatNeedItAndNotForTheirRawPureShots() {
        fun sharpness(vararg answers: Pair<String, Any?>) = KMPSharpnessEditor().apply { init(clip(*answers)) }.sharpnessIntensityDefault
        // AKIKO video and non-PureShot photos get the same 0.2777778 intensity, compared with zero
        // tolerance, so the float must match exactly.
        assertEquals(0.2777778f, sharpness("getCameraType" to CameraType.AKIKO.mainType, "isVideo" to true), 0f)
        assertEquals(0.2777778f, sharpness("getCameraType" to CameraType.AKIKO.mainType, "isPhoto" to true,
            "getPureShotType" to AssetConstants.PureShotType.NO_PURESHOT), 0f)
        // A raw photo with inner PureShot from the same camera starts at 0.
        assertEquals(0f, sharpness("getCameraType" to CameraType.AKIKO.mainType, "isPhoto" to true, "isRaw" to true,
            "getPureShotType" to AssetConstants.PureShotType.PURESHOT_INNER), 0f)
        // X4 video starts with no sharpening.
        assertEquals(0f, sharpness("getCameraType" to CameraType.X4.mainType, "isVideo" to true), 0f)
    }

    @Test
    fun floralBordersAreOfferedForFlatFilesFromBoundSerials() {
        // The manager's dependency is global state, so this test sets its own; with false, only
        // the serial and parse type decide.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("isSerialInBindNfcList" to false)))
        fun supported(serial: String, parse: FileRenderParseType) =
            KMPFloralBorderEditor().apply { init(clip("getSerial" to serial, "getFileRenderParseType" to parse)) }.supportFloralBorderFilter()
        assertTrue(supported("IXSE7ABC", FileRenderParseType.PLANE))
        assertTrue(supported("IXSE8ABC", FileRenderParseType.PLANE))
        assertFalse(supported("IXSE5ABC", FileRenderParseType.PLANE))
        // A non-plane file is refused even with a serial accepted above.
        assertFalse(supported("IXSE7ABC", FileRenderParseType.entries.first { it != FileRenderParseType.PLANE }))
        // Once the dependency reports the serial as bound, the serial refused earlier is accepted.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("isSerialInBindNfcList" to true)))
        assertTrue(supported("IXSE5ABC", FileRenderParseType.PLANE))
    }
}
