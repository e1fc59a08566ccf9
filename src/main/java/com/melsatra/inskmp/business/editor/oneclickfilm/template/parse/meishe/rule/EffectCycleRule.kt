/*
 * Places one effect across the body of the film. The head and tail video lengths, when positive,
 * bound the usable range. The rule's start and end values are insets from those bounds, and -1
 * means no inset. A window that leaves the range or is empty gives no effects; otherwise
 * createEffects builds them under RULE_EFFECT_CYCLE.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectRuleData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.BaseEffectRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectRule
import com.melsatra.inskmp.foundation.log.LogUtil

internal class EffectCycleRule(
    workDurationList: List<Double>,
    templateId: Long,
    private val startVideoDuration: Double,
    private val endVideoDuration: Double,
    offsetTime: Double = 0.0
) :
    BaseEffectRule(workDurationList, templateId, offsetTime) {
    override fun parseEffectRule(
        ruleData: TemplateEffectRuleData,
        pathInfo: TemplatePathInfo
    ): List<MeisheEffectRule> {
        // A missing start inset is logged and acts as 0, so the effect begins right after the head
        // video.
        val effectCycleStartMs = ruleData.startTimeInMS ?: run {
            LogUtil.e(
                "BaseEffectRule", "[AIFilmEffectCycleRule], parse error -> ruleData=" + ruleData
                        + ", type is effectCycle, but startTimeInMS is null!"
            )
            0.0
        }

        val wholeTime = wholeTime

        // A missing end inset is logged and acts as 0, so the effect reaches the start of the tail
        // video.
        val effectCycleEndMs = ruleData.endTimeInMS ?: run {
            LogUtil.e(
                "BaseEffectRule", "[AIFilmEffectCycleRule], parse error -> ruleData=" + ruleData
                        + ", type is effectCycle, but endTimeInMS is null!"
            )
            0.0
        }
        // 开始结束时间加上片头 片尾时间
        var validStartTime = 0.0
        // 如果设置了片头时间
        if (startVideoDuration > 0) {
            validStartTime = startVideoDuration
        }
        var validEndTime = 0.0
        if (endVideoDuration > 0) {
            validEndTime = endVideoDuration
        }

        // Example: wholeTime 20000, head 2000, tail 3000, start inset 1000 and end inset -1 give
        // startTime 3000 and endTime 17000.
        val startTime = validStartTime + if (effectCycleStartMs == -1.0) 0.0 else effectCycleStartMs
        val endTime = wholeTime - validEndTime - if (effectCycleEndMs == -1.0) 0.0 else effectCycleEndMs

        // 添加个兜底 如果超出总时长范围 则不添加
        if (startTime < validStartTime || startTime > wholeTime - validEndTime
            || endTime < validStartTime || endTime > wholeTime - validEndTime
            || startTime >= endTime
        ) {
            // Any negative inset other than -1 pushes the window past a bound and lands here, as
            // do insets that overlap.
            LogUtil.e(
                "BaseEffectRule", "[AIFilmEffectCycleRule], parse error -> ruleData=" + ruleData
                        + ", type is effectCycle, time not in valid range"
            )
            return emptyList()
        }

        return createEffects(RuleEnum.RULE_EFFECT_CYCLE, ruleData, startTime, endTime, pathInfo)
    }


}
