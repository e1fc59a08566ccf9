/*
 * Resolves integer codes to state-point types through a table keyed by value.
 */
package com.melsatra.inskmp.business.quickedit.data

enum class QuickStatePointType(val value: Int) {
    Transform(0),
    StatePointOffset(1);

    companion object {
        private val map = QuickStatePointType.values().associateBy(QuickStatePointType::value)
        /**
         * Unmatched codes fall back to StatePointOffset unless another default is passed.
         */
        fun from(value: Int, default: QuickStatePointType = StatePointOffset): QuickStatePointType = map[value] ?: default
    }
}
