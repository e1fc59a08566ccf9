package com.melsatra.inskmp.business.player.smartcomposition

import kotlinx.coroutines.flow.StateFlow

interface IKMPSmartCompositionProvider {
    fun getTabId(): String

    fun getTabFlow(): StateFlow<KMPSmartCompositionTab>

    fun load(): KMPSmartCompositionTab

    /**
     * Suspending counterpart of load(), so it can only be called from a coroutine.
     */
    suspend fun loadTab(): KMPSmartCompositionTab
}
