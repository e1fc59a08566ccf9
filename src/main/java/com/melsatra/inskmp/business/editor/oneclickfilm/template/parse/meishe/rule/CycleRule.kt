/*
 * Repeats an effect back to back across the body of the film. It starts after the head video plus
 * the rule's offset and stops at the whole length minus the end video. It walks forward in steps
 * of the rule's duration and creates one effect for each item of each effect group in every step.
 * The final step is cut short at the end bound, and the effects from all steps come back in one
 * list.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectRuleData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.BaseEffectRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectRule
import com.melsatra.inskmp.foundation.log.LogUtil

internal class CycleRule(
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

        // A missing duration is logged and defaults to 1000 ms; a duration of zero or less skips
        // the loop and returns an empty list.
        val effectDuration = ruleData.durationMS ?: run {
            LogUtil.e(
                "BaseEffectRule", "AIFilmCycleRule parse error -> ruleData=" + ruleData
                        + ", type is cycle, but duration is null!"
            )
            1000.0
        }

        // A missing offset means 0, and a negative one is raised to 0 below, so the first window
        // never starts before the head video.
        val originalEffectCycleStartMs = ruleData.startTimeInMS ?: 0.0

        // 特效的开始时间不小于0
        val effectCycleStartMs =
            if (originalEffectCycleStartMs <= 0.0) 0.0 else originalEffectCycleStartMs

        val resultList = ArrayList<MeisheEffectRule>()

        // 从片头时长开始，结束于总时长减去片尾时长
        var startTime: Double =
            if (startVideoDuration > 0) startVideoDuration else 0.0
        startTime += effectCycleStartMs // 加上特效的开始时间

        // Example: wholeTime 10000, head 1000, tail 1000, offset 500 and duration 3000 give the
        // windows 1500–4500, 4500–7500 and 7500–9000.
        val endTime: Double =
            wholeTime - endVideoDuration

        // 在同一个时间段内创建多个特效
        while (effectDuration > 0 && startTime < endTime) {


            var eTime: Double = startTime + effectDuration
            if (eTime > endTime) {
                eTime = endTime
            }
            LogUtil.d("BaseEffectRule", "startTime=$startTime endTime=$eTime wholeTime=$endTime")
            // 创建特效
            ruleData.effects?.forEach { element1 ->
                element1.items?.forEach { element2 ->
                    val effect = element1.type?.let { type ->
                        type.mapCreator()
                    }?.create(templateId, element2, startTime, eTime, pathInfo)
                    // An item is skipped when its group has no type or creation returns null; each
                    // created effect is tagged RULE_CYCLE.
                    effect?.run {
                        val effectRule = MeisheEffectRule(effect, RuleEnum.RULE_CYCLE)
                        resultList.add(effectRule)
                    }
                }
            }
            // Each step starts where the last one ended, and because eTime is clamped to endTime
            // the loop stops after the shortened final step.
            startTime = eTime
        }

        return resultList
    }


}
