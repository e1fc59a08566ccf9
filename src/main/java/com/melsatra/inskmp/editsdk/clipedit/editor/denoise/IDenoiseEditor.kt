/*
 * Contract for checking whether denoise is supported and on by default, then turning it on or off
 * and reading its current state.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.denoise

/**
 * 降噪
 */
@Deprecated("This interface is deprecated, use IKMPDenoiseEditor instead")
interface IDenoiseEditor {

    fun supportDenoise(): Boolean

    fun isDenoiseEnabledDefault(): Boolean

    /**
     * 设置降噪
     */
    fun setDenoise(value: Boolean)

    /**
     * 是否开启降噪
     */
    fun getDenoise(): Boolean

}
