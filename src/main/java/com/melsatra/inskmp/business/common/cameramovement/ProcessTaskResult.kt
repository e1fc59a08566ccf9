/*
 * Adapts a callback over KMPCameraMovementEditViewModelDependency into a redo/undo provider with a
 * result. The callback's return value is passed straight through.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2

internal class ProcessTaskResult(

    private val callback: (storyModule: KMPCameraMovementEditViewModelDependency) -> Any?

) : IRedoUndoEditorV2.IProviderWithResult {

    override fun process(provider: IProvider): Any? {
        // A null editMetaData, or one of another type, makes the safe cast null. process then
        // returns null without calling the callback.
        val storyModule = provider?.editMetaData as? KMPCameraMovementEditViewModelDependency
        return storyModule?.let(callback)
    }
}
