package com.melsatra.inskmp.business.dashBoard.data.model.pcc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data model representing complete pisciseaDetail data
 * @property durationSeconds Total duration of the file
 * @property fileStartTime File start time
 * @property fileEndTime File end time
 * @property maxInputStrength Maximum input strength
 * @property maxMotorStrength Maximum motor strength
 * @property maxLength Maximum length
 * @property timezoneOffset Timezone offset
 * @property sampledData List of sample records
 */
@Serializable
data class PisciseaDetailData(
    @SerialName("duration_seconds") val durationSeconds: Long = 0,
    @SerialName("file_start_time") val fileStartTime: Long = 0,
    @SerialName("file_end_time") val fileEndTime: Long = 0,
    @SerialName("max_input_strength") val maxInputStrength: Double? = null,
    @SerialName("max_motor_strength") val maxMotorStrength: Double? = null,
    @SerialName("max_length") val maxLength: Double? = null,
    @SerialName("timezone_offset") val timezoneOffset: Int = 0,
    @SerialName("sampled_data") val sampledData: List<PisciseaSample> = emptyList()
)
