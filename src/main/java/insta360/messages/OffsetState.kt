package insta360.messages

import com.squareup.wire.WireEnum

/** Whether the camera's lens offset (calibration) is valid. */
enum class OffsetState(override val value: Int) : WireEnum {
    OFFSET_STATE_UNKNOWN(0), OFFSET_STATE_VALID(1), OFFSET_STATE_INVALID(2)
}
