package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

internal object MaterialCategoryResolver {

    fun resolve(works: List<IPairWorkV2>): MaterialCategory {
        // An empty list counts as FLAT.
        if (works.isEmpty()) return MaterialCategory.FLAT
        var hasVr = false
        var hasVrUnsupported = false
        var hasNonVr = false
        for (work in works) {
            if (work.fileType == FileType.VR360) {
                hasVr = true
                if (!work.supportHybridCameraMovement()) {
                    hasVrUnsupported = true
                }
            } else {
                hasNonVr = true
            }
        }
        // PANO requires every work to be supported 360 video, and FLAT requires no 360 work at
        // all. Any other mix, or any unsupported 360 work, gives MIXED.
        return when {
            hasVr && !hasVrUnsupported && !hasNonVr -> MaterialCategory.PANO
            hasNonVr && !hasVrUnsupported && !hasVr -> MaterialCategory.FLAT
            else -> MaterialCategory.MIXED
        }
    }

    fun IPairWorkV2.supportHybridCameraMovement(): Boolean {
        // Only plain 360 video qualifies, with no bullet time, one take, time lapse, star lapse or
        // slow motion.
        return fileType == FileType.VR360 && isVideo() && !isBulletTime() &&
            !isOneTake() && !isTimeLapse() &&
            starModeType != StarModeType.STAR_LAPSE_VIDEO &&
            slowMotionType == AssetConstants.SlowMotionType.NONE
    }
}
