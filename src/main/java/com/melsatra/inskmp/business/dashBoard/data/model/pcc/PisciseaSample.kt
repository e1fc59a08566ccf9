/*
 * Holds one timed reading of strength, length and mode flags with kotlinx.serialization keys, plus
 * activity context that is assigned after construction.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.pcc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * On decode, any key missing from the input takes the default below, so absent readings become
 * null and absent flags become 0.
 */
@Serializable
data class PisciseaSample(
    @SerialName("sample_time") val sampleTime: Long = 0L,
    @SerialName("input_strength") val inputStrength: Double? = null,
    @SerialName("motor_strength") val motorStrength: Double? = null,
    @SerialName("length_speed") val lengthSpeed: Double? = null,
    @SerialName("length") val length: Double? = null,
    @SerialName("assist") val assist: Int = 0,
    @SerialName("freehand") val freehand: Int = 0,
    @SerialName("boost") val boost: Int = 0
) {
    // Serialized, but left out of equals/hashCode/toString/copy
    var activityId: String = ""
    /**
     * copy() builds a new instance, so this and the following vars go back to their defaults on
     * the copy.
     */
    var activityType: String = "fishing_pcc"
    var fileStartTime: Long = 0L
    var maxInputStrength: Double? = null
    var maxMotorStrength: Double? = null
}
