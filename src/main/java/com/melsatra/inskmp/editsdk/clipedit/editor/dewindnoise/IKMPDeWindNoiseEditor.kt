/*
 * Contract for reading the default and current wind-noise removal switch and for setting it.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.dewindnoise

/**
 * 去风噪编辑接口
 */
interface IKMPDeWindNoiseEditor {

    fun getDeWindNoiseEnabledDefault(): Boolean

    fun setDeWindNoiseEnabled(enabled: Boolean)

    fun getDeWindNoiseEnabled(): Boolean

}
