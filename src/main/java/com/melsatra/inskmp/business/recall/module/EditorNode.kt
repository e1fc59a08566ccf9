package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.WeakHashMap

/**
 * A clip editor as a node of the memory clip module: bound to the module's config stream for the
 * module's lifetime, it keeps the config the module last took. Binding again (another module using
 * the same editor) drops the earlier binding.
 */
class EditorNode {
    var config: Any? = null
        private set
    private var binding: Job? = null

    fun bindWithConfigObs(configObs: StateFlow<*>, lifecycle: CoroutineScope) {
        binding?.cancel()
        binding = lifecycle.launch { configObs.collect { config = it } }
    }
}

private val editorNodes = WeakHashMap<Any, MutableMap<String, EditorNode>>()

private fun nodeOf(editor: Any, name: String): EditorNode = synchronized(editorNodes) {
    editorNodes.getOrPut(editor) { mutableMapOf() }.getOrPut(name) { EditorNode() }
}

/** Each editor keeps one node. */
val BaseClipEditor<*, *>.node: EditorNode get() = nodeOf(this, "node")

/** The template clip editor's node for its trim, apart from its own node. */
fun KMPTemplateClipEditor.getTrimNode(): EditorNode = nodeOf(this, "trim")
