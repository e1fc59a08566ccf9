package com.melsatra.inskmp.share.ui.config

import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Queries the phone cache size on the IO dispatcher and reports it to analytics.
 */
internal suspend fun KMPSingleConfigViewModel.getPhoneCacheSizeInBackground() = withContext(Dispatchers.IO) {
    // Only the query runs on IO; the size is reported from the callback, on whatever thread
    // invokes it.
    KMPExportShareCenter.dependency.getPhoneCacheSize {
        KMPShareThinkingDataAnalytics.phoneCache = it
    }
}
