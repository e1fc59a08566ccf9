package com.melsatra.sdk.media.api.player

import com.melsatra.onestream.pipeline.ICameraPreviewPipeline
import com.melsatra.sdk.media.api.params.PreviewParams
import com.melsatra.sdk.media.core.model.OffsetData
import com.melsatra.sdk.media.core.model.WindowCropInfo

/**
 * Extends StreamPlayer for pause and resume but not LocalPlayer, which sets it apart from the
 * image and video players.
 */
interface PreviewPlayer : StreamPlayer, BasePlayer {

    /**
     * 获取预览管线[ICameraPreviewPipeline]
     */
    fun getPipeline(): ICameraPreviewPipeline

    /**
     * 视图绘制
     *
     * @param params 参数
     */
    fun prepare(params: PreviewParams)

    /**
     * 销毁绘制
     */
    fun destroyRender()

    /**
     * 获取preview的实时fps
     */
    fun getFps(): Int

    /**
     * 设置preview的fps
     *
     * @param fps
     */
    fun setFps(fps: Int)

    fun getPreviewWidth(): Int

    fun getPreviewHeight(): Int

    /**
     * Takes four integer rotation and posture values together, so they must all be supplied in one
     * call.
     */
    fun updateRotate(rotateDegreeContent: Int, rotateDegree: Int, cameraPosture: Int, cameraPostureCorrected: Int)

    fun setPreviewResolution(width: Int, height: Int)

    /**
     * showPlayView and hidePlayView form a pair; the pipeline is reached through getPipeline.
     */
    fun showPlayView()

    fun hidePlayView()

    /**
     * 通过gyro和ofst值设置防抖
     *
     * @param offsetData
     * @param stabOffset
     */
    fun setOffset(offsetData: OffsetData, stabOffset: String)

    /**
     * 获取预览窗口的裁剪信息
     *
     * @return [WindowCropInfo]
     */
    fun getWindowCropInfo(): WindowCropInfo?

    /**
     * Set crop info for preview window
     *
     * @param cropInfo 裁剪信息
     */
    fun setWindowCropInfo(cropInfo: WindowCropInfo)

    fun redetectCameraRotation()
}
