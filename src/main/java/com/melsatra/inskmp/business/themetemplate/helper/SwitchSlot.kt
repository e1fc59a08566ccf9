/*
 * Holds the duration in milliseconds of one slot.
 */
package com.melsatra.inskmp.business.themetemplate.helper

data class SwitchSlot(
    val durationMs: Long
)
