/*
 * Adds video export settings to ExportParams: bitrate and fps default to -1, and roll defaults to
 * 0.
 */
package com.melsatra.sdk.media.api.params

import com.melsatra.sdk.media.api.work.WorkWrapper

class VideoExportParams(workWrapper: WorkWrapper) : ExportParams(workWrapper) {
    var roll: Float = 0f
    var bitrate: Int = -1
    var fps: Int = -1
    var isUseSoftwareEncoder: Boolean = false
}
