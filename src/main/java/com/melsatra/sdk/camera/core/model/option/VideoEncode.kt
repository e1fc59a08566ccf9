package com.melsatra.sdk.camera.core.model.option

import com.melsatra.sdk.camera.core.model.CodecType

/** The codec the camera encodes video with. */
typealias VideoEncode = CodecType
