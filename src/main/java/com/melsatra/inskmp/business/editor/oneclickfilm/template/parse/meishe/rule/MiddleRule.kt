/*
 * Places an effect on the clip that is playing at the halfway point of the film. It finds the last
 * clip whose start is not after half the whole length and starts the effect at that clip's start.
 * The effect ends at the next clip's start or after the rule's duration. Clip starts are prefix
 * sums of the duration list, recomputed on each lookup. A window outside the film returns an empty
 * list.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectRuleData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.BaseEffectRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectRule
import com.melsatra.inskmp.foundation.log.LogUtil

internal class MiddleRule(
    workDurationList: List<Double>,
    templateId: Long,
    offsetTime: Double = 0.0
) :
    BaseEffectRule(
        workDurationList, templateId,
        offsetTime
    ) {


    override fun parseEffectRule(
        ruleData: TemplateEffectRuleData,
        pathInfo: TemplatePathInfo
    ): List<MeisheEffectRule> {

        val wholeTime = wholeTime
        // 获取到属于总连接时长一半部分的片段
        val clipIndex = getMiddleClipIndex(wholeTime / 2)
        val startTime = getTimeByClipIndex(clipIndex)
        val endTime = if (ruleData.paragraph == -1) { // -1时结束于下一片段的开始时间
            // For the last clip this index equals the list size, so the end becomes wholeTime.
            getTimeByClipIndex(clipIndex + 1)
        } else {
            val duration = ruleData.durationMS ?: run {
                LogUtil.e(
                    "BaseEffectRule", "[AIFilmMiddleRule], parse error -> ruleData=" + ruleData +
                            ", type is clip, but duration is null!"
                )
                // A missing duration is logged and defaults to 1000 ms.
                1000.0
            }
            // There is no tail clamp here, so an end past wholeTime is rejected below rather than
            // shortened.
            startTime + duration
        }

        if (startTime > wholeTime || endTime > wholeTime || startTime >= endTime) {
            LogUtil.e(
                "BaseEffectRule",
                "[AIFilmMiddleRule], parse error -> ruleData=$ruleData, startTime > wholeTime || endTime > wholeTime"
            )
            return emptyList()
        }
        LogUtil.d(
            "BaseEffectRule", "[AIFilmMiddleRule], clipIndex=$clipIndex" +
                    ", wholeTime=$wholeTime, startTime=$startTime, endTime=$endTime"
        )

        return createEffects(RuleEnum.RULE_MIDDLE, ruleData, startTime, endTime, pathInfo)

    }

    /**
     * 获取workDurationList中开始时间不大于time的最后一个片段索引，如果没有一个超过，返回workDurationList最后一个
     *
     * @param time
     * @return int
     */
    private fun getMiddleClipIndex(time: Double): Int {
        LogUtil.d("BaseEffectRule", "[AIFilmMiddleRule], (getMiddleClipIndex), time=$time")
        // The loop counts clips from the front until the first clip whose start is after time;
        // subtracting one then gives the last clip that starts at or before time.
        var clipIndex = 0
        for ((index, _) in workDurationList.withIndex()) {
            // 当前片段的开始时间大于传入的参数，返回
            if (getTimeByClipIndex(index) > time) {
                break
            }
            clipIndex++
            // 返回前减1，得到第一个开始时间大于time的片段的上一个
        }
        clipIndex = if (clipIndex != -1) {
            clipIndex - 1
        } else {
            workDurationList.size - 1 // 取workDurationList的最后一个
        }
        return clipIndex
    }

    /**
     * Returns the sum of the durations before the clip, with 0 for index 0 and wholeTime for an
     * index at or past the list size; for [3000, 2000, 4000], index 2 gives 5000.
     */
    private fun getTimeByClipIndex(clipIndex: Int): Double {
        LogUtil.d("BaseEffectRule", "[AIFilmMiddleRule], (getTimeByClipIndex), clipIndex=$clipIndex")
        var time = 0.0
        if (clipIndex == 0) {
            return time
        }

        // 如果超过了范围
        if (clipIndex >= workDurationList.size) {
            time = wholeTime
            return time
        }

        for (i in workDurationList.subList(0, clipIndex)) {
            time += i
        }
        return time
    }

}
