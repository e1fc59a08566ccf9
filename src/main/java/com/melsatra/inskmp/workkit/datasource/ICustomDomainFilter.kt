package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Checks whether a work matches this domain filter
 */
interface ICustomDomainFilter {
    /**
     * Receives a single work, so matching can only use that work's data.
     */
    fun matches(work: IPairWorkV2): Boolean
}
