/*
 * Maps UGC template rule kinds to the string keys found in rule data.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.ugc

enum class UgcRuleEnum(val key: String) {
    RULE_FIXED_CLIP("fixedClip"),
}
