package com.melsatra.sdk.media.api.params

import com.melsatra.sdk.media.api.common.ExportMode
import com.melsatra.sdk.media.api.work.WorkWrapper

/**
 * What an image or video export shares: the target file, its size (-1 keeps the work's own), the
 * projection and the view.
 */
open class ExportParams(workWrapper: WorkWrapper) : MediaParams(workWrapper) {
    var targetPath: String? = null
    var width: Int = -1
    var height: Int = -1
    var exportMode: ExportMode = ExportMode.PANORAMA
    var isUseSoftwareDecoder: Boolean = false
    var isDenoise: Boolean = false
    var fov: Float = 0f
    var distance: Float = 0f
    var yaw: Float = 0f
    var pitch: Float = 0f
}
