/*
 * Resolves the fmg flag for a local work: an explicit hint first, then a configured true, then a
 * dependency check of the first URL.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr

internal class LocalFmgBehavior(
    private val configuredIsFmg: Boolean?,
    private val urlStrategy: IUrlStrategy,
) : IFmgStrategy {
    override fun computeIsFmg(urls: List<String>, hint: Boolean?): Boolean? {
        if (hint != null) return hint
        // A configured false or null does not return here; it falls through to the URL check.
        if (configuredIsFmg == true) return configuredIsFmg
        if (urls.isEmpty()) return null
        val srcUrl = urlStrategy.cleanFilePrefix(urls[0])
        return try {
            INSKMPEditSDKMgr.dependency.checkIsFmg(srcUrl)
        } catch (e: Exception) {
            null
        }
    }
}
