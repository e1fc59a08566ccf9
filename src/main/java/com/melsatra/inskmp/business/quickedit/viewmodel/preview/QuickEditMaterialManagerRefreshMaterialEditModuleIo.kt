/*
 * Returns the view model provider's invalid work when refreshing the edit module, or null without
 * a provider.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

internal class QuickEditMaterialManagerRefreshMaterialEditModuleIo(private val manager: QuickEditMaterialManager) {
    suspend operator fun invoke(): IPairWorkV2? {
        return manager.quickEditViewModel.provider?.getInvalidWork()
    }
}
