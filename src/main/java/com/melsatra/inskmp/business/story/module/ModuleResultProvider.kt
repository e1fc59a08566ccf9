package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2

internal class ModuleResultProvider(private val callback: (engine: KMPStoryEditModule) -> Any?) :
    IRedoUndoEditorV2.IProviderWithResult {
    /**
     * The callback runs only when the provider's editMetaData is a KMPStoryEditModule.
     * Another type gives null without calling it.
     */
    override fun process(provider: IProvider): Any? {
        val engine = (provider.editMetaData as? KMPStoryEditModule) ?: return null
        return callback(engine)
    }
}
