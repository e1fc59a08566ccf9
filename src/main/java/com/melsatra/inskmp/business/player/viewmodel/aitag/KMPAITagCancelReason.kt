/*
 * Reasons an AI tag run can end as cancelled.
 */
package com.melsatra.inskmp.business.player.viewmodel.aitag

enum class KMPAITagCancelReason {
    NOT_READY,
    REPLACED
}
