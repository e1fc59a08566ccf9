/*
 * Exposes the camera's exposure program as a unified ExposureMode value, picking one of two paths
 * on each call through isProPanelMode. In pro panel mode the value is read from and written to an
 * inner Iq3AModeCameraParam. Otherwise it comes from the device's video or still exposure for the
 * current function mode, paired with the video ISO top limit, and ExposureLinkageRule maps that
 * pair to a mode using the device tier. Writes run under the injected writeMutex, and the
 * attribute cache is refreshed only after a write succeeds. Failures while refreshing the cache
 * only log a warning.
 */
package com.melsatra.sdk.camera.service.capture.param.enums

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.FunctionType
import com.melsatra.sdk.camera.core.model.photography.Exposure
import com.melsatra.sdk.camera.core.model.photography.ExposureLinkageRule
import com.melsatra.sdk.camera.core.model.photography.ExposureMode
import com.melsatra.sdk.camera.core.model.photography.Iq3AMode
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.CameraParamImpl
import com.melsatra.sdk.camera.service.capture.param.exposureLinkageTier
import com.melsatra.sdk.camera.service.capture.param.isProPanelMode
import com.melsatra.sdk.camera.service.capture.param.syncExposureCache
import com.melsatra.sdk.camera.service.capture.param.thenMirrorVideoLiveIfNeeded
import com.melsatra.sdk.common.exception.InvalidStateException
import com.melsatra.sdk.common.exception.NumberConversionException
import com.melsatra.sdk.common.kotlin.toFraction
import com.melsatra.sdk.common.log.Logger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 曝光模式对外参数类（统一参数层入口）。
 *
 * 从相机读到 [Exposure] 后，由 [ExposureLinkageRule.toExposureMode] 做统一参数层映射，
 * 拿到 [ExposureMode] 返回。无法映射时返回失败。
 *
 * Iq3A 写入链：处于专业面板模式时，改写 [Iq3AModeCameraParam]，成功后再刷新曝光缓存。
 */
