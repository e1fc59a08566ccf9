/*
 * Groups smart composition items under one tab's id and name; isFallback defaults to false.
 */
package com.melsatra.inskmp.business.player.smartcomposition

data class KMPSmartCompositionTab(
    val id: String,
    val name: String,
    val items: List<KMPSmartCompositionItem>,
    val isFallback: Boolean = false,
)
