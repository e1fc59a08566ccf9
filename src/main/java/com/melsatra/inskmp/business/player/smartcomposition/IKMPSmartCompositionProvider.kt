/*
 * Declares a source of one smart composition tab, which callers can observe as a StateFlow or load
 * on demand, where either result may be null.
 */
package com.melsatra.inskmp.business.player.smartcomposition

import kotlinx.coroutines.flow.StateFlow

interface IKMPSmartCompositionProvider {
    val tabId: String

    val tabFlow: StateFlow<KMPSmartCompositionTab?>

    fun load(): KMPSmartCompositionTab?

    suspend fun loadTab(): KMPSmartCompositionTab?
}
