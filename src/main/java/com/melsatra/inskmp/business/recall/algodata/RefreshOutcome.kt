package com.melsatra.inskmp.business.recall.algodata

/**
 * Terminal state of a refresh after the pipeline finishes.
 *
 * Lets the caller distinguish complete success from a fallback snapshot and an early bail-out.
 *
 * @see RefreshFailureReason
 */
sealed class RefreshOutcome {

    /**
     * Full success: a snapshot was built.
     */
    data class Success(
        val snapshot: AlgoAnalyseDataSnapshot
    ) : RefreshOutcome()

    /**
     * A usable snapshot together with the reason the refresh did not fully succeed.
     */
    data class FallbackSnapshot(
        val snapshot: AlgoAnalyseDataSnapshot,
        val reason: RefreshFailureReason
    ) : RefreshOutcome()

    /**
     * The refresh cannot continue and no snapshot is available.
     */
    data class BailOut(
        val reason: RefreshFailureReason
    ) : RefreshOutcome()
}
