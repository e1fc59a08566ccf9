/*
 * Gathers the inputs for one thumbnail job into a single value with read-only properties: export
 * size and rotation, stitching and stabilization settings, filter and decoration switches, the
 * media kind and its source url.
 */
package com.melsatra.inskmp.business.thumbnail

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * As a data class it gets equals, hashCode and copy over every property. hasAnyFilter is a
 * function value, so two instances match only when they hold the same function object. Only
 * transform and url may be null.
 */
data class ThumbnailBusinessParams(
    val exportWidth: Int,
    val exportHeight: Int,
    val transform: Transform?,
    val isCloud: Boolean,
    val hasPreviewThumb: Boolean,
    val isExportPanorama: Boolean,
    val logoEnabled: Boolean,
    val colorAdjustEnabled: Boolean,
    val stitchType: Int,
    val imageFusion: Boolean,
    val sharpnessIntensity: Float,
    val numberPlateBlurringOn: Boolean,
    val dePurpleFilterOn: Boolean,
    val fitMode: Int,
    val viewDecorationList: List<IKMPViewDecoration>,
    val isVideo: Boolean,
    val isInstaMedia: Boolean,
    val fileType: FileType,
    val isBulletTime: Boolean,
    val isPowerPano: Boolean,
    val stabType: Int,
    val pureShotType: AssetConstants.PureShotType,
    val screenRatio: Ratio,
    val url: String?,
    val thumbnailStitchType: Int,
    val thumbnailType: Int,
    val isCuttingThumbnail: Boolean,
    val hasAnyFilter: (Int, Int) -> Boolean,
    val rollCorrect: Double,
    val useWorkThumbnail: Boolean,
    val fastMode: Boolean,
    val runApei: Boolean,
    val isExportWidthHeightAccurate: Boolean
)
