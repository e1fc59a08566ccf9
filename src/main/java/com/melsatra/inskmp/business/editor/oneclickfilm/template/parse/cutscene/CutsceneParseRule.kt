/*
 * Turns the effects list of one template rule into Meishe effect rules, building every effect with
 * a zero start and end time instead of times for each section.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectRuleData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.BaseEffectRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectRule

/**
 * 解析转场规则数据，不按时间段解析，起止时间均为0
 */
class CutsceneParseRule(workDurationList: List<Double>, templateId: Long) :
    BaseEffectRule(workDurationList, templateId) {

    override fun parseEffectRule(
        ruleData: TemplateEffectRuleData,
        pathInfo: TemplatePathInfo
    ): List<MeisheEffectRule> {
        val rules = mutableListOf<MeisheEffectRule>()
        // Entries with no effect or no type, a type that mapCreator cannot resolve, or a null
        // result from the creator are skipped silently, so the result may be shorter than the
        // input or empty.
        ruleData.effects?.forEach { data ->
            data.effect ?: return@forEach
            val effectType = data.type ?: return@forEach
            val effectCreator = effectType.mapCreator() ?: return@forEach
            val effect = effectCreator.create(templateId, data.effect, 0.0, 0.0, pathInfo)
            effect ?: return@forEach
            MeisheEffectRule(effect).apply {
                rules.add(this)
            }
        }
        return rules
    }
}
