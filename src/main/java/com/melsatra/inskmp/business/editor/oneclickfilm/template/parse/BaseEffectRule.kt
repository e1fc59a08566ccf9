/*
 * Provides the shared base for rules that turn one template effect-rule entry into a list of
 * MeisheEffectRule objects. Subclasses implement parseEffectRule. The protected helpers give them
 * the total work length and createEffects, which resolves each resource group's string type to a
 * creator through mapCreator. createEffects shifts the time span by offsetTime, builds one effect
 * per item, and tags each result with the RuleEnum passed in.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectRuleData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectEnum
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule.RuleEnum

/**
 * 基础规则
 * 根据各自的规则生成对应的片段效果
 * @param[workDurationList] 需要生成的作品时长（可以有多个前后拼接）
 * @param[templateId] 模版的ID
 * @param[offsetTime] 每个资源片段在作品中开始时的偏移时间
 */
abstract class BaseEffectRule(
    protected val workDurationList: List<Double>,
    protected val templateId: Long,
    private val offsetTime: Double = 0.0
) {

    companion object {
        const val TAG = "BaseEffectRule"
    }

    /**
     * 效果创造器
     * 根据效果规则list和路径信息生成美摄效果list
     */
    abstract fun parseEffectRule(
        ruleData: TemplateEffectRuleData, pathInfo: TemplatePathInfo,
    ): List<MeisheEffectRule>

    /**
     * 将String.mapCreator变成该类的扩展函数，调用的时候只要：
     * “...”.mapCreator()即可
     */
    protected fun String.mapCreator(): IMeisheEffectCreator? {
        // Scans the enum values in order and returns the creator of the first entry whose key
        // equals this string. It returns null when nothing matches, and createEffects then skips
        // that whole group.
        return MeisheEffectEnum.values().firstOrNull { it.key == this }?.creator
    }

    /**
     * Sums all work durations and adds 1.0; for example, [3.0, 2.0] gives 6.0.
     */
    protected val wholeTime: Double get() {
        return workDurationList.sum() + 1.0
    }

    /**
     * Is the plain sum without the extra 1.0, so [3.0, 2.0] gives 5.0.
     */
    protected val wholeTimeForBackwards: Double get() {
        return workDurationList.sum()
    }

    /**
     * Results follow the order of effects and then items. A null effects list, null items, an
     * unknown type or a null type all produce nothing rather than failing. Only the times are
     * shifted: with offsetTime 2.0, a span of 1.0 to 4.0 reaches the creator as 3.0 to 6.0.
     */
    protected fun createEffects(
        rule: RuleEnum,
        ruleData: TemplateEffectRuleData,
        startTime: Double,
        endTime: Double,
        pathInfo: TemplatePathInfo,
    ): List<MeisheEffectRule> {
        return mutableListOf<MeisheEffectRule>().apply {
            ruleData.effects?.forEach { resourceData ->
                resourceData.items?.forEach { itemData ->
                    resourceData.type?.mapCreator()?.create(
                        templateId = templateId,
                        itemData = itemData,
                        startTime = startTime + offsetTime,
                        endTime = endTime + offsetTime,
                        pathInfo = pathInfo
                    )?.also {
                        // Every effect built in this call carries the same rule tag.
                        add(MeisheEffectRule(it, rule))
                    }
                }
            }
        }
    }
}
