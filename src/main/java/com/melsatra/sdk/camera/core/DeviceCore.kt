/*
 * Declares a connected camera's photography settings per function mode, each as a get, fetch and
 * set trio that reports failure through Result rather than by throwing. Only the get methods are
 * plain calls; fetch and set suspend for an exchange with the camera. DeviceCoreImpl implements
 * every trio by naming a PhotographyOptionType and turning the typed value to and from the
 * camera's text form. Timelapse settings are keyed by a raw Int mode instead of a FunctionMode.
 */
package com.melsatra.sdk.camera.core

import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.Exposure
import com.melsatra.sdk.camera.core.model.photography.FlowStateLevel
import com.melsatra.sdk.camera.core.model.photography.FovType
import com.melsatra.sdk.camera.core.model.photography.Iq3AMode
import com.melsatra.sdk.camera.core.model.photography.PanoExposureMode
import com.melsatra.sdk.camera.core.model.timelapse.TimelapseParams

/**
 * A connected camera's photography settings, per function mode. `get…` gives the value last
 * fetched or set, `fetch…` asks the camera, `set…` writes to it.
 */
interface DeviceCore {
    val cameraType: Result<CameraType>
    /**
     * In DeviceCoreImpl this fails with InvalidStateException while no model config is set.
     */
    val cameraConfig: Result<ICameraConfig>
    val firmwareRevision: Result<String>

    fun getStillExposure(functionMode: FunctionMode): Result<Exposure>
    suspend fun fetchStillExposure(functionMode: FunctionMode): Result<Exposure>
    suspend fun setStillExposure(functionMode: FunctionMode, exposure: Exposure): Result<Unit>
    fun getVideoExposure(functionMode: FunctionMode): Result<Exposure>
    suspend fun fetchVideoExposure(functionMode: FunctionMode): Result<Exposure>
    suspend fun setVideoExposure(functionMode: FunctionMode, exposure: Exposure): Result<Unit>
    /**
     * Same as setVideoExposure with FunctionMode.VIDEO_LIVE.
     */
    suspend fun setVideoLiveExposure(exposure: Exposure): Result<Unit>

    fun getExposureBias(functionMode: FunctionMode): Result<Double>
    suspend fun fetchExposureBias(functionMode: FunctionMode): Result<Double>
    suspend fun setExposureBias(functionMode: FunctionMode, value: Double): Result<Unit>

    fun getVideoIsoTopLimit(functionMode: FunctionMode): Result<Int>
    suspend fun fetchVideoIsoTopLimit(functionMode: FunctionMode): Result<Int>
    suspend fun setVideoIsoTopLimit(functionMode: FunctionMode, value: Int): Result<Unit>

    /**
     * There are two flow-state levels, the plain option and a CV5 one. CameraModuleProviderImpl
     * reads the plain one and falls back to CV5 only when the plain read fails.
     */
    fun getFlowStateLevel(functionMode: FunctionMode): Result<FlowStateLevel>
    suspend fun fetchFlowStateLevel(functionMode: FunctionMode): Result<FlowStateLevel>
    suspend fun setFlowStateLevel(functionMode: FunctionMode, value: FlowStateLevel): Result<Unit>
    fun getFlowStateLevelCv5(functionMode: FunctionMode): Result<FlowStateLevel>
    suspend fun fetchFlowStateLevelCv5(functionMode: FunctionMode): Result<FlowStateLevel>
    suspend fun setFlowStateLevelCv5(functionMode: FunctionMode, value: FlowStateLevel): Result<Unit>

    fun getFovType(functionMode: FunctionMode): Result<FovType>
    suspend fun fetchFovType(functionMode: FunctionMode): Result<FovType>
    suspend fun setFovType(functionMode: FunctionMode, value: FovType): Result<Unit>

    /**
     * A success may still carry null, unlike the non-nullable getters above.
     */
    fun getPanoExposureMode(functionMode: FunctionMode): Result<PanoExposureMode?>
    suspend fun fetchPanoExposureMode(functionMode: FunctionMode): Result<PanoExposureMode?>
    suspend fun setPanoExposureMode(functionMode: FunctionMode, value: PanoExposureMode): Result<Unit>

    /**
     * As with the pano exposure mode, a success may carry null.
     */
    fun getIq3AMode(functionMode: FunctionMode): Result<Iq3AMode?>
    suspend fun fetchIq3AMode(functionMode: FunctionMode): Result<Iq3AMode?>
    suspend fun setIq3AMode(functionMode: FunctionMode, value: Iq3AMode): Result<Unit>

    /** The timelapse setting of the camera's [timelapseMode] (see FunctionMode.timelapseMode). */
    fun getTimelapseOption(timelapseMode: Int): Result<TimelapseParams>
    /**
     * Parses the camera's text as three comma-separated Ints: delta, interval and duration.
     */
    suspend fun fetchTimelapseOption(timelapseMode: Int): Result<TimelapseParams>
    /**
     * Writes the same three fields back as "delta,intervalMs,duration".
     */
    suspend fun setTimelapseOption(timelapseMode: Int, params: TimelapseParams): Result<Unit>
}
