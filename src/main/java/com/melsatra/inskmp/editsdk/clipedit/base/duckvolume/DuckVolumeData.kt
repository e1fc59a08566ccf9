/*
 * Holds ducking settings: a list of source-time ranges, a ducking volume and a fade duration. The
 * two getters map each range to the preview or export time-scale type, with the third value fixed
 * at 0.0 or 0. Only the ranges are converted; volume and fade are not carried into those results.
 * isEmpty treats a null list and an empty list alike as unset.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.duckvolume

import com.melsatra.inskmp.editsdk.bmg.ClipTimeScale
import com.melsatra.inskmp.editsdk.bmg.ExporterTimeScale2

/**
 * ducking 数据
 */
data class DuckVolumeData(
    var duckTimeScale: List<VolumeTimeScale>? = null,
    var duckVolume: Double, // ducking 音量
    var duckFadeTimeMs: Double
) {
    /**
     * 空是默认的，未设置
     */
    fun isEmpty(): Boolean = duckTimeScale.isNullOrEmpty()

    /**
     * A null range list yields an empty list rather than null, so callers can iterate without a
     * null check.
     */
    fun getBMGPreviewTimeScale(): List<ClipTimeScale> {
        return duckTimeScale?.map {
            it.toConvertBmgPreviewCLip()
        } ?: emptyList()
    }

    fun getBMGExportTimeScale(): List<ExporterTimeScale2> {
        return duckTimeScale?.map {
            it.toConvertBmgExportClip()
        } ?: emptyList()
    }

    data class VolumeTimeScale(
        var startTimeInSrc: Double, // ducking 的起始时间
        var endTimeInSrc: Double, // ducking 的结束时间
    ) {
        fun toConvertBmgPreviewCLip(): ClipTimeScale {
            return ClipTimeScale(startTimeInSrc, endTimeInSrc, 0.0)
        }

        fun toConvertBmgExportClip(): ExporterTimeScale2 {
            return ExporterTimeScale2(
                startTimeMs = startTimeInSrc,
                endTimeMs = endTimeInSrc,
                exportTimescale = 0
            )
        }

    }
}
