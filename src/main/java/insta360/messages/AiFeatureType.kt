package insta360.messages

import com.squareup.wire.WireEnum

/** The camera's AI features. */
enum class AiFeatureType(override val value: Int) : WireEnum {
    AI_FEATURE_TYPE_UNKNOWN(0), AI_FEATURE_TYPE_VOICE(1)
}
