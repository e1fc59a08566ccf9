/*
 * Describes one multi-view layout in a theme template: its layout type, a start and end time in
 * milliseconds, its windows, corner radius and feathering radii, all optional so missing JSON keys
 * decode. The companion converts layout types between this template form and the editor's
 * MultiViewType, in both directions.
 */
package com.melsatra.inskmp.business.themetemplate.data

import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import kotlinx.serialization.Serializable

@Serializable
data class MultiViewInfo(
    val type: MultiViewInfoType? = null,
    val startTimeInMS: Long? = 0L,
    val endTimeInMS: Long? = 0L,
    val windowArray: List<WindowInfo>? = null,
    val cornerRadius: WindowCornerRadius? = null,
    val featheringRadius: List<Float>? = null,
) {
    companion object {
        /**
         * A null type falls back to MULTI_VIEW_TYPE_FIXED, which maps back to GRID_AND_FIXED. So a
         * missing type comes back as GRID_AND_FIXED after a round trip, not as null.
         */
        fun mapToMultiViewType(type: MultiViewInfoType?): MultiViewType {
            return when (type) {
                MultiViewInfoType.GRID_AND_FIXED -> MultiViewType.MULTI_VIEW_TYPE_FIXED
                MultiViewInfoType.TWO_GRID -> MultiViewType.MULTI_VIEW_TYPE_SPLIT
                MultiViewInfoType.TWO_GRID_CAR -> MultiViewType.MULTI_VIEW_TYPE_CAR
                MultiViewInfoType.THREE_GRID -> MultiViewType.MULTI_VIEW_TYPE_THREE
                MultiViewInfoType.FOUR_GRID -> MultiViewType.MULTI_VIEW_TYPE_FOUR
                null -> MultiViewType.MULTI_VIEW_TYPE_FIXED
            }
        }

        /**
         * Takes the editor's integer code and resolves it with MultiViewType.convert. Because this
         * when has no else branch, it must cover every MultiViewType entry, so a new entry there
         * needs a branch here.
         */
        fun mapToMultiViewConfig(type: Int): MultiViewInfoType {
            return when (MultiViewType.convert(type)) {
                MultiViewType.MULTI_VIEW_TYPE_FIXED -> MultiViewInfoType.GRID_AND_FIXED
                MultiViewType.MULTI_VIEW_TYPE_SPLIT -> MultiViewInfoType.TWO_GRID
                MultiViewType.MULTI_VIEW_TYPE_CAR -> MultiViewInfoType.TWO_GRID_CAR
                MultiViewType.MULTI_VIEW_TYPE_THREE -> MultiViewInfoType.THREE_GRID
                MultiViewType.MULTI_VIEW_TYPE_FOUR -> MultiViewInfoType.FOUR_GRID
            }
        }
    }
}
