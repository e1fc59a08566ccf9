/*
 * Serializable pairing of a type label with a list of DivingEventData records.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatDataWrapper(val type: String, val records: List<DivingEventData>)
