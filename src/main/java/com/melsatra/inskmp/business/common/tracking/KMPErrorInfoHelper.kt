package com.melsatra.inskmp.business.common.tracking

/**
 * Helper class for KMPErrorInfo operations.
 *
 * This class provides methods to set error information into a map.
 */
class KMPErrorInfoHelper {
    /**
     * Adds error information to a mutable map.
     * Uses KMPStatisticsProperty keys for type-safe property names.
     *
     * @param properties Target mutable map to add properties to
     * @param code Error code
     * @param msg Human-readable error message
     */
    fun setError(
        properties: MutableMap<String, Any>,
        code: Int,
        msg: String,
        business: String,
    ) {
        // Construction happens before applyTo, so a blank msg or business throws and leaves
        // properties unchanged.
        KMPErrorInfo(code = code, msg = msg, business = business).applyTo(properties)
    }

    /**
     * Adds error information from a Throwable to a mutable map.
     * Automatically extracts error code using KMPIErrorCodeProvider interface.
     *
     * @param properties Target mutable map to add properties to
     * @param error The throwable containing error information
     */
    fun setError(
        properties: MutableMap<String, Any>,
        error: Throwable,
        business: String,
    ) {
        // The code comes from a KMPErrorInfo or KMPIErrorCodeProvider, otherwise -1. An empty
        // message falls back to the type name and code.
        KMPErrorInfo(error = error, business = business).applyTo(properties)
    }

    /**
     * Adds error information from a Throwable with additional context to a mutable map.
     * Automatically extracts error code using KMPIErrorCodeProvider interface.
     *
     * @param properties Target mutable map to add properties to
     * @param error The throwable containing error information
     * @param additionalContext Additional context to append to the error message
     */
    fun setError(
        properties: MutableMap<String, Any>,
        error: Throwable,
        additionalContext: String?,
        business: String,
    ) {
        // A null or blank context is dropped. Otherwise it is appended as ", context: ..." after
        // the base message.
        KMPErrorInfo(
            error = error,
            additionalContext = additionalContext,
            business = business,
        ).applyTo(properties)
    }

    /**
     * Retrieves error information from a properties map.
     *
     * @param properties Map containing error_code and error_msg
     * @return KMPErrorInfo instance, or null if properties are missing/invalid
     */
    fun fromStringKeyProperties(properties: Map<String, Any>): KMPErrorInfo? = KMPErrorInfo.fromStringKeyProperties(properties)
}
