/*
 * Extends PlayerParams with mutable video playback settings. loadingBackgroundColor defaults to
 * the ARGB int Color.BLACK, and loadingImageResId defaults to -1.
 */
package com.melsatra.sdk.media.api.params

import android.graphics.Color
import com.melsatra.sdk.media.api.work.WorkWrapper

class VideoPlayerParams(workWrapper: WorkWrapper) : PlayerParams(workWrapper) {
    var isLrvEnable: Boolean = false
    var loadingImageResId: Int = -1
    var loadingBackgroundColor: Int = Color.BLACK
    var isAutoPlayAfterPrepared: Boolean = true
    var isLooping: Boolean = true
    var isVideoHwaccelEnabled: Boolean = true
}
