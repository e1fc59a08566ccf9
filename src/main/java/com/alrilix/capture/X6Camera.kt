/*
 * Drives a Wi-Fi-connected panoramic camera: it initializes the camera and media SDKs, connects
 * with a timeout, reads the serial number and battery level, takes single photos, streams a live
 * preview into a player view, and turns downloaded originals into one 2:1 panorama file. Capture
 * and preview each register an SDK listener for the length of the operation and unregister it
 * afterwards. The `capturing` flag and the `streamListener` field are the only state the instance
 * keeps between calls. `exportPanorama` works through a chain of fallback strategies, deleting
 * partial output between attempts. If every strategy fails, it throws one exception wrapping the
 * last cause.
 */
package com.alrilix.capture

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.melsatra.sdk.camera.InstaCameraSDK
import com.melsatra.sdk.camera.api.CameraDevice
import com.melsatra.sdk.camera.api.preview.CameraStreamListener
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.media.InstaMediaSDK
import com.melsatra.sdk.media.api.common.ExportMode
import com.melsatra.sdk.media.api.export.ExporterManager
import com.melsatra.sdk.media.api.params.ImageExportParams
import com.melsatra.sdk.media.api.work.WorkWrapper
import com.melsatra.sdk.media.player.preview.InstaCapturePlayerView
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal class X6Camera(private val application: Application) : AutoCloseable {
    private val device: CameraDevice
    /**
     * Set by startPreview and cleared by stopPreview, so it is non-null only while a preview
     * stream is running. requestPreviewFrame and stopPreview both use it as the running flag.
     */
    internal var streamListener: CameraStreamListener? = null
        private set
    /**
     * Rejects overlapping takePhoto calls. It is reset in a finally block, so a failed or
     * timed-out capture does not block later ones.
     */
    private var capturing = false

    init {
        InstaCameraSDK.init(application) {
            // externalCacheDir is null when external storage is unavailable, and cacheDir then
            // becomes null as well.
            cacheDir = application.externalCacheDir?.absolutePath
        }
        InstaMediaSDK.init(application)
        device = CameraDevice.get(ConnectType.WIFI)
    }

    suspend fun connect(networkHandle: Long) {
        // A handle of zero or below fails with IllegalArgumentException before any connection
        // attempt is made.
        require(networkHandle > 0) { "请先在手机设置中连接 X6 的 Wi-Fi" }
        // The connection attempt is bounded at 25 seconds. A timeout surfaces as
        // TimeoutCancellationException, while getOrThrow rethrows a failed result.
        withTimeout(25_000) {
            device.connect(networkHandle).getOrThrow()
        }
    }

    suspend fun serialNumber(): String? =
        device.system.fetchSerialNumber().getOrNull()

    /**
     * Returns null when the fetch fails or reports a level outside 0..100, so callers get no
     * reading instead of an impossible percentage.
     */
    suspend fun batteryPercent(): Int? =
        device.system.fetchBatteryData().getOrNull()
            ?.level
            ?.takeIf { it in 0..100 }

    val isConnected: Boolean
        get() = device.isConnected

    suspend fun takePhoto(): List<String> {
        // Both preconditions throw IllegalStateException before the flag is set, so a rejected
        // call leaves `capturing` untouched.
        check(device.isConnected) { "请先连接相机" }
        check(!capturing) { "相机正在拍摄" }
        capturing = true
        val capture = device.capture
        val mode = FunctionMode.PHOTO_NORMAL
        val result = CompletableDeferred<List<String>>()
        val listener = PhotoCaptureListener(mode, result)
        return try {
            // The whole capture is capped at 60 seconds. On success, failure or timeout, the
            // finally block unregisters the listener and clears the flag.
            withTimeout(60_000) {
                captureAndAwaitPhoto(capture, mode, listener, result)
            }
        } finally {
            capture.unregisterCaptureStatusListener(listener)
            capturing = false
        }
    }

    /** 启动相机实时画面并绑定到播放器。 */
    fun startPreview(
        player: InstaCapturePlayerView,
        onStatus: (String, Boolean?) -> Unit,
    ) {
        // Any earlier stream is torn down first, so at most one stream listener is registered at a
        // time.
        stopPreview()
        val preview = device.preview
        val listener = PreviewStreamListener(preview, player, this, onStatus)

        preview.init(application)
        preview.registerCameraStreamListener(listener)
        // The listener is recorded before startStream so that stopPreview can unregister it and
        // stop the stream if starting throws.
        streamListener = listener
        try {
            preview.startStream()
        } catch (fault: Exception) {
            stopPreview()
            throw fault
        }
    }

    fun requestPreviewFrame() {
        if (streamListener != null) {
            // Failures of the I-frame request are swallowed. When no preview is running, the call
            // does nothing.
            runCatching { device.preview.requestStreamIframe() }
        }
    }

    fun stopPreview() {
        val listener = streamListener ?: return
        // The field is cleared before the SDK calls, so later calls return early even if one of
        // the calls below throws.
        streamListener = null
        val preview = device.preview
        preview.unregisterCameraStreamListener(listener)
        preview.pipeline = null
        preview.stopStream()
    }

    override fun close() {
        try {
            stopPreview()
        } finally {
            // The device is released even when stopping the preview throws.
            device.release()
        }
    }

    suspend fun listPanoramas(): List<WorkWrapper> = withContext(Dispatchers.IO) {
        queryPanoramas()
    }

    /**
     * 把所选原片导出为全景图 [output]。
     * 依次尝试相机 JPG、双镜头模板拼接、直接拼接、手机端渲染和相机端渲染，全部失败时抛出异常。
     */
    suspend fun exportPanorama(
        paths: List<String>,
        output: File,
        onOriginalReady: (List<String>) -> Unit = {},
    ) {
        // Keeps only the bare file name, e.g. "a/b/c.jpg?x=1" becomes "c.jpg". Because the names
        // go into a set, duplicate names collapse into one entry.
        val requestedNames = paths.map { it.substringBefore('?').substringAfterLast('/') }.toSet()
        val (work, cameraWork) = withContext(Dispatchers.IO) {
            // The first work serves every phone-side strategy; the second is used only for the
            // final camera-side export.
            createPanoramaWorks(onOriginalReady, requestedNames)
        }
        // Each failed strategy overwrites this value, so the final exception carries the most
        // recent cause.
        var lastFailure: Exception? = null

        // 相机已给出单张可用的全景 JPG 时直接交付。
        val singleOriginal = work.mainUrls.singleOrNull()?.let(::File)
        val singleExtension = singleOriginal?.extension?.lowercase()
        if (
            singleOriginal != null &&
            singleExtension in listOf("jpg", "jpeg") &&
            singleOriginal.isFile &&
            isReadyJpeg(singleOriginal)
        ) {
            withContext(Dispatchers.IO) {
                prepareCameraJpeg(singleOriginal, output)
            }
            return
        }

        // 恰好有两个原片且左右镜头文件（_00_ / _10_）都在时，套用双镜头模板拼接。
        val originals = work.mainUrls
            .map(::File)
        // singleOrNull also gives null when both originals contain the same marker, so the
        // template path is skipped.
        val leftLens = originals.singleOrNull { source -> source.name.contains("_00_") }
        val rightLens = originals.singleOrNull { source -> source.name.contains("_10_") }
        if (
            originals.size == 2 &&
            leftLens?.isFile == true &&
            rightLens?.isFile == true
        ) {
            try {
                withContext(Dispatchers.IO) {
                    stitchTemplate(leftLens, rightLens, output)
                }
                // A black result counts as a failure: check throws, the output is deleted, and the
                // next strategy runs.
                check(hasVisiblePanorama(output)) { "双镜头拼接输出为黑图" }
                return
            } catch (fault: CancellationException) {
                throw fault
            } catch (fault: Exception) {
                lastFailure = fault
                Log.w("X6Camera", "Template stitching failed", fault)
                output.delete()
            }
        }

        // 手机端拼接前先读取每个文件的拼接数据。
        val localMetadataError = try {
            withContext(Dispatchers.IO) {
                loadStitchMetadata(work)
            }
            null
        } catch (fault: CancellationException) {
            throw fault
        } catch (fault: Exception) {
            Log.w("X6Camera", "Local stitch metadata unavailable", fault)
            fault
        }
        if (localMetadataError != null) lastFailure = localMetadataError

        // 拼接数据可用且有两个原片时尝试直接拼接。
        if (localMetadataError == null && originals.size == 2) {
            try {
                withContext(Dispatchers.IO) {
                    stitchDirect(work, output)
                }
                check(hasVisiblePanorama(output)) { "双镜头拼接输出为黑图" }
                return
            } catch (fault: CancellationException) {
                throw fault
            } catch (fault: Exception) {
                lastFailure = fault
                Log.w("X6Camera", "Direct stitching failed", fault)
                output.delete()
            }
        }

        // 依次尝试软件/硬件解码与动态/静态拼接的组合及输出宽度。
        if (localMetadataError == null) {
            // The combinations are tried in order until one yields a visible image: hardware
            // decoding with static stitching at 4096, hardware with dynamic at 4096, software with
            // dynamic at 4096, then software with static at 2048. The return inside forEach exits
            // exportPanorama, because forEach is inline.
            listOf(
                Triple(false, true, 4096),
                Triple(false, false, 4096),
                Triple(true, false, 4096),
                Triple(true, true, 2048),
            ).forEach { (softwareDecoder, staticStitch, width) ->
                output.delete()
                try {
                    val ready = exportPhoto(work, output, softwareDecoder, staticStitch, width)
                    if (!ready) throw IllegalStateException("手机原片渲染输出为黑图")
                    return
                } catch (fault: TimeoutCancellationException) {
                    lastFailure = fault
                } catch (fault: CancellationException) {
                    throw fault
                } catch (fault: Exception) {
                    lastFailure = fault
                }
            }
        }

        // 最后用相机端作品读取拼接数据并导出。
        output.delete()
        try {
            withContext(Dispatchers.IO) {
                loadStitchMetadata(cameraWork)
            }
            // The camera-side export uses a fixed combination: hardware decoding, static
            // stitching, 2048 wide.
            val ready = exportPhoto(cameraWork, output, softwareDecoder = false, staticStitch = true, outputWidth = 2048)
            if (!ready) throw IllegalStateException("相机原片渲染输出为黑图")
            return
        } catch (fault: TimeoutCancellationException) {
            lastFailure = fault
        } catch (fault: CancellationException) {
            throw fault
        } catch (fault: Exception) {
            lastFailure = fault
        }

        output.delete()
        // The message suffix is at most 120 characters of the last failure's message, and it is
        // empty when there is no message.
        val detail = lastFailure?.message?.take(120)?.let { " · $it" }.orEmpty()
        throw IllegalStateException(
            "全景导出失败或画面为黑色。原片已下载，可重试导出。$detail",
            lastFailure,
        )
    }

    /** 相机 JPG 宽度不超过 4096 时直接复制；更宽时按 2 的幂降采样后重新编码。 */
    private fun prepareCameraJpeg(original: File, output: File) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(original.absolutePath, bounds)
        // This is reached only after isReadyJpeg has confirmed a visible 2:1 image, so the width
        // from the bounds-only decode is valid.
        if (bounds.outWidth <= 4096) {
            original.copyTo(output, overwrite = true)
            return
        }

        var sample = 1
        // Doubles the sample size until the width fits. For example, 11520 needs sample 4, since
        // 11520/2 = 5760 is still above 4096 and 11520/4 = 2880 is not.
        while (bounds.outWidth / sample > 4096) sample *= 2
        val bitmap = BitmapFactory.decodeFile(
            original.absolutePath,
            BitmapFactory.Options().apply { inSampleSize = sample },
        ) ?: throw IllegalStateException("手机未能解码相机 JPG，原片已保留")
        try {
            // The decoder may round sampled sizes, so the result is checked again for an exact 2:1
            // ratio and a width in 512..4096.
            check(
                bitmap.width == bitmap.height * 2 && bitmap.width in 512..4096,
            ) { "全景缩放后的尺寸无效" }
            output.outputStream().use { stream ->
                val encoded = bitmap.compress(Bitmap.CompressFormat.JPEG, 93, stream)
                if (!encoded) throw IllegalStateException("无法生成上传用全景 JPG")
            }
        } finally {
            // The bitmap's pixel memory is freed even when the check or the encoding fails.
            bitmap.recycle()
        }
    }

    /** 判断相机 JPG 是否已是画面可见的等距柱状全景；出错时视为不可用。 */
    private suspend fun isReadyJpeg(file: File): Boolean =
        try {
            val equirectangular = withContext(Dispatchers.IO) {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(file.absolutePath, bounds)
                // For example, 5760x2880 passes and 4000x3000 fails. A failed bounds decode leaves
                // outWidth non-positive, which fails the check.
                bounds.outWidth > 0 && bounds.outWidth == bounds.outHeight * 2
            }
            // 还要确认画面不是全黑。
            equirectangular && hasVisiblePanorama(file)
        } catch (fault: CancellationException) {
            // Only cancellation escapes. Any other error makes the file count as not ready.
            throw fault
        } catch (fault: Exception) {
            false
        }

    /**
     * Extra data is loaded only where it is missing, then each index is checked again. The first
     * index that is still unloaded throws, reported with a 1-based number.
     */
    private suspend fun loadStitchMetadata(work: WorkWrapper) {
        for (index in 0 until work.count) {
            if (!work.isExtraDataLoaded(index)) {
                work.loadExtraData(index)
            }
            check(work.isExtraDataLoaded(index)) { "无法读取第 ${index + 1} 个文件的拼接数据" }
        }
    }

    private suspend fun exportPhoto(
        work: WorkWrapper,
        output: File,
        softwareDecoder: Boolean,
        staticStitch: Boolean,
        outputWidth: Int,
    ): Boolean {
        val result = CompletableDeferred<Unit>()
        // Shared with ExportCallback. It starts at -1, and stopExport is called on failure only if
        // it holds a non-negative id by then.
        val taskId = AtomicInteger(-1)
        val params = ImageExportParams(work).apply {
            exportMode = ExportMode.PANORAMA
            screenRatio = intArrayOf(2, 1)
            isDynamicStitch = !staticStitch
            isUseSoftwareDecoder = softwareDecoder
            width = outputWidth
            // The height is always half the width, e.g. 4096 gives 2048, matching the 2:1 screen
            // ratio.
            height = outputWidth / 2
            targetPath = output.absolutePath
        }
        try {
            ExporterManager.exportImage(params, ExportCallback(taskId, result))
            // A timeout here is caught below, where the task is stopped and the partial file
            // deleted before the exception is rethrown.
            withTimeout(120_000) {
                awaitExportDone(result)
            }
            // Returns false instead of throwing when the export finished but the image is black.
            // Callers turn that result into an exception.
            return hasVisiblePanorama(output)
        } catch (fault: Exception) {
            result.cancel()
            taskId.get().takeIf { it >= 0 }?.let(ExporterManager::stopExport)
            output.delete()
            throw fault
        }
    }

    private suspend fun hasVisiblePanorama(output: File): Boolean =
        withContext(Dispatchers.IO) {
            checkPanoramaVisible(output)
        }
}
