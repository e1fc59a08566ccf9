/*
 * Declares a source of per-frame state points, with a prepare step that reports an int result code
 * and a lookup that resolves a state point from several time values, a constraint ratio and an
 * optional interpolation curve.
 */
package com.melsatra.inskmp.editsdk.vision.provider

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

interface IStatePointProvider {
    /**
     * Passed to prepare; its only hook is loadStabilizer.
     */
    interface IRecordCallbackPrepareCallback {
        fun loadStabilizer()
    }

    fun prepare(
        videoParams: ITransformDelegateParams?,
        callback: IRecordCallbackPrepareCallback?
    )

    /**
     * The int outcome of prepare, read after prepare has been called.
     */
    val prepareResultCode: Int

    fun copy(): IStatePointProvider?
    fun setStatePointOffset(offset: StatePointOffset?) {

    }

    /**
     * Defaults to null, so implementations without raw data do not have to override it;
     * setStatePointOffset likewise defaults to doing nothing.
     */
    val rawData: RawData?
        get() = null

    /**
     * 获取视频帧的位置信息
     *
     * @param srcProgressTime 视频进度时间
     * @param srcTimeMs 视频原始时间
     * @param constraintRatio 约束比例
     * @param interpCurve 插值曲线
     * @param bottomStatePoint 底层状态点，如果传入此参数，将尽可能保证底层状态点的param使用此参数保证底层状态点的参数正确
     * @return 视频帧的位置信息
     */
    fun getStatePoint(
        srcProgressTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        interpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint?
}
