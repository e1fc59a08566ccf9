/*
 * Creates and holds a bullet time tailor detection task for the clip's work, and exposes its
 * result. An explicitly set result takes priority; otherwise the task's cached result is returned,
 * so the getter yields null until either is available.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.bullettimetailor

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.bullettimetailor.task.BulletTimeTailorTaskResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

class BulletTimeTailorDetectEditor : BaseTaskDefaultConfigClipEditor<IKMPBulletTimeTailorDetectEditDependency, BulletTimeTailorTaskResult>(), IKMPBulletTimeTailorDetectEditor {

    override fun createBulletTimeTailorDetectTask(): IAnalyzeTask<BulletTimeTailorTaskResult>? {
        // With no work, no task is created and any earlier task stays in place.
        val work = work ?: return null
        // The created task is kept on the editor; callers read its result through getBulletTimeTailorDetectResult
        task = taskCreator.createBulletTimeTailorDetectTask(work)
        return task
    }

    override fun setBulletTimeTailorDetectResult(result: BulletTimeTailorTaskResult) {
        analyzeResult = result
    }

    override fun getBulletTimeTailorDetectResult(): BulletTimeTailorTaskResult? {
        return analyzeResult ?: task?.getCachedResult()
    }
}
