/*
 * Extension checks that decide whether a captured work can be used by theme templates. The base
 * check rejects certain capture modes and some high-resolution video formats, and adds width-based
 * rejections on Android only. The AI matting and triple-split checks run the base check first and
 * then add their own exclusions. Anything the base check rejects is therefore rejected by all
 * three.
 */
package com.melsatra.inskmp.business.themetemplate.utils

import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.is586Lens5_4kVideo
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAce6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAce8kVideo
import com.melsatra.inskmp.editsdk.work.v2.slowMotionType
import com.melsatra.inskmp.editsdk.work.v2.starModeType
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin

/**素材是否不支持主题模版*/
fun IPairWorkV2.isThemeTemplateUnsupportedMaterial(): Boolean {
    when {
        isPowerPano -> return true
        isOneTake() -> return true
        isIntervalShooting() -> return true
        starModeType == StarModeType.STAR_LAPSE_PHOTO -> return true
        isBurst() -> return true
        isPhotoSuperPano() -> return true
        isVideo() -> {
            when {
                is586Lens6kVideo() -> return true
                isAce8kVideo() -> return  true
                isAce6kVideo() -> return true
                isAndroid() -> {
                    if (is586Lens5_4kVideo()) return true
                    val width = this.widthOrigin
                    // On Android, videos with an original width from 5001 up to 5499 are also
                    // rejected. For example, 5120 is rejected and 5500 passes.
                    if (width in 5001..<5500) return true
                }
            }
        }

    }
    return false
}

fun IPairWorkV2.isAIMattingTemplateUnsupportedMaterial(): Boolean {
    return when {
        isThemeTemplateUnsupportedMaterial() -> return true
        isVideo() -> {
            // Videos that pass the base check are still refused if they are time shift, bullet
            // time, or have any slow-motion type. Photos and other material are accepted.
            isTimeShift() || isBulletTime() || slowMotionType != AssetConstants.SlowMotionType.NONE
        }

        else -> return false
    }
}

fun IPairWorkV2.isTripleSplitTemplateUnsupportedMaterial(): Boolean {
    return when {
        isThemeTemplateUnsupportedMaterial() -> return true
        // Only non-VR360 photos and non-VR360 videos that are not bullet time pass. Everything
        // else falls through to true.
        isVideo() && fileType != FileType.VR360 && !isBulletTime() -> return false
        isPhoto() && fileType != FileType.VR360 -> return false
        else -> return true
    }
}
