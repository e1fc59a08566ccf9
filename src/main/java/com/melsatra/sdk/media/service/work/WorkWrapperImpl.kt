/*
 * Wraps a set of media URLs as a main work and, when LRV files are present, a separate lrv work,
 * and answers the WorkWrapper queries by reading the main work. The init block sorts the URLs into
 * raw, LRV and main groups and then builds one work per group set. Per-index getters read
 * mainWork.anchorTargetFile(index), and the flags read whole-work values of mainWork. Gyro and
 * exposure bytes are loaded lazily and cached in private fields. download and delete act on all
 * three URL groups together: through the camera module for camera files, and through the file
 * system otherwise.
 */
package com.melsatra.sdk.media.service.work

import android.graphics.Bitmap
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.bitrate
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.count
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.heightDimension
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.heightResolution
import com.melsatra.inskmp.editsdk.work.v2.identicalKey
import com.melsatra.inskmp.editsdk.work.v2.isBulletTime
import com.melsatra.inskmp.editsdk.work.v2.isBurst
import com.melsatra.inskmp.editsdk.work.v2.isExtraDataLoaded
import com.melsatra.inskmp.editsdk.work.v2.isHDRVideo
import com.melsatra.inskmp.editsdk.work.v2.isIntervalShooting
import com.melsatra.inskmp.editsdk.work.v2.isLooperVideo
import com.melsatra.inskmp.editsdk.work.v2.isNormalPhoto
import com.melsatra.inskmp.editsdk.work.v2.isNormalVideo
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isPureVideo
import com.melsatra.inskmp.editsdk.work.v2.isStaticTimeLapse
import com.melsatra.inskmp.editsdk.work.v2.isSuperNight
import com.melsatra.inskmp.editsdk.work.v2.isSuperVideo
import com.melsatra.inskmp.editsdk.work.v2.isTimeLapse
import com.melsatra.inskmp.editsdk.work.v2.isTimeShift
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.slowMotionType
import com.melsatra.inskmp.editsdk.work.v2.torchType
import com.melsatra.inskmp.editsdk.work.v2.totalSize
import com.melsatra.inskmp.editsdk.work.v2.widthDimension
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin
import com.melsatra.inskmp.editsdk.work.v2.widthResolution
import com.melsatra.inskmp.workkit.PairWorkFactory
import com.melsatra.sdk.bridge.ModuleRegistry
import com.melsatra.sdk.common.exception.LocalFilesNotSupportDownload
import com.melsatra.sdk.common.kotlin.classifyTriple
import com.melsatra.sdk.common.kotlin.delete
import com.melsatra.sdk.common.kotlin.failure
import com.melsatra.sdk.common.kotlin.success
import com.melsatra.sdk.common.log.Logger
import com.melsatra.sdk.media.api.work.ExposureData
import com.melsatra.sdk.media.api.work.GyroData
import com.melsatra.sdk.media.api.work.WorkWrapper
import com.melsatra.sdk.media.platform.work.workFactory
import java.io.EOFException
import okio.Path.Companion.toPath

/**
 * A non-empty httpPrefix makes the works camera works; downloadHttpPrefix is used only when
 * download builds full URLs.
 */
