/*
 * Festival settings where only durationHours lacks a default, and date and desc may be null.
 */
package com.melsatra.inskmp.business.recall.festival

data class FestivalConfig(
    val festivalKey: String = "",
    val durationHours: Int,
    val date: FestivalDateRule? = null,
    val desc: String? = null
)
