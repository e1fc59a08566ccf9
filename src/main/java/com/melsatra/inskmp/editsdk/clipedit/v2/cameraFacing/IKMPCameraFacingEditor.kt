/*
 * Declares camera-facing prediction as three steps: build an analysis task that yields
 * CameraFacingData, store a result, and read the stored result back.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.cameraFacing

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IKMPCameraFacingEditor {

    /**
     * 生成预测相机朝向的任务
     */
    fun createCameraFacingTask(): IAnalyzeTask<CameraFacingData>?

    /**
     * 保存预测相机朝向的结果
     */
    fun setCameraFacingResult(result: CameraFacingData)

    /**
     * 读取预测相机朝向的结果
     */
    fun getCameraFacingResult(): CameraFacingData?
}
