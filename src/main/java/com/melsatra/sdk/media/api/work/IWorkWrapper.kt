/*
 * Defines the contract for a captured media work whose per-file metadata, thumbnails and extra
 * data are addressed by an index that defaults to 0, so single-file callers can omit it.
 * Whole-work properties such as totalDurationInMs, URL arrays and the type flags take no index.
 * Download and delete are suspending calls that report their outcome through Result.
 */
package com.melsatra.sdk.media.api.work

import android.graphics.Bitmap
import java.io.EOFException

interface IWorkWrapper {
    val totalDurationInMs: Long
    fun getCreationTime(index: Int = 0): Long
    /**
     * Per-index duration, kept separate from totalDurationInMs, which takes no index.
     */
    fun getDurationInMs(index: Int = 0): Long
    fun getBitrate(index: Int = 0): Int
    fun getFps(index: Int = 0): Double
    fun getWidth(index: Int = 0): Int
    fun getHeight(index: Int = 0): Int
    fun getRollingShutterTime(index: Int = 0): Double
    fun getFirstFrameTimeOffset(index: Int = 0): Long
    fun getIdenticalKey(index: Int = 0): String
    val count: Int

    val cameraType: String

    val isCameraFile: Boolean
    val isLocalFile: Boolean

    val fileSize: Long
    val isPhoto: Boolean
    val isVideo: Boolean

    fun loadThumbnail(index: Int = 0): Bitmap?
    val allUrls: Array<String>
    val rawUrls: Array<String>
    val lrvUrls: Array<String>
    val mainUrls: Array<String>
    /**
     * The optional callback receives progress and total as Long values; the successful Result
     * carries a list of strings.
     */
    suspend fun download(progressCallback: ((progress: Long, total: Long) -> Unit)? = null): Result<List<String>>
    
    val gyroData: Array<GyroData>?
    @get:Throws(EOFException::class)
    val exposureData: Array<ExposureData>
    /**
     * Reports the loaded state for the same index that loadExtraData takes, and loadExtraData
     * returns its own Boolean outcome.
     */
    fun isExtraDataLoaded(index: Int = 0): Boolean
    /**
     * 加载扩展数据
     */
    fun loadExtraData(index: Int = 0): Boolean
    /**
     * 文件是否为 Photo HDR 类型
     */
    val isHDRPhoto: Boolean

    /**
     * 文件是否为 Video HDR 类型
     */
    val isHDRVideo: Boolean
    
    /**
     * 文件是否支持 hdr 合成
     */
    fun supportHdrGenerate(): Boolean
    
    /**
     * 文件是否为 超级视频格式
     */
    val isSuperVideo: Boolean

    /**
     * 文件是否为 前置视频格式
     */
    val isSelfieVideo: Boolean

    /**
     * 文件是否为 普通视频格式
     */
    val isNormalVideo: Boolean

    /**
     * 文件是否为 普通照片格式
     */
    val isNormalPhoto: Boolean

    /**
     * 文件是否为 超级夜景视频
     */
    val isSuperNight: Boolean
    
    val isBulletTime: Boolean
    val isLooperVideo: Boolean
    val isPureVideo: Boolean
    val isTimeShift: Boolean
    val isIntervalShooting: Boolean
    val isStarLapse: Boolean
    val isSlowMotion: Boolean
    val isTimeLapse: Boolean
    val isBurst: Boolean
    val isPanoramaFile: Boolean
    fun supportPureShotGenerate(): Boolean
    /**
     * Success carries Unit, so callers only check whether the Result succeeded.
     */
    suspend fun delete(): Result<Unit>
}
