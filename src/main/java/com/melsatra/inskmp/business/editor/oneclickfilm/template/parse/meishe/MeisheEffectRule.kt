/*
 * Couples a parsed effect with the rule that produced it; a null rule never counts as a clip-rule
 * conflict.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe

import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule.RuleEnum
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect

data class MeisheEffectRule(val effect: IMeisheEffect, val rule: RuleEnum? = null)
