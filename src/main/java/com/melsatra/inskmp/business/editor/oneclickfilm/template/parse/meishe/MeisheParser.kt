/*
 * Turns a template's raw data into Meishe filter, sticker and text effects. parse builds one
 * timeline of clip durations, including optional opening and closing clips, and hands it to one
 * rule object per rule key. Each template rule is dispatched by key to its rule object, and the
 * resulting effect and rule pairs go through fixRule. fixRule drops clip-rule effects whose time
 * range overlaps any backwards-rule effect. The surviving effects are then sorted into the three
 * typed lists of the result.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateOriginalData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule.BackwardsRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule.ClipRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule.CycleRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule.EffectCycleRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule.MiddleRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule.RuleEnum
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule.TimestampRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.ugc.UgcRuleEnum
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheTextEffect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MeisheParser : IMeisheParser {

    /**
     * A templateId of -1 returns an empty result at once, without reading project data or rules.
     */
    override suspend fun parse(originalData: TemplateOriginalData): MeisheEffectParams {
        val id = originalData.templateId
        if (id == -1L) {
            return MeisheEffectParams()
        }

        val projectData = originalData.projectInfo
        // Opening and closing clips are counted only when their duration is positive. For example,
        // a start of 2.0, sections [3.0, 4.0] and an end of 0 give videoClips [2.0, 3.0, 4.0] and
        // a count of 3.
        var videoClipCount: Int = projectData.sectionList.size
        val videoClips: MutableList<Double> = ArrayList()
        if (projectData.startVideoDuration > 0) {
            ++videoClipCount
            videoClips.add(projectData.startVideoDuration)
        }
        videoClips.addAll(projectData.sectionList)
        if (projectData.endVideoDuration > 0) {
            ++videoClipCount
            videoClips.add(projectData.endVideoDuration)
        }


        val isUgc = originalData.templateItemData.new_template_type == TemplateType.UGC.flag

        // Collects a type and duration pair for every fixed-clip UGC rule. It stays null when the
        // template has no rules.
        val type2FixedClipRule = originalData.templateRule.rules?.filter {
            it.rule == UgcRuleEnum.RULE_FIXED_CLIP.key
        }?.map {
            val startTimeInMS = it.startTimeInMS
            val endTimeInMS = it.endTimeInMS
            // Duration counts only when both bounds are present
            val duration = if (endTimeInMS != null && startTimeInMS != null) {
                endTimeInMS.toDouble() - startTimeInMS.toDouble()
            } else {
                0.0
            }
            // A missing type becomes 0. With bounds of 1000 and 3500 ms, the pair is (type,
            // 2500.0).
            return@map Pair(it.type ?: 0, duration)
        }
        // Only ClipRule receives the UGC check info, and it must be set before any rule is parsed
        // below.
        val clipRule = ClipRule(videoClips, id)
        clipRule.setUgcCheckInfo(isUgc, type2FixedClipRule, videoClipCount)
        // Every rule object shares the same videoClips list and template id. CycleRule and
        // EffectCycleRule also get the opening and closing durations.
        val effectRuleMap = mapOf(
            RuleEnum.RULE_CLIP.key to clipRule,
            RuleEnum.RULE_TIMESTAMP.key to TimestampRule(videoClips, id),
            RuleEnum.RULE_CYCLE.key to CycleRule(
                videoClips,
                id,
                projectData.startVideoDuration,
                projectData.endVideoDuration
            ),
            RuleEnum.RULE_BACKWARDS.key to BackwardsRule(videoClips, id),
            RuleEnum.RULE_EFFECT_CYCLE.key to EffectCycleRule(
                videoClips,
                id,
                projectData.startVideoDuration,
                projectData.endVideoDuration
            ),
            RuleEnum.RULE_MIDDLE.key to MiddleRule(videoClips, id)
        )
        // Rule parsing runs on the Main dispatcher. Rules whose key is null or has no entry in
        // effectRuleMap are skipped. Each rule's list of results is flattened into one list, which
        // is null when the template has no rules.
        val effectRules = withContext(Dispatchers.Main) {
            originalData.templateRule.rules?.mapNotNull { rule ->
                rule.rule?.let { effectRuleMap[it] }?.parseEffectRule(
                    rule,
                    originalData.templatePathInfo
                )
            }?.flatten()
        }
        val effects: MutableList<IMeisheEffect> = fixRule(effectRules)

        // Effects are split by concrete type. An effect of any other IMeisheEffect type lands in
        // none of the three lists.
        return MeisheEffectParams().apply {
            meisheFilterEffectList.addAll(effects.filterIsInstance<MeisheFilterEffect>())
            meisheStickerEffectList.addAll(effects.filterIsInstance<MeisheStickerEffect>())
            meisheTextEffectList.addAll(effects.filterIsInstance<MeisheTextEffect>())
        }
    }

    /**
     * Returns an empty list for null or empty input. Otherwise it keeps the original order and
     * removes only clip-rule effects that collide with a non-clip-rule effect.
     */
    private fun fixRule(effectRules: List<MeisheEffectRule>?): MutableList<IMeisheEffect> {
        val effects: MutableList<IMeisheEffect> = mutableListOf()
        if (effectRules.isNullOrEmpty()) {
            return effects
        }

        // Clip-rule results are the only ones that can be removed; every other rule's effect is
        // always kept.
        val mayConflictRules = mutableListOf<MeisheEffectRule>()
        val noConflictRules = mutableListOf<MeisheEffectRule>()
        for (rule in effectRules) {
            if (isConflictRule(rule.rule)) {
                mayConflictRules.add(rule)
                continue
            }
            noConflictRules.add(rule)
        }
        val conflictRules = mayConflictRules.filter { conflict ->
            noConflictRules.any { isConflict(conflict, it) }
        }
        // Removal works by equality on MeisheEffectRule, so an equal clip-rule pair elsewhere in
        // the list is dropped as well.
        effects += effectRules.map {
            if (isConflictRule(it.rule) && conflictRules.contains(it)) null else it.effect
        }.filterNotNull()
        return effects
    }

    private fun isConflictRule(rule: RuleEnum?): Boolean {
        return rule == RuleEnum.RULE_CLIP
    }

    /**
     * Only backwards-rule effects can conflict. An effect type without a known time range never
     * conflicts.
     */
    private fun isConflict(mayConflictRule: MeisheEffectRule, noConflictRule: MeisheEffectRule): Boolean {
        if (noConflictRule.rule != RuleEnum.RULE_BACKWARDS) return false
        val mayConflictTime = getStartAndEndTime(mayConflictRule.effect)
        val notConflictTime = getStartAndEndTime(noConflictRule.effect)
        if (mayConflictTime == null || notConflictTime == null) return false

        return isIntersectTime(mayConflictTime, notConflictTime)
    }

    private fun isIntersectTime(targetSection: Section, inRangeSection: Section): Boolean {
        val (targetStart, targetEnd) = targetSection
        val (inRangeStart, inRangeEnd) = inRangeSection

        // Ranges are treated as half-open, so touching ends do not count. For example, [0, 5) and
        // [5, 8) do not intersect, while [0, 5) and [4, 8) do.
        return !(inRangeStart >= targetEnd || targetStart >= inRangeEnd)
    }

    /**
     * Reads media start and end times from the three supported effect types and returns null for
     * any other type.
     */
    private fun getStartAndEndTime(effect: IMeisheEffect): Section? {
        return when (effect) {
            is MeisheFilterEffect -> Section(effect.startMediaTime, effect.endMediaTime)
            is MeisheStickerEffect -> Section(effect.startMediaTime, effect.endMediaTime)
            is MeisheTextEffect -> Section(effect.startMediaTime, effect.endMediaTime)
            else -> null
        }
    }
}
