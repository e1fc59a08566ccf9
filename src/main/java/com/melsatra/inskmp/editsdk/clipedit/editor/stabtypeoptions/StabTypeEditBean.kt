/*
 * Holds the stabilization mode being edited, defaulting to standard FlowState; doCopy returns an
 * equal copy.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions

data class StabTypeEditBean(
    //  防抖模式
    val mode: StabilizationMode = StabilizationMode.FlowState(StabilizationMode.FlowState.Level.FlowStateStandard)
) {
    fun doCopy(): StabTypeEditBean = copy()
}
