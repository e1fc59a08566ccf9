/*
 * The paths are fixed at construction, while the blend settings stay mutable and default to no
 * color adjustment, angle 8, a 200 by 100 map and separated fisheyes.
 */
package com.melsatra.sdk.media.api.stitch

/**
 * 模板(Template) 混合（Blender）参数类
 */
class TemplateBlenderParams(
    val inputFilePath1: String,
    val inputFilePath2: String,
    val outputFilePath: String,
) {
    var isColorAdjustment: Boolean = false
    var blendAngle: Float = 8f
    var mapSizeWidth: Int = 200
    var mapSizeHeight: Int = 100
    var fisheyeArrangement: FisheyeArrangement = FisheyeArrangement.SEPERATED
}
