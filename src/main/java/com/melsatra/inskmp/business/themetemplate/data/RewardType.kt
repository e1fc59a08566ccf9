/*
 * Maps integer reward codes 0 through 4 to constants.
 */
package com.melsatra.inskmp.business.themetemplate.data

enum class RewardType(val type: Int) {
    NONE(0),

    POINT(1),

    DIAMOND(2),

    COUPON(3),

    CUSTOM(4),

    ;

    companion object {
        fun mapToEnum(type: Int): RewardType {
            // Unknown codes such as 7 or -1 fall back to NONE.
            return entries.find { it.type == type } ?: NONE
        }
    }
}
