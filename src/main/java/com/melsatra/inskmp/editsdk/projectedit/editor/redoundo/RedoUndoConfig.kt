/*
 * Editor config holding the redo/undo info deque, empty by default.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

import kotlin.collections.ArrayDeque

data class RedoUndoConfig(
    val redoUndoDeque: ArrayDeque<RedoUndoEditorV2.RedoUndoInfo> = ArrayDeque()
) : IEditorConfig
