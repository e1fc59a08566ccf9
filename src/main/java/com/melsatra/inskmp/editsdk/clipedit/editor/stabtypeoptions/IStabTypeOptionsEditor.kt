/*
 * Declares the older stabilization editor contract, now deprecated. Callers ask which FlowState
 * options and extra features (immersion, directional lock) are supported, then read or write the
 * current option or mode. It exposes both the StabTypeOptions enum and the StabilizationMode
 * hierarchy, so one editor handles both forms.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions

import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams

@Deprecated("This interface is deprecated, use IKMPStabTypeOptionsEditorV2 instead")
interface IStabTypeOptionsEditor {

    fun getSupportStabTypeOptionsList(): Array<StabTypeOptions>

    fun setStabTypeOptions(stabTypeOptions: StabTypeOptions)

    fun getStabTypeOptionsValue(): StabTypeOptions

    fun supportFlowState(): Boolean

    fun supportStabImmersion(): Boolean

    fun supportStabTypeDirectionalLock(): Boolean

    fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams

    fun setStabImmersionOn(isOn: Boolean)

    fun getStabImmersionOnValue(): Boolean

    fun getStabTypeDirectionalLockOnValue(): Boolean

    fun updateBottomRecordCallback()

    fun setMainOrientation(isMainOrientation: Boolean)
    fun getStabilizationMode(): StabilizationMode

    fun setStabilizationMode(mode: StabilizationMode)

    fun getStabilizationModeDefault(): StabilizationMode
}
