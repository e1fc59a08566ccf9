/*
 * Adapts a DeviceCoreImpl to the bridge's CameraModuleProvider, so the media side can list, read,
 * download and delete camera files and ask for a key frame. File queries go through
 * device.fetchFileList, filtered by extension, and file URLs are built from the transport's
 * httpPrefix. A private snapshot exposes live device state to the per-model panorama support
 * configs, and captureSupportConfig picks one of these configs by camera type. DeviceCoreImpl
 * registers this provider after a Wi-Fi or Wi-Fi Aware connect and unregisters it on disconnect or
 * release.
 */
package com.melsatra.sdk.camera.core

import com.melsatra.sdk.bridge.camera.CameraModuleProvider
import com.melsatra.sdk.bridge.shared.preview.ICaptureSupportConfig
import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.FlowStateLevel
import com.melsatra.sdk.camera.core.model.photography.RecordResolution
import com.melsatra.sdk.camera.support.CameraRuntimeSnapshot
import com.melsatra.sdk.camera.support.device.OneX2PanoramaSupportConfig
import com.melsatra.sdk.camera.support.device.X5PanoramaSupportConfig
import com.melsatra.sdk.camera.support.device.X6PanoramaSupportConfig
import com.melsatra.sdk.common.exception.CameraOptionFetchException
import com.melsatra.sdk.common.exception.InvalidStateException
import com.melsatra.sdk.common.file.InstaFileManager
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What the media SDK reaches of a camera connected over Wi-Fi: its files and its stream. */
internal class CameraModuleProviderImpl(private val device: DeviceCoreImpl) : CameraModuleProvider {
    /** The camera's file URL prefix, and the one downloads use (the same here). */
    override fun getHttpPrefixPair(): Result<Pair<String, String>> {
        val prefix = device.context.transport.httpPrefix
        return Result.success(prefix to prefix)
    }

    override suspend fun getAllUrlList(): Result<List<String>> = device.fetchFileList()

    /**
     * The suffix match ignores case, so "A.DNG" counts as well as "a.dng"; a failed listing passes
     * through unchanged as a failure.
     */
    override suspend fun getRawUrlList(): Result<List<String>> =
        device.fetchFileList().map { list -> list.filter { it.endsWith(".dng", ignoreCase = true) } }

    override suspend fun getAllInsDataList(): Result<List<String>> =
        device.fetchFileList().map { list -> list.filter { it.endsWith(".insdat", ignoreCase = true) } }

    /** Each file's extra info, read from the file as the camera's HTTP server gives it out. */
    override suspend fun getCameraInfoMap(): Result<Map<String, ByteArray>> = withContext(Dispatchers.IO) {
        // Each listed file is read whole into memory. URL.readBytes blocks, which is why the call
        // runs on Dispatchers.IO. The first read that throws turns the whole result into a failure
        // through mapCatching.
        device.fetchFileList().mapCatching { list -> list.associateWith { URL(device.context.transport.httpPrefix + it).readBytes() } }
    }

    /** Downloads [urls] (prefixed with the download prefix) into the SDK's work folder. */
    override suspend fun downloadCameraFiles(urls: Array<String>, progressCallback: ((Long, Long) -> Unit)?): Result<List<String>> {
        // device.downloadFiles prepends this prefix again, so it is stripped from each URL first;
        // a URL without the prefix is passed on as it is.
        val prefix = device.context.transport.httpPrefix
        val dir = InstaFileManager.workDir().toString()
        // A null callback becomes a no-op lambda, because downloadFiles needs a non-null one.
        return device.downloadFiles(urls.map { it.removePrefix(prefix) }, dir, progressCallback ?: { _, _ -> })
    }

    override suspend fun deleteCameraFile(urls: Array<String>): Result<Unit> = device.deleteFiles(urls.toList())

    override fun requestStreamIframe() {
        device.preview.requestStreamIframe()
    }

    /** The device's state as the preview configs read it. */
    private val snapshot = object : CameraRuntimeSnapshot {
        // UNKNOWN when the camera type isn't known, which makes captureSupportConfig fail.
        override val cameraType: CameraType get() = device.cameraType.getOrDefault(CameraType.UNKNOWN)
        override val functionMode: FunctionMode get() = device.captureDelegate.currentMode
        override val isSelfie: Boolean get() = false
        override val currentRecordResolution: RecordResolution? get() = null
        // 0 means unknown while no stream size has been reported yet, matching the convention in
        // PreviewStreamParamsUpdate.
        override val previewWidth: Int get() = device.previewSize?.first ?: 0
        override val previewHeight: Int get() = device.previewSize?.second ?: 0
        override val previewFps: Int get() = device.previewSize?.third ?: 0
        // Prefers the FLOWSTATE_LEVEL value and reads the CV5 one only when the first fails. The
        // result is true only for a level other than OFF and UNKNOWN; if neither read succeeds it
        // is false.
        override val isFlowStateEnabled: Boolean
            get() = (device.getFlowStateLevel(functionMode).getOrNull() ?: device.getFlowStateLevelCv5(functionMode).getOrNull())
                ?.let { it != FlowStateLevel.OFF && it != FlowStateLevel.UNKNOWN } == true
    }

    override val captureSupportConfig: Result<ICaptureSupportConfig>
        get() {
            // With no config set, this fails before the camera type is even looked at.
            val config = device.context.cameraConfig
                ?: return Result.failure(InvalidStateException("no camera is connected"))
            // Only X6, X5 and ONEX2 have a panorama support config; every other type fails.
            return when (snapshot.cameraType) {
                CameraType.X6 -> Result.success(X6PanoramaSupportConfig(config, snapshot))
                CameraType.X5 -> Result.success(X5PanoramaSupportConfig(config, snapshot))
                CameraType.ONEX2 -> Result.success(OneX2PanoramaSupportConfig(config, snapshot))
                else -> Result.failure(InvalidStateException("no preview config for ${snapshot.cameraType.type}"))
            }
        }

    override val rollingShutterTime: Result<Double>
        get() = Result.failure(CameraOptionFetchException("the camera does not report its rolling shutter time"))
}
