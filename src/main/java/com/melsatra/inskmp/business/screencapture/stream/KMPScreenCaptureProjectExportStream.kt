/*
 * Builds export parameters that contain only one clip of the project, cut down to the live-photo
 * section, with its effects and BGM moved onto the new clip's timeline. init must run first: it
 * clamps the clip index and sets the late-initialized time mappers. It also records the clip's
 * trim in source time and in project media time, and converts the live-photo media section into
 * source time. toProjectExportStream then takes the wrapped simple stream's parameters and keeps
 * only that clip's node. It narrows the node's trim, keeps the effects that overlap the clip's
 * media window and rebases their times, and shifts the BGM entries.
 */
package com.melsatra.inskmp.business.screencapture.stream

import com.melsatra.inskmp.coremediasdk.timeMapper.KMPClipTimeMapper
import com.melsatra.inskmp.coremediasdk.timeMapper.KMPProjectTimeMapper
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 导出流处理：只导出当前片段，并调整其裁切、特效和BGM的时间
 */
class KMPScreenCaptureProjectExportStream constructor(
    private val simpleProjectExportStream: SimpleProjectExportStream = SimpleProjectExportStream(),
    private val livePhotoMediaTrimSection: Section = Section(0.0, 0.0),
    private var currentClipIndex: Int,
    private val clipStartMediaTime: Double,
) : BaseProjectStream(), IProjectExportStream {

    private val tag = "KMPScreenCaptureProjectExportStream"

    /**
     * The clip's trim in source time, copied field by field from trimRangeValue in init.
     */
    private var clipTrimSection = Section(.0, .0)

    /**
     * The same trim bounds in project media time; they form the window used by isTimeRangeOverlap
     * and convertMediaTimeToSingleClip.
     */
    private var clipTrimStartMediaTime: Double = 0.0
    private var clipTrimEndMediaTime: Double = 0.0

    /**
     * Both mappers are set only in init, so calling toProjectExportStream before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clipTimeMapper: KMPClipTimeMapper
    private lateinit var timeMapper: KMPProjectTimeMapper
    /**
     * livePhotoMediaTrimSection mapped to source time through the clip mapper; an end that does
     * not map becomes 0.
     */
    private var livePhotoSrcTrimSection: Section = Section(.0, .0)

    /**
     * Both the wrapped simple stream and this base class are initialized with the same metadata,
     * because toProjectExportStream reads params from the first and editMetaData from the second.
     */
    override fun init(editMetaData: IEditMetaData) {
        simpleProjectExportStream.init(editMetaData)
        super.init(editMetaData)

        // The clamped index is written back to the field, so toProjectExportStream uses it too.
        // For example, 5 with three clips becomes 2, and -1 becomes 0. The list must not be empty:
        // then the upper bound is -1 and the lookup below fails.
        currentClipIndex = currentClipIndex
            .coerceAtLeast(0)
            .coerceAtMost(editMetaData.editMetaDataListValue.size - 1)

        val clipEditMetaData = editMetaData.editMetaDataListValue[currentClipIndex]
        val clipTrimRange = clipEditMetaData.trimRangeValue
        clipTrimSection.start = clipTrimRange.start
        clipTrimSection.end = clipTrimRange.end

        timeMapper = KMPProjectTimeMapper(editMetaData)

        val clipMetaData = editMetaData.editMetaDataListValue[currentClipIndex]
        clipTimeMapper = KMPClipTimeMapper(clipMetaData)

        // Converts the source-time trim of this clip index into project media time; these bounds
        // decide which effects are kept.
        clipTrimStartMediaTime = timeMapper.mapSrcTimeToMediaTime(currentClipIndex, clipTrimSection.start)
        clipTrimEndMediaTime = timeMapper.mapSrcTimeToMediaTime(currentClipIndex, clipTrimSection.end)

        // mapMediaTimeToSrcTime returns null when a time cannot be mapped, hence the 0 fallback.
        livePhotoSrcTrimSection = Section(
            clipTimeMapper.mapMediaTimeToSrcTime(livePhotoMediaTrimSection.start) ?: .0,
            clipTimeMapper.mapMediaTimeToSrcTime(livePhotoMediaTrimSection.end) ?: .0,
        )
        LogUtil.i(
            tag,
            "clipTrimStartMediaTime = $clipTrimStartMediaTime, clipTrimEndMediaTime = $clipTrimEndMediaTime"
        )
    }

    /**
     * Reads fields that init sets, so init must have run. The returned object is the simple
     * stream's params, changed in place.
     */
    override fun toProjectExportStream(): KMPProjectStreamParams {
        val originParams = simpleProjectExportStream.toProjectExportStream()

        // 1. nodeStreamParamsList只保留需要导出的节点。
        val nodeStreamParams = originParams.nodeStreamParamsList[currentClipIndex]

        // 2. trimSection
        // 没有work或fps为0时按30处理
        val fps = editMetaData?.editMetaDataListValue?.getOrNull(currentClipIndex)?.work
            ?.let { work -> work.fps.takeIf { it != .0 } ?: 30.0 }
            ?: 30.0
        // Both trim ends move earlier by 2.2 frame durations: at 30 fps this is 33.33 × 2.2 =
        // 73.33.
        val ratio = (1000.0 / fps).let { it * 2.2 }
        // The start never goes below the clip's trim start. With a live-photo start of 50 and a
        // trim start of 0, 50 - 73.33 becomes 0.
        val newTrimStart = (livePhotoSrcTrimSection.start - ratio).coerceAtLeast(clipTrimSection.start)
        val newTrimEnd = (livePhotoSrcTrimSection.end - ratio).coerceAtMost(clipTrimSection.end)
        // If clipStreamParams is null, no trim is written.
        nodeStreamParams.clipStreamParams?.trim = Section(newTrimStart, newTrimEnd)

        // 3. 美摄特效
        val newStickerEffectList = mutableListOf<KMPMSStickerEffect>()
        val newTextEffectList = mutableListOf<KMPMSCaptionEffect>()
        val newFilterEffectList = mutableListOf<KMPMSFilterEffect>()

        // 3.1. filter
        originParams.meisheEffectParamsV2.msFilterEffectList
            .ifEmpty { null }
            ?.filter { isTimeRangeOverlap(it.startTimeInMs, it.endTimeInMs) }
            ?.forEach { filter ->
                val copy = filter.copy() as KMPMSFilterEffect
                LogUtil.d(
                    tag,
                    "[filterEffect]: original startMediaTime = ${copy.startTimeInMs}, original endMediaTime = ${copy.endTimeInMs}"
                )
                // Times before the clip window become 0, and times after it become the live-photo
                // duration. Times inside are rebased onto the exported clip.
                copy.startTimeInMs = convertMediaTimeToSingleClip(copy.startTimeInMs)
                copy.endTimeInMs = convertMediaTimeToSingleClip(copy.endTimeInMs)
                newFilterEffectList += copy

                LogUtil.d(
                    tag,
                    "[filterEffect]: startMediaTime in single clip = ${copy.startTimeInMs}, endMediaTime in single clip = ${copy.endTimeInMs}"
                )
            }
        // 3.2. sticker
        originParams.meisheEffectParamsV2.msStickerEffectList
            .ifEmpty { null }
            ?.filter { isTimeRangeOverlap(it.startTimeInMs, it.endTimeInMs) }
            ?.forEach { sticker ->
                val copy = sticker.copy() as KMPMSStickerEffect
                LogUtil.d(
                    tag,
                    "[stickerEffect]: original startMediaTime = ${copy.startTimeInMs}, endMediaTime = ${copy.endTimeInMs}"
                )
                copy.startTimeInMs = convertMediaTimeToSingleClip(copy.startTimeInMs)
                copy.endTimeInMs = convertMediaTimeToSingleClip(copy.endTimeInMs)
                newStickerEffectList += copy

                LogUtil.d(
                    tag,
                    "[stickerEffect]: startMediaTime in single clip = ${copy.startTimeInMs}, endMediaTime in single clip = ${copy.endTimeInMs}"
                )
            }
        // 3.3. text
        originParams.meisheEffectParamsV2.msCaptionEffectList
            .ifEmpty { null }
            ?.filter { isTimeRangeOverlap(it.startTimeInMs, it.endTimeInMs) }
            ?.forEach { text ->
                if (text.type == KMPMeisheEffectType.TIME_WATER_MARK) {
                    // Time-watermark captions are kept only if clipStartMediaTime falls in [start,
                    // end). They are not converted: they are moved to start at 0 and keep their
                    // length. For example, 2000..5000 with a clip start of 3000 becomes 0..3000,
                    // and a clip start of 5000 drops the caption.
                    if (
                        clipStartMediaTime >= text.startTimeInMs &&
                        clipStartMediaTime < text.endTimeInMs
                    ) {
                        val copy = text.copy() as KMPMSCaptionEffect
                        copy.startTimeInMs = .0
                        copy.endTimeInMs = (text.endTimeInMs - text.startTimeInMs)
                        newTextEffectList += copy
                    }
                } else {
                    val copy = text.copy() as KMPMSCaptionEffect
                    LogUtil.d(
                        tag,
                        "[textEffect]: original startMediaTime = ${copy.startTimeInMs}, endMediaTime = ${copy.endTimeInMs}"
                    )
                    copy.startTimeInMs = convertMediaTimeToSingleClip(copy.startTimeInMs)
                    copy.endTimeInMs = convertMediaTimeToSingleClip(copy.endTimeInMs)
                    newTextEffectList += copy
                    LogUtil.d(
                        tag,
                        "[textEffect]: startMediaTime in single clip = ${copy.startTimeInMs}, endMediaTime in single clip = ${copy.endTimeInMs}"
                    )
                }
            }

        // With no overlapping effects, each list becomes empty.
        originParams.meisheEffectParamsV2.msCaptionEffectList = newTextEffectList
        originParams.meisheEffectParamsV2.msStickerEffectList = newStickerEffectList
        originParams.meisheEffectParamsV2.msFilterEffectList = newFilterEffectList
        originParams.nodeStreamParamsList = listOf(nodeStreamParams)
        // toMutableList copies the list, but adjustBgmList changes the trimInfo of the same
        // BgmTrimSection objects.
        originParams.bgmList = adjustBgmList(originParams.bgmList.toMutableList())

        return originParams
    }

    /**
     * 将BGM的位置平移到导出片段的起点，移除完全落在起点之前的BGM
     */
    private fun adjustBgmList(bgmClipList: MutableList<BgmTrimSection>): MutableList<BgmTrimSection> {
        // Every BGM position is shifted back by this offset. For example, a live-photo start of
        // 1.0 plus a clip start of 10.0 moves a BGM at 12.0 to 1.0.
        val clipStartTimeOffset = livePhotoMediaTrimSection.start + clipStartMediaTime
        val iterator = bgmClipList.listIterator()
        while (iterator.hasNext()) {
            val bgmClip = iterator.next()
            val trimInfo = bgmClip.trimInfo
            if (trimInfo != null) {
                trimInfo.videoPosition -= clipStartTimeOffset.toFloat()
                if (trimInfo.videoPosition < 0) {
                    // An entry is removed when it ends before the offset. For example, position 2
                    // becomes -9 after an offset of 11, and with a duration of 5 the end is -4, so
                    // the entry is dropped.
                    if (trimInfo.videoPosition + trimInfo.bgmDuration < 0) {
                        iterator.remove()
                        continue
                    }
                    // Example: a position of -1.5 after the shift raises trimStart by 1.5 and sets
                    // the position to 0, so playback begins 1.5 later into the track.
                    trimInfo.apply {
                        trimStart -= videoPosition
                        videoPosition = 0f
                    }
                }
            }
        }
        // Returns the same list it was given, with entries removed and changed.
        return bgmClipList
    }

    /**
     * Maps a project media time onto the exported clip's timeline, with 0 at the live-photo
     * section start. Inside the clip window, the time goes through source time back to clip media
     * time.
     */
    private fun convertMediaTimeToSingleClip(mediaTime: Double): Double {
        if (mediaTime <= clipTrimStartMediaTime) {
            LogUtil.d(tag, "[convertMediaTimeToSingleClip]: start time in single clip = 0.0")

            return .0
        }
        if (mediaTime >= clipTrimEndMediaTime) {
            val duration = livePhotoMediaTrimSection.duration()
            LogUtil.d(tag, "[convertMediaTimeToSingleClip]: end time in single clip = $duration")

            return duration
        }

        // The second element of the mapper's result is used as the source time, and 0 is used when
        // nothing maps.
        val srcTime = timeMapper.mapMediaTimeToSrcTime(mediaTime)?.second ?: .0
        LogUtil.d(tag, "[convertMediaTimeToSingleClip]: mediaTime = $mediaTime, srcTime = $srcTime")

        val finalMediaTime = clipTimeMapper.mapSrcTimeToMediaTime(srcTime)

        return finalMediaTime - livePhotoMediaTrimSection.start
    }

    /**
     * Closed-interval test, so touching ends count as overlap: an effect at 0..1000 overlaps a
     * window of 1000..5000.
     */
    fun isTimeRangeOverlap(meisheParamStart: Double, meisheParamEnd: Double): Boolean {
        val clipStart = clipTrimStartMediaTime
        val clipEnd = clipTrimEndMediaTime

        val isRangeOverLap = meisheParamStart <= clipEnd && clipStart <= meisheParamEnd
        LogUtil.d(
            tag,
            "meisheStart = $meisheParamStart, meisheEnd = $meisheParamEnd, clipStart = $clipStart, clipEnd = $clipEnd, isRangeOverLap = $isRangeOverLap"
        )
        return isRangeOverLap
    }
}
