package com.melsatra.inskmp.business.common.ab

/**
 * Minimal handle on a local AB experiment for the debug/internal UI.
 *
 * Each entry exposes the experiment's [baseValue] and a nullable [override].
 */
interface DebugableExperiment {
    /**
     * register dedupes by this key, so another experiment with an equal key is never listed.
     */
    val exposureKey: String

    /** Human-readable label for the debug row. */
    val displayName: String

    val baseValue: Boolean

    /** Override of the experiment's value; `null` means no override. */
    var override: Boolean?

    /** Effective value to apply. */
    fun currentEffectiveValue(): Boolean
}
