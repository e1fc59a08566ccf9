package com.melsatra.inskmp.share.data.strategy

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Batch export strategy.
 *
 * @param toastList List of Toast text shown to user when refusing export.
 * @param showImageConfirmPage Whether to show dynamic preview confirmation page.
 * @param useCloudExportList Whether each work uses cloud export.
 * @param supportWorkCloudShareList Work list supporting cloud export.
 */
data class KMPBatchExportStrategy(
    var toastList: List<String>,
    var showImageConfirmPage: Boolean,
    var useCloudExportList: List<Boolean>,
    var supportWorkCloudShareList: List<IPairWorkV2>,
)
