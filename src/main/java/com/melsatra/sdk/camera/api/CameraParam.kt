package com.melsatra.sdk.camera.api

/** One capture setting of the camera. */
interface CameraParam<T> {
    suspend fun setValue(value: T): Result<Unit>

    suspend fun fetchValue(): Result<T>
}
