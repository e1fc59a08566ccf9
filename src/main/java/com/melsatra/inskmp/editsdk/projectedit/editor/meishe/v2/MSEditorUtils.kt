/*
 * Decides whether a Meishe caption, sticker or filter can be added at a given time, and on which
 * track. Each effect's zValue is treated as a track index from 0 to maxLimit - 1.
 * isSupportAddMeisheEffect first runs checkSupportAddMeiSheEffect as a gate over one effect list,
 * then calls getMeisheEffectAddParams, which merges the relevant lists and asks
 * calculateInsertEffectInfo for a concrete track and duration. calculateInsertTrackIndex is a
 * separate search: it starts at a selected effect's track, walks upward and then downward, and
 * writes the first fit into a MeisheEffectAddParams. All times are millisecond Doubles, and an
 * effect covers a half-open span from its start to its end.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Holds only companion functions and constants, so callers use it without an instance.
 */
class MSEditorUtils {
    companion object {
        private const val TAG = "MSEditorUtils"

        // 美摄 添加字幕、贴纸（素材） 的最大数量
        const val ADD_MEISHE_EFFECT_MAX_TRACK_COUNT = 10

        // 美摄 最小时长
        const val MIN_DURATION_IN_MS = 100.0

        // 默认 添加字幕 、贴纸 的时长
        const val DEFAULT_DURATION_IN_MS = 3000.0

        /**
         * 检查可以添加美摄素材的支持情况
         */
        fun isSupportAddMeisheEffect(
            effectParams: KMPMeisheEffectParams,
            addType: MeisheEffectAddType,
            startTime: Double,
            allDuration: Double,
            maxLimit: Int,
            minDuration: Double,
            defaultDuration: Double
        ): SupportCodeV2 {
            // The gate check scans a single list chosen by addType. The placement step below
            // merges the caption and sticker lists for CAPTION and STICKER, so the two steps can
            // see different effects.
            val list = getMeisheEffectListBy(addType, effectParams)
            val isCaptionOrSticker =
                addType == MeisheEffectAddType.CAPTION || addType == MeisheEffectAddType.STICKER
            var supportCode = checkSupportAddMeiSheEffect(
                effectList = list,
                maxLimit = maxLimit,
                currentTime = startTime,
                allDuration = allDuration,
                minDuration = minDuration,
                isMeisheText = isCaptionOrSticker
            )
            // Any failure from the gate is returned unchanged, so the placement search runs only
            // when the gate reported SUPPORT.
            if (supportCode != SupportCodeV2.SUPPORT) {
                return supportCode
            }
            val meisheEffectInsertInfo = getMeisheEffectAddParams(
                effectParams, addType = addType,
                startTime, allDuration, maxLimit, minDuration, defaultDuration
            )
            LogUtil.d(
                TAG,
                "[isSupportAddCaption] startTime = $startTime, allDuration = $allDuration, maxLimit = $maxLimit, defaultDuration = $defaultDuration"
            )
            // An index of -1 means no track in 0 until maxLimit offered at least minDuration at
            // startTime. That case maps to the text or the effect max-count code, depending on
            // addType.
            supportCode = if (meisheEffectInsertInfo.insertIndex == -1) {
                if (isCaptionOrSticker) {
                    SupportCodeV2.UN_SUPPORT_MEISHE_TEXT_ADD_ERROR_ALREADY_MAX_COUNT
                } else {
                    SupportCodeV2.UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT
                }
            } else {
                SupportCodeV2.SUPPORT
            }
            return supportCode
        }

        /**
         * 检查可以添加美摄素材时的支持情况
         * 规则：一个轨道上：
         *  * 记 currentStartTime = currentTime，当前插入位置开始的一个美摄素材的情况
         * 分两步：
         *  - 1、保证 currentStartTime ~  currentStartTime + minDuration 时间段内都没有其它特效或贴纸或文字
         *  - 2、currentStartTime ~ 后面有存在的时间线上的最近的一个贴纸或文字特效 >= minDuration
         * 不满足 1 和 2 则此轨道不符合插入美摄素材的条件
         * maxLimit = 最多一种特效或者贴纸或者文字支持的轨道
         * minDuration 美摄素材最小时长
         */
        fun checkSupportAddMeiSheEffect(
            effectList: List<IKMPMeisheEffect>?,
            maxLimit: Int = 3,
            currentTime: Double,
            allDuration: Double,
            minDuration: Double,
            isMeisheText: Boolean
        ): SupportCodeV2 {
            // Time left to the end of the timeline. For example, allDuration 5000 and currentTime
            // 4950 leave 50, which is below a minDuration of 100, so every track fails at once.
            val canInsertDuration = allDuration - currentTime
            if (canInsertDuration < minDuration) {
                return SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
            }
            // A null list means no existing effects, so passing the remaining-time check is
            // enough.
            if (effectList == null) return SupportCodeV2.SUPPORT
            val withZValue = effectList.groupBy { it.zValue }
            var numberOfAlreadyHasEffect = 0
            for (i in 0 until maxLimit) {
                // A zValue with no effects is an empty track. Remaining time was already checked
                // above, so the first such track yields SUPPORT. Tracks are tried in order 0, 1,
                // and so on.
                if (!withZValue.containsKey(i)) {
                    return if (canInsertDuration >= minDuration) {
                        SupportCodeV2.SUPPORT
                    } else {
                        SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
                    }
                }
                val trackList = withZValue[i] ?: emptyList()
                val sortList = trackList.sortedBy { it.startTimeInMs }
                // Effects that contain currentTime, with the end exclusive: an effect spanning
                // 1000 to 2000 blocks 1500 but not 2000.
                val findEffect =
                    sortList.filter { currentTime >= it.startTimeInMs && currentTime < it.endTimeInMs }
                if (findEffect.isEmpty()) {
                    // The earliest effect starting at or after currentTime bounds the gap. For
                    // example, currentTime 1000, a next start of 1080 and minDuration 100 give 80,
                    // so this track fails and the loop moves on.
                    val nextEffect = sortList.firstOrNull { it.startTimeInMs >= currentTime }
                    if (nextEffect == null) {
                        if (canInsertDuration >= minDuration) {
                            return SupportCodeV2.SUPPORT
                        }
                    } else {
                        val effectNextAbInterval = nextEffect.startTimeInMs - currentTime
                        if (effectNextAbInterval >= minDuration) {
                            return SupportCodeV2.SUPPORT
                        }
                    }
                } else {
                    // Only tracks occupied at currentTime are counted. Tracks that are free but
                    // whose gap is too short are not counted.
                    numberOfAlreadyHasEffect++
                }
            }
            // When every track is occupied at currentTime, the result is a max-count code split
            // into text and effect variants. Otherwise at least one track was free but its gap was
            // too short, which gives the duration error.
            if (numberOfAlreadyHasEffect == maxLimit) {
                if (isMeisheText) {
                    return SupportCodeV2.UN_SUPPORT_MEISHE_TEXT_ADD_ERROR_ALREADY_MAX_COUNT
                } else {
                    return SupportCodeV2.UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT
                }
            }
            return SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL
        }

        /**
         * 计算可以插入的数据
         * addType 注意区分 （字幕、贴纸）type 会使用 字幕特效 与 贴纸特效 两个来判断最大数
         */
        fun getMeisheEffectAddParams(
            effectParams: KMPMeisheEffectParams,
            addType: MeisheEffectAddType,
            startTime: Double,
            allDuration: Double,
            maxLimit: Int,
            minDuration: Double,
            defaultDuration: Double
        ): MeisheEffectAddParams {
            // Effects starting at or after allDuration are dropped, so they cannot bound any gap.
            // For CAPTION and STICKER both lists are merged, so captions and stickers compete for
            // the same tracks and the same maxLimit.
            val meisheList = when (addType) {
                MeisheEffectAddType.CAPTION,
                MeisheEffectAddType.STICKER -> {
                    val canInsertCaption =
                        effectParams.msStickerEffectList.filter { it.startTimeInMs < allDuration }
                    val canInsertSticker =
                        effectParams.msCaptionEffectList.filter { it.startTimeInMs < allDuration }
                    val list = arrayListOf<IKMPMeisheEffect>()
                    list.addAll(canInsertCaption)
                    list.addAll(canInsertSticker)
                    list
                }

                MeisheEffectAddType.FILTER -> effectParams.msFilterEffectList.filter { it.startTimeInMs < allDuration }
            }
            return calculateInsertEffectInfo(
                startTime, allDuration,
                meisheList, maxLimit, minDuration, defaultDuration
            )
        }

        /**
         * 计算可以插入的位置(轨道)与时长的集合
         * return 第一个 Int 插入轨道位置。第二个 double 轨道可以插入的时长。
         */
        private fun calculateInsertEffectInfo(
            insertTime: Double,
            videoAllDuration: Double,
            meisheList: List<IKMPMeisheEffect>,
            maxLimit: Int,
            minDuration: Double,
            defaultDuration: Double
        ): MeisheEffectAddParams {
            // Effects whose zValue lies outside 0 until maxLimit are grouped here but never read
            // by the loop.
            val trackEffectMap = meisheList.groupBy { it.zValue }
            // The seed duration is minDuration. The first track offering at least minDuration is
            // taken, and later tracks replace it only when they offer strictly more. On equal
            // durations the lower track index is kept.
            var ret = Pair(-1, minDuration)
            // Example with insertTime 1000, videoAllDuration 10000, defaultDuration 3000 and
            // minDuration 100. Track 0's next effect at 1500 gives (0, 500). Empty track 1 gives
            // min(9000, 3000) = 3000, which is greater than 500, so the result becomes (1, 3000).
            for (i in 0 until maxLimit) {
                val trackList = trackEffectMap[i] ?: emptyList()
                val findEffect =
                    trackList.any { insertTime >= it.startTimeInMs && insertTime < it.endTimeInMs }
                // A track with an effect covering insertTime cannot take the new effect at all.
                if (findEffect) {
                    continue
                } else {
                    // 找到此轨道开始位置后可以插入的最近的一个特效或贴纸
                    val nextEffectInfo = trackList.filter { it.startTimeInMs >= insertTime }.minByOrNull { it.startTimeInMs }
                    if (nextEffectInfo == null) {
                        // 表示这个轨道没有在开始位置以后没有特效或文字
                        val canInsertDuration = (videoAllDuration - insertTime).coerceAtMost(defaultDuration)
                        if (canInsertDuration > ret.second || (ret.first == -1 && canInsertDuration >= minDuration)) {
                            ret = Pair(i, canInsertDuration)
                        }
                    } else {
                        // 表示这个轨道 在 insertTime ~ videoAllDuration 时间内还有其他特效或文字
                        val effectToStartAbInterval = nextEffectInfo.startTimeInMs - insertTime
                        // The gap to the next effect must reach minDuration before it is capped at
                        // defaultDuration. A gap of 5000 with defaultDuration 3000 offers 3000.
                        if (effectToStartAbInterval >= minDuration) {
                            val canInsertDuration = effectToStartAbInterval.coerceAtMost(defaultDuration)
                            if (canInsertDuration > ret.second || (ret.first == -1 && canInsertDuration >= minDuration)) {
                                ret = Pair(i, canInsertDuration)
                            }
                        } else {
                            // 这种情况表示此轨道下面也不满足
                            continue
                        }
                    }
                }
            }
            // When no track qualified, insertIndex stays -1 and canInsertDuration stays equal to
            // minDuration.
            return MeisheEffectAddParams(ret.first, ret.second)
        }

        /**
         * Returns an unfiltered list, unlike getMeisheEffectAddParams, so effects starting past
         * allDuration are still included in the gate check.
         */
        private fun getMeisheEffectListBy(
            addType: MeisheEffectAddType,
            effectParams: KMPMeisheEffectParams,
        ): List<IKMPMeisheEffect> {
            return when (addType) {
                MeisheEffectAddType.CAPTION -> effectParams.msStickerEffectList
                MeisheEffectAddType.STICKER -> effectParams.msCaptionEffectList
                MeisheEffectAddType.FILTER -> effectParams.msFilterEffectList
            }
        }

        /**
         * 如果有当前选择的 Effect，那么在 上方---->下方（选中 zValue 之上）寻找一个插入位置。
         * 如果没有上方（选中 zValue） 地方可以插入，则插入到下方（选中 zValue 之下）。
         * 插入要求 从 currentTime 开始至少有 minDuration 的插入空间，
         * 并且不能有 其他特效与贴纸（文字）相交的时间线
         */
        fun calculateInsertTrackIndex(
            currentMeiSheEffect: IKMPMeisheEffect?,
            effectList: List<IKMPMeisheEffect>,
            maxLimit: Int = 3,
            currentTime: Double,
            allDuration: Double,
            minDuration: Double
        ): MeisheEffectAddParams {
            // Filled in by checkCanInsertStickerOrText on the first fitting track. With a null
            // currentMeiSheEffect or no fit, it is returned as constructed.
            val copyInsertInfo = MeisheEffectAddParams()
            val trackEffectMap = effectList.groupBy { it.zValue }
            currentMeiSheEffect?.let { currentEffect ->
                val currentZValue = currentEffect.zValue
                // The upward pass includes the selected track. For example, zValue 1 with maxLimit
                // 3 tries tracks 1 and 2, then the downward pass tries 0.
                for (i in currentZValue until maxLimit) {
                    val trackList = (trackEffectMap[i] ?: emptyList())
                    if (checkCanInsertStickerOrText(
                            trackList, copyInsertInfo, i,
                            currentTime, allDuration, minDuration
                        )
                    ) {
                        return copyInsertInfo
                    }
                }
                // Tracks below the selected one are tried nearest first, down to track 0.
                for (i in currentZValue - 1 downTo 0) {
                    val trackList = (trackEffectMap[i] ?: emptyList())
                    if (checkCanInsertStickerOrText(
                            trackList, copyInsertInfo, i,
                            currentTime, allDuration, minDuration
                        )
                    ) {
                        return copyInsertInfo
                    }
                }
            }
            return copyInsertInfo
        }

        /**
         * Tests one track. On success it writes the index and available duration into
         * copyInsertInfo and returns true; on false it leaves copyInsertInfo untouched.
         */
        private fun checkCanInsertStickerOrText(
            trackList: List<IKMPMeisheEffect>, copyInsertInfo: MeisheEffectAddParams,
            index: Int, currentTime: Double, allDuration: Double, minDuration: Double
        ): Boolean {
            // 贴纸或文字不能在特效中间插入
            if (trackList.any { currentTime >= it.startTimeInMs && currentTime < it.endTimeInMs }) {
                return false
            }
            val nextEffect = trackList.sortedBy { it.startTimeInMs }
                .firstOrNull { it.startTimeInMs >= currentTime }
            // With nothing ahead, the whole remaining timeline is offered, not capped by a default
            // duration and not compared with minDuration.
            if (nextEffect == null) {
                copyInsertInfo.insertIndex = index
                copyInsertInfo.canInsertDuration = (allDuration - currentTime)
                return true
            } else {
                val nextEffectSubInterval = nextEffect.startTimeInMs - currentTime
                // For example, currentTime 2000 and a next start of 2300 give 300. With
                // minDuration 100 the track fits and 300 becomes the insertable duration.
                if (nextEffectSubInterval >= minDuration) {
                    copyInsertInfo.insertIndex = index
                    copyInsertInfo.canInsertDuration = nextEffectSubInterval
                    return true
                }
            }
            return false
        }

        /**
         * 特效列表 同一轨道下的按照时间升序
         */
        fun sortEffectList(effectList: List<IKMPMeisheEffect>) {
            val list = arrayListOf<IKMPMeisheEffect>()
            val withZValue = effectList.groupBy { it.zValue }
            for (entry in withZValue.entries) {
                list.addAll(entry.value.sortedBy { it.startTimeInMs })
            }
        }
    }
}
