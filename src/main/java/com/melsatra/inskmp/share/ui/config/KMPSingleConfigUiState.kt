package com.melsatra.inskmp.share.ui.config

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so the no-argument constructor builds a valid state, and
 * kotlinx.serialization fills any field missing from the input with its default. Nested state
 * types must also be serializable for this to compile.
 */
@Serializable
data class KMPSingleConfigUiState(
    val title: String = "",
    val titleVisible: Boolean = true,
    val subTitle: String? = null,

    val sharePlatformsItem: SharePlatformsItemState? = null,
    val customParamsItem: CustomParamsItemState? = null,

    val resolutionBarItem: SelectableBarItemState? = null,
    val fpsBarItem: SelectableBarItemState? = null,
    val bitrateBarItem: SelectableBarItemState? = null,
    val colorPlusSwitchItem: SwitchItemState? = null,
    val denoiseSwitchItem: SwitchItemState? = null,
    val watermarkButtonItem: ButtonSettingItemState? = null,

    val descriptionItems: List<DescriptionItemState> = emptyList(),

    val settingItemState: SettingItemState? = null,

    val localExportTitle: String = "",
    val localExportBackground: String = "",
    val cloudExportTitle: String? = null,
    val panoExportTitle: String? = null,
    val sharePublishTemplateVisible: Boolean = false,

    val inspireExportButtonState: InspireExportButtonState? = null,
    val separateLocalExportButtonVisible: Boolean = false,

    val hasBottomMargin: Boolean = true,

    val exportRewardTipState: ExportRewardTipState = ExportRewardTipState(),
    val isInspireReady: Boolean = true,
)
