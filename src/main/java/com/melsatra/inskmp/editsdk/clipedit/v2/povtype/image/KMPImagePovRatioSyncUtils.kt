/*
 * Turns each candidate ratio source (a view aspect, a PhotoRecord's ratios array, an APEI frame or
 * a constraint ratio) into a Ratio or ratios array. Each resolver returns null or a fallback when
 * its source gives nothing usable. photoRecordWithUpdatedRatio then applies the chosen ratio to a
 * PhotoRecord.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import com.melsatra.inskmp.editsdk.task.apei.convertToRatio
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Image Pov ratio 同步策略收口。
 *
 * 不同入口各自负责收集候选 ratio,真正判定“是否更新、最终使用哪个 ratio”统一在这里完成。
 */
internal object KMPImagePovRatioSyncUtils {
    val CAMERA_MOVEMENT_DEFAULT_RATIO = Ratio(9, 16)

    fun resolveRatioFromViewAspect(viewAspect: ViewAspect): Ratio? {
        return when (viewAspect) {
            ViewAspect.ASPECT_UNKNOWN -> {
                null
            }

            else -> {
                viewAspect.convertToRatio()
            }
        }
    }

    fun resolveRatioFromPhotoRecord(photoRecord: PhotoRecord?): Ratio? {
        val ratios = photoRecord?.ratios ?: return null
        // Fewer than two entries cannot form a width and height: for example, [16, 9] gives
        // Ratio(16, 9), while [16] gives null.
        if (ratios.size < 2) return null
        return Ratio(ratios[0], ratios[1])
    }

    fun resolveRatiosForApeiFrame(
        frame: KMPApeiViewFrame,
        fallback: IntArray?,
    ): IntArray? {
        // An APEI frame whose aspect is unknown keeps the caller's fallback array.
        return resolveRatioFromViewAspect(frame.viewAspect)?.toArray() ?: fallback
    }

    fun resolveCameraMovementRatioForPhotoRecord(constraintRatio: Ratio?): Ratio {
        return constraintRatio ?: CAMERA_MOVEMENT_DEFAULT_RATIO
    }

    fun photoRecordWithUpdatedRatio(
        photoRecord: PhotoRecord,
        newRatio: Ratio,
        work: IPairWorkV2,
        isDewarp: Boolean,
    ): PhotoRecord {
        val ratios = newRatio.toArray()
        // The same instance is returned when the contents already match; only a differing ratio
        // produces a copy.
        return if (photoRecord.ratios.contentEquals(ratios)) {
            photoRecord
        } else {
            photoRecord.copy(ratios = ratios)
        }
    }
}
