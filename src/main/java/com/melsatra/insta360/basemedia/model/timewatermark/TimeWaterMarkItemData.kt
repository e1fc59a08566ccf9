/*
 * One watermark list entry: camera with resPath, licPath and fontPath.
 */
package com.melsatra.insta360.basemedia.model.timewatermark

data class TimeWaterMarkItemData(
    val camera: String,
    val resPath: String,
    val licPath: String,
    val fontPath: String
)
