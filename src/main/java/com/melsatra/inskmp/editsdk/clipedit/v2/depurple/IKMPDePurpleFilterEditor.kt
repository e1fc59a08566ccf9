package com.melsatra.inskmp.editsdk.clipedit.v2.depurple

/**
 * 去紫边滤镜 editor
 */
interface IKMPDePurpleFilterEditor {
    /**
     * 当前是否为正确进行去边
     */
    fun isDePurpleOn(): Boolean

    /**
     * 设置去去紫边的状态
     * @param state 启用状态
     */
    fun setDePurpleState(state: Boolean)
}
