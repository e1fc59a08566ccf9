/*
 * Lists the timing rules for template effects, each paired with a string key; the rule classes
 * here pass their own entry when they build effects.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.rule

enum class RuleEnum(val key: String) {
    /**
     * 片段
     */
    RULE_CLIP("clip"),

    /**
     * 时间戳
     */
    RULE_TIMESTAMP("timestamp"),

    /**
     * 循环
     */
    RULE_CYCLE("cycle"),

    /**
     * 从末尾倒数
     */
    RULE_BACKWARDS("backwards"),

    /**
     * 效果循环
     */
    RULE_EFFECT_CYCLE("effectCycle"),

    /**
     * 中间
     */
    RULE_MIDDLE("middle"),
}
