/*
 * Holds the one camera provider and one media provider that the two SDKs register, and hands each
 * out as a Result that fails with InvalidStateException while none is registered.
 */
package com.melsatra.sdk.bridge

import com.melsatra.sdk.bridge.camera.CameraModuleProvider
import com.melsatra.sdk.bridge.media.MediaModuleProvider
import com.melsatra.sdk.common.exception.InvalidStateException

/** Where the camera and media SDKs find each other. */
object ModuleRegistry {
    /**
     * Volatile, so a provider registered on one thread is seen by readers on other threads.
     */
    @Volatile
    private var camera: CameraModuleProvider? = null

    @Volatile
    private var media: MediaModuleProvider? = null

    fun registerCameraModule(provider: CameraModuleProvider) {
        camera = provider
    }

    /** Removes [provider] if it is the registered one. */
    fun unregisterCameraModule(provider: CameraModuleProvider) {
        // Identity check, so a late unregister of an old provider cannot clear a newer one.
        if (camera === provider) camera = null
    }

    fun getCameraModule(): Result<CameraModuleProvider> =
        camera?.let { Result.success(it) } ?: Result.failure(InvalidStateException("no camera is connected"))

    /**
     * Renames the JVM getter, which would otherwise clash with getCameraModule().
     */
    @get:JvmName("cameraModuleResult")
    val cameraModule: Result<CameraModuleProvider>
        get() = getCameraModule()

    fun registerMediaModule(provider: MediaModuleProvider) {
        media = provider
    }

    fun getMediaModule(): Result<MediaModuleProvider> =
        media?.let { Result.success(it) } ?: Result.failure(InvalidStateException("the media SDK is not initialized"))
}
