/*
 * A sealed two-case result, so an exhaustive when needs no else branch: either the singleton Ready
 * or NotReady carrying data.
 */
package com.melsatra.inskmp.workkit.datasource

/**
 * Cloud search precondition check result.
 */
sealed class CloudSearchPreconditionResult {
    object Ready : CloudSearchPreconditionResult()

    /**
     * With no arguments, this gives error code 0 with both flags false.
     */
    data class NotReady(
        val errorCode: Int = 0,
        val shouldClearCache: Boolean = false,
        val shouldReportError: Boolean = false,
    ) : CloudSearchPreconditionResult()
}
