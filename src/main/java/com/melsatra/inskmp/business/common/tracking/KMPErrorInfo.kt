package com.melsatra.inskmp.business.common.tracking

/**
 * Represents a business error with standardized code, message, and business context.
 * Used for unified error tracking and statistics reporting.
 *
 * This class is designed to capture detailed error information including:
 * - Error code: distinguishes different error types within the same business
 * - Error message: human-readable description of the error
 * - Business name: identifies which business module the error occurred in
 *
 * @param code Error code (e.g., 1001, 2002, etc.)
 * @param msg Human-readable error message
 * @param business Business identifier (e.g., "Player")
 */
class KMPErrorInfo(
    val code: Int,
    private val msg: String,
    private val business: String,
) : Exception(msg) {
    /**
     * Secondary constructors also pass through here. With no context, a throwable message made
     * only of spaces skips the empty-message fallback and is rejected.
     */
    init {
        require(msg.isNotBlank()) { "KMPErrorInfo.msg must not be blank" }
        require(business.isNotBlank()) { "KMPErrorInfo.business must not be blank" }
    }

    /**
     * Creates a KMPErrorInfo from a Throwable, extracting error code if available.
     *
     * @param error The throwable containing error information
     * @param business Business name where the error occurred
     */
    constructor(
        error: Throwable,
        business: String,
    ) : this(
        code = extractErrorCode(error),
        msg = buildMessage(error, null),
        business = business,
    )

    /**
     * Creates a KMPErrorInfo from a Throwable with additional context message.
     *
     * @param error The throwable containing error information
     * @param additionalContext Additional context to append to the error message
     * @param business Business name where the error occurred
     */
    constructor(
        error: Throwable,
        additionalContext: String?,
        business: String,
    ) : this(
        code = extractErrorCode(error),
        msg = buildMessage(error, additionalContext),
        business = business,
    )

    /**
     * Returns a formatted report message with business prefix.
     * Format: [business] msg
     */
    val reportMsg: String
        get() = "[$business] $msg"

    /**
     * Converts this error to a properties map for statistics reporting.
     * Uses KMPStatisticsProperty enum keys for type-safe property names.
     *
     * This is typically used in Map<KMPStatisticsProperty, Any> scenarios.
     */
    fun toProperties(): Map<KMPStatisticsProperty, Any> = mapOf(
        KMPStatisticsProperty.ErrorCode to code,
        KMPStatisticsProperty.ErrorMsg to reportMsg,
    )

    /**
     * Converts this error to properties with string keys for statistics reporting.
     *
     * The error message includes business prefix: [business] msg
     */
    fun toStringKeyProperties(): Map<String, Any> = mapOf(
        KMPStatisticsProperty.ErrorCode.key to code,
        KMPStatisticsProperty.ErrorMsg.key to reportMsg,
    )

    /**
     * Adds this error's properties to a mutable map.
     * Keys: KMPStatisticsProperty.key, Values: error code and formatted message
     *
     * @param properties Target mutable map to add properties to
     */
    fun applyTo(properties: MutableMap<String, Any>) {
        // Overwrites any existing error_code and error_msg entries and leaves other keys
        // untouched.
        properties[KMPStatisticsProperty.ErrorCode.key] = code
        properties[KMPStatisticsProperty.ErrorMsg.key] = reportMsg
    }

    companion object {
        /**
         * Used only when the throwable is neither a KMPErrorInfo nor a KMPIErrorCodeProvider.
         * KMPErrorInfo is checked first.
         */
        private const val UNKNOWN_ERROR_CODE = -1
        /**
         * The first group is greedy, so it ends at the last ']' that is followed by whitespace.
         * "[Player] a] b" parses as business "Player] a" and msg "b". '.' does not match newlines,
         * so a multi-line message never matches.
         */
        private val REPORT_MSG_REGEX = "^\\[(.+)]\\s+(.+)$".toRegex()

        /**
         * Extracts error code from a Throwable.
         *
         * Priority:
         * 1. If error is a KMPErrorInfo, use its code
         * 2. 如果 error 实现了 KMPIErrorCodeProvider 接口，使用 errorCode
         * 3. 否则返回 UNKNOWN_ERROR_CODE (-1)
         */
        private fun extractErrorCode(error: Throwable): Int = when (error) {
            is KMPErrorInfo -> error.code
            is KMPIErrorCodeProvider -> error.errorCode
            else -> UNKNOWN_ERROR_CODE
        }

        /**
         * Builds a descriptive error message from a Throwable.
         *
         * @param error The throwable to extract message from
         * @param additionalContext Optional context to append
         * @return Formatted error message
         */
        private fun buildMessage(
            error: Throwable,
            additionalContext: String?,
        ): String {
            // Get base error message with fallback
            val baseMessage =
                error.message.orEmpty().ifEmpty {
                    "Error(type: ${error::class.simpleName ?: "Unknown"}, code: ${extractErrorCode(error)})"
                }
            // Append additional context if provided
            return if (additionalContext.isNullOrBlank()) {
                baseMessage
            } else {
                "$baseMessage, context: $additionalContext"
            }
        }

        /**
         * Parses a KMPErrorInfo from string-keyed properties.
         *
         * @param properties Map containing error_code and error_msg
         * @return KMPErrorInfo instance, or null if properties are missing/invalid
         */
        fun fromStringKeyProperties(properties: Map<String, Any>): KMPErrorInfo? {
            // Missing keys or wrong value types return null. A Long or Double code is truncated by
            // toInt().
            val code = properties[KMPStatisticsProperty.ErrorCode.key] ?: return null
            val reportMsg = properties[KMPStatisticsProperty.ErrorMsg.key] ?: return null
            val codeInt = (code as? Number)?.toInt() ?: return null
            val reportMsgStr = reportMsg as? String ?: return null

            // A reportMsg that does not match the format, or parses to a blank part, returns null.
            return try {
                val (parsedBusiness, parsedMsg) = parseReportMessage(reportMsgStr)
                KMPErrorInfo(code = codeInt, msg = parsedMsg, business = parsedBusiness)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        private fun parseReportMessage(reportMsg: String): Pair<String, String> {
            val match =
                requireNotNull(REPORT_MSG_REGEX.matchEntire(reportMsg)) {
                    "KMPErrorInfo.error_msg must be formatted as [business] msg"
                }
            val (businessRaw, msgRaw) = match.destructured
            // Trimming drops whitespace at the edges of msg, so a round trip is not always exact.
            // "[a]   " leaves an empty msg, and init rejects it.
            return businessRaw.trim() to msgRaw.trim()
        }
    }
}
