package com.melsatra.inskmp.share.ui.config

import kotlinx.serialization.Serializable

/**
 * State of the single-config screen: its titles, setting items and export options.
 */
@Serializable
data class KMPSingleConfigUiState(
    val title: String,
    val titleVisible: Boolean,
    val subTitle: String?,
    val sharePlatformsItem: SharePlatformsItemState?,
    val customParamsItem: CustomParamsItemState?,
    val resolutionBarItem: SelectableBarItemState?,
    val fpsBarItem: SelectableBarItemState?,
    val bitrateBarItem: SelectableBarItemState?,
    val colorPlusSwitchItem: SwitchItemState?,
    val denoiseSwitchItem: SwitchItemState?,
    val watermarkButtonItem: ButtonSettingItemState?,
    val descriptionItems: List<DescriptionItemState>,
    val settingItemState: SettingItemState?,
    val localExportTitle: String,
    val localExportBackground: String,
    val cloudExportTitle: String?,
    val panoExportTitle: String?,
    val sharePublishTemplateVisible: Boolean,
    val inspireExportButtonState: InspireExportButtonState?,
    val separateLocalExportButtonVisible: Boolean,
    val hasBottomMargin: Boolean,
    val exportRewardTipState: ExportRewardTipState,
    val isInspireReady: Boolean
)
