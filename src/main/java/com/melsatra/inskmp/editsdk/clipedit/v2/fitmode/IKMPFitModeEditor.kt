/*
 * Declares whether fit mode applies, and getting or setting it as an integer.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.fitmode

/**
 * 适应fill模式编辑器
 */
interface IKMPFitModeEditor {
    fun supportFit(): Boolean
    fun getFitMode(): Int
    fun setFitMode(fitMode: Int)

}
