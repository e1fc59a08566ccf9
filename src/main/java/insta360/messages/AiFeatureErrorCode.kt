package insta360.messages

import com.squareup.wire.WireEnum

/** Why an AI feature is in error; 0 when it is not. */
enum class AiFeatureErrorCode(override val value: Int) : WireEnum {
    AI_FEATURE_ERROR_NONE(0), AI_FEATURE_ERROR_UNKNOWN(1)
}
