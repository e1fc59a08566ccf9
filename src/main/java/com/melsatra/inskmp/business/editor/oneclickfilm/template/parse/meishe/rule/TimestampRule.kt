/*
 * Converts a timestamp effect rule into effects on an absolute time window within the base rule's
 * whole duration. Missing values are logged and defaulted, and the end is clamped. An invalid
 * window yields no effects; otherwise the base class creates them with the timestamp rule kind.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectRuleData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.BaseEffectRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectRule
import com.melsatra.inskmp.foundation.log.LogUtil

class TimestampRule(
    workDurationList: List<Double>,
    templateId: Long,
    offsetTime: Double = 0.0,
) : BaseEffectRule(workDurationList, templateId, offsetTime) {

    override fun parseEffectRule(ruleData: TemplateEffectRuleData, pathInfo: TemplatePathInfo): List<MeisheEffectRule> {
        // A missing start or duration is logged but not fatal: start defaults to 0 ms and duration
        // to 1000 ms.
        val startTime = ruleData.startTimeInMS ?: run {
            LogUtil.e("BaseEffectRule", "AIFilmTimestampRule parse error -> ruleData=$ruleData, type is timestamp, but startTimeInMS is null!")
            0.0
        }
        val duration = ruleData.durationMS ?: run {
            LogUtil.e("BaseEffectRule", "AIFilmTimestampRule parse error -> ruleData=$ruleData, type is timestamp, but durationMS is null!")
            1000.0
        }

        val wholeTime = wholeTime
        // Clamp the end of the effect to the whole duration
        val endTime = if (startTime + duration < wholeTime) startTime + duration else wholeTime
        // Example with a whole time of 5000: start 4500 with duration 1000 clamps the end to 5000
        // and passes. Start 6000 also clamps the end to 5000 and is rejected. A zero or negative
        // duration fails startTime >= endTime.
        if (startTime > wholeTime || endTime > wholeTime || startTime >= endTime) {
            LogUtil.e("BaseEffectRule", "AIFilmTimestampRule parse error -> ruleData=$ruleData, startTime > wholeTime || endTime > wholeTime")
            return emptyList()
        }

        return createEffects(RuleEnum.RULE_TIMESTAMP, ruleData, startTime, endTime, pathInfo)
    }
}
