/*
 * Decides whether a cached POV key can serve a request, and ranks candidates by time span.
 */
package com.melsatra.inskmp.business.cache.type.statepoint

import com.melsatra.inskmp.hybridcache.config.ICacheKeyMatcher

object PovKeyMatcher : ICacheKeyMatcher<PovKey> {

    override fun contains(candidate: PovKey, request: PovKey): Boolean {
        if (candidate.workName != request.workName) return false
        if (candidate.extraValue != request.extraValue) return false
        // Name and extra value must match exactly and the cached range must enclose the request;
        // e.g. 0–10 serves 2–8 but not 2–12.
        return candidate.startTime <= request.startTime
                && candidate.endTime >= request.endTime
    }


    override fun compare(a: PovKey, b: PovKey): Int {
        val durationA = a.endTime - a.startTime
        val durationB = b.endTime - b.startTime
        // Reversed comparison orders wider spans first; with default 0.0 times every span ties.
        return durationB.compareTo(durationA) // larger time range is better
    }

}
