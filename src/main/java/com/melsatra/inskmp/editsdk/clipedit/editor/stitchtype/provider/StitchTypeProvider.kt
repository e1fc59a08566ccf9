/*
 * Computes a preview-only stitch type override. It returns 1 for video works whose camera type is
 * not C9, X5, B2 or X4, and null otherwise so that the caller falls back to its own default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.provider

import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

internal class StitchTypeProvider {

    fun getStitchTypeForPreviewDefault(work: IPairWorkV2): Int? {
        val cameraType = work.getCameraType().let { CameraType.getForType(it) }
        val isCameraTypeX3orX7 = (cameraType in arrayListOf(
            CameraType.C9,
            CameraType.X5,
            CameraType.B2,
            CameraType.X4
        ))
        return when {
            !isCameraTypeX3orX7 && work.isVideo() ->
                // 视频且机型不为C9/X5/B2/X4时预览默认拼接方式为1
                1
            else -> null
        }
    }
}
