/*
 * Rebuilds a material manager for each preview material, initialises them all, then runs
 * InitPreviewProjectMainBlock on the main dispatcher.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InitPreviewProjectBlock(
    private val model: KMPQuickEditPreviewViewModel,
) {
    suspend operator fun invoke() {
        model.clearMaterialManager()
        for (material in model.quickEditViewModel.getPreviewProject().previewMaterials) {
            model.addMaterialManager(
                material,
                QuickEditMaterialManager(
                    model.quickEditViewModel,
                    material,
                )
            )
        }

        // Every manager is created before any init runs, and iterating a toList copy keeps this
        // loop independent of changes to the queue.
        for ((_, manager) in model.materialLinkedQueue.toList()) {
            manager.init()
        }

        // The main-thread state updates start only after every manager's init has returned.
        withContext(Dispatchers.Main) { InitPreviewProjectMainBlock(model).invoke() }
    }
}
