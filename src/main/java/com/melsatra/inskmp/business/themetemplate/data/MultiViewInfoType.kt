/*
 * Gives the serialized names of the template's multi-view layout types.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class MultiViewInfoType(val value: String) {
    /**
     * Each SerialName must equal the entry's value, so JSON decoding and mapToEnum accept the same
     * strings.
     */
    @SerialName("twoGrid")
    TWO_GRID("twoGrid"),
    @SerialName("gridAndFixed")
    GRID_AND_FIXED("gridAndFixed"),
    @SerialName("twoGridCar")
    TWO_GRID_CAR("twoGridCar"),
    @SerialName("threeGrid")
    THREE_GRID("threeGrid"),
    @SerialName("fourGrid")
    FOUR_GRID("fourGrid");

    companion object {
        /**
         * Searches the entries in order. An unknown string, such as "fiveGrid", returns
         * GRID_AND_FIXED.
         */
        fun mapToEnum(value: String): MultiViewInfoType {
            return entries.firstOrNull { it.value == value } ?: GRID_AND_FIXED
        }
    }
}
