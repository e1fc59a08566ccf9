/*
 * Contract for checking noise-removal support and its default, and for reading or switching it.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.denoise

interface IKMPDenoiseEditorV2 {

    fun supportDenoise(): Boolean

    val isDenoiseEnabledDefault: Boolean

    /**
     * 设置消除噪音。
     */
    var denoise: Boolean
}
