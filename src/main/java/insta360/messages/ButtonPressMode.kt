/*
 * Defines the button press modes as a Wire proto3 enum, where each constant carries the integer
 * code used on the wire. Decoding runs through ADAPTER, which hands each integer to fromValue.
 * fromValue returns null for any code outside 0 through 24. The adapter uses DO_NOT_CHANGE (0) as
 * its identity value.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * value is the number read and written on the wire. The branches in fromValue repeat these numbers
 * by hand, so a constant's number must stay the same in both places.
 */
enum class ButtonPressMode(
    override val value: Int,
) : WireEnum {
    DO_NOT_CHANGE(0),
    DO_NOTHING(1),
    SHUT_DOWN(2),
    TAKE_PICTURE(3),
    CAPTURE(4),
    SELFTIMER(5),
    TIMELAPSE(6),
    HIGH_FRAME_RATE(7),
    ACTION_TIMELAPSE_VIDEO(8),
    INTERVAL_SHOOTING(9),
    ACTION_INTERVAL_VIDEO(10),
    TAKE_HDR_IMAGE(11),
    ACTION_STATIC_TIMELAPSE(12),
    ACTION_CALIBRATE_GYRO(13),
    ACTION_HDR_CAPTURE(14),
    ACTION_TIMESHIFT(15),
    TAKE_BURST_IMAGE(16),
    TAKE_AEB_NIGHT_IMAGE(17),
    SUPER_CAPTURE(18),
    ACTION_LOOPRECORDING(19),
    TAKE_STARLAPSE_IMAGE(20),
    FPV_RECORDING(21),
    MOVIE_RECORDING(22),
    SLOW_MOTION_RECORDING(23),
    SELFIE_RECORDING(24),
    ;

    companion object {
        /**
         * DO_NOT_CHANGE is passed as the identity constant because it holds code 0, which is the
         * proto3 default for an enum field.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<ButtonPressMode> = object : EnumAdapter<ButtonPressMode>(
            ButtonPressMode::class,
            Syntax.PROTO_3,
            DO_NOT_CHANGE
        ) {
            // Delegating here means the adapter and callers share one mapping. When fromValue
            // returns null, EnumAdapter.decode throws EnumConstantNotFoundException instead of
            // returning a value.
            override fun fromValue(`value`: Int): ButtonPressMode? = ButtonPressMode.fromValue(value)
        }

        @JvmStatic
        fun fromValue(`value`: Int): ButtonPressMode? = when (value) {
            0 -> DO_NOT_CHANGE
            1 -> DO_NOTHING
            2 -> SHUT_DOWN
            3 -> TAKE_PICTURE
            4 -> CAPTURE
            5 -> SELFTIMER
            6 -> TIMELAPSE
            7 -> HIGH_FRAME_RATE
            8 -> ACTION_TIMELAPSE_VIDEO
            9 -> INTERVAL_SHOOTING
            10 -> ACTION_INTERVAL_VIDEO
            11 -> TAKE_HDR_IMAGE
            12 -> ACTION_STATIC_TIMELAPSE
            13 -> ACTION_CALIBRATE_GYRO
            14 -> ACTION_HDR_CAPTURE
            15 -> ACTION_TIMESHIFT
            16 -> TAKE_BURST_IMAGE
            17 -> TAKE_AEB_NIGHT_IMAGE
            18 -> SUPER_CAPTURE
            19 -> ACTION_LOOPRECORDING
            20 -> TAKE_STARLAPSE_IMAGE
            21 -> FPV_RECORDING
            22 -> MOVIE_RECORDING
            23 -> SLOW_MOTION_RECORDING
            24 -> SELFIE_RECORDING
            else -> null
        }
    }
}
