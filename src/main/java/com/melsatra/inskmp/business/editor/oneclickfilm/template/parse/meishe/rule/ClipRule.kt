/*
 * Places an effect relative to the start of one clip. A clip's start is the sum of the durations
 * of the clips before it, and the rule's offset is added to it. The end is either the next clip's
 * start or the start plus the rule's duration, clamped before the tail. Only setUgcCheckInfo sets
 * tailDurationMs, so it has to run before parseEffectRule for that clamp to apply; otherwise the
 * clamp is against the whole length. An invalid window produces an empty list.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectRuleData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.BaseEffectRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectRule
import com.melsatra.inskmp.foundation.log.LogUtil

internal class ClipRule(
    workDurationList: List<Double>,
    templateId: Long,
    offsetTime: Double = 0.0
) :
    BaseEffectRule(workDurationList, templateId, offsetTime) {
    // 片尾时长
    private var tailDurationMs = 0.0

    override fun parseEffectRule(
        ruleData: TemplateEffectRuleData,
        pathInfo: TemplatePathInfo
    ): List<MeisheEffectRule> {
        // A missing clip index is logged and produces nothing, unlike the missing times below,
        // which fall back to defaults.
        val clipIndex = ruleData.applyToClipIndex ?: run {
            LogUtil.e(
                "BaseEffectRule", "[AIFilmClipRule], parse error -> ruleData=" + ruleData
                        + ", type is clip, but clipIndex is null!"
            )
            return emptyList()
        }

        // The index must name an existing clip; an index equal to the list size would point past
        // the last clip.
        if (clipIndex >= workDurationList.size) {
            LogUtil.e(
                "BaseEffectRule", "[AIFilmClipRule], parse error -> ruleData=" + ruleData
                        + ", type is clip, but clipIndex >= workEditList.size!"
            )
            return emptyList()
        }

        // 获取到总时长
        val wholeTime = wholeTime
        // 获取到当前clip的开始时间
        val clipStartTime = getTimeByClipIndex(clipIndex)
        // A missing offset means the effect starts right at the clip's start.
        val startTimeInMS = ruleData.startTimeInMS ?: 0.0
        // 计算当前效果的开始时间
        val startTime = clipStartTime + startTimeInMS
        // 计算当前效果的结束时间
        val endTime = if (ruleData.paragraph == -1) { // -1时结束于下一片段的开始时间
            // For the last clip, clipIndex + 1 equals the list size, so getTimeByClipIndex returns
            // wholeTime and the effect runs to the end.
            getTimeByClipIndex(clipIndex + 1)
        } else {
            val duration = ruleData.durationMS ?: run {
                LogUtil.e(
                    "BaseEffectRule", "[AIFilmClipRule], parse error -> ruleData=" + ruleData
                            + ", type is clip, but duration is null!"
                )
                // A missing duration is logged and defaults to 1000 ms.
                1000.0
            }
            var endTime = startTime + duration
            // 结束时间不超过片尾的开始时间
            if (endTime > wholeTime - tailDurationMs) {
                // Example: wholeTime 10000, tail 2000, startTime 7000 and duration 4000 give
                // 11000, which is clamped to 8000; a startTime of 9000 would also clamp to 8000,
                // and the check below then rejects it.
                endTime = wholeTime - tailDurationMs
            }
            endTime
        }

        // This also rejects a window that the tail clamp pulled to or before its own start.
        if (startTime > wholeTime || endTime > wholeTime || startTime >= endTime) {
            LogUtil.e(
                "BaseEffectRule", "[AIFilmClipRule], parse error -> ruleData=" + ruleData
                        + ", startTime > wholeTime || endTime > wholeTime"
            )
            return emptyList()
        }
        LogUtil.d(
            "BaseEffectRule", "[AIFilmClipRule], wholeTime=$wholeTime, clipStartTime=$clipStartTime" +
                    ", startTimeInMs=$startTimeInMS, startTime=$startTime, endTime=$endTime"
        )

        return createEffects(RuleEnum.RULE_CLIP, ruleData, startTime, endTime, pathInfo)

    }

    /**
     * Returns the sum of the durations before the clip. Example: with durations [3000, 2000,
     * 4000], index 0 gives 0, index 2 gives 5000, and index 3 or above gives wholeTime.
     */
    private fun getTimeByClipIndex(clipIndex: Int): Double {
        LogUtil.d("BaseEffectRule", "[AIFilmClipRule], (getTimeByClipIndex), clipIndex=$clipIndex")
        if (clipIndex == 0) {
            return 0.0
        }

        // 如果超过了范围
        if (clipIndex >= workDurationList.size) {
            return wholeTime
        }

        return workDurationList.subList(0, clipIndex).sumOf { it }
    }

    /**
     * 记录使用UGC图片时增加的片尾时长，用于校正特效的结束时间
     */
    fun setUgcCheckInfo(
        isUgc: Boolean,
        infos: List<Pair<Int, Double>>?,
        finalClipNum: Int
    ) {
        // A tail length is recorded only when infos is non-empty, isUgc is true, the last entry's
        // first value is 2, and finalClipNum is below the entry count; the tail length is that
        // last entry's second value.
        if (!infos.isNullOrEmpty()) {
            val isContainUGCPic =
                isUgc && infos.last().first == 2
                        && finalClipNum < infos.size
            if (isContainUGCPic) {
                val tailDuration = infos.last().second
                // 片尾时长不大于0时不校正
                if (tailDuration > 0) {
                    // Nothing resets this field, so a later call whose conditions fail keeps the
                    // value from an earlier call.
                    tailDurationMs = tailDuration
                }
            }

        }
    }

}
