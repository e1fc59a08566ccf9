/*
 * Declares the stabilization options for a clip: the selected option and the set of supported
 * options, the current and default stabilization mode, and the directional lock and immersion
 * toggles, each with its own support query. It also provides the default stabilizer update
 * parameters.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions

import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode

interface IKMPStabTypeOptionsEditorV2 {

    fun getStabTypeOptionsValue(): StabTypeOptions

    fun setStabTypeOptions(stabTypeOptions: StabTypeOptions)

    /**
     * The set of options offered next to the single value returned by getStabTypeOptionsValue.
     */
    val supportStabTypeOptionsList: Array<StabTypeOptions>

    /**
     * 是否支持主镜头锁死
     */
    fun supportStabTypeDirectionalLock(): Boolean

    /**
     * 是否是主镜头锁死
     */
    fun isDirectionalHorizontalCorrection(): Boolean

    /**
     * 获取防抖类型的默认值，sdk 默认值
     */
    fun getStabilizationModeDefault(): StabilizationMode

    /**
     * 获取默认参数选项
     * @return [StabilizerUpdateParams]
     */
    fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams?

    /**
     * 是否开启主镜头锁死
     */
    fun getStabTypeDirectionalLockOnValue(): Boolean


    /**
     * The current mode, as opposed to the default returned by getStabilizationModeDefault.
     */
    fun getStabilizationMode(): StabilizationMode


    fun setStabilizationMode(mode: StabilizationMode)

    /**
     * 若当前主镜头相机为左镜头时，设置为true; 若前相机为右镜头时，设置为false
     */
    fun setMainOrientation(isMainOrientation: Boolean)

    /**
     * The support query that pairs with the immersion getter and setter below.
     */
    fun supportStabImmersion(): Boolean

    fun getStabImmersionOnValue(): Boolean

    fun setStabImmersionOn(isOn: Boolean)

    /**
     * 当前片段是否支持大师镜头
     */
    fun supportFlowState(): Boolean

    fun updateBottomRecordCallback()
}
