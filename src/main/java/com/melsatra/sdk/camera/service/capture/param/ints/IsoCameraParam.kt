/*
 * Reads, fetches and writes the ISO part of a camera exposure, using the video exposure when the
 * function mode's type is VIDEO and the still exposure otherwise. A write holds the shared mutex
 * while it reads the current exposure, builds a new one with the requested ISO and stores it
 * through writeStillAndVideoExposure. Reads and fetches return the exposure's iso field and rewrap
 * any failure as InvalidStateException.
 */
package com.melsatra.sdk.camera.service.capture.param.ints

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.FunctionType
import com.melsatra.sdk.camera.core.model.photography.Exposure
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageRule
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.isForwardLinkageActive
import com.melsatra.sdk.camera.service.capture.param.syncExposureCache
import com.melsatra.sdk.camera.service.capture.param.writeStillAndVideoExposure
import com.melsatra.sdk.common.exception.InvalidStateException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class IsoCameraParam(
    managerProvider: () -> Result<CameraAttributeManager?>,
    deviceCoreProvider: () -> Result<DeviceCore?>,
    private val writeMutex: Mutex,
) : IntCameraParam("exposure_iso", managerProvider, deviceCoreProvider) {

    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: Int,
    ): Result<Unit> = writeMutex.withLock {
        // A failing provider gives null here, and null is what isForwardLinkageActive receives.
        val cameraManager = managerProvider().getOrNull()
        val linked = isForwardLinkageActive(device, cameraManager)
        val exposureResult = when (functionMode.functionType) {
            FunctionType.VIDEO -> device.getVideoExposure(functionMode)
            else -> device.getStillExposure(functionMode)
        }
        // withLock is inline, so this return leaves writeToCamera directly, and the lock is still
        // released.
        val rawExposure = exposureResult.getOrElse {
            return Result.failure(InvalidStateException("${it.message}: Exposure is null"))
        }
        // With linkage active the new exposure comes from the linkage rule and the attribute cache is synced after a successful write
        val exposure = if (linked) {
            ExposureLinkageRule.onIsoChanged(rawExposure, value)
        } else {
            // Only the ISO changes; the program and shutter speed are carried over from the
            // current exposure.
            Exposure(rawExposure.program, value, rawExposure.shutterSpeed)
        }
        val writeResult = device.writeStillAndVideoExposure(functionMode, exposure)
        if (linked && writeResult.isSuccess) {
            managerProvider().getOrNull()?.syncExposureCache(exposure)
        }
        return writeResult
    }

    override suspend fun readFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
    ): Result<Int> {
        val exposureResult = when (functionMode.functionType) {
            FunctionType.VIDEO -> device.getVideoExposure(functionMode)
            else -> device.getStillExposure(functionMode)
        }
        // A success passes through unchanged; a failure such as "timeout" becomes an
        // InvalidStateException with the message "timeout: Exposure is null".
        return exposureResult.recoverCatching {
            throw InvalidStateException("${it.message}: Exposure is null")
        }.map { it.iso }
    }

    override suspend fun fetchFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
    ): Result<Int> {
        val exposureResult = when (functionMode.functionType) {
            FunctionType.VIDEO -> device.fetchVideoExposure(functionMode)
            else -> device.fetchStillExposure(functionMode)
        }
        // Same mapping as readFormCamera, but the exposure comes from the fetch calls instead.
        return exposureResult.recoverCatching {
            throw InvalidStateException("${it.message}: Exposure is null")
        }.map { it.iso }
    }
}
