/*
 * Holds the fps, bitrate and resolution options for an export, plus a default and an optional
 * cached parameter set, and decides which set is current. The constructor's init block checks the
 * cached set against the option lists and replaces any failing field with the default's. Reading
 * currentParams returns the custom set when isCustomized is true and the default set otherwise,
 * and may swap a 5.1K resolution for the largest-area option. The custom set is created on the
 * first call to getCustomConfigParams, so the setters change nothing until that call has been
 * made. The two progress methods turn the custom bitrate into a 0..1 position for a slider.
 */
package com.melsatra.inskmp.share.domain.config.exportqualityconfig

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel

/**
 * [KMPExportQualityConfigModel] - 导出质量配置 Model
 *
 * @property fpsList 帧率列表
 * @property bitrateList 码率列表
 * @property resolutionList 可选分辨率列表
 * @property defaultParams 默认参数
 * @property customParams 自定义参数
 * @property isCustomized false:推荐配置，true:自定义配置
 */
class KMPExportQualityConfigModel(
    val fpsList: List<Int>,
    val bitrateList: List<Int>,
    val resolutionList: List<KMPResolution>,
    val defaultParams: KMPExportQualityConfigParams,
    cachedParams: KMPExportQualityConfigParams? = null,
) {

    companion object {

        private const val TAG = "KMPExportQualityConfigModel"
    }


    /**
     * Null until getCustomConfigParams fills it from cachedParams or defaultParams.
     */
    var customParams: KMPExportQualityConfigParams? = null


    /**
     * When true, a 5.1K resolution in currentParams is replaced even if the recommended set is in
     * use.
     */
    var isWaterMarkOpened: Boolean = false


    var cachedParams: KMPExportQualityConfigParams? = cachedParams


    /**
     * Starts as customized only when a cached set was passed in.
     */
    var isCustomized: Boolean = cachedParams != null


    val currentParams: KMPExportQualityConfigParams
        get() {
            var params = if (isCustomized) {
                getCustomConfigParams()
            } else {
                getRecommendConfigParams()
            }
            LogUtil.d(TAG, "currentParams getter - isCustomized: $isCustomized, " +
                    "resolution: ${params.resolution.width}x${params.resolution.height}, " +
                    "fps: ${params.fps}, bitrate: ${params.bitrate}")

            // 自定义或开启水印且为 5.1K 时，改用面积最大的分辨率
            if ((isCustomized || isWaterMarkOpened) &&
                KMPResolutionLevel.getResolutionLevel(params.resolution.width, params.resolution.height) == KMPResolutionLevel.RESOLUTION_5_1K) {
                // Picks the option with the largest width*height, so a 3840x2160 entry beats a
                // 2560x1440 one.
                val maxResolution = resolutionList.maxBy { it.width * it.height }
                params = params.copy(resolution = maxResolution)
            }

            return params
        }

    init {
        LogUtil.d(
            TAG,
            "init() - fpsList size: ${fpsList.size}, bitrateList size: ${bitrateList.size}, resolutionList size: ${resolutionList.size}"
        )
        if (cachedParams != null) {
            // Each failing field is replaced on its own, so one bad value does not discard the
            // others.
            var validatedCachedParams: KMPExportQualityConfigParams = cachedParams
            // 按分辨率档位匹配可选分辨率
            val isCachedResolutionValid = resolutionList.firstOrNull {
                // Matches by resolution level, not exact size, and then takes the width and height
                // of the matching list entry.
                KMPResolutionLevel.getResolutionLevel(it.width, it.height) == KMPResolutionLevel.getResolutionLevel(
                    cachedParams.resolution.width,
                    cachedParams.resolution.height
                )
            }?.let {
                validatedCachedParams = cachedParams.copy(
                    resolution = KMPResolution(width = it.width, height = it.height)
                )
                true
            } ?: false
            if (!isCachedResolutionValid) {
                LogUtil.d(TAG, "init() - cached resolution invalid, using default")
                validatedCachedParams = validatedCachedParams.copy(resolution = defaultParams.resolution)
            }


            if (!checkBitrateValid(validatedCachedParams.bitrate)) {
                LogUtil.d(TAG, "init() - cached bitrate invalid, using default")
                validatedCachedParams = validatedCachedParams.copy(bitrate = defaultParams.bitrate)
            }


            // The fps is truncated before the lookup, so 29.97 is checked as 29.
            if (!checkFpsValid(validatedCachedParams.fps.toInt())) {
                LogUtil.d(TAG, "init() - cached fps invalid, using default")
                validatedCachedParams = validatedCachedParams.copy(fps = defaultParams.fps)
            }

            this.cachedParams = validatedCachedParams
        }
    }


    private fun getRecommendConfigParams(): KMPExportQualityConfigParams {
        LogUtil.d(TAG, "getRecommendConfigParams() - resolution: ${defaultParams.resolution.width}x${defaultParams.resolution.height}, fps: ${defaultParams.fps}, bitrate: ${defaultParams.bitrate}")

        return defaultParams
    }

    // 码率需在列表首尾之间
    private fun checkBitrateValid(bitrate: Int): Boolean {
        // This expects a non-empty list in ascending order, so that the first and last entries are
        // the inclusive bounds.
        val isValid = bitrate in bitrateList[0]..bitrateList[bitrateList.size - 1]
        LogUtil.d(TAG, "checkBitrateValid() - bitrate: $bitrate, isValid: $isValid")
        return isValid
    }


    private fun checkFpsValid(fps: Int): Boolean {
        return fpsList.contains(fps)
    }


    fun setResolution(resolution: KMPResolution) {
        LogUtil.d(TAG, "setResolution() called, resolution: ${resolution.width}x${resolution.height}")
        // Does nothing while customParams is null.
        customParams = customParams?.copy(resolution = resolution)
    }


    fun setBitrate(bitrate: Int) {
        LogUtil.d(TAG, "setBitrate() called, bitrate: $bitrate")
        customParams = customParams?.copy(bitrate = bitrate)
    }


    fun setFps(fps: Double) {
        LogUtil.d(TAG, "setFps() called, fps: $fps")
        customParams = customParams?.copy(fps = fps)
    }


    fun getCustomConfigParams(): KMPExportQualityConfigParams {
        if (customParams == null) {
            customParams = cachedParams ?: defaultParams
        }
        val params = customParams ?: defaultParams
        LogUtil.d(TAG, "getCustomConfigParams() - resolution: ${params.resolution.width}x${params.resolution.height}, fps: ${params.fps}, bitrate: ${params.bitrate}")
        return params
    }


    /**
     * Places the list entries evenly on 0..1 and interpolates linearly between neighbours. For
     * example, with [2, 4, 8] and a bitrate of 6, the interval is index 1: first = 1/2, second =
     * (6-4)/(8-4)/2 = 0.25, and progress is 0.75.
     */
    fun calculateBitrateProgress(useBitrateLevel: Boolean, midVal: Int): Float {
        if (useBitrateLevel) {
            return calculateBitrateProgressForLevel(midVal)
        }

        // Calling this also creates customParams if it does not exist yet.
        val currentBitrate = getCustomConfigParams().bitrate


        if (bitrateList.isEmpty()) return 0f
        if (bitrateList.size == 1) return 1f

        // If no interval matches, the calculation stays at index 0. A bitrate at or below the
        // first entry then gives 0 or a negative value, which coerceIn clamps to 0, and one above
        // the last entry is clamped to 1.
        var minBitrate = bitrateList[0]
        var minIndex = 0

        // 查找当前码率所在的区间
        for (i in 0 until bitrateList.size - 1) {
            if (bitrateList[i] < currentBitrate && bitrateList[i + 1] >= currentBitrate) {
                minIndex = i
                minBitrate = bitrateList[i]
                break
            }
        }

        val first = minIndex.toFloat() / (bitrateList.size - 1).toFloat()
        val numerator = currentBitrate - minBitrate
        val denominator = bitrateList[minIndex + 1] - minBitrate

        // A zero denominator comes from two equal neighbouring entries.
        if (denominator == 0) return first

        val second = numerator.toFloat() / denominator.toFloat() / (bitrateList.size - 1).toFloat()
        val progress = (first + second).coerceIn(0f, 1f)

        LogUtil.d(TAG, "calculateProgress() - bitrate=$currentBitrate, progress=$progress")

        return progress
    }

    // midVal 有效时，最小值到 midVal 占前半段，midVal 到最大值占后半段
    private fun calculateBitrateProgressForLevel(midVal: Int): Float {
        if (bitrateList.isEmpty()) return 0f
        if (bitrateList.size == 1) return 1f

        val minBitrate = bitrateList.first()
        val maxBitrate = bitrateList.last()
        val currentBitrate = getCustomConfigParams().bitrate

        LogUtil.d(TAG, "calculateBitrateProgressForLevel() - bitrate=$currentBitrate, midVal=$midVal")

        if (currentBitrate <= minBitrate) return 0f
        if (currentBitrate >= maxBitrate) return 1f


        // Both ends are excluded, so a midVal equal to the minimum or the maximum falls back to
        // the linear mapping.
        val isMidValValid = midVal in (minBitrate + 1) until maxBitrate


        if (!isMidValValid) {

            return (currentBitrate - minBitrate).toFloat() / (maxBitrate - minBitrate).toFloat()
        }


        return if (currentBitrate <= midVal) {

            val minToMid = midVal - minBitrate
            val currentToMin = currentBitrate - minBitrate

            // With a minimum of 2, a midVal of 4 and a bitrate of 3, this gives 1 * 0.5 / 2 =
            // 0.25.
            currentToMin * 0.5f / minToMid
        } else {

            val midToMax = maxBitrate - midVal
            val currentToMid = currentBitrate - midVal

            // With a midVal of 4, a maximum of 10 and a bitrate of 7, this gives 3 * 0.5 / 6 + 0.5
            // = 0.75.
            currentToMid * 0.5f / midToMax + 0.5f
        }
    }

}
