/*
 * Contract for remembering whether dashboard tips were shown and for deciding whether the
 * dashboard check applies to the current work.
 */
package com.melsatra.inskmp.business.editor.dashBoard.tip

interface IKMPDashBoardTipsEditor {

    /**
     * 是否可以展示dashBoard引导tips
     */
    var couldShowDashBoardTips: Boolean

    fun setHasShowDashBoardTips(hasShown: Boolean)

    fun hasShowDashBoardTips(): Boolean

    /**
     * 检测是否支持dashBoardCheck
     */
    fun supportDashBoardCheckDetect(): Boolean
}
