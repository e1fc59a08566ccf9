/*
 * Fetches the work matching the preview material's work id, or null when the manager has no
 * project feature provider.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

internal class QuickEditMaterialManagerGetWorksIo(
    private val manager: QuickEditMaterialManager
) {
    suspend operator fun invoke(): IPairWorkV2? {
        return manager.projectFeatureProvider?.getWorkById(manager.previewMaterial.workId)
    }
}
