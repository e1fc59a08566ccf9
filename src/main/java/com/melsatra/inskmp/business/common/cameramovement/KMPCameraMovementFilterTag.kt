/*
 * Maps camera movement filter tags to the integers the server uses and to strings for reporting.
 */
package com.melsatra.inskmp.business.common.cameramovement

enum class KMPCameraMovementFilterTag {
    NONE,
    NEW,
    HOT;

    /**
     * The server value is the ordinal, so NONE is 0, NEW is 1 and HOT is 2; reordering the
     * constants changes what is sent.
     */
    fun toServerValue() = this.ordinal

    /**
     * 上报用的标签值
     */
    fun toMovementTagReportValue(): String = when (this) {
        NEW -> "new"
        HOT -> "hot"
        NONE -> "none"
    }


    companion object {
        /**
         * Any value other than NEW's or HOT's ordinal, such as 5 or -1, falls back to NONE.
         */
        fun fromServerValue(value: Int) = when {
            value == NEW.ordinal -> NEW
            value == HOT.ordinal -> HOT
            else -> NONE
        }
    }
}
