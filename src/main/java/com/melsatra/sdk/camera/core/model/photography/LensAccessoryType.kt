package com.melsatra.sdk.camera.core.model.photography

import com.melsatra.sdk.camera.core.model.BaseEnum

/** The lens accessory mounted on the camera, which sets the focal length the camera uses. */
enum class LensAccessoryType(override val nativeValue: Int) : BaseEnum {
    NONE(0), WIDE_ANGLE(1), TELEPHOTO(2)
}
