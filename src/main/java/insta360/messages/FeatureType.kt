/*
 * Maps the wire integers 0 to 4 to feature kinds, and back, so that proto3 messages can carry this
 * enum through ADAPTER, with FEATURE_TYPE_UNKNOWN (0) as the default value.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class FeatureType(
    override val value: Int
) : WireEnum {
    FEATURE_TYPE_UNKNOWN(0),

    Feature_Type_GPS_ASSISTANT(1),

    Feature_Type_NO_OVERDUE_EDITING(2),

    Feature_Type_AI_PHOTO_PS(3),

    Feature_Type_AI_VOICE_ASSISTANT(4);

    companion object {
    	/**
    	 * A number that fromValue cannot resolve makes decoding throw an
    	 * EnumConstantNotFoundException.
    	 */
    	@JvmField
        val ADAPTER: ProtoAdapter<FeatureType> = object : EnumAdapter<FeatureType>(
            FeatureType::class,
            Syntax.PROTO_3,
            FEATURE_TYPE_UNKNOWN
        ) {
            protected override fun fromValue(`value`: Int): FeatureType? = FeatureType.fromValue(value)
        }

        /**
         * Any number outside 0 to 4, such as 5, gives null.
         */
        @JvmStatic
        fun fromValue(`value`: Int): FeatureType? = when (value) {
            0 -> FEATURE_TYPE_UNKNOWN
            1 -> Feature_Type_GPS_ASSISTANT
            2 -> Feature_Type_NO_OVERDUE_EDITING
            3 -> Feature_Type_AI_PHOTO_PS
            4 -> Feature_Type_AI_VOICE_ASSISTANT
            else -> null
        }
    }
}
