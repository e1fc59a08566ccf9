/*
 * Classifies a frame as VR360 when the format flag is set, when the size is exactly 5888x2880, or
 * when the width is two or four times the height. All other cases, including zero sizes, are
 * UNPANORAMA.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.FileType
import kotlin.math.abs

object LocalFileTypeBehavior : IFileTypeStrategy {
    override fun resolveFileType(
        isPanoramaFormat: Boolean,
        width: Int,
        height: Int,
    ): FileType {
        if (isPanoramaFormat) {
            return FileType.VR360
        }
        // Without this check, a 0x0 frame would satisfy width == 2 * height below and be classed
        // as VR360.
        if (width == 0 || height == 0) {
            return FileType.UNPANORAMA
        }
        // 5888x2880 is not 2:1, so it needs its own check.
        if (width == 5888 && height == 2880) {
            return FileType.VR360
        }
        // For integer sizes, the 0.01 tolerance means an exact match: 3840x1920 passes, while
        // 3840x1921 does not.
        if (abs(width.toDouble() - 2 * height.toDouble()) <= 0.01) {
            return FileType.VR360
        }
        if (abs(width.toDouble() - 4 * height.toDouble()) <= 0.01) {
            return FileType.VR360
        }
        return FileType.UNPANORAMA
    }
}
