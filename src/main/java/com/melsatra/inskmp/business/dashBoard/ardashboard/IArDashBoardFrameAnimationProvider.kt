package com.melsatra.inskmp.business.dashBoard.ardashboard

/**
 * AR 模板帧动画状态提供器
 *
 * 计算入场/循环/退场的帧序列。
 */
interface IArDashBoardFrameAnimationProvider {

    /**
     * @param tTopMs 动画定位时间（ms）；null 表示不参与动画
     * @param srcTimeRelativeToTrimStartMs 帧源相对于裁剪起点的时间（ms）
     */
    fun getFrameAnimationState(tTopMs: Double?, srcTimeRelativeToTrimStartMs: Double): FrameAnimationState

    /** 帧动画是否处于激活状态 */
    fun isFrameAnimationActive(tTopMs: Double?): Boolean
}