class ExposureCameraParam internal constructor(
    managerProvider: () -> Result<CameraAttributeManager>,
    deviceCoreProvider: () -> Result<DeviceCore>,
    private val writeMutex: Mutex
) : CameraParamImpl<ExposureMode>("exposure_program", managerProvider, deviceCoreProvider) {

    /**
     * Built from the same providers as this parameter; every Iq3A read, fetch and write in pro
     * panel mode goes through it.
     */
    private val iq3AModeParam = Iq3AModeCameraParam(
        managerProvider = managerProvider,
        deviceCoreProvider = deviceCoreProvider
    )

    /**
     * In pro panel mode, option names that match no Iq3AMode entry are dropped and the rest are
     * mapped by supportedModesOfIq3A. An empty outcome is returned as a failure, not as an empty
     * list.
     */
    override suspend fun supportedLoader(manager: CameraAttributeManager): Result<List<ExposureMode>> {
        if (manager.isProPanelMode()) {
            return manager.attributeOptions("iq_3a_mode").fold(
                onSuccess = { options ->
                    options.mapNotNull { optName ->
                        Iq3AMode.entries.firstOrNull { it.name == optName }
                    }.let { ExposureLinkageRule.supportedModesOfIq3A(it) }
                        .takeIf { it.isNotEmpty() }
                        ?.let { Result.success(it) }
                        ?: Result.failure(NumberConversionException("No valid exposure mode options for exposure_program"))
                },
                onFailure = { Result.failure(it) }
            )
        }
        // UNKNOWN and ADAPTIVE are filtered out, and each remaining program is mapped under the
        // device tier with an ISO top limit of 0. If the device core cannot be obtained, tier is
        // null, every option maps to null and the call fails. toSet collapses programs that map to
        // the same mode, keeping first-seen order.
        return manager.attributeOptions("exposure_program").fold(
            onSuccess = { options ->
                // 用当前 tier 过滤 option 列表
                val tier = deviceCoreProvider().getOrNull()?.exposureLinkageTier()
                options.mapNotNull { optName ->
                    Exposure.ExposureProgram.protoOf(optName)
                        .takeIf { it != Exposure.ExposureProgram.UNKNOWN && it != Exposure.ExposureProgram.ADAPTIVE }
                        ?.let { program ->
                            tier?.let { ExposureLinkageRule.toExposureMode(it, program, 0) }
                        }
                }.toSet().toList().takeIf { it.isNotEmpty() }
                    ?.let { Result.success(it) }
                    ?: Result.failure(NumberConversionException("No valid exposure mode options for exposure_program"))
            },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * A failure to resolve the current function mode is returned unchanged. fetcher below has the
     * same branching but calls the fetch-style methods instead of the get-style ones.
     */
    override suspend fun reader(manager: CameraAttributeManager, device: DeviceCore): Result<ExposureMode> {
        if (manager.isProPanelMode()) {
            return readProPanelMode(
                manager,
                readIq3AMode = { iq3AModeParam.getValue() },
                refreshExposure = { readExposureAndIsoTopLimit(device, it) }
            )
        }
        return currentFunctionMode().fold(
            onSuccess = { readFormCamera(device, it) },
            onFailure = { Result.failure(it) }
        )
    }

    override suspend fun fetcher(manager: CameraAttributeManager, device: DeviceCore): Result<ExposureMode> {
        if (manager.isProPanelMode()) {
            return readProPanelMode(
                manager,
                readIq3AMode = { iq3AModeParam.fetchValue() },
                refreshExposure = { fetchExposureAndIsoTopLimit(device, it) }
            )
        }
        return currentFunctionMode().fold(
            onSuccess = { fetchFormCamera(device, it) },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * The non-pro path is checked first; a function-mode failure is returned without touching the
     * camera.
     */
    override suspend fun writer(manager: CameraAttributeManager, device: DeviceCore, value: ExposureMode): Result<Unit> {
        if (!manager.isProPanelMode()) {
            return currentFunctionMode().fold(
                onSuccess = { writeToCamera(device, it, value) },
                onFailure = { Result.failure(it) }
            )
        }
        return writeProPanelMode(manager, device, value)
    }

    /**
     * 专业面板模式下以 Iq3A 模式为准；顺带刷新 exposure_program 缓存，刷新失败只记录日志。
     */
    private suspend fun readProPanelMode(
        manager: CameraAttributeManager,
        readIq3AMode: suspend () -> Result<Iq3AMode>,
        refreshExposure: suspend (FunctionMode) -> Result<Pair<Exposure, Int>>
    ): Result<ExposureMode> {
        // A failed Iq3A read fails the whole call, while the exposure refresh below can only log.
        val mode = readIq3AMode().getOrElse { return Result.failure(it) }
        val exposureResult = currentFunctionMode().fold(
            onSuccess = { refreshExposure(it) },
            onFailure = { Result.failure(it) }
        )
        // Only the program's native value is cached here; the ISO top limit in the pair is ignored
        // on this path.
        exposureResult.onSuccess { (exposure, _) -> manager.setEnumValue("exposure_program", exposure.program.nativeValue) }
        exposureResult.onFailure { e ->
            Logger.w(TAG, "readProPanelMode: refresh exposure_program cache failed: ${e.message}")
        }
        // The returned mode depends only on the Iq3A mode, never on the refreshed exposure.
        return Result.success(ExposureLinkageRule.toExposureMode(mode))
    }

    private suspend fun writeProPanelMode(
        manager: CameraAttributeManager,
        device: DeviceCore,
        value: ExposureMode
    ): Result<Unit> {
        // The lock covers the read, compare and write, so two writers cannot both see the same
        // current Iq3A value and each switch.
        return writeMutex.withLock {
            val currentIq3A = iq3AModeParam.fetchValue().getOrElse { return Result.failure(it) }
            val targetIq3A = ExposureLinkageRule.toIq3AMode(value)
            // When the rule reports that no write is needed, this returns success without touching
            // the camera or the cache.
            if (!ExposureLinkageRule.shouldWriteIq3AMode(currentIq3A, targetIq3A)) return Result.success(Unit)
            // The caller receives setValue's result; whether the refresh after the switch succeeds
            // does not change it.
            iq3AModeParam.setValue(targetIq3A).onSuccess {
                // 切换后刷新曝光与 ISO 上限缓存，失败只记录日志
                currentFunctionMode()
                    .fold(
                        onSuccess = { fetchExposureAndIsoTopLimit(device, it) },
                        onFailure = { Result.failure(it) }
                    )
                    .onSuccess { (exposure, isoTopLimit) ->
                        manager.syncExposureCache(exposure)
                        // Unlike the pro-panel read path, this refresh syncs the full exposure and
                        // also stores the ISO top limit.
                        manager.setAttrValue("video_iso_top_limit", isoTopLimit)
                    }
                    .onFailure { e ->
                        Logger.w(TAG, "writeProPanelMode: refresh exposure after switch failed: ${e.message}")
                    }
            }
        }
    }

    /**
     * The program is cached before mapping, so if toExposureMode yields null the cache still holds
     * the new program while the caller gets a NumberConversionException. fetchFormCamera below
     * does the same using the fetch calls.
     */
    override suspend fun readFormCamera(device: DeviceCore, functionMode: FunctionMode): Result<ExposureMode> {
        return readExposureAndIsoTopLimit(device, functionMode).fold(
            onSuccess = { (exposure, isoTopLimit) ->
                managerProvider().getOrNull()?.setEnumValue("exposure_program", exposure.program.nativeValue)
                ExposureLinkageRule.toExposureMode(device.exposureLinkageTier(), exposure.program, isoTopLimit).toResult()
            },
            onFailure = { Result.failure(it) }
        )
    }

    override suspend fun fetchFormCamera(device: DeviceCore, functionMode: FunctionMode): Result<ExposureMode> {
        return fetchExposureAndIsoTopLimit(device, functionMode).fold(
            onSuccess = { (exposure, isoTopLimit) ->
                managerProvider().getOrNull()?.setEnumValue("exposure_program", exposure.program.nativeValue)
                ExposureLinkageRule.toExposureMode(device.exposureLinkageTier(), exposure.program, isoTopLimit).toResult()
            },
            onFailure = { Result.failure(it) }
        )
    }

    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: ExposureMode
    ): Result<Unit> {
        // The current exposure and ISO top limit are read inside the lock so that onModeChanged
        // decides against the state that is then overwritten.
        return writeMutex.withLock {
            val current = readExposureAndIsoTopLimit(device, functionMode).getOrElse { return Result.failure(it) }
            val (currentExp, isoTopLimit) = current
            val tier = device.exposureLinkageTier()
            // onModeChanged turns the tier, the current exposure, the ISO top limit and the
            // requested mode into one of three outcomes: nothing to do, blocked, or a concrete
            // Exposure to write.
            when (val change = ExposureLinkageRule.onModeChanged(tier, currentExp, isoTopLimit, value)) {
                ExposureLinkageRule.ModeChange.Unchanged -> Result.success(Unit)
                // Blocked while panoramic independent exposure (ADAPTIVE) is active; nothing is
                // written and an InvalidStateException tells the caller to turn off
                // exposureIndividual first.
                ExposureLinkageRule.ModeChange.AdaptiveBlocksManual -> Result.failure(
                    InvalidStateException(
                        "当前处于全景独立曝光（ADAPTIVE），请先关闭 exposureIndividual 再切换到手动"
                    )
                )
                is ExposureLinkageRule.ModeChange.Write -> {
                    // The cache is synced only after the write succeeds; if the manager cannot be
                    // obtained, the sync is skipped silently and the write still reports success.
                    writeExposure(device, functionMode, change.exposure).onSuccess {
                        managerProvider().getOrNull()?.syncExposureCache(change.exposure)
                    }
                }
            }
        }
    }

    /**
     * Writes a raw program directly, skipping the linkage rule and the ADAPTIVE check, but it
     * takes the same lock as the other writes.
     */
    internal suspend fun writeRawProgram(
        device: DeviceCore,
        functionMode: FunctionMode,
        program: Exposure.ExposureProgram
    ): Result<Unit> {
        return writeMutex.withLock {
            // ISO 与快门取缓存值，缺失时用 0 / 自动快门
            val iso = managerProvider().getOrNull()?.getAttrValueInt("exposure_iso")?.getOrNull() ?: 0
            val shutterSpeed = managerProvider().getOrNull()?.getAttrValue("exposure_shutter_speed")
                ?.getOrNull()?.toFraction() ?: Exposure.AUTO_SHUTTER_SPEED
            // For example, with no cached ISO or shutter this writes Exposure(program, 0,
            // AUTO_SHUTTER_SPEED).
            val exposure = Exposure(program, iso, shutterSpeed)
            writeExposure(device, functionMode, exposure).onSuccess {
                managerProvider().getOrNull()?.syncExposureCache(exposure)
            }
        }
    }

    /**
     * VIDEO function modes read the video exposure and all other types read the still exposure. An
     * exposure failure is wrapped as InvalidStateException with the original message plus ":
     * Exposure is null". A failed ISO top limit read is not fatal and becomes 0.
     */
    private suspend fun readExposureAndIsoTopLimit(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<Pair<Exposure, Int>> {
        val exposureResult = if (functionMode.functionType == FunctionType.VIDEO) {
            device.getVideoExposure(functionMode)
        } else {
            device.getStillExposure(functionMode)
        }
        return exposureResult.fold(
            onSuccess = { exposure ->
                val isoTopLimit = device.getVideoIsoTopLimit(functionMode).getOrElse { 0 }
                Result.success(exposure to isoTopLimit)
            },
            onFailure = { e -> Result.failure(InvalidStateException("${e.message}: Exposure is null")) }
        )
    }

    /**
     * Same contract as readExposureAndIsoTopLimit, but it uses the fetch-style device calls.
     */
    private suspend fun fetchExposureAndIsoTopLimit(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<Pair<Exposure, Int>> {
        val exposureResult = if (functionMode.functionType == FunctionType.VIDEO) {
            device.fetchVideoExposure(functionMode)
        } else {
            device.fetchStillExposure(functionMode)
        }
        return exposureResult.fold(
            onSuccess = { exposure ->
                val isoTopLimit = device.fetchVideoIsoTopLimit(functionMode).getOrElse { 0 }
                Result.success(exposure to isoTopLimit)
            },
            onFailure = { e -> Result.failure(InvalidStateException("${e.message}: Exposure is null")) }
        )
    }

    /**
     * The video exposure is always written first. For VIDEO that is the only base write; for other
     * types the still write follows only if the video write succeeded, so a video failure skips
     * the still write.
     */
    private suspend fun writeExposure(
        device: DeviceCore,
        functionMode: FunctionMode,
        exposure: Exposure
    ): Result<Unit> {
        // 先写录像曝光，非录像模式再写拍照曝光
        val baseWrite: Result<Unit> = device.setVideoExposure(functionMode, exposure).fold(
            onSuccess = {
                if (functionMode.functionType == FunctionType.VIDEO) Result.success(Unit)
                else device.setStillExposure(functionMode, exposure)
            },
            onFailure = { Result.failure(it) }
        )
        // The base result is passed to thenMirrorVideoLiveIfNeeded along with the live-exposure
        // write as a lambda, and what it returns is what every write path reports.
        val mirrored = baseWrite.thenMirrorVideoLiveIfNeeded(device, functionMode) {
            device.setVideoLiveExposure(exposure)
        }
        return mirrored
    }

    /**
     * A null mapping from ExposureLinkageRule becomes a NumberConversionException, so readers
     * never return success without a value.
     */
    private fun ExposureMode?.toResult(): Result<ExposureMode> {
        return if (this != null) Result.success(this)
        else Result.failure(NumberConversionException("Attribute 'exposure_program' cannot be parsed as enum"))
    }
}
