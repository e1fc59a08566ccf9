/*
 * Mutable layout snapshot at one time: main and sub RectInfo, blend ratio and optional SkyInfo.
 */
package com.melsatra.inskmp.editsdk.vision.entity.multiview

data class MultiViewData(
    var time: Long,
    var multiViewMode: Int,
    var isMainRight: Boolean,
    var mainRectInfo: RectInfo,
    var subRectInfo: Array<RectInfo>,
    var blendRatio: Float,
    var skyInfo: SkyInfo? = null
) {
    /**
     * The no-argument form starts with exactly one default sub rectangle and blendRatio 0.
     */
    constructor(): this(0L,0, true, RectInfo(), arrayOf(RectInfo()),0.0f)
}
