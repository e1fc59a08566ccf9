package com.melsatra.inskmp.business.common.tracking

/**
 * Interface for exceptions that provide error codes.
 *
 * Business modules should have their exception classes implement this interface
 * to enable statistics tracking with error codes.
 *
 * Example usage:
 * ```
 * class GenerateHighlightException(
 *     override val errorCode: Int
 * ) : Exception("Generate highlight failed: $errorCode"),
 *     KMPIErrorCodeProvider
 * ```
 */
interface KMPIErrorCodeProvider {
    /**
     * Error code for this exception
     */
    val errorCode: Int
}
