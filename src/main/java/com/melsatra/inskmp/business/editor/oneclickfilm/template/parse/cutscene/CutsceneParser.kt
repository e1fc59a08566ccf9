/*
 * Produces (clip index, transition) pairs for a template. When the transition rule is "order",
 * each effect carries its own target clip index and is built directly. Otherwise the effects are
 * built through CutsceneParseRule and narrowed to MeisheCutScene. They are then handed to the
 * CutsceneEnum rule that matches the key, which places them between sections. A templateId of -1,
 * an empty section list, no usable transitions or an unknown rule key all give an empty list.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateOriginalData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.rule.BaseCutsceneRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectEnum
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene
import com.melsatra.inskmp.foundation.log.LogUtil

class CutsceneParser : ICutsceneParser {

    /**
     * Gives null for a key that no CutsceneEnum entry has, which parse then treats as having no
     * transitions.
     */
    private fun mapCutsceneRule(key: String): BaseCutsceneRule? {
        return CutsceneEnum.entries.find { it.key == key }?.cutsceneRule
    }

    override suspend fun parse(originalData: TemplateOriginalData): List<Pair<Int, ICutScene>> {
        if(originalData.templateId == -1L){
            return emptyList()
        }
        val transition = originalData.templateRule.transition
        // 优先取“order”规则转场
        if (transition != null && transition.rule == CutsceneEnum.CUTSCENE_RULE_ORDER.key) {
            val result = mutableListOf<Pair<Int, ICutScene>>()
            transition.effects?.forEach { data ->
                if (data.type != MeisheEffectEnum.TYPE_TRANSITION.key || data.effect == null || data.applyToClipIndex == null) {
                    return@forEach
                }
                val scene = MeisheEffectEnum.TYPE_TRANSITION.creator.create(
                    originalData.templateId,
                    data.effect,
                    0.0,
                    0.0,
                    originalData.templatePathInfo
                ) as MeisheCutScene
                result.add(data.applyToClipIndex to scene)
            }
            LogUtil.d(BaseCutsceneRule.TAG, "parse order rule,size:${result.size}")
            return result
        }
        if (originalData.projectInfo.sectionList.isEmpty()) return emptyList()
        val rule = CutsceneParseRule(originalData.projectInfo.sectionList, originalData.templateId)
        val transitions = transition?.let {
            rule.parseEffectRule(transition, originalData.templatePathInfo)
                .map { rule -> rule.effect }
                .filterIsInstance<MeisheCutScene>()
        } ?: emptyList()
        // The null check on transition lets the compiler smart-cast it, so transition.rule can be
        // read on the next line.
        if (transitions.isEmpty() || transition == null) return emptyList()
        val cutsceneRule = transition.rule?.let { rule -> mapCutsceneRule(rule) } ?: return emptyList()
        return cutsceneRule.applyCutscene(originalData.projectInfo.sectionList, transitions)
    }
}
