/*
 * Builds camera-facing prediction tasks from the dependency's work and its AI stream, and keeps
 * each task in the inherited task field so its cached result can be read later.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.cameraFacing

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

/**
 * 相机朝向编辑器
 */
class KMPCameraFacingEditor :
    BaseTaskDefaultConfigClipEditor<IKMPCameraFacingDependency, CameraFacingData>(),
    IKMPCameraFacingEditor {

    override fun createCameraFacingTask(): IAnalyzeTask<CameraFacingData>? {
        // If the dependency or its stream is missing, this returns null without building a task,
        // and any earlier task stays stored.
        val dep = dependency ?: return null
        val param = dep.toAIStream() ?: return null
        task = taskCreator.createCameraFacingTask(dep.work, param)
        return task
    }

    override fun setCameraFacingResult(result: CameraFacingData) {
        analyzeResult = result
    }

    override fun getCameraFacingResult(): CameraFacingData? {
        // A result stored through setCameraFacingResult wins over the task's cached result, and
        // the getter returns null when neither exists.
        return analyzeResult ?: task?.getCachedResult()
    }
}
