package com.melsatra.sdk.camera.core.model

/** An SDK enum that maps to a value of the camera's protocol. */
interface BaseEnum {
    val nativeValue: Int
}
