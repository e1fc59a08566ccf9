/*
 * Sorts sub media types into video or photo using fixed integer sets, then derives eligibility,
 * panorama flags and effective duration from that split. A type in neither set counts as neither
 * video nor photo.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.asset

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo

object BriefMediaKindRules {

    private val videoSubTypes: Set<Int> = setOf(0, 1, 2, 6, 8, 9, 11, 12, 15, 16, 17, 18, 20, 21, 23, 24)
    private val photoSubTypes: Set<Int> = setOf(3, 4, 5, 7, 10, 13, 14, 19, 22)

    /**
     * Videos are always eligible, photos only when they are not panorama, and unknown types never.
     */
    fun isEligible(subMediaType: Int, fileCategory: Int): Boolean {
        return when {
            isVideo(subMediaType) -> true
            isPhoto(subMediaType) -> !isPanoramaPhoto(subMediaType, fileCategory)
            else -> false
        }
    }

    fun isVideo(subMediaType: Int): Boolean = subMediaType in videoSubTypes

    fun isPhoto(subMediaType: Int): Boolean = subMediaType in photoSubTypes

    fun isPanoramaPhoto(subMediaType: Int, fileCategory: Int): Boolean {
        if (!isPhoto(subMediaType)) return false
        if (subMediaType == 14) return true
        return fileCategory in AssetInfo.FileCategory.PANORAMA_CATEGORIES
    }

    /**
     * 这些子类型即使文件类别为全景，也不按全景计入进度。
     */
    private val NO_APEI_PANORAMA_SUB_TYPES: Set<Int> = setOf(9, 2, 8)

    /**
     * Only non-photo types can count here, and the listed subtypes are excluded even when their
     * category is panorama.
     */
    fun isPanoramaForProgress(subMediaType: Int, fileCategory: Int): Boolean {
        if (isPhoto(subMediaType)) return false
        if (subMediaType in NO_APEI_PANORAMA_SUB_TYPES) return false
        return fileCategory in AssetInfo.FileCategory.PANORAMA_CATEGORIES
    }

    /**
     * A non-panorama photo counts as a fixed 3000 ms and a panorama photo as 0. Any other type
     * uses its stored duration, with negatives clamped to 0, so -5 gives 0.
     */
    fun effectiveDurationMs(subMediaType: Int, fileCategory: Int, durationMs: Long): Long {
        return if (isPhoto(subMediaType)) {
            if (isPanoramaPhoto(subMediaType, fileCategory)) 0L else 3_000L
        } else {
            durationMs.coerceAtLeast(0L)
        }
    }

    fun isLivePhoto(fileSceneInfoType: Int): Boolean =
        fileSceneInfoType == AssetConstants.FileSceneInfoType.LIVE_PHOTO.value
}
