package com.melsatra.inskmp.business.cache.type.stab.runtime

import com.melsatra.inskmp.hybridcache.config.ICacheKeyMatcher

/**
 * Matcher for StabRuntimeKey.
 *
 * A cached entry can serve the request if:
 * - Same path
 * - Cached range fully covers requested range: cache.trimStart <= req.trimStart && cache.trimEnd >= req.trimEnd
 */
object StabRuntimeKeyMatcher : ICacheKeyMatcher<StabRuntimeKey> {

    override fun contains(candidate: StabRuntimeKey, request: StabRuntimeKey): Boolean {
        // Paths must match exactly; a different path never serves, whatever its range.
        if (candidate.path != request.path) return false
        return candidate.trimStart <= request.trimStart && candidate.trimEnd >= request.trimEnd
    }

    override fun compare(a: StabRuntimeKey, b: StabRuntimeKey): Int {
        val durationA = a.trimEnd - a.trimStart
        val durationB = b.trimEnd - b.trimStart
        // Wider ranges sort first: a 0 to 10 range (10) beats 2 to 8 (6).
        return durationB.compareTo(durationA) // larger range is better
    }

}
