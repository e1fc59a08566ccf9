/*
 * Bundles the settings for one thumbnail job: output size, an optional transform beside its own
 * isUseTransform flag, feature switches, decorations, and the taskItemList of tasks to run.
 */
package com.melsatra.inskmp.business.thumbnail

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration

/**
 * Every property is var, so a shared instance can be changed after it is built.
 */
data class ThumbnailParams(
    var exportWidth: Int,
    var exportHeight: Int,
    var transform: Transform?,
    var isUseTransform: Boolean,
    var isLrvPreferred: Boolean,
    var logoEnabled: Boolean,
    var colorAdjustEnabled: Boolean,
    var stitchType: Int,
    var imageFusion: Boolean,
    var sharpnessIntensity: Float,
    var numberPlateBlurringOn: Boolean,
    var dePurpleFilterOn: Boolean,
    var fitMode: Int,
    var viewDecorationList: List<IKMPViewDecoration>,
    var taskItemList: List<ThumbnailTaskItem>,
)
