package com.melsatra.sdk.camera.service.capture.param

import com.melsatra.sdk.camera.api.CameraParam
import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.common.exception.InvalidStateException
import com.melsatra.sdk.common.exception.NumberConversionException

/**
 * A capture setting under the attribute [key]: read, fetched and written on the camera in the
 * current function mode, and kept in the attribute manager's cache after each success.
 */
abstract class CameraParamImpl<T>(
    val key: String,
    protected val managerProvider: () -> Result<CameraAttributeManager?>,
    protected val deviceCoreProvider: () -> Result<DeviceCore?>,
) : CameraParam<T> {
    /** The log tag: the setting's class name. */
    protected val TAG: String get() = javaClass.simpleName

    abstract suspend fun readFormCamera(device: DeviceCore, functionMode: FunctionMode): Result<T?>

    abstract suspend fun fetchFormCamera(device: DeviceCore, functionMode: FunctionMode): Result<T?>

    abstract suspend fun writeToCamera(device: DeviceCore, functionMode: FunctionMode, value: T): Result<Unit>

    /** Keeps [value] in the attribute cache under [key]. */
    protected open fun cacheValue(manager: CameraAttributeManager, value: T) = Unit

    protected open suspend fun reader(manager: CameraAttributeManager, device: DeviceCore): Result<T?> =
        currentFunctionMode().fold({ readFormCamera(device, it) }, { Result.failure(it) })
            .onSuccess { value -> if (value != null) cacheValue(manager, value) }

    protected open suspend fun fetcher(manager: CameraAttributeManager, device: DeviceCore): Result<T?> =
        currentFunctionMode().fold({ fetchFormCamera(device, it) }, { Result.failure(it) })
            .onSuccess { value -> if (value != null) cacheValue(manager, value) }

    protected open suspend fun writer(manager: CameraAttributeManager, device: DeviceCore, value: T): Result<Unit> =
        currentFunctionMode().fold({ writeToCamera(device, it, value) }, { Result.failure(it) })
            .onSuccess { cacheValue(manager, value) }

    /** The values the camera offers for [key]. */
    protected open suspend fun supportedLoader(manager: CameraAttributeManager): Result<List<T>> =
        Result.failure(InvalidStateException("$key has no option list"))

    /** The function mode the camera is in, as the attribute manager has it. */
    protected fun currentFunctionMode(): Result<FunctionMode> =
        managerProvider().mapCatching { manager ->
            FunctionMode.fromValue(checkNotNull(manager) { "no attributes for $key" }.currentFunctionModeInt().getOrThrow())
        }

    private suspend fun <R> withCamera(block: suspend (CameraAttributeManager, DeviceCore) -> Result<R>): Result<R> {
        val manager = managerProvider().getOrElse { return Result.failure(it) }
            ?: return Result.failure(InvalidStateException("no attributes for $key"))
        val device = deviceCoreProvider().getOrElse { return Result.failure(it) }
            ?: return Result.failure(InvalidStateException("no camera for $key"))
        return block(manager, device)
    }

    private fun Result<T?>.orFail(): Result<T> =
        mapCatching { it ?: throw NumberConversionException("Attribute '$key' has no value") }

    /** The value last read or written, as the SDK keeps it. */
    suspend fun getValue(): Result<T> = withCamera { manager, device -> reader(manager, device) }.orFail()

    override suspend fun fetchValue(): Result<T> = withCamera { manager, device -> fetcher(manager, device) }.orFail()

    override suspend fun setValue(value: T): Result<Unit> = withCamera { manager, device -> writer(manager, device, value) }
}
