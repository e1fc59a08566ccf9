/*
 * Places an effect by counting back from the end of the film. It subtracts the rule's start offset
 * and its duration from the whole length that the base class supplies, and passes the resulting
 * window to the shared createEffects helper. A missing field is logged and replaced by a default.
 * A window that falls outside the film yields no effects.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectRuleData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.BaseEffectRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectRule
import com.melsatra.inskmp.foundation.log.LogUtil

internal class BackwardsRule(
    workDurationList: List<Double>,
    templateId: Long,
    offsetTime: Double = 0.0
) : BaseEffectRule(workDurationList, templateId, offsetTime) {

    override fun parseEffectRule(
        ruleData: TemplateEffectRuleData,
        pathInfo: TemplatePathInfo
    ): List<MeisheEffectRule> {
        // A missing start offset is logged and treated as 0, which makes the effect end exactly at
        // wholeTimeForBackwards.
        val startTimeInMS = ruleData.startTimeInMS ?: run {
            LogUtil.e(
                "BaseEffectRule", "AIFilmBackwardsRule parse error -> ruleData=" + ruleData
                        + ", type is backwards, but startTimeInMS is null!"
            )
            0.0
        }
        // A missing duration is logged and defaults to 1000 ms.
        val duration = ruleData.durationMS ?: run {
            LogUtil.e(
                "BaseEffectRule", "AIFilmBackwardsRule parse error -> ruleData=" + ruleData
                        + ", type is backwards, but durationMS is null!"
            )
            1000.0
        }

        val wholeTime = wholeTimeForBackwards

        // 从末尾倒数计算开始时间
        val startTime = wholeTime - startTimeInMS - duration
        val endTime = startTime + duration
        LogUtil.d("BaseEffectRule", "wholeTime=$wholeTime startTime=$startTime endTime=$endTime")
        // Example: wholeTime 10000, offset 2000 and duration 3000 give startTime 5000 and endTime
        // 8000, which passes this check; an offset of 8000 gives startTime -1000, which is
        // rejected; a duration of zero or less fails startTime >= endTime.
        return if (startTime > wholeTime || endTime > wholeTime || startTime < 0 || startTime >= endTime) {
            LogUtil.e(
                "BaseEffectRule", "AIFilmBackwardsRule parse error -> ruleData=" + ruleData
                        + ", startTime > wholeTime || endTime > wholeTime || startTime < 0"
            )
            emptyList()
        } else {
            createEffects(RuleEnum.RULE_BACKWARDS, ruleData, startTime, endTime, pathInfo)
        }
    }

}
