/*
 * Reasons the resume prompt was held back, each with a camelCase rawValue string.
 */
package com.melsatra.inskmp.share.domain.exportshare.resume

enum class PopupBlockReason(val rawValue: String) {
    INTERCEPTOR_BLOCKED("interceptorBlocked"),
    ALREADY_STARTING("alreadyStarting"),
    NOT_ON_TARGET_PAGE("notOnTargetPage"),
    NAVIGATE_DROPPED("navigateDropped"),
    PROMPT_HOST_UNAVAILABLE("promptHostUnavailable")
}
