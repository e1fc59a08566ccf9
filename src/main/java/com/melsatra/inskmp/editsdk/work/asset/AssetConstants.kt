/*
 * Groups the integer codes and flag enums used to describe assets. Enums that carry a value map a
 * numeric code to a named case. Their fromValue helpers turn raw codes back into cases.
 */
package com.melsatra.inskmp.editsdk.work.asset

import kotlin.jvm.JvmStatic

interface AssetConstants {

    /**
     * The codes are not contiguous: 25, 26, 28 and 29 have no case, and 27, 30 and 31 do.
     */
    enum class SubMediaType(val value: Int) {
        VIDEO_NORMAL(0),
        VIDEO_BULLETTIME(1),
        VIDEO_TIMELAPSE(2),
        PHOTO_NORMAL(3),
        PHOTO_HDR(4),
        PHOTO_INTERVALSHOOTING(5),
        VIDEO_HDR(6),
        PHOTO_BURST(7),
        VIDEO_STATIC_TIMELAPSE(8),
        VIDEO_TIMESHIFT(9),
        PHOTO_AEB_NIGHT_MODE(10),
        VIDEO_SUPER_RECORD(11),
        VIDEO_LOOPER_RECORD(12),
        PHOTO_STARLAPSE(13),
        PHOTO_PANO_MODE(14),
        VIDEO_FPV(15),
        VIDEO_MOVIE(16),
        VIDEO_SLOWMOTION(17),
        VIDEO_SELFIE(18),
        PURE_SHOT_PLUS(19),
        VIDEO_PURE(20),
        VIDEO_STARLAPSE(21),
        PHOTO_STAR_TRAILS(22),
        VIDEO_DRIVING_RECORD(23),
        VIDEO_VIRTUAL_GIMBAL(24),
        VIDEO_IEV(27),
        PHOTO_360_PANO(30),
        PHOTO_SUPER_PANO(31);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): SubMediaType? = entries.find { it.value == value }
        }
    }

    /**
     * Has no fromValue, so mapping a raw code back to a case must happen elsewhere.
     */
    enum class FileSceneInfoType(val value: Int) {
        NORMAL(0),
        LIVE_PHOTO(1),
        LIVE_PHOTO_MJPEG(2)
    }

    /**
     * These cases carry no numeric value, so only their ordinal or name can identify them outside
     * Kotlin.
     */
    enum class HDRType {
        HDR_EXTERNAL, HDR_INNER, NO_HDR
    }

    enum class LogoType(val value: Int) {
        UNKNOWN_LOGO_TYPE(0),
        NO_LOGO(1),
        INSTA_LOGO(2);

        companion object {
            fun fromValue(value: Int): LogoType? = entries.find { it.value == value }
        }
    }

    enum class PureShotType {
        PURESHOT_EXTERNAL, PURESHOT_INNER, NO_PURESHOT
    }

    enum class SlowMotionType {
        IN_CAMERA, IN_APP, NONE
    }

    enum class TriggerSource(val value: Int) {
        Unknown(0),
        CameraButton(1),
        RemoteControl(2),
        USB(3),
        BtRemote(4);

        companion object {
            fun fromValue(value: Int): TriggerSource? = entries.find { it.value == value }
        }
    }

    enum class OffsetConvertState(val value: Int) {
        WaterProof(0),
        DivingWater(1),
        DivingAir(2),
        StitchOptimization(3);

        companion object {
            fun fromValue(value: Int): OffsetConvertState? = entries.find { it.value == value }
        }
    }

}
