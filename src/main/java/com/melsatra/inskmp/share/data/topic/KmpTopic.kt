/*
 * Serializable topic record with id, name and whether it carries an incentive.
 */
package com.melsatra.inskmp.share.data.topic

import kotlinx.serialization.Serializable

@Serializable
data class KmpTopic(
    val id: Int,
    val name: String,
    val topicIncentive: Boolean,
)
