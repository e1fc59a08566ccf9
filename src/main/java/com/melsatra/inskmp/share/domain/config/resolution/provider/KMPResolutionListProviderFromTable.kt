/*
 * Builds the list of export resolutions for a source of known size, file type and screen ratio by
 * looking up a key in a named config table. getResolutionList asks getResolutionLevelResolution,
 * which reduces the ratio, builds a "##"-joined key in searchResolutionLevelOriginStr and turns
 * the matched string into "WxH" entries. That list then goes through each filter in order. If
 * nothing is left, the ratio-swapped lookup, then scaleProxyResolution, then a 1080-based size
 * from the ratio fill it. Rotation, when asked for, is applied last to every entry.
 */
package com.melsatra.inskmp.share.domain.config.resolution.provider

import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPConfigUtils
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPIResolutionFilter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * 请保持长宽正确，如果横屏就是 w > h 的（screenRatio同理）
 * @param screenRatio 若要旋转导出，需将其长宽互换，且 [isNeedRotate] 填 true
 */
class KMPResolutionListProviderFromTable(
    private val width: Int,
    private val height: Int,
    private val fileType: FileType,
    private val screenRatio: IntArray,
    private val filters: List<KMPIResolutionFilter> = arrayListOf(),
    private val configTable: String,
    private val cameraType: String = "",
    private val isNeedRotate: Boolean = false,
    private val scaleProxyResolution: KMPResolution? = null
) : KMPIResolutionListProvider {

    companion object {
        private const val TAG = "KMPResolutionListProviderFromTable"
        /**
         * Passed as exceptNames to every table search.
         */
        private val EXCEPT_NAME = listOf("version", "//")
    }

    override fun getResolutionList(isToFlat: Boolean): List<KMPResolution> {
        LogUtil.d(TAG, "getResolutionList() called, isToFlat: $isToFlat, width: $width, height: $height, fileType: ${fileType.name}")

        // Null when the table has no entry for the key; it becomes an empty mutable list below.
        val resolutionLevelResolution = getResolutionLevelResolution(isToFlat, screenRatio)

        var resolutionList: MutableList<KMPResolution> = resolutionLevelResolution?.toMutableList() ?: arrayListOf()

        LogUtil.d(TAG, "getResolutionList() - initial resolution list size: ${resolutionList.size}")

        // 应用过滤器
        filters.forEach { filter ->
            filter.filter(isToFlat, resolutionList)
        }

        LogUtil.d(TAG, "getResolutionList() - after filters, size: ${resolutionList.size}")

        // 如果过滤后为空，尝试交换屏幕比例重新计算
        if (resolutionList.isEmpty()) {
            // screenRatio must hold at least two values, or this indexing throws.
            val swappedScreenRatio = intArrayOf(screenRatio[1], screenRatio[0])
            val swappedResolutionLevelResolution = getResolutionLevelResolution(isToFlat, swappedScreenRatio)
            // Entries found for the swapped ratio have width and height exchanged back: for ratio
            // 9:16 the swapped 16:9 lookup giving 1920x1080 is added as 1080x1920.
            val swappedResolutions = swappedResolutionLevelResolution.orEmpty().map {
                KMPResolution(it.height, it.width)
            }

            if (swappedResolutions.isNotEmpty()) {
                LogUtil.d(TAG, "getResolutionList() - added resolution by rotate")
                resolutionList.addAll(swappedResolutions)
            } else {
                // The scale proxy resolution is added as it is, with no swap.
                val fallback = scaleProxyResolution
                if (fallback != null) {
                    resolutionList.add(fallback)
                    LogUtil.d(TAG, "getResolutionList() - fallback to scale proxy resolution: ${fallback.width}x${fallback.height}")
                } else {
                    // Last resort: the shorter ratio side is fixed to 1080 and the other is scaled
                    // by integer division, so the result is truncated.
                    val maxLen = 1080
                    val wRatio = screenRatio[0]
                    val hRatio = screenRatio[1]
                    var wFinalRes: Int
                    var hFinalRes: Int

                    // 比较当前比例值，选择较大的分量进行计算
                    if (wRatio <= hRatio) {
                        // 竖屏：基于宽度计算高度
                        wFinalRes = maxLen
                        // For 9:16 this gives 1080 x (16*1080/9) = 1080x1920; a square ratio also
                        // lands here, giving 1080x1080.
                        hFinalRes = (hRatio * maxLen) / wRatio
                    } else {
                        // 横屏：基于高度计算宽度
                        hFinalRes = maxLen
                        // For 16:9 this gives (16*1080/9) x 1080 = 1920x1080.
                        wFinalRes = (wRatio * maxLen) / hRatio
                    }
                    resolutionList.add(KMPResolution(wFinalRes, hFinalRes))
                    LogUtil.e(TAG, "unsupported config: width: $width, height: $height, fileType: ${fileType.name}, isToFlat: $isToFlat, screenRatio: ${screenRatio.contentToString()}, configTable: $configTable")
                    LogUtil.d(TAG, "getResolutionList() - added fallback resolution: ${wFinalRes}x${hFinalRes}")
                }
            }
        }

        // With isNeedRotate every entry is swapped, fallbacks included, so 1920x1080 becomes
        // 1080x1920.
        val finalList = resolutionList.map {
            if (isNeedRotate) {
                KMPResolution(it.height, it.width)
            } else {
                it
            }
        }

        LogUtil.d(TAG, "getResolutionList() - final list size: ${finalList.size}, isNeedRotate: $isNeedRotate")

        return finalList
    }

    /**
     * Returns null when the table has no non-empty value for the key built from this ratio.
     */
    private fun getResolutionLevelResolution(
        isToFlat: Boolean,
        screenRatio: IntArray
    ): List<KMPResolution>? {
        LogUtil.d(TAG, "getResolutionLevelResolution() called, isToFlat: $isToFlat")

        // A null simplified ratio is searched as "0:0".
        val resolutionLevel = GeneralParamsUtils.getSimplifiedScreenRatio(screenRatio)
        val resolutionLevelList = searchResolutionPresetLevel(
            width = width,
            height = height,
            ratio = resolutionLevel ?: intArrayOf(0, 0),
            fileType = fileType,
            isToFlat = isToFlat,
            configUrl = configTable,
            cameraType = cameraType
        )

        LogUtil.d(TAG, "getResolutionLevelResolution() - result size: ${resolutionLevelList?.size ?: 0}")

        // Each entry must be two integers joined by "x", or toInt throws or the index fails;
        // "-1x-1" stands for the source's own width and height.
        return resolutionLevelList?.map {
            val resolution = it.split("x")
            if (resolution[0].toInt() == -1 && resolution[1].toInt() == -1) {
                KMPResolution(width, height)
            } else {
                KMPResolution(resolution[0].toInt(), resolution[1].toInt())
            }
        }
    }

    private fun searchResolutionPresetLevel(
        width: Int,
        height: Int,
        ratio: IntArray,
        fileType: FileType,
        isToFlat: Boolean,
        configUrl: String,
        cameraType: String
    ): List<String>? {
        LogUtil.d(TAG, "searchResolutionPresetLevel() called, width: $width, height: $height, ratio: ${ratio.contentToString()}, fileType: ${fileType.name}, isToFlat: $isToFlat")

        // isToFlat picks the "Flat" or "VR360" target segment of the key.
        val originStr = searchResolutionLevelOriginStr(
            width = width,
            height = height,
            ratio = ratio,
            fileType = fileType,
            targetType = if (isToFlat) "Flat" else "VR360",
            configUrl = configUrl,
            cameraType = cameraType
        )
        // An empty or missing value is reported as null, the same as no match.
        if (!originStr.isNullOrEmpty()) {
            val result = originStr.splitResolutionLevel()
            LogUtil.d(TAG, "searchResolutionPresetLevel() - split result size: ${result?.size ?: 0}")
            return result
        } else {
            LogUtil.d(TAG, "searchResolutionPresetLevel() - originStr is null or empty")
            return null
        }
    }

    /**
     * Builds the key from width, height, file type, target, ratio and camera in that order, each
     * prefixed with "##", e.g. "##5760##2880##VR360##Flat##2:1##GO3S".
     */
    private fun searchResolutionLevelOriginStr(
        width: Int,
        height: Int,
        ratio: IntArray,
        fileType: FileType,
        targetType: String,
        configUrl: String,
        cameraType: String
    ): String? {
        LogUtil.d(TAG, "searchResolutionLevelOriginStr() called, width: $width, height: $height, targetType: $targetType, configUrl: $configUrl")

        val sb = StringBuilder()
        append(sb, width.toString())
        append(sb, height.toString())
        append(sb, fileType.getParamsName())
        append(sb, targetType)
        append(sb, "${ratio[0]}:${ratio[1]}")
        // An empty camera name is skipped by append, so the key then ends at the ratio.
        append(sb, getCameraName(cameraType))

        val searchKey = sb.toString()
        LogUtil.d(TAG, "searchResolutionLevelOriginStr() - searchKey: $searchKey")

        // configUrl serves both as the config id and as the table name whose content the callback
        // fetches.
        val result = KMPConfigUtils.searchConfigByKeyKMPValue(
            key = searchKey,
            exceptNames = EXCEPT_NAME,
            configId = configUrl,
            configContentCallback = {
                KMPExportShareCenter.dependency.getConfigTableContent(
                    tableName = configUrl
                )
            }
        )

        if (!result.isNullOrEmpty()) {
            LogUtil.d(TAG, "searchResolutionLevelOriginStr() - result found: ${result.length} chars")
            return result
        } else {
            LogUtil.d(TAG, "searchResolutionLevelOriginStr() - result is null or empty")
            return null
        }
    }

    // 非空片段以 "##" 为前缀拼接到查询 key 上
    private fun append(sb: StringBuilder?, str: String) {
        // A null builder or an empty segment adds nothing, which keeps the key free of empty "##"
        // parts.
        if (sb != null && str.isNotEmpty()) {
            sb.append("##").append(str)
        }
    }

    private fun FileType.getParamsName(): String {
        // Every file type other than VR360 maps to "Flat".
        return if (this == FileType.VR360) "VR360" else "Flat"
    }

    /**
     * 取以 "|" 分隔的最后一段，再按 "," 拆分为分辨率档位列表
     */
    private fun String.splitResolutionLevel(): List<String>? {
        LogUtil.d(TAG, "splitResolutionLevel() called, result length: ${this.length}")

        // Only the last "|"-separated part is used, so "a|b|1920x1080,-1x-1" yields ["1920x1080",
        // "-1x-1"].
        val splitList = this.split("|")
        //最后一个是展示项
        val levelList = splitList.last().split(",")
        return if (levelList.isNotEmpty()) {
            LogUtil.d(TAG, "splitResolutionLevel() - levelList size: ${levelList.size}")
            levelList
        } else {
            LogUtil.e(TAG, "searchResolutionLevel.Split result :levelList is null.Origin result is:$this")
            null
        }
    }

    /**
     * Only GO3S, TC4 and B2 give a key segment; a blank or other camera type gives "".
     */
    fun getCameraName(cameraType: String): String {
        if (cameraType.isBlank()) return ""
        val type = CameraType.getForType(cameraType)
        return when (type) {
            CameraType.GO3S -> "GO3S"
            CameraType.TC4 -> "TC4"
            CameraType.B2 -> "B2"
            else -> ""
        }
    }
}
