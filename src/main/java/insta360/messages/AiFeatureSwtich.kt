package insta360.messages

import com.squareup.wire.WireEnum

/** Whether an AI feature is switched on. */
enum class AiFeatureSwtich(override val value: Int) : WireEnum {
    AI_FEATURE_DISABLE(0), AI_FEATURE_ENABLE(1)
}
