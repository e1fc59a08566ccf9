/*
 * Adds a single clip to a PreviewerSource for time mapping. A video work becomes a file clip over
 * its play URLs, with the clip's trim range, the full work duration and the time scales from
 * KMPTimeMapperUtils.createTimeScalesBy. Any other work becomes an image clip. A work with null or
 * empty urlsForPlay adds nothing at all.
 */
package com.melsatra.inskmp.coremediasdk.timeMapper

import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.heightDimension
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.realFrameRate
import com.melsatra.inskmp.editsdk.work.v2.widthDimension

fun PreviewerSource.addTimeMapperOnlyClipBy(
    clipEditMetaData: IClipEditMetaData,
    applyVideoKeyframeOnly: Boolean = true,
    speedThresholdForKeyFrameOnly: Double = 6.0
) {
    val work = clipEditMetaData.work
    val videoSrcPathList = work.urlsForPlay?.toList() ?: listOf()
    // Returning here leaves the source without this clip, and the index translation in
    // KMPProjectTimeMapper depends on exactly this skip rule.
    if (videoSrcPathList.isEmpty()) {
        return
    }
    val trimRange = clipEditMetaData.trimRangeValue
    val trimInMs = trimRange.start
    val trimOutMs = trimRange.end
    val durationMs = work.durationInMs.toDouble()
    val speedSectionList = clipEditMetaData.speedSectionListValue

    // build the time scale list of the clip
    val timeScaleList = KMPTimeMapperUtils.createTimeScalesBy(
        clipEditMetaData
    )

    when (work.isVideo) {
        true -> {
            addFileClip(
                videoSrcPathList.toTypedArray(),
                work.hasAudio(),
                trimInMs,
                trimOutMs,
                durationMs,
                0.0,
                timeScaleList.toTypedArray(),
                0.0,
                1.0,
                0.0,
                0.0,
                longArrayOf(),
                0f,
                0f,
                work.realFrameRate,
                work.widthDimension,
                work.heightDimension,
                0
            )

        }

        false -> {
            // Images use only the first play URL. They get the trimmed duration, the clip's fps
            // value and its speed factor instead of time scales.
            addImage(
                videoSrcPathList.first(),
                trimRange.duration(),
                0.0,
                clipEditMetaData.fpsValue,
                0L,
                clipEditMetaData.speedFactorValue
            )
        }
    }

}
