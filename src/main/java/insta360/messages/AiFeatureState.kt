package insta360.messages

import com.squareup.wire.WireEnum

/** An AI feature's state: idle, running, disabled (by a feature it excludes) or in error. */
enum class AiFeatureState(override val value: Int) : WireEnum {
    AI_FEATURE_STATE_IDLE(0), AI_FEATURE_STATE_RUNNING(1), AI_FEATURE_STATE_DISABLED(2), AI_FEATURE_STATE_ERROR(3)
}
