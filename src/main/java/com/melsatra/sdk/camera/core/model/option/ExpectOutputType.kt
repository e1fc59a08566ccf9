package com.melsatra.sdk.camera.core.model.option

import com.melsatra.sdk.camera.core.model.BaseEnum

/** The output the camera's in-camera stitching is expected to give. */
enum class ExpectOutputType(override val nativeValue: Int) : BaseEnum {
    DEFAULT(0), YUV967(1)
}
