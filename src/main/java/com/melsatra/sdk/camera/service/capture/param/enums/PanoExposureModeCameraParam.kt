/*
 * Maps the "exposure_individual" camera attribute to PanoExposureMode and back, filling in the
 * read, fetch, supported-list and write hooks of EnumCameraParam. When the attribute manager lists
 * "exposure_individual" as supported, reads and writes go to the device's native pano exposure
 * calls. Otherwise the mode is derived from the exposure program of the current function mode, and
 * only OFF and INDIVIDUAL are offered. Every write holds the shared writeMutex while it reads the
 * current exposure, asks ExposureLinkageRule for a linked target, writes and caches that target,
 * and then writes the native mode if it is supported.
 */
package com.melsatra.sdk.camera.service.capture.param.enums

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.FunctionType
import com.melsatra.sdk.camera.core.model.photography.Exposure
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageRule
import com.melsatra.sdk.camera.core.model.photography.PanoExposureMode
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.exposureLinkageTier
import com.melsatra.sdk.camera.service.capture.param.syncExposureCache
import com.melsatra.sdk.camera.service.capture.param.writeStillAndVideoExposure
import com.melsatra.sdk.common.exception.InvalidStateException
import com.melsatra.sdk.common.kotlin.success
import com.melsatra.sdk.common.log.Logger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The mutex is supplied by the caller, so any other code given the same Mutex is kept out of the
 * read-then-write sequence in writer.
 */
internal class PanoExposureModeCameraParam(
    managerProvider: () -> Result<CameraAttributeManager>,
    deviceCoreProvider: () -> Result<DeviceCore?>,
    private val writeMutex: Mutex,
) : EnumCameraParam<PanoExposureMode>(
    key = "exposure_individual",
    managerProvider = managerProvider,
    deviceCoreProvider = deviceCoreProvider,
) {

    override fun fromInt(value: Int): PanoExposureMode? =
        PanoExposureMode.nativeOf(value)

    override fun fromName(name: String): PanoExposureMode? =
        PanoExposureMode.protoOf(name)

    override fun toInt(data: PanoExposureMode): Int = data.nativeValue

    override fun unknowValue(): PanoExposureMode? = null

    override suspend fun readFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
    ): Result<PanoExposureMode?> =
        device.getPanoExposureMode(functionMode)

    override suspend fun fetchFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
    ): Result<PanoExposureMode?> =
        device.fetchPanoExposureMode(functionMode)

    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: PanoExposureMode,
    ): Result<Unit> =
        device.setPanoExposureMode(functionMode, value)

    override suspend fun reader(
        manager: CameraAttributeManager,
        device: DeviceCore,
    ): Result<PanoExposureMode?> {
        if (isNativeSupported(manager)) {
            return super.reader(manager, device)
        }
        // Without native support the mode is derived from the current exposure program.
        val functionMode = currentFunctionMode().getOrElse {
            return Result.failure(it)
        }
        // Program ADAPTIVE maps to INDIVIDUAL, and any other program maps to OFF, so the result is
        // never null on this path.
        return readExposure(device, functionMode)
            .map { exposureToVirtualMode(it) }
    }

    override suspend fun fetcher(
        manager: CameraAttributeManager,
        device: DeviceCore,
    ): Result<PanoExposureMode?> {
        if (isNativeSupported(manager)) {
            return super.fetcher(manager, device)
        }
        val functionMode = currentFunctionMode().getOrElse {
            return Result.failure(it)
        }
        // Same derivation as reader, but it uses fetchExposure instead of readExposure.
        return fetchExposure(device, functionMode)
            .map { exposureToVirtualMode(it) }
    }

    override suspend fun supportedLoader(manager: CameraAttributeManager): Result<List<PanoExposureMode>> {
        // Without native support the list is fixed to the only two modes exposureToVirtualMode can
        // produce.
        if (!isNativeSupported(manager)) {
            return listOf(
                PanoExposureMode.OFF,
                PanoExposureMode.INDIVIDUAL,
            ).success()
        }
        return super.supportedLoader(manager)
    }

    override suspend fun writer(
        manager: CameraAttributeManager,
        device: DeviceCore,
        value: PanoExposureMode,
    ): Result<Unit> {
        // The function mode is resolved before the lock is taken, so a failure here never holds
        // writeMutex.
        val functionMode = currentFunctionMode().getOrElse {
            return Result.failure(it)
        }
        writeMutex.withLock {
            // The exposure is read inside the lock, so the linkage rule sees the state that other
            // holders of the same mutex cannot change midway.
            val current = readExposure(device, functionMode).getOrElse {
                return Result.failure(it)
            }
            val exposureTier = device.exposureLinkageTier()
            // Null target means the linked still/video exposure needs no change.
            val target = ExposureLinkageRule.onPanoExposureChanged(
                exposureTier,
                current,
                value != PanoExposureMode.OFF,
            )
            Logger.i(
                TAG,
                "panoExposure write value=$value mode=$functionMode current=${current.program}/${current.iso}/${current.shutterSpeedDoubleValue()} tier=$exposureTier target=${target?.program} native=${isNativeSupported(manager)}"
            )
            // The target is written to both still and video exposure, and the cache is synced only
            // on success. A failure returns early, so the native mode is left unchanged.
            if (target != null) {
                device.writeStillAndVideoExposure(functionMode, target).onSuccess {
                    manager.syncExposureCache(target)
                }.onFailure {
                    return Result.failure(it)
                }
            }
            // Without native support, the linked exposure write is the only effect, and the method
            // falls through to success.
            if (isNativeSupported(manager)) {
                return writeToCamera(device, functionMode, value)
                    .onSuccess {
                        // The manager cache stores nativeValue only after the device has accepted
                        // the write.
                        manager.setEnumValue(key, toInt(value))
                    }
            }
        }
        return Unit.success()
    }

    /**
     * A failed supportedAttributes result counts as an empty list, which means no native support.
     */
    private fun isNativeSupported(manager: CameraAttributeManager): Boolean =
        manager.supportedAttributes().getOrDefault(emptyList())
            .contains("exposure_individual")

    private fun exposureToVirtualMode(exposure: Exposure): PanoExposureMode =
        if (exposure.program == Exposure.ExposureProgram.ADAPTIVE) {
            PanoExposureMode.INDIVIDUAL
        } else {
            PanoExposureMode.OFF
        }

    /**
     * VIDEO function types read video exposure, and all others read still exposure. Any failure is
     * rewrapped as InvalidStateException with the original message plus a suffix, so the original
     * exception type is lost.
     */
    private suspend fun readExposure(
        device: DeviceCore,
        functionMode: FunctionMode,
    ): Result<Exposure> =
        if (functionMode.functionType == FunctionType.VIDEO) {
            device.getVideoExposure(functionMode)
        } else {
            device.getStillExposure(functionMode)
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(InvalidStateException("${it.message}: Exposure is null")) }
        )

    /**
     * Mirrors readExposure, but uses the device fetch calls, with the same rewrapping of failures.
     */
    private suspend fun fetchExposure(
        device: DeviceCore,
        functionMode: FunctionMode,
    ): Result<Exposure> =
        if (functionMode.functionType == FunctionType.VIDEO) {
            device.fetchVideoExposure(functionMode)
        } else {
            device.fetchStillExposure(functionMode)
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(InvalidStateException("${it.message}: Exposure is null")) }
        )

}
