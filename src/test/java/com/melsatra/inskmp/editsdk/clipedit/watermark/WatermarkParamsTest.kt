package com.melsatra.inskmp.editsdk.clipedit.watermark

import com.melsatra.inskmp.business.player.editmodule.PlayerImageEditModule
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.clipedit.mediaSdkHost
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device watermark of a photo in the player's image module, as the host draws it for the shot's camera and the project's ratio. */
@RunWith(RobolectricTestRunner::class)
class WatermarkParamsTest {

    private fun photo(watermarkType: Int) = fakeWork(mapOf("getName" to "IMG_1.insp", "isPhoto" to true, "getFileType" to FileType.VR360,
        "getCameraType" to CameraType.X4.mainType, "getSerial" to "IXSE4ABC", "getWaterMarkType" to watermarkType, "getExpectedPanoRatio" to null))

    @Test
    fun theDeviceWatermarkIsDrawnForTheShotsCameraAndRatioUnlessTheShotForbidsIt() {
        // Watermarks switched on; the host names its watermark file after what it is asked to draw.
        mediaSdkHost("isWatermarkEnabled" to { true },
            "getWatermarkPath" to { a -> (a[0] as WatermarkParams).run { "wm-$cameraType-$cameraSerial-$isPhoto-$ratioValue.png" } })
        val module = PlayerImageEditModule.createImageEditModule(null, photo(1))
        val clip = module.getClipEditModule()!!
        assertTrue(clip.supportDeviceWatermark())
        assertTrue(clip.isDeviceWatermarkEnabled)
        fun exported() = module.toProjectExportStream().nodeStreamParamsList.single().clipStreamParams!!
        assertTrue(exported().watermarkEnabled)
        assertEquals("wm-${CameraType.X4.mainType}-IXSE4ABC-true-${module.ratioValue.toRatioValue()}.png", exported().watermarkPath)
        clip.isDeviceWatermarkEnabled = false
        assertFalse(exported().watermarkEnabled)

        // Watermark types 2 and 4 mean the camera already stamped the shot.
        val stamped = PlayerImageEditModule.createImageEditModule(null, photo(2)).getClipEditModule()!!
        assertFalse(stamped.supportDeviceWatermark())
        assertFalse(stamped.isDeviceWatermarkEnabled)
    }
}
