/*
 * Builds the TimeScale list that addFileClip receives for a video clip, and makes image source
 * times relative to the trim start. createTimeScalesBy copies the clip's speed sections and passes
 * them through divideSpeedSectionByFreeze, which cuts non-freeze sections away from the freeze
 * sections they overlap. It then sorts the sections and fills the spans before, between and after
 * them at the clip's own speed. Finally it keeps only the parts inside the trim range.
 */
package com.melsatra.inskmp.coremediasdk.timeMapper

import com.melsatra.graphicpath.insmedia.previewer2.TimeScale
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.Collections
import kotlin.math.max

object KMPTimeMapperUtils {
    const val TAG: String = "TimeMapperUtils"
    /**
     * This value is passed as the fourth TimeScale argument for every scale built here.
     */
    const val PREVIEWER_REPEAT_TO_FPS = 30.0

    /**
     * Video source times pass through unchanged. Image times are made relative to the trim start
     * and floored at 0, so a trim start of 2000 maps 3500 to 1500 and 1500 to 0.
     */
    fun realSrcTimeFor(clipEditMetaData: IClipEditMetaData, srcTimeMs: Double): Double = if (clipEditMetaData.work.isVideo) {
        srcTimeMs
    } else {
        max(0.0, srcTimeMs - clipEditMetaData.trimRangeValue.start)
    }


    fun createTimeScalesBy(
        clip: IClipEditMetaData,
        applyVideoKeyframeOnly: Boolean = true,
        speedThresholdForKeyFrameOnly: Double = 6.0
    ): List<TimeScale> {

        val duration = clip.work.durationInMs.toDouble()
        val speedSectionList = ArrayList<SpeedSection>()
        val trimInMs = clip.trimRangeValue.start
        val trimOutMs = clip.trimRangeValue.end
        // The steps below assign startTime and endTime on these sections, so they work on doCopy
        // results rather than on the entries of speedSectionListValue.
        clip.speedSectionListValue
            .forEach { speedSection -> speedSectionList.add(speedSection.doCopy()) }

        // speed sections overlapping a freeze section are trimmed or divided
        val clonedSpeedSectionList =
            divideSpeedSectionByFreeze(speedSectionList)
        // Sorting uses SpeedSection's natural order. The loop below adds a gap scale only when a
        // section starts after the previous section's end. Freeze sections stay in the list and
        // get scales of their own.
        Collections.sort(clonedSpeedSectionList)

        // key frames only when speedFactorValue >= speedThresholdForKeyFrameOnly
        val keyFrameOnly = applyVideoKeyframeOnly &&
            (clip.speedFactorValue >= speedThresholdForKeyFrameOnly)
        val scaleList = ArrayList<TimeScale>()
        if (clonedSpeedSectionList.isNotEmpty()) {
            clonedSpeedSectionList.forEach {
                // Sections are clamped to [0, work duration] before any scale is built.
                if (it.startTime < 0) {
                    it.startTime = 0.0
                }

                if (it.endTime > duration) {
                    it.endTime = duration
                }
            }

            // Example: duration 10000, clip speed factor 2 and one section 2000..4000 at speed 0.5
            // give scales 0..2000 at 0.5, 2000..4000 at 2.0 and 4000..10000 at 0.5, because each
            // factor is 1 divided by the speed.
            var lastScaleEndTime = 0.0
            for (i in clonedSpeedSectionList.indices) {
                val nextSpeedDuration = clonedSpeedSectionList[i]

                if (nextSpeedDuration.startTime > lastScaleEndTime) {
                    // gap before the section, uses the clip speed factor
                    scaleList.add(
                        TimeScale(
                            lastScaleEndTime,
                            nextSpeedDuration.startTime,
                            1.0 / clip.speedFactorValue,
                            PREVIEWER_REPEAT_TO_FPS,
                            keyFrameOnly
                        )
                    )
                }
                val nextStartTime = nextSpeedDuration.getStartTime()
                val nextEndTime = nextSpeedDuration.getEndTime()
                val nextSpeedFactor = 1.0 / nextSpeedDuration.speed
                val scale = TimeScale(
                    nextStartTime, nextEndTime, nextSpeedFactor, PREVIEWER_REPEAT_TO_FPS,
                    if (nextSpeedDuration.isCurve) applyVideoKeyframeOnly else keyFrameOnly
                )
                if (nextSpeedDuration.isCurve) {
                    // curve sections carry start and end factors
                    scale.setFactor(
                        nextSpeedDuration.startFactor,
                        nextSpeedDuration.endFactor
                    )
                }
                scaleList.add(scale)

                lastScaleEndTime = nextSpeedDuration.endTime
            }
            // Covers the rest of the work after the last section at the clip's speed factor.
            if (lastScaleEndTime < duration) {
                scaleList.add(
                    TimeScale(
                        lastScaleEndTime,
                        duration,
                        1.0 / clip.speedFactorValue,
                        PREVIEWER_REPEAT_TO_FPS,
                        keyFrameOnly
                    )
                )
            }
        } else {
            // Without sections, a single scale spans just the trim range, so the filter below
            // keeps it unchanged when trimInMs < trimOutMs.
            scaleList.add(
                TimeScale(
                    trimInMs,
                    trimOutMs,
                    1.0 / clip.speedFactorValue,
                    PREVIEWER_REPEAT_TO_FPS,
                    keyFrameOnly
                )
            )
        }

        // keep only the time scales overlapping [trimInMs, trimOutMs], clamped to it
        val result = ArrayList<TimeScale>()
        scaleList.forEach {
            // The overlap test is strict, so a scale that only touches a trim edge is dropped.
            // With trim 3000..8000, the example scales become 3000..4000 and 4000..8000, and
            // 0..2000 is dropped. The kept TimeScale objects are changed in place.
            if (it.scaleStartTimeMs < trimOutMs && it.scaleEndTimeMs > trimInMs) {
                it.scaleStartTimeMs = it.scaleStartTimeMs.coerceAtLeast(trimInMs)
                it.scaleEndTimeMs = it.scaleEndTimeMs.coerceAtMost(trimOutMs)
                result.add(it)
            }
        }
        return result
    }

