/*
 * Gate for AI tag runs: canRun equals cdpReady, which is false by default.
 */
package com.melsatra.inskmp.business.player.viewmodel.aitag

data class KMPAITagRunGuards(
    val cdpReady: Boolean = false
) {
    val canRun: Boolean
        get() = cdpReady
}
