/*
 * Maps FlowState levels, listed from lowest to highest, to string keys, and looks a level up by
 * its key.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions

enum class StabTypeOptions(val level: String) {
    // 级别从低到高
    FlowStateOff(level = "flowStateOff"),
    FlowStateStandard(level = "flowStateOn"),
    FlowStateHigh(level = "flowStateHigh"),
    FlowStateBoost(level = "flowStateBoost");

    companion object {
        fun getForOption(level: String): StabTypeOptions {
            // An unknown key falls back to FlowStateStandard instead of failing, so "bogus" and
            // "flowStateOn" both give FlowStateStandard.
            return entries.firstOrNull { it.level == level } ?: FlowStateStandard
        }
    }
}
