/*
 * Maps stored integer codes to entry kinds.
 */
package com.melsatra.inskmp.business.oneclickfilm.data

enum class MemoryEnterType(val rawValue: Int) {
    ONE_CLICK_FILM_EDIT(1),
    ONE_CLICK_FILM_TEMPLATE(2);

    companion object {
        /**
         * Any unknown code, such as 7, falls back to ONE_CLICK_FILM_TEMPLATE.
         */
        fun fromValue(value: Int): MemoryEnterType = entries.firstOrNull { it.rawValue == value } ?: ONE_CLICK_FILM_TEMPLATE
    }

}
