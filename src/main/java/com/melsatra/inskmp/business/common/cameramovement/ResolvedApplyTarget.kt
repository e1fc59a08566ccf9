/*
 * Holds the resolved target of an apply step: the clip index, an optional multi-view group and
 * sub-rect, a picture-in-picture flag, and the trim bounds of both the current clip and the main
 * clip.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo

internal data class ResolvedApplyTarget(
    val clipIndex: Int,
    val multiViewGroup: MultiViewGroup?,
    val subRectInfo: RectInfo?,
    val isPip: Boolean,
    val currentTrimStart: Double,
    val currentTrimEnd: Double,
    val mainTrimStart: Double,
    val mainTrimEnd: Double,
)