class WorkWrapperImpl(
    override val allUrls: Array<String>,
    assets: Array<Asset?>? = null,
    httpPrefix: String = "",
    downloadHttpPrefix: String = httpPrefix,
) : WorkWrapper(httpPrefix, downloadHttpPrefix) {

    companion object {
        private const val TAG: String = "WorkWrapperImpl"
    }
    /**
     * Holds every URL that is neither a .dng raw file nor an LRV_ file, and is assigned only in
     * init.
     */
    override var mainUrls: Array<String> = emptyArray()
        private set
    override var rawUrls: Array<String> = emptyArray()
        private set
    override var lrvUrls: Array<String> = emptyArray()
        private set
    /**
     * Exposure and gyro byte caches, filled on the first successful load by exposureData and
     * gyroData.
     */
    private var exposureBytes: ByteArray? = null
    private var gyroBytes: ByteArray? = null

    init {
        // Split the urls into raw (.dng), LRV and main files
        val urls = allUrls.toList().classifyTriple(
            {
                // The endsWith test is case-sensitive, so a name ending in .DNG is not treated as
                // raw.
                it.endsWith(".dng")
            },
            {
                // The LRV_ text is matched anywhere in the URL, not only at the start of the file
                // name.
                it.contains("LRV_")
            },
            {
                // Accepts any URL, so this group takes whatever the first two predicates leave.
                true
            }
        )
        mainUrls = urls.third.toTypedArray()
        rawUrls = urls.first.toTypedArray()
        // The main work is built even when mainUrls is empty, for example when every URL is a .dng
        // file.
        createWork(httpPrefix, mainUrls, rawUrls, assets,isLrv = false)
        if (urls.second.isNotEmpty()){
            lrvUrls = urls.second.toTypedArray()
            // The LRV work gets no raw URLs. When there are no LRV files, lrvWork is not assigned
            // here.
            createWork(httpPrefix, lrvUrls, emptyArray(), assets,isLrv = true)
        }
    }

    /**
     * Chooses a camera work when httpPrefix is non-empty and a local work otherwise, marks the
     * work valid, tags its workUsage, and stores it in mainWork or lrvWork according to isLrv. The
     * local branch passes a copy of the assets array, while the camera branch passes the array as
     * given.
     */
    private fun createWork(httpPrefix: String, mainUrls:Array<String>, rawUrls: Array<String>, assets: Array<Asset?>?,isLrv:Boolean) {
        val work = if (httpPrefix.isNotEmpty()) {
            PairWorkFactory.createCameraWork(httpPrefix, mainUrls, -1L, assets).also {
                it.setIsValid(true)
            }
        } else {
            PairWorkFactory.createLocalWork(mainUrls, false, assets?.copyOf()).also {
                it.setIsValid(true)
            }
        }
        // Raw URLs are set only when some exist, so a work without raw files keeps its default
        // rawUrls.
        if (rawUrls.isNotEmpty()){
            work.rawUrls = rawUrls
        }
        work.workUsage = if (!isLrv) "main" else "lrv"
        if (isLrv.not()){
            mainWork = work
        }else{
            lrvWork = work
        }
    }
    /**
     * Extra data is loaded for both works when an LRV work exists, but only the main work's
     * parseResult is returned and logged. The LRV result is discarded.
     */
    override fun loadExtraData(index: Int): Boolean {
        val primaryLoaded = mainWork.anchorTargetFile(index).loadExtraData()

        lrvWork?.anchorTargetFile(index)?.loadExtraData()

        Logger.d(TAG, "loadExtraData result ${primaryLoaded.parseResult}")
        return primaryLoaded.parseResult
    }

    override fun isExtraDataLoaded(index: Int): Boolean {
        return mainWork.anchorTargetFile(index).isExtraDataLoaded
    }

    /**
     * Returns null when the thumbnail list is null or empty, or when its first entry is empty.
     * Otherwise only the first entry is converted, and the Bitmap is taken from the second element
     * of the exporter's pair.
     */
    override fun loadThumbnail(index: Int): Bitmap? {
        val thumbnail = mainWork.anchorTargetFile(index).loadThumbnail()
        return if (thumbnail.isNullOrEmpty() || thumbnail[0].isEmpty()) {
            null
        } else {
            val pair = InstaYuvExporter().startExport(thumbnail[0]!!)
            pair.second
        }
    }

    override fun getIdenticalKey(index: Int): String {
        return mainWork.anchorTargetFile(index).identicalKey
    }

    /**
     * 按分辨率宽、尺寸宽、原始宽依次取第一个非 0 的值
     */
    override fun getWidth(index: Int): Int {
        return mainWork.run {
            // Example: widthResolution 0 and widthDimension 5760 give 5760. If all three are 0,
            // widthOrigin is returned, so the result can still be 0.
            anchorTargetFile(index).widthResolution.takeIf { it != 0 }
                ?: anchorTargetFile(index).widthDimension.takeIf { it != 0 }
                ?: anchorTargetFile(index).widthOrigin
        }
    }

    override fun getHeight(index: Int): Int {
        return mainWork.run {
            // Uses the same fallback order as getWidth: resolution, then dimension, then origin.
            anchorTargetFile(index).heightResolution.takeIf { it != 0 }
                ?: anchorTargetFile(index).heightDimension.takeIf { it != 0 }
                ?: anchorTargetFile(index).heightOrigin
        }
    }

    override fun getBitrate(index: Int): Int {
        return mainWork.anchorTargetFile(index).bitrate
    }

    override fun getFps(index: Int): Double {
        return mainWork.anchorTargetFile(index).fps
    }

    override val count: Int
        get() {
        return mainWork.count
    }

    override val isCameraFile: Boolean
        get() {
        return mainWork.workConfig.isRemote
    }

    override val isLocalFile: Boolean
        get() {
        return mainWork.workConfig.isLocal
    }

    /**
     * Counts as panorama only when the main work's fileType is VR360.
     */
    override val isPanoramaFile: Boolean
        get() {
        return mainWork.fileType == FileType.VR360
    }

    override val isVideo: Boolean
        get() {
        return mainWork.isVideo()
    }

    override val isPhoto: Boolean
        get() {
        return mainWork.isPhoto
    }

    override val isHDRVideo: Boolean
        get() {
        return mainWork.isHDRVideo()
    }

    override val isHDRPhoto: Boolean
        get() {
        return mainWork.isHDRPhoto()
    }

    override val isBulletTime: Boolean
        get() {
        return mainWork.isBulletTime
    }

    override val isBurst: Boolean
        get() {
        return mainWork.isBurst
    }

    override val isTimeLapse: Boolean
        get() {
        // Static time-lapse works are also reported as time lapse.
        return mainWork.isTimeLapse||mainWork.isStaticTimeLapse
    }

    override val isTimeShift: Boolean
        get() {
        return mainWork.isTimeShift
    }

    override val isNormalPhoto: Boolean
        get() {
        return mainWork.isNormalPhoto
    }

    override val isNormalVideo: Boolean
        get() {
        return mainWork.isNormalVideo
    }

    override val isSuperNight: Boolean
        get() {
        return mainWork.isSuperNight
    }

    override val isStarLapse: Boolean
        get() {
        return mainWork.isStarLapse()
    }

    override val isLooperVideo: Boolean
        get() {
        return mainWork.isLooperVideo
    }

    override val isSuperVideo: Boolean
        get() {
        return mainWork.isSuperVideo
    }

    override val isIntervalShooting: Boolean
        get() {
        return mainWork.isIntervalShooting
    }

    override val isSelfieVideo: Boolean
        get() {
        // Any torch type other than NOT is reported as selfie video.
        return mainWork.torchType != TorchType.NOT
    }

    override val isSlowMotion: Boolean
        get() {
        return mainWork.slowMotionType != AssetConstants.SlowMotionType.NONE
    }

    override val isPureVideo: Boolean
        get() {
        return mainWork.isPureVideo
    }

    override fun getCreationTime(index: Int): Long {
        return mainWork.anchorTargetFile(index).creationTime
    }

    override fun getFirstFrameTimeOffset(index: Int): Long {
        return mainWork.anchorTargetFile(index).getFirstFrameTimeStamp().toLong()
    }

    override fun supportPureShotGenerate(): Boolean {
        // The cameraType string is mapped to a CameraType before the list lookup.
        val type = CameraType.getForType(cameraType)
        // All three conditions must hold: the work is a normal photo, the main work has at least
        // one raw URL, and the camera is in the list. Example: an X3 normal photo with one .dng
        // gives true, while the same photo without a .dng gives false.
        return if (mainWork.isNormalPhoto && mainWork.rawUrls.run { this != null && isNotEmpty() } && listOf(
                CameraType.GO3S, CameraType.ONERS, CameraType.ONEX, CameraType.ONEX2, CameraType.ONEX,
                CameraType.X3, CameraType.ONERS
            ).contains(type)
        ) {
            true
        } else {
            false
        }
    }

    override fun supportHdrGenerate(): Boolean {
        // Requires an HDR photo and at least one main URL.
        return mainWork.isHDRPhoto() && mainUrls.isNotEmpty()
    }

    override val gyroData: Array<GyroData>?
        get() {
        // Only a non-null load is cached. A null load passes an empty array to the converter and
        // is retried on the next access. isRawGyro selects how the bytes are decoded.
        val bytes = gyroBytes ?: mainWork.loadGyro().also {
            if (it != null) gyroBytes = it
            else return@also
        } ?: ByteArray(0)
        return workFactory.byteArray2GyroDataArray(bytes, mainWork.isRawGyro())
    }

    @get:Throws(EOFException::class)
    override val exposureData: Array<ExposureData>
        get() {
        // A null load is left in the cache and passed on as null, so the load runs again on the
        // next access.
        exposureBytes = exposureBytes ?: mainWork.loadExposure()
        return ExposureData.byteArray2ExposureData(exposureBytes, workFactory.getRawExposureItemSize()).toTypedArray()
    }

    override fun getRollingShutterTime(index: Int): Double {
        return mainWork.anchorTargetFile(index).getSweepTime()
    }

    override fun getDurationInMs(index: Int): Long {
        return mainWork.anchorTargetFile(index).durationInMs
    }

    override val totalDurationInMs: Long
        get() {
        // Sums the duration at each index of mainUrls. Example: two files of 1000 ms and 1500 ms
        // give 2500.
        return mainUrls.run {
            var result = 0L
            for (i in this.indices) {
                result += mainWork.anchorTargetFile(i).durationInMs
            }
            result
        }
    }

    override val fileSize: Long
        get() {
        return mainWork.totalSize
    }

    override val cameraType: String
        get() {
        return mainWork.cameraType
    }

    override fun toString(): String {
        return mainWork.toString()
    }

    /**
     * Two wrappers are equal when the identical keys of their first files match. Any other files
     * are not compared, and hashCode uses the same key so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkWrapperImpl) return false
        return other.getIdenticalKey(0) == getIdenticalKey(0)
    }

    override fun hashCode(): Int {
        return getIdenticalKey(0).hashCode()
    }

    /**
     * Orders wrappers by ascending creation time.
     */
    override fun compareTo(other: WorkWrapper) = compare(getCreationTime(), other.getCreationTime())

    private fun compare(x: Long, y: Long): Int {
        return if (x < y) -1 else if (x == y) 0 else 1
    }

    override suspend fun download(progressCallback: ((Long, Long) -> Unit)?): Result<List<String>> {
        // Main, raw and LRV URLs are combined in that order, so the download results follow the
        // same grouping.
        val totalUrls =mainUrls+rawUrls+lrvUrls
        return if (isCameraFile) {
            // If the camera module cannot be obtained, its failure is returned at once and nothing
            // is downloaded.
            val provider = ModuleRegistry.cameraModule.getOrElse {
                return Result.failure(it)
            }
            provider.downloadCameraFiles(
                totalUrls.map { url ->
                    "${downloadHttpPrefix}$url"
                }.toTypedArray(),
                progressCallback
            )
        } else {
            // Local works cannot be downloaded, so they always fail with
            // LocalFilesNotSupportDownload.
            return LocalFilesNotSupportDownload().failure()
        }
    }

    override suspend fun delete(): Result<Unit> {
        val totalUrls =mainUrls+rawUrls+lrvUrls
        return if (isCameraFile) {
            val provider = ModuleRegistry.cameraModule.getOrElse {
                return Result.failure(it)
            }
            // Camera deletion gets the bare URLs, with no prefix, unlike download.
            provider.deleteCameraFile(totalUrls)
        } else {
            // For local works each URL is treated as a file-system path and deleted. Success is
            // returned once the loop finishes.
            totalUrls.forEach {
                it.toPath().delete()
            }
            Unit.success()
        }
    }
}
