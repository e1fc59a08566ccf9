/*
 * Never offers a transition, so applyCutscene through this rule gives only the final NONE entry.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.rule

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene

// “order”规则按片段索引直接解析，此处不提供转场
class OrderCutsceneRule : BaseCutsceneRule() {

    override fun getCutscene(transitions: List<MeisheCutScene>): MeisheCutScene? {
        return null
    }
}
