/*
 * Declares a sealed set of UI events, some carrying no data and some carrying the values a handler
 * needs. Because the hierarchy is sealed, a `when` over these events can be exhaustive without an
 * else branch, so adding a variant forces every such `when` to handle it.
 */
package com.melsatra.inskmp.share.ui.config

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.share.common.utils.KMPToastType
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution

sealed class KMPSingleConfigEvent {

    object Dismiss : KMPSingleConfigEvent()

    /**
     * The last two parameters have defaults, so callers may omit them. Equality compares the
     * callback lambda by reference, so two otherwise identical events with different lambdas are
     * unequal.
     */
    data class OpenWatermarkDialog(
        val ratio: Ratio,
        val watermarkParams: WatermarkParams,
        val fromWatermarkOptionForFirstCopyExport: Boolean,
        val ifSupportCopyExport: Boolean,
        val isMoreOptionOpened: Boolean,
        val watermarkPathChangeCallback: ((String) -> Unit)? = null,
        val overrideWatermarkOff: Boolean = false,
    ) : KMPSingleConfigEvent()

    data class ShowToast(
        val message: String,
        val type: KMPToastType,
    ) : KMPSingleConfigEvent()

    data class ShowPanoExportResolutionDialog(
        val resolutionList: List<KMPResolution>,
    ) : KMPSingleConfigEvent()

    object ShowSubscribeUpgradeDialog : KMPSingleConfigEvent()

    /**
     * Only the three values are carried, and nothing here checks that the strings are non-empty.
     */
    data class ShowCheckPlatformDialog(
        val title: String,
        val desc: String,
        val canContinueExport: Boolean
    ) : KMPSingleConfigEvent()

    data class ShowBenefitBottomDialog(val isExpired: Boolean) : KMPSingleConfigEvent()

    object ShowCloudBackUpView : KMPSingleConfigEvent()

    object ShowCloudPublicityView : KMPSingleConfigEvent()

    data class ShowP3Tips(val title: String) :  KMPSingleConfigEvent()
}