    /**
     * Handles one overlapping section per call. It finds the first non-freeze section at or after
     * fromIndex that overlaps a freeze, computes its replacement pieces, rebuilds the list and
     * recurses from that position. With no overlap, it returns the given list itself.
     */
    fun divideSpeedSectionByFreeze(
        speedSectionList: List<SpeedSection>,
        fromIndex: Int = 0,
    ): List<SpeedSection> {
        // Holds the non-freeze section being replaced. It stays null when no overlap is found.
        var freezeSpeedSection: SpeedSection? = null
        val replaceList: MutableList<SpeedSection> = ArrayList()
        for (i in speedSectionList.indices) {
            if (i < fromIndex) {
                continue
            }
            val section = speedSectionList[i]
            if (section.isFreeze) {
                continue
            }

            // Freeze sections are checked in list order, and only the first one overlapping the
            // section is handled in this pass.
            for (freeze in speedSectionList) {
                if (freeze.isFreeze) {
                    if (section.startTime >= freeze.endTime || section.endTime <= freeze.startTime) {
                        // section is out of freeze
                        continue
                    } else {
                        if (section.startTime >= freeze.startTime && section.endTime <= freeze.endTime) {
                            // section is all covered by freeze,
                            // where remove it
                            LogUtil.d(TAG, "SpeedSection is in freeze, remove.")
                        } else if (section.startTime >= freeze.startTime) {
                            // freeze covers the start of section
                            LogUtil.d(
                                TAG,
                                "SpeedSection start time is updated from (" + section.startTime + "~" + section.endTime + ") to (" + freeze.endTime + "~" + section.endTime + ") due to freeze"
                            )
                            // Example: section 2500..4000 with freeze 2000..3000 becomes
                            // 3000..4000.
                            val clonedSection = SpeedSection.clone(section)
                            clonedSection.startTime = freeze.endTime
                            replaceList.add(clonedSection)
                        } else {
                            if (section.endTime <= freeze.endTime) {
                                // freeze covers the end of section
                                LogUtil.d(
                                    TAG,
                                    "SpeedSection start time is updated from (" + section.startTime + "~" + section.endTime + ") to (" + section.startTime + "~" + freeze.startTime + ") due to freeze"
                                )
                                val clonedSection: SpeedSection =
                                    SpeedSection.clone(section)
                                clonedSection.endTime = freeze.startTime
                                replaceList.add(clonedSection)
                            } else {
                                // freeze is in section
                                LogUtil.d(
                                    TAG,
                                    "SpeedSection start time is divided from (" + section.startTime + "~" + section.endTime + ") to (" + section.startTime + "~" + freeze.startTime + ") due to freeze"
                                )
                                // Example: section 1000..5000 with freeze 2000..3000 splits into
                                // 1000..2000 and 3000..5000, and neither piece overlaps that
                                // freeze again.
                                val clonedSection1 = SpeedSection.clone(section)
                                clonedSection1.endTime = freeze.startTime
                                replaceList.add(clonedSection1)

                                LogUtil.d(
                                    TAG,
                                    "SpeedSection start time is divided from (" + section.startTime + "~" + section.endTime + ") to (" + freeze.endTime + "~" + section.endTime + ") due to freeze"
                                )
                                val clonedSection2: SpeedSection =
                                    SpeedSection.clone(section)
                                clonedSection2.startTime = freeze.endTime
                                replaceList.add(clonedSection2)
                            }
                        }
                        // A fully covered section also reaches this line with an empty
                        // replaceList, so the rebuild drops it.
                        freezeSpeedSection = section
                        break
                    }
                } else if (replaceList.isEmpty()) {
                    continue
                }
                break
            }
            if (freezeSpeedSection != null) {
                // a section was removed, trimmed or divided, rebuild the list from it
                break
            }
        }
        if (freezeSpeedSection != null) {
            val result = ArrayList<SpeedSection>()
            var lastSectionIndex = 0
            for (i in speedSectionList.indices) {
                val section = speedSectionList[i]
                // Every other section, freeze sections included, keeps its place, and the pieces
                // take the replaced section's position.
                if (section == freezeSpeedSection) {
                    // add replace section and remove old one
                    result.addAll(replaceList)
                    lastSectionIndex = i
                } else {
                    result.add(section)
                }
            }
            // Rescanning from that index checks the new pieces against the other freezes. Sections
            // before it were already found clear.
            return divideSpeedSectionByFreeze(result, lastSectionIndex)
        }

        return speedSectionList
    }
}
