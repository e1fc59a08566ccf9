package com.melsatra.sdk.media.api.params

import com.melsatra.sdk.media.api.common.RenderModel
import com.melsatra.sdk.media.api.work.WorkWrapper

open class PlayerParams(workWrapper: WorkWrapper) : MediaParams(workWrapper) {

    // Renders panoramic image in a switching animation or not
    var isWithSwitchingAnimation: Boolean = false

    // Render model
    var renderModel: RenderModel = RenderModel.AUTO

    /* Touch */
    // GestureEnabled
    var isGestureEnabled: Boolean = true
    /**
     * These three default to on regardless of isGestureEnabled; nothing here links them to it.
     */
    var isGestureHorizontalEnabled: Boolean = true
    var isGestureVerticalEnabled: Boolean = true
    var isGestureZoomEnabled: Boolean = true
}
