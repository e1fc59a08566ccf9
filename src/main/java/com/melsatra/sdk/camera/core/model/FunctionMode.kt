package com.melsatra.sdk.camera.core.model

/** Capture modes, with the camera protocol's value and whether each takes photos or video. */
enum class FunctionMode(override val nativeValue: Int, val functionType: FunctionType) : BaseEnum {
    NONE(-1, FunctionType.NONE),
    PHOTO_NORMAL(0, FunctionType.PHOTO),
    PHOTO_INTERVAL(5, FunctionType.PHOTO),
    PHOTO_STARLAPSE(16, FunctionType.PHOTO),
    VIDEO_NORMAL(1, FunctionType.VIDEO),
    VIDEO_LIVE(2, FunctionType.VIDEO),
    LIVE(2, FunctionType.VIDEO),
    VIDEO_BULLET_TIME(4, FunctionType.VIDEO),
    VIDEO_SUPER(12, FunctionType.VIDEO),
    VIDEO_SELFIE(20, FunctionType.VIDEO),
    ;

    /** The timelapse mode the camera keeps this mode's interval under; -1 for a mode that takes no timelapse. */
    fun timelapseMode(): Int = if (this == PHOTO_INTERVAL || this == PHOTO_STARLAPSE) nativeValue else -1

    companion object {
        /** The first mode with [value]; [NONE] when none has it. */
        @JvmStatic
        fun fromValue(value: Int): FunctionMode = entries.firstOrNull { it.nativeValue == value } ?: NONE
    }
}
