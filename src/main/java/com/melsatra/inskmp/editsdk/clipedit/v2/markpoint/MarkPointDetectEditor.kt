/*
 * Keeps a loaded flag seeded from its config at init and builds mark point detection tasks from
 * the current work.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.markpoint

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskClipEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.task.MarkPointDetectResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

class MarkPointDetectEditor :
    BaseTaskClipEditor<IKMPMarkPointDetectEditDependency, MarkPointDetectConfig, MarkPointDetectResult>(),
    IKMPMarkPointDetectEditor {

    private var hasLoaded = false

    override fun init(
        dependency: IKMPMarkPointDetectEditDependency,
        editorConfig: MarkPointDetectConfig
    ) {
        super.init(dependency, editorConfig)
        // The config supplies the flag only here; later changes come through markPointLoadState.
        hasLoaded = editorConfig.hasLoaded
    }

    override var markPointLoadState: Boolean
        get() = hasLoaded
        set(value) {
            hasLoaded = value
        }

    override fun createMarkPointDetectTask(): IAnalyzeTask<MarkPointDetectResult>? {
        // Returns null without touching task when no work is set; otherwise the new task replaces
        // the stored one.
        task = taskCreator.createMarkPointDetectTask(work ?: return null)
        return task
    }
}
