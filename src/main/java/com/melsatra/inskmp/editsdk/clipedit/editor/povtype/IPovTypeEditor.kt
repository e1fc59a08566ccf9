/*
 * Declares how the pov type is read, set and defaulted, along with a manual-selection flag, the
 * list of supported types and whether gestures may change the transform.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

@Deprecated("This interface is deprecated, use IKMPPovTypeEditorV2 instead")
interface IPovTypeEditor {

    /**
     * Pov类型
     */
    fun getPovTypeValue(): PovType

    fun setPovManualSelected(manualSelected: Boolean)

    fun isPovManualSelected(): Boolean

    /**
     * 当前支持的类型
     */
    fun getSupportPovTypeConfigList(): List<PovType>

    fun setPovType(povType: PovType)

    fun getPovTypeDefault(): PovType

    fun supportChangeTransformOnGesture(): Boolean

}
