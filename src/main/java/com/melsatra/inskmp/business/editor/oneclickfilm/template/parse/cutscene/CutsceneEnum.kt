/*
 * Maps each transition-rule key string from template data to one shared rule object;
 * CutsceneParser finds entries by key, and because each entry holds a single instance, state such
 * as the cycle counter is shared between parses.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene

import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.rule.BaseCutsceneRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.rule.CycleCutsceneRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.rule.OrderCutsceneRule
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.rule.RandomCutsceneRule

enum class CutsceneEnum constructor(val key: String, val cutsceneRule: BaseCutsceneRule) {

    CUTSCENE_RULE_ORDER("order", OrderCutsceneRule()),
    CUTSCENE_RULE_CYCLE("cycle", CycleCutsceneRule()),
    CUTSCENE_RULE_RANDOM("random", RandomCutsceneRule())
}
