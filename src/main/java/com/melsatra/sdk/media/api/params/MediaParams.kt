package com.melsatra.sdk.media.api.params

import com.melsatra.sdk.common.file.InstaFileManager
import com.melsatra.sdk.media.api.common.OffsetType
import com.melsatra.sdk.media.api.common.StabType
import com.melsatra.sdk.media.api.work.WorkWrapper

/**
 * The four cache paths are read from InstaFileManager once, when each instance is constructed.
 */
open class MediaParams(
    val workWrapper: WorkWrapper
) {
    // Multi-channel neural network rendering is turned on or not
    var isColorFusion = false

    // To turn on dePurple function ( the middle-line on a pixel ) or not
    var isDePurpleFilterOn = false

    // Stabilization buffer path
    internal val stabilizerCacheRootPath: String = InstaFileManager.stabilizerCacheDir().toString()
    // CutScene buffer path
    internal val cacheCutSceneRootPath: String = InstaFileManager.cutSceneCacheDir().toString()
    // Cover buffer path
    internal val cacheWorkThumbnailRootPath: String = InstaFileManager.thumbnailCacheDir().toString()
    // File under cache/cacheTemplateBlender
    internal val cacheTemplateBlenderRootPath: String = InstaFileManager.templateBlenderCacheDir().toString()

    // The default is dynamic stitching
    var isDynamicStitch = true

    // List of Stabilization parameter
    var stabType: StabType = StabType.AUTO

    // Horizontal line offset parameter list
    var offsetType: OffsetType = OffsetType.ORIGINAL

    // Values with fewer than two entries or non-positive entries are stored as {-1,-1}
    var screenRatio: IntArray = intArrayOf(-1, -1)
        set(value) {
            // Both entries must be positive: for example, [16, 9] is kept, while [16, 0] or a
            // one-element array resets to -1, -1.
            if (value.size >= 2 && value[0] > 0 && value[1] > 0) {
                // Values are copied into the existing two-element array, so the array passed in is
                // not kept and entries past the second are ignored.
                field[0] = value[0]
                field[1] = value[1]
            } else {
                field[0] = -1
                field[1] = -1
            }
        }

    var colorPlusEnable = false

    // The effect of neural network rendering is strong or not
    var colorPlusFilterIntensity = 1.0f

    // Dynamic url for action cameras
    var urlForAction = ""
}
