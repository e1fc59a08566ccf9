/*
 * Exposes the camera's shutter speed, held as a pair of doubles, as the parameter stored under
 * "exposure_shutter_speed". Reads and fetches first resolve the current function mode, query video
 * exposure for VIDEO and still exposure otherwise, and copy a successful value into the attribute
 * manager as a fraction string. Writes run under a shared mutex as a read-modify-write: the
 * current exposure is loaded, a new one is built with the requested shutter, and it is written for
 * both still and video. Supported values come from the manager's option strings, parsed into
 * fraction pairs.
 */
package com.melsatra.sdk.camera.service.capture.param.other

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.FunctionType
import com.melsatra.sdk.camera.core.model.photography.Exposure
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageRule
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.CameraParamImpl
import com.melsatra.sdk.camera.service.capture.param.isForwardLinkageActive
import com.melsatra.sdk.camera.service.capture.param.syncExposureCache
import com.melsatra.sdk.camera.service.capture.param.writeStillAndVideoExposure
import com.melsatra.sdk.common.exception.InvalidStateException
import com.melsatra.sdk.common.exception.NumberConversionException
import com.melsatra.sdk.common.kotlin.failure
import com.melsatra.sdk.common.kotlin.success
import com.melsatra.sdk.common.kotlin.fractionToString
import com.melsatra.sdk.common.kotlin.toFraction
import com.melsatra.sdk.common.log.Logger

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Because the mutex comes from outside, any parameter given the same instance cannot interleave
 * its exposure read-modify-write with this one.
 */
internal class ShutterSpeedCameraParam(
    managerProvider: () -> Result<CameraAttributeManager>,
    deviceCoreProvider: () -> Result<DeviceCore>,
    private val writeMutex: Mutex,
) : CameraParamImpl<Pair<Double, Double>>("exposure_shutter_speed", managerProvider, deviceCoreProvider) {

    override suspend fun reader(
        manager: CameraAttributeManager,
        device: DeviceCore
    ): Result<Pair<Double, Double>> {
        // A failure to get the function mode is passed on unchanged, and the camera is then not
        // queried.
        val ret = currentFunctionMode().fold({ function ->
            readFormCamera(device, function)
        }, { Result.failure(it) })
        ret.exceptionOrNull()?.let { e ->
            Logger.e(TAG, "exposureShutterParam reader failed: ${e.message}")
        }
        // The manager's cached string is only updated on success, so a failed read leaves the last
        // known value in place.
        if (ret.isSuccess) {
            manager.setAttrValue("exposure_shutter_speed", fractionToString(ret.getOrThrow()))
        }
        return ret
    }

    override suspend fun fetcher(
        manager: CameraAttributeManager,
        device: DeviceCore
    ): Result<Pair<Double, Double>> {
        // Same flow as reader, but the value comes from fetchFormCamera, which calls the device's
        // fetch methods instead of its get methods.
        val ret = currentFunctionMode().fold({ function ->
            fetchFormCamera(device, function)
        }, { Result.failure(it) })
        ret.exceptionOrNull()?.let { e ->
            Logger.e(TAG, "exposureShutterParam reader failed: ${e.message}")
        }
        if (ret.isSuccess) {
            manager.setAttrValue("exposure_shutter_speed", fractionToString(ret.getOrThrow()))
        }
        return ret
    }

    override suspend fun writer(
        manager: CameraAttributeManager,
        device: DeviceCore,
        value: Pair<Double, Double>
    ): Result<Unit> {
        val functionMode = currentFunctionMode()
        functionMode.exceptionOrNull()?.let { e ->
            Logger.e(TAG, "exposureShutterParam writer failed to g et mode: ${e.message}")
        }
        // Any failure, whether from the mode lookup or the write, is rewrapped below as an
        // InvalidStateException with ": device error" appended to its message.
        val ret = functionMode.fold({ function -> writeToCamera(device, function, value) }, { Result.failure(it) })
        ret.exceptionOrNull()?.let { e ->
            return Result.failure(InvalidStateException("${e.message}: device error"))
        }
        if (ret.isSuccess) {
            // The requested value is cached as given, not read back from the camera.
            manager.setAttrValue("exposure_shutter_speed", fractionToString(value))
        }
        return ret
    }

    override suspend fun supportedLoader(manager: CameraAttributeManager): Result<List<Pair<Double, Double>>> {
        // Options that toFraction cannot convert are dropped; if none remain, including for an
        // empty option list, the result is a NumberConversionException failure.
        return manager.attributeOptions("exposure_shutter_speed").fold({ options ->
            options.mapNotNull { it.toFraction() }
                .takeIf { it.isNotEmpty() }
                ?.let { success(it) }
                ?: NumberConversionException("No valid shutter options for exposure_shutter_speed").failure()
        }, { Result.failure(it) }).also { ret ->
            ret.onSuccess { Logger.i("CameraParamFactory", "Current FunctionMode Success: $it") }
            ret.onFailure { Logger.e("CameraParamFactory", "Current FunctionMode Failure: $it") }
        }
    }

    override suspend fun readFormCamera(device: DeviceCore, functionMode: FunctionMode): Result<Pair<Double, Double>> {
        // Every function type other than VIDEO uses the still exposure.
        val exposureResult = when (functionMode.functionType) {
            FunctionType.VIDEO -> device.getVideoExposure(functionMode)
            else -> device.getStillExposure(functionMode)
        }
        exposureResult.exceptionOrNull()?.let { error ->
            return Result.failure(InvalidStateException("${error.message}: Exposure is null"))
        }
        // The non-null assertion is only reached after the failure case has returned.
        return Result.success(exposureResult.getOrNull()!!.shutterSpeed)
    }

    override suspend fun fetchFormCamera(device: DeviceCore, functionMode: FunctionMode): Result<Pair<Double, Double>> {
        val exposureResult = when (functionMode.functionType) {
            FunctionType.VIDEO -> device.fetchVideoExposure(functionMode)
            else -> device.fetchStillExposure(functionMode)
        }
        exposureResult.exceptionOrNull()?.let { error ->
            return Result.failure(InvalidStateException("${error.message}: Exposure is null"))
        }
        return Result.success(exposureResult.getOrNull()!!.shutterSpeed)
    }

    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: Pair<Double, Double>
    ): Result<Unit> {
        return writeMutex.withLock {
            // If the manager provider fails, null is passed to the linkage check.
            val linkageActive = isForwardLinkageActive(device, managerProvider().getOrNull())
            val currentResult = when (functionMode.functionType) {
                FunctionType.VIDEO -> device.getVideoExposure(functionMode)
                else -> device.getStillExposure(functionMode)
            }
            currentResult.exceptionOrNull()?.let { error ->
                return Result.failure(InvalidStateException("${error.message}: Exposure is null"))
            }
            val current = currentResult.getOrNull()!!
            // With linkage active the other exposure values are derived from the new shutter speed
            val updated = if (linkageActive) {
                ExposureLinkageRule.onShutterChanged(current, value)
            } else {
                // Without linkage only the shutter changes; program and ISO are copied from the
                // current exposure.
                Exposure(current.program, current.iso, value)
            }
            // The new exposure is written for both still and video, whatever the current function
            // type.
            val writeResult = device.writeStillAndVideoExposure(functionMode, updated)
            if (linkageActive && writeResult.isSuccess) {
                // Only linked writes sync the exposure cache, since only then can values other
                // than the shutter differ from what the manager holds.
                managerProvider().getOrNull()?.let { it.syncExposureCache(updated) }
            }
            // The write result becomes the method's result; writer caches the shutter only if this
            // succeeds.
            writeResult
        }
    }
}
