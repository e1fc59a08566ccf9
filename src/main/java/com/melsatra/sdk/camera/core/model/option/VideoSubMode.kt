package com.melsatra.sdk.camera.core.model.option

import com.melsatra.sdk.camera.core.model.BaseEnum

/** The video sub-modes of the camera protocol. */
enum class VideoSubMode(override val nativeValue: Int) : BaseEnum {
    VIDEO_NORMAL(0), VIDEO_BULLETTIME(1), VIDEO_TIMELAPSE(2), VIDEO_HDR(3), VIDEO_TIMESHIFT(4), VIDEO_SUPER(5), VIDEO_LOOPER(6)
}
