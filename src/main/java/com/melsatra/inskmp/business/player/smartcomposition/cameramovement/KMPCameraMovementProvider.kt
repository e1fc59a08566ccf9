/*
 * Builds a smart composition tab from a fixed list of camera movement effects, with one selectable
 * portrait item for each enabled effect. tabFlow only ever holds null and load() returns null, so
 * the tab can only be obtained by calling the suspending loadTab(). loadTab() localizes each item
 * name with the language code it reads at call time, and returns null when no effect is enabled,
 * so no tab is shown.
 */
package com.melsatra.inskmp.business.player.smartcomposition.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEffectApiData
import com.melsatra.inskmp.business.player.smartcomposition.IKMPSmartCompositionProvider
import com.melsatra.inskmp.business.player.smartcomposition.KMPSmartCompositionItem
import com.melsatra.inskmp.business.player.smartcomposition.KMPSmartCompositionTab
import com.melsatra.inskmp.business.player.smartcomposition.utils.SmartCompositionThumbnailLayout
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Camera movement tab provider.
 *
 * Converts camera movement effect data into a smart composition tab
 * with one item per enabled effect.
 */
class KMPCameraMovementProvider(
    private val tabName: String,
    private val cameraMovementEffectData: List<KMPCameraMovementEffectApiData>,
    private val currentLanguageCodeProvider: () -> String? = { null },
) : IKMPSmartCompositionProvider {

    companion object {
        const val TAB_ID = "camera_movement"
    }

    override val tabId: String = TAB_ID

    // 相机运镜：无需懒加载，tabFlow 始终为 null
    override val tabFlow: StateFlow<KMPSmartCompositionTab?> =
        MutableStateFlow<KMPSmartCompositionTab?>(null)

    override fun load(): KMPSmartCompositionTab? = null

    // 相机运镜：tab 本身是数据驱动的（无可用数据则不展示入口），直接构建
    override suspend fun loadTab(): KMPSmartCompositionTab? {
        // The provider is read on each call, so a language change between calls shows up in the
        // next tab that is built.
        val languageCode = currentLanguageCodeProvider()
        // Disabled effects are dropped before mapping, and each item's uuid serves as both the
        // item id and the audio group id.
        val items = cameraMovementEffectData.filter { it.enabled }.map { data ->
            KMPSmartCompositionItem(
                id = data.uuid,
                name = data.name.getDisplayName(languageCode),
                thumbnailUrl = data.thumbnailWebpUrl,
                aspectRatio = SmartCompositionThumbnailLayout.DisplayShape.PORTRAIT.ratio,
                isSelectable = true,
                audioGroupId = data.uuid,
            )
        }
        // An empty list yields null rather than an empty tab, e.g. when all effects are disabled
        // or the input list is empty.
        if (items.isEmpty()) return null
        return KMPSmartCompositionTab(
            id = tabId,
            name = tabName,
            items = items,
        )
    }
}
