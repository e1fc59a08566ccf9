package com.melsatra.inskmp.share.data.reward

/**
 * Reward payload of a reward claim.
 */
data class KMPRewardClaimInfo(
    val rewardAmount: Int?,
    val rewardType: Int?,
    val rewardAccent: String?,
    val shareConfigId: Int?,
    val shareNo: String?,
    val priority: Int?,
)
