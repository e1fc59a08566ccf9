/*
 * Tests the beauty editor of a photo's clip in PlayerImageEditModule, against a host whose one
 * faked answer is the beauty licence result. Without the licence, setBytedBeautyParams leaves the
 * clip at BytedBeautyParams.noneParams. With it, the editor reports SUPPORTED, and the params
 * reach the single node's export stream. They also come back when a module is rebuilt from the
 * saved edit bean. A flat video 7680 pixels wide is reported as UNSUPPORTED_FOR_WORK.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.beauty

import com.melsatra.inskmp.business.player.editmodule.PlayerImageEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.mediaSdkHost
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Face beauty on a photo in the player's image module: only with the beauty licence granted. */
@RunWith(RobolectricTestRunner::class)
class KMPBeautyEditorV2Test {

    /**
     * Installs the licence answer that the modules created after it see.
     */
    private fun host(licensed: Boolean) = mediaSdkHost("getBytedLicenseResult" to { licensed })

    private val photo = fakeWork(mapOf("getName" to "IMG_1.insp", "isPhoto" to true, "getFileType" to FileType.VR360, "getExpectedPanoRatio" to null))

    @Test
    fun beautyIsSetOnlyWithTheLicenceAndReachesTheExportAndTheSavedBean() {
        val smooth = BytedBeautyParams(moPi = 0.6f, reshapeEye = 0.2f)
        host(licensed = false)
        // Built before the licence is granted, so the set call below has no effect.
        val refused = PlayerImageEditModule.createImageEditModule(null, photo).getClipEditModule()!!
        refused.setBytedBeautyParams(smooth)
        assertEquals(BytedBeautyParams.noneParams, refused.beautyParamsValue)

        host(licensed = true)
        val module = PlayerImageEditModule.createImageEditModule(null, photo)
        assertEquals(WorkSupportTypeEnum.SUPPORTED, module.getClipEditModule()!!.supportBeautyFilter())
        module.getClipEditModule()!!.setBytedBeautyParams(smooth)
        assertEquals(smooth, module.toProjectExportStream().nodeStreamParamsList.single().clipStreamParams!!.beautyParams)
        // The saved bean carries the params into a fresh module.
        assertEquals(smooth, PlayerImageEditModule.createImageEditModule(module.getEditBean(), photo).getClipEditModule()!!.beautyParamsValue)

        // A flat 8K video is too large for beauty.
        val flat8k = fakeWork(mapOf("getName" to "VID_1.mp4", "isVideo" to true, "getFileType" to FileType.UNPANORAMA,
            "getWidthOrigin" to 7680, "getExpectedPanoRatio" to null))
        assertEquals(WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK,
            PlayerImageEditModule.createImageEditModule(null, flat8k).getClipEditModule()!!.supportBeautyFilter())
    }
}
