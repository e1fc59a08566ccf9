/*
 * Bundles optional video stream settings, each null by default; only immediateSwitchDashStream
 * cannot change after construction.
 */
package com.melsatra.inskmp.coremediasdk.previewer

data class VideoStreamOption(
    var dashStreamIndex: Int? = null,
    var cameraOptionalStream: Boolean? = null,
    val immediateSwitchDashStream: Boolean? = null,
    var outputOptionalSeekFrameFirst: Boolean? = null,
    var dashStreamIndexOfPrepare: Int? = null,
)
