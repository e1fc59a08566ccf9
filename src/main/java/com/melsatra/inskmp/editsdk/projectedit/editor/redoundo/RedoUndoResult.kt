/*
 * Pairs a stash tag with the tags of its runnables.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

data class RedoUndoResult(
    val stashTag: Any?,
    val runnableTags: List<Any?>,
)
