/*
 * Fetches the provider's invalid work on the IO dispatcher, suspending the caller; it returns null
 * if there is no provider.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    internal suspend fun KMPQuickEditFilmViewModel.initWithFilmProjectIo(): IPairWorkV2? {
        return withContext(Dispatchers.IO) {
            quickEditViewModel.provider?.getInvalidWork()
        }
    }
