/*
 * Reads, fetches and writes the video ISO top limit as an integer camera parameter under the key
 * "video_iso_top_limit". A write holds the supplied mutex throughout. When forward linkage is
 * active and the new limit is nonzero, it first recomputes the video exposure, writes it to still
 * and video, and syncs the manager's cache. Only then does it set the limit and pass the result to
 * thenMirrorVideoLiveIfNeeded with a VIDEO_LIVE setter.
 */
package com.melsatra.sdk.camera.service.capture.param.ints

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageRule
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.isForwardLinkageActive
import com.melsatra.sdk.camera.service.capture.param.syncExposureCache
import com.melsatra.sdk.camera.service.capture.param.thenMirrorVideoLiveIfNeeded
import com.melsatra.sdk.camera.service.capture.param.writeStillAndVideoExposure
import com.melsatra.sdk.common.exception.InvalidStateException

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Any write elsewhere that locks this same Mutex cannot interleave with this one.
 */
internal class IsoTopLimitCameraParam(
    managerProvider: () -> Result<CameraAttributeManager>,
    deviceCoreProvider: () -> Result<DeviceCore>,
    private val writeMutex: Mutex,
) : IntCameraParam(
    "video_iso_top_limit",
    managerProvider,
    deviceCoreProvider,
) {
    override suspend fun readFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<Int> = device.getVideoIsoTopLimit(functionMode)

    override suspend fun fetchFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<Int> = device.fetchVideoIsoTopLimit(functionMode)

    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: Int
    ): Result<Unit> {
        writeMutex.withLock {
            val manager = managerProvider().getOrNull()
            val isForwardLinkageActive = isForwardLinkageActive(device, manager)
            // A value of 0 skips exposure recomputation and goes straight to setting the limit.
            if (isForwardLinkageActive && value != 0) {
                // Linked exposure must be adjusted before the ISO top limit itself is applied.
                val exposure = device.getVideoExposure(functionMode).getOrElse {
                    // Returning here releases the lock and leaves the limit unchanged.
                    return Result.failure(InvalidStateException("${it.message}: Exposure is null"))
                }
                val newExposure = ExposureLinkageRule.onIsoTopLimitChanged(exposure, value)
                device.writeStillAndVideoExposure(functionMode, newExposure).onSuccess {
                    // The manager is fetched again; if unavailable, the cache is not synced but
                    // the write still proceeds.
                    managerProvider().getOrNull()?.let { manager ->
                        manager.syncExposureCache(newExposure)
                    }
                }.onFailure {
                    // A failed exposure write aborts before the limit is set.
                    return Result.failure(it)
                }
            }
            return device.setVideoIsoTopLimit(functionMode, value)
                .thenMirrorVideoLiveIfNeeded(
                    device,
                    functionMode,
                ) {
                    device.setVideoIsoTopLimit(FunctionMode.VIDEO_LIVE, value)
                }
        }
    }
}
