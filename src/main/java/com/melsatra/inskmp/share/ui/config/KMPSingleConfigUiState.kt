/*
 * Holds, as one immutable and serializable value, everything an export settings screen renders:
 * titles, optional setting rows, description notes, export button and reward-tip states, and
 * loading flags. Every property has a default, so a bare constructor call gives a complete state,
 * and callers change it through the data class copy function rather than by mutation. Each nested
 * state class is also annotated for kotlinx.serialization, so the whole tree is encoded and
 * decoded together.
 */
package com.melsatra.inskmp.share.ui.config

import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
 * Row states are nullable and default to null, while exportRewardTipState is never null and
 * instead carries its own visible flag.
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

    val showLoadingView: Boolean = false,
    val loadingSubTitle: String? = null,
    val exportBtnEnable: Boolean = true,
) {

    @Serializable
    data class ButtonSettingItemState(
        val title: String = "",
        val subTitle: String = "",
        val tipsTitle: String = "",
        val tipsIconVisible: Boolean = false
    )

    @Serializable
    data class CustomParamsItemState(
        val paramsText: String = "",
        val title: String = "",
        val isSelected: Boolean = false
    )

    @Serializable
    data class DescriptionItemState(
        @Polymorphic val note: CharSequence, 
        val gravity: Int,
    )

    @Serializable
    data class ExportRewardTipState(
        val visible: Boolean = false,
        val rewardAmount: Int? = null,
        val rewardType: Int? = null,
    )

    /**
     * rewardType is nullable here and in ExportRewardTipState, so "no reward type" stays distinct
     * from every numeric value.
     */
    @Serializable
    data class InspireExportButtonState(
        val title: String = "",
        val platformId: String = "",
        val platformIconResId: Long = 0L,
        val platformIconKey: String = "",
        val rewardType: Int? = null,
        val rewardBadgeText: String = "",
        val isInspire: Boolean = false,
    )

    /**
     * The progress values are plain Floats, and this class enforces no range on them;
     * recommendProgress stays null when no recommendation is supplied.
     */
    @Serializable
    data class SelectableBarItemState(
        val items: List<String> = emptyList(),
        val title: String = "",
        val subTitle: String = "",
        val progress: Float = 0f,
        val currentValue: String = "",
        val titleDesc: String? = null,
        val showCurrentValue: Boolean = false,
        val autoAdjustSection: Boolean = false,
        val recommendProgress: Float? = null,
        val defaultValue: String = "",
        val recommendValue: String = "",
        val isHighlight: Boolean = false,
        val isGearMode: Boolean = false,
        val midValue: Int = 0,
        val showArrowIcon: Boolean = false,
        val showScale: Boolean = false,
        val labelText: String = "",
        val isLabelVisible: Boolean = false,
        val bitrateValue: Int = 0,
    )

    @Serializable
    data class SettingItemState(
        val title: String = "",
        val subTitle: String = "",
        val tips: String = "",
        val paramsTips: String = "",
    )

    @Serializable
    data class SharePlatformsItemState(
        val title: String = "",
        val paramsText: String = "",
        val isSelected: Boolean = false,
        val platformIdList: List<String> = emptyList(),
        val selectedPlatformIndex: Int = 0
    )

    /**
     * isVisible defaults to false, unlike the screen-level titleVisible, so a switch row built
     * from defaults is marked as not visible.
     */
    @Serializable
    data class SwitchItemState(
        val title: String = "",
        val subTitle: String = "",
        val isChecked: Boolean = false,
        val isVisible: Boolean = false,
    )
}
