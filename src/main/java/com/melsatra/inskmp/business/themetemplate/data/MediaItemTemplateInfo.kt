/*
 * Serializable description of one media clip in a theme template, holding its source time range,
 * an optional config with speed segments, effect lists and effect-engine parameters. mediaDuration
 * turns the source range into playback time by walking the config's speed segments in order, while
 * sourceDuration returns the raw range. Both return zero when the range is not positive.
 */
package com.melsatra.inskmp.business.themetemplate.data

import com.melsatra.inskmp.business.themetemplate.expect.bmg.TimeScaleUtil
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MediaItemTemplateInfo(
    val type: Int? = 0,
    val startTimeInMS: Long = 0L,
    val endTimeInMS: Long = 0L,
    val lensTotalFrame: Int? = 0,
    @SerialName("config")
    val mediaTemplateInfoConfig: MediaTemplateInfoConfig? = null,
    var meishe: List<MeiSheTemplate>? = null,
    @SerialName("pano")
    val panoEffectList: List<MediaPanoEffect>? = null,
    @SerialName("effectEngine")
    var insiEffectParams: KMPEffectParams? = null
) {
    /**
     * Values compared against type; the default type of 0 is TYPE_NORMAL.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_START_VIDEO = 1
        const val TYPE_END_VIDEO = 2
    }

    /**
     * Playback duration of the clip, with each speed segment of the config
     * scaled by its speed; parts outside the segments count at normal speed.
     */
    fun mediaDuration(): Long {
        val duration = endTimeInMS - startTimeInMS
        if (duration <= 0) {
            return 0L
        }
        var mediaDuration: Long = 0
        var frameStartTime = startTimeInMS
        // With no config, or an empty speed array, the raw duration is returned unchanged.
        val timeScaleArray = mediaTemplateInfoConfig?.timeScaleArray ?: return duration
        if (timeScaleArray.isNotEmpty()) {
            for (timeScaleInfo in timeScaleArray) {
                val timeScaleStart = timeScaleInfo.startTimeInMS
                // The gap since the previous segment ends counts at normal speed. Segments must be
                // ascending and non-overlapping, or this gap goes negative and is subtracted.
                val diffStartTime = timeScaleStart - frameStartTime
                // With endFactor 0.0 the length is divided by speedFactor, so 2000 ms at speed 2.0
                // gives 1000 ms. Otherwise the factors go to TimeScaleUtil.
                val diff = if (timeScaleInfo.endFactor == 0.0) {
                    (timeScaleInfo.endTimeInMS - timeScaleStart) / timeScaleInfo.speedFactor
                } else {
                    TimeScaleUtil.computeMediaDurationInMs(
                        timeScaleStart.toDouble(),
                        timeScaleInfo.endTimeInMS.toDouble(),
                        timeScaleInfo.factor,
                        timeScaleInfo.endFactor
                    )
                }
                // toLong drops each segment's fractional milliseconds.
                mediaDuration += diffStartTime + diff.toLong()
                frameStartTime = timeScaleInfo.endTimeInMS
            }
            // The tail after the last segment counts at normal speed.
            mediaDuration += (endTimeInMS - frameStartTime)
            return mediaDuration
        } else {
            return duration
        }
    }

    fun sourceDuration(): Long {
        val duration = endTimeInMS - startTimeInMS
        return if (duration <= 0) {
            0L
        } else {
            duration
        }
    }
}
