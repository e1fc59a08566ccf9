package insta360.messages

import com.squareup.wire.WireEnum

/** How the camera's lens offset was detected. */
enum class OffsetDetectedType(override val value: Int) : WireEnum {
    OFFSET_DETECTED_UNKNOWN(0), OFFSET_DETECTED_FACTORY(1), OFFSET_DETECTED_AUTO(2)
}
