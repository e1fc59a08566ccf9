/*
 * Extends the undo/redo editor contract with project append and stash calls, each taking an
 * optional task queue name.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2

/**
 * 运镜预览时由外部承载的项目撤销/重做操作依赖。
 */
interface KMPCameraMovementRedoUndoDependency : IRedoUndoEditorV2 {

    fun appendProject(taskQueueName: String? = null)

    fun stashProject(taskQueueName: String? = null, tag: Any? = null)
}
