/*
 * Holds camera preview settings as a mutable data class. The integer fields and both halves of
 * screenRatio default to -1, and stabType and renderModel default to null.
 */
package com.melsatra.sdk.media.api.params

import android.view.Surface
import com.melsatra.sdk.media.api.common.RenderModel
import com.melsatra.sdk.media.api.common.StabType

/**
 * As a data class, its equals, hashCode and copy use every constructor property, including
 * cameraRenderSurface, even though toString omits some of them.
 */
data class PreviewParams(
    var width: Int = -1,
    var height: Int = -1,
    var fps: Int = -1,
    var screenRatio: Pair<Int, Int> = -1 to -1,

    var stabType: StabType? = null,
    var isGestureEnabled: Boolean = true,
    var isCopyVideoHwaccel: Boolean = true,
    var isVideoHwaccelEnabled: Boolean = true,
    var isColorFusion: Boolean = true,
    var stabCacheFrameNum: Int = -1,
    var isOnlyStitchSurfaceRender: Boolean = false,

    var renderModel: RenderModel? = null,
    var isRenderAtOnce: Boolean = false,

    var cameraRenderSurface: Surface? = null,
    var cameraRenderSurfaceWidth: Int = -1,
    var cameraRenderSurfaceHeight: Int = -1
) {
    // isRenderAtOnce and the camera render surface fields are left out of the string
    override fun toString(): String {
        // Every property is a var, so the string shows the values at the moment toString is
        // called.
        return "PreviewParams(width=$width, height=$height, fps=$fps, screenRatio=$screenRatio, " +
                "stabType=$stabType, isGestureEnabled=$isGestureEnabled, " +
                "isCopyVideoHwaccel=$isCopyVideoHwaccel, " +
                "isVideoHwaccelEnabled=$isVideoHwaccelEnabled, isColorFusion=$isColorFusion, " +
                "stabCacheFrameNum=$stabCacheFrameNum, " +
                "isOnlyStitchSurfaceRender=$isOnlyStitchSurfaceRender, renderModel=$renderModel)"
    }
}
