/*
 * Builds per-file export settings for a batch of edit modules, and lists the output pixel levels
 * the batch can offer. For each module, buildStreamParams first applies the batch's selected
 * aspect ratio to the module, or restores the ratio saved earlier, and then produces stream
 * params. Videos get resolution, bitrate and frame rate from the resolution table and the user's
 * choices. Non-video files get only the largest resolution the image providers allow. The
 * originalRatio map is shared by every call on one builder instance, so a ratio saved during
 * getSupportedResolutionList is reused by later builds.
 */
package com.melsatra.inskmp.share.domain.config.batch

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.heightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.scaleProxyResolution
import com.melsatra.inskmp.editsdk.work.v2.widthResolutionSafe
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.shouldIOSFallbackFromOriginTo1080P
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformLocal
import com.melsatra.inskmp.share.domain.config.resolution.KMPConfigResolutionProcessor
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPResolutionListProviderFromImage
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPResolutionListProviderFromTable
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPImageParamsResolutionFilter
import kotlin.math.min
import kotlin.math.roundToInt
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin

/**
 * 批量导出配置参数构建器
 * 根据已选中的配置参数列表，构建完整的 [KMPSingleConfigResult] 对象
 */
class KMPBatchConfigParamBuilder(
    private val editModuleList: List<KMPExportEditModule>
) {
    /**
     * Maps a work's name, or "" when the name is null, to the module's ratio as it was before the
     * first accepted ratio change. Works with the same name, or with no name, share one entry, and
     * only the first saved ratio is kept.
     */
    private val originalRatio = HashMap<String, Ratio>()

    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name.
     */
    private val tag = this::class.java.simpleName

    /**
     * 导出参数构建结果
     * @param configResultList 所有模块的导出配置结果列表
     * @param errorFileResult 错误文件信息 Pair(文件名, 错误数量)
     * @param streamParamsList 所有模块的流参数列表
     */
    data class BatchConfigResult(
        val configResultList: List<KMPSingleConfigResult?>,
        val errorFileResult: Pair<String, Int>,
        val streamParamsList: List<KMPProjectStreamParams?>
    )


    /**
     * 获取包含水印标志的参数构建结果
     * @param selectedBatchParamsList 选中的批量参数列表
     * @return 导出参数构建结果
     */
    fun getBuildExportParamsResult(
        selectedBatchParamsList: List<SelectedBatchParams>,
        applyWatermark: Boolean?,
        isDenoiseEnable: Boolean
    ): BatchConfigResult {
        /**
         * applyWatermark stays nullable here; buildExportParams treats null as false when it
         * builds each result.
         */
        LogUtil.i(tag, "getBuildExportParamsResult: selectedBatchParamsList size=${selectedBatchParamsList.size}, applyWatermark=$applyWatermark")
        return buildExportParams(selectedBatchParamsList, applyWatermark, isDenoiseEnable)
    }


    /**
     * 根据所有视频模块支持的最高分辨率，返回可选的分辨率列表
     */
    fun getSupportedResolutionList(selectedBatchParams: SelectedBatchParams): List<Pixel> {
        // Counts the default 720 and 1080 as always offered; video modules can only add levels
        // above 1080. Photos are skipped, so a batch with no videos gets just [720, 1080].
        LogUtil.d(tag, "getSupportedResolutionList: selectedBatchParams=$selectedBatchParams")
        var maxResolution = Pixel.PIXEL_1080
        val supportedResolutionList = arrayListOf(Pixel.PIXEL_720, Pixel.PIXEL_1080)
        // Requires each module's editMetaDataListValue to be non-empty, because first() throws on
        // an empty list.
        editModuleList.forEachIndexed { _, editModule ->
            val work = editModule.editMetaDataListValue.first().work
            if (!work.isPhoto()) {
                // Mutates editModule.screenRatio as a side effect, so the ratio used for the table
                // lookup below is the one the selected batch ratio produces.
                val streamParams = buildStreamParams(editModule, selectedBatchParams)
                val resolutionList = KMPResolutionListProviderFromTable(
                    work.widthResolutionSafe,
                    work.heightResolutionSafe,
                    work.fileType,
                    streamParams.ratio.toArray(),
                    ArrayList(),
                    KMPExportShareConstant.ResolutionConfigTable.RESOLUTION_CONFIG_LEVEL_TEXT_VIDEO,
                    work.cameraType
                ).getResolutionList(true)
                // The last table entry gives the highest level for that video. Pixel values are
                // compared by enum order, so the maximum is the highest level by ordinal.
                if (resolutionList.isNotEmpty()) {
                    val pixel = Pixel.getPixel(
                        KMPResolutionLevel.getResolutionLevel(
                            resolutionList.last().width,
                            resolutionList.last().height
                        ).level
                    )
                    if (pixel > maxResolution) {
                        maxResolution = pixel
                    }
                }
            }
        }
        // If the highest level is above 1080, 1440 is added. A level above 1440 is added as well,
        // giving [720, 1080, 1440, max]; a maximum of exactly 1440 gives [720, 1080, 1440].
        if (maxResolution > Pixel.PIXEL_1080) {
            supportedResolutionList.add(Pixel.PIXEL_1440)
        }
        if (maxResolution > Pixel.PIXEL_1440) {
            supportedResolutionList.add(maxResolution)
        }
        return supportedResolutionList
    }

    /**
     * Leaves the ratio unchanged when the work doesn't support ratio changes. It applies the
     * selected ratio only if it exactly matches an entry in the work's constraint list. In every
     * other case it restores the saved original, if one exists.
     */
    private fun buildStreamParams(editModule: KMPExportEditModule, selectedBatchParams: SelectedBatchParams): KMPProjectStreamParams {
        val work = editModule.editMetaDataListValue.first()
        // work here is the first clip module; its work property holds the file data whose name
        // keys originalRatio.
        if (work.supportChangeRatio()) {
            if (selectedBatchParams.ratio != ConfigRatio.RATIO_ORIGIN) {
                val ratio = intArrayOf(selectedBatchParams.ratio.width, selectedBatchParams.ratio.height)
                if (work.getConstraintRatioList().isSupported(ratio)) {
                    // 仅记录首次修改前的原始比例，以便之后恢复
                    if (!originalRatio.containsKey(work.work.name ?: "")) {
                        originalRatio[work.work.name ?: ""] = editModule.ratioValue
                    }
                    editModule.screenRatio = Ratio(ratio[0], ratio[1])
                } else {
                    originalRatio[work.work.name ?: ""]?.let {
                        editModule.screenRatio = it
                    }
                }
            } else {
                originalRatio[work.work.name ?: ""]?.let {
                    editModule.screenRatio = it
                }
            }
        }
        // The stream params reflect whatever screenRatio holds after the steps above.
        return editModule.toProjectExportStream()
    }

    /**
     * 构建导出配置参数列表
     *
     * 遍历所有编辑模块，为每个模块构建导出配置结果。
     * 如果某个文件无法找到匹配的参数，会记录错误但不会中断其他文件的处理。
     *
     * @param selectedBatchParamsList 选中的批量导出参数列表，索引对应编辑模块
     * @param applyWatermark 是否应用水印
     * @return 包含配置结果列表的 [BatchConfigResult]，构建失败的文件在列表中以 null 占位
     */
    private fun buildExportParams(
        selectedBatchParamsList: List<SelectedBatchParams>,
        applyWatermark: Boolean?,
        isDenoiseEnable: Boolean
    ): BatchConfigResult {
        // selectedBatchParamsList is indexed by module position, so it must have at least as many
        // entries as editModuleList, or the index lookup throws.
        LogUtil.d(tag, "buildExportParams: processing ${editModuleList.size} edit modules")
        
        // 存储所有文件的导出配置结果
        val configResultList = ArrayList<KMPSingleConfigResult?>()
        val streamParamsList = ArrayList<KMPProjectStreamParams?>()
        
        // 错误跟踪：记录错误数量和最后一个错误文件名
        var errorCount = 0
        // Only the last failing file's name is kept; errorCount counts every failure, so for
        // example three failures give Pair(name of the third, 3).
        var lastErrorFileName = ""

        editModuleList.forEachIndexed { index, editModule ->
            val work = editModule.editMetaDataListValue.first()
            val editInfoWork = work.work
            var isTrimExport = true
            // Trimming is switched off only for non-video VR360 files that are not PowerPano;
            // every other file exports with isTrimExport true. The same flag also picks the image
            // resolution list below.
            if (!editInfoWork.isVideo() && editInfoWork.fileType == FileType.VR360 && !editInfoWork.isPowerPano) {
                isTrimExport = false
            }
            // Runs for every file before the video/image branch, so the ratio side effects happen
            // even for files that later fail.
            val streamParams = buildStreamParams(editModule, selectedBatchParamsList[index])
            val params = if (editInfoWork.isVideo()) {
                buildExportQualityConfigParamsForVideo(
                    work,
                    selectedBatchParamsList[index],
                    streamParams.ratio.toArray()
                )
            }else {
                // For images the table is built from the origin dimensions rather than the
                // resolution-safe ones. The clip's export stream, when present, adds a resolution
                // filter, and scaleProxyResolution is passed through.
                val config = KMPResolutionListProviderFromTable(
                    editInfoWork.widthOrigin,
                    editInfoWork.heightOrigin,
                    editInfoWork.fileType,
                    streamParams.ratio.toArray(),
                    work.toClipExportStream()?.let { streamParams ->
                        listOf(KMPImageParamsResolutionFilter(streamParams))
                    } ?: emptyList(),
                    KMPExportShareConstant.ResolutionConfigTable.RESOLUTION_CONFIG_LEVEL_TEXT_IMAGE,
                    editInfoWork.cameraType,
                    scaleProxyResolution = editInfoWork.scaleProxyResolution,
                )

                // The processor merges the table list with the image-derived list. Its last entry
                // becomes the export resolution, with bitrate 0 and frame rate 0.0. An empty list
                // yields null and counts as a failure.
                KMPConfigResolutionProcessor(
                    config,
                    KMPResolutionListProviderFromImage(editInfoWork),
                    null,
                    null,
                ).getResolutionList(isTrimExport).lastOrNull()?.let { maxResolution ->
                    KMPExportQualityConfigParams(maxResolution, 0, 0.0)
                }

            }

            // Both lists get exactly one entry per module, either real values or null
            // placeholders, so index i always refers to editModuleList[i].
            if (
                params != null){
                // 构建最终的导出配置结果
                val configResult = KMPSingleConfigResult(
                    KMPExportPlatformLocal(),
                    isTrimExport,
                    params,
                    isDenoiseEnable,
                    null,
                    applyWatermark ?: false,
                )
                configResultList.add(configResult)
                streamParamsList.add(streamParams)
            } else {
                // 未找到匹配的参数，记录错误并继续处理其他文件
                LogUtil.w(tag, "buildExportParams: Failed to build params for file: ${editInfoWork.name}")
                configResultList.add(null) // 占位，保持索引对应
                streamParamsList.add(null)
                lastErrorFileName = editInfoWork.name ?: ""
                errorCount++
            }
        }

        return BatchConfigResult(
            configResultList,
            Pair(lastErrorFileName, errorCount),
            streamParamsList
        )
    }

    /**
     * 为视频构建导出质量配置参数
     *
     * @param clipEditModule 视频剪辑编辑模块
     * @param selectedBatchParams 选中的批量导出参数
     * @param ratio 画面比例 [width, height]
     * @return [KMPExportQualityConfigParams] 或 null
     */
    private fun buildExportQualityConfigParamsForVideo(
        clipEditModule: KMPExportClipEditModule,
        selectedBatchParams: SelectedBatchParams,
        ratio: IntArray,
    ): KMPExportQualityConfigParams? {
        // Passes the ratio straight through; the callee names it screenRatio.
        return buildExportQualityConfigParams(clipEditModule, selectedBatchParams, ratio)
    }

    /**
     * 构建导出质量配置参数的核心逻辑
     *
     * 根据工作文件属性和用户选择的参数，计算出：
     * - 最终导出分辨率
     * - 比特率
     * - 帧率
     *
     * 分辨率选择逻辑：
     * 1. 从预配置表中获取支持的分辨率列表
     * 2. 通过 [findResolutionToExport] 找到符合用户选择 pixel 等级的分辨率
     * 3. 用户选择的 highestPixel 为 -1 或 -2 时直接使用该分辨率；
     *    否则以原始短边与该分辨率 pixel 等级的 highestPixel 中较小者作为短边，按画面比例计算宽高
     * 4. 需要 iOS 回退时，短边超过 1080 则按 1080 重新计算
     */
    private fun buildExportQualityConfigParams(
        clipEditModule: KMPExportClipEditModule,
        selectedBatchParams: SelectedBatchParams,
        screenRatio: IntArray
    ): KMPExportQualityConfigParams? {
        // Uses the resolution-safe dimensions for the size check and table lookup, and also as the
        // source short side that caps the computed size below.
        val work = clipEditModule.work
        val width = work.widthResolutionSafe
        val height = work.heightResolutionSafe

        // 验证尺寸是否有效
        if (width == 0 || height == 0) {
            // A zero side would make the later ratio and size math meaningless, so the file fails
            // early with null.
            LogUtil.e(tag, "buildExportQualityConfigParams: Invalid work dimensions. width=$width, height=$height")
            return null
        }
        // 计算目标帧率：针对 GO3 特殊情况进行调整
        // GO3 Time Shift 延时拍摄 15 帧视频时，按 30 帧导出
        val frameRate =
            if (work.isTimeShift() && CameraType.getForType(work.cameraType) == CameraType.GO3 && work.fps.roundToInt() == 15)
                // Only GO3 time-shift clips whose fps rounds to 15 are forced to 30; every other
                // clip uses the selected frame-rate option applied to the rounded source fps.
                30.0
            else
                selectedBatchParams.frameRate.getFrameRate(work.fps.roundToInt()).toDouble()

        // 构建该文件类型对应的预配置分辨率列表
        val resolutionList = KMPResolutionListProviderFromTable(
            width,
            height,
            work.fileType,
            screenRatio,
            ArrayList(),
            KMPExportShareConstant.ResolutionConfigTable.RESOLUTION_CONFIG_LEVEL_TEXT_VIDEO,
            work.cameraType
        ).getResolutionList(true)

        if (resolutionList.isEmpty()) {
            LogUtil.w(tag, "buildExportQualityConfigParams: resolutionList is empty for work: ${work.name}")
            return null
        }

        // 根据用户选择的参数找到最终要导出的分辨率
        // findResolutionToExport 从列表末尾向前查找
        // 例如用户选择 1080 时，会从列表末尾向前找第一个 <= 1080 的分辨率
        val selectedParams = findResolutionToExport(resolutionList, selectedBatchParams)
        val pixelLevel = selectedBatchParams.pixel

        // A highestPixel of -1 or -2 on the selected level means the matched table entry is used
        // as it is. Otherwise the size is rebuilt from the matched entry's level, not the selected
        // one.
        val resolutionToExport = selectedParams?.let {
            if (arrayListOf(-1, -2).contains(pixelLevel.highestPixel)) {
                it.first
            } else {
                // The short side is the smaller of the source short side and the matched level's
                // highestPixel, so the export never upscales past the source. Example: source
                // 3840x2160 with a matched highestPixel of 1080 gives size = min(2160, 1080) =
                // 1080.
                var size = min(min(width, height), it.second.highestPixel)
                val ratioWidth: Int
                val ratioHeight: Int
                // The short side goes on whichever ratio component is smaller, and the long side
                // is scaled by integer math, multiplying before dividing. With size 1080, [16,9]
                // gives 1920x1080 and [9,16] gives 1080x1920. A square ratio takes this branch,
                // giving 1080x1080.
                if (screenRatio[0] <= screenRatio[1]) {
                    ratioWidth = size
                    ratioHeight = size * screenRatio[1]/ screenRatio[0]
                }
                else {
                    ratioWidth = size * screenRatio[0]/ screenRatio[1]
                    ratioHeight = size
                }
                KMPResolution(
                    ratioWidth,
                    ratioHeight
                )
            }

        }

        if (resolutionToExport == null) {
            LogUtil.e(
                tag,
                "buildExportQualityConfigParams: can't find selectedParams: $selectedBatchParams from resolution list"
            )
            return null
        }

        // Despite its name, this holds the short side of the chosen resolution; the fallback test
        // compares it against 1080.
        val resolutionMaxSize = min(resolutionToExport.width, resolutionToExport.height)
        val finalResolution = if (
            work.shouldIOSFallbackFromOriginTo1080P() &&
                (resolutionMaxSize > 1080)
        ){
            // The fallback caps the short side at 1080 and at the source short side, then
            // recomputes the long side from the same ratio. For example, a 1440 short side at
            // [4,3] becomes 1440x1080.
            val newSize = min(min(width, height), 1080)
            if (screenRatio[0] <= screenRatio[1]) {
                KMPResolution(
                    newSize,
                    newSize * screenRatio[1]/ screenRatio[0]
                )
            } else {
                KMPResolution(
                    newSize * screenRatio[0]/ screenRatio[1],
                    newSize
                )
            }

        } else {
            resolutionToExport
        }

        // 根据分辨率、帧率、视频类型计算最终的比特率
        val bitRate = selectedBatchParams.bitrate.getBitRate(
            work,
            finalResolution.width,
            finalResolution.height,
            frameRate
        )

        LogUtil.d(
            tag,
            "buildExportQualityConfigParams: Success. " +
                    "resolution=$finalResolution, bitrate=$bitRate, fps=$frameRate"
        )
        
        // Bitrate is computed from the final, possibly fallen-back, resolution, so it matches what
        // is actually exported.
        return KMPExportQualityConfigParams(finalResolution, bitRate, frameRate)
    }

    /**
     * 在预配置分辨率表中查找匹配的分辨率
     *
     * 查找逻辑：
     * 1. 用户选择原始分辨率时，直接返回列表最后一个分辨率及其 pixel 等级
     * 2. 否则从列表末尾向前遍历，返回第一个 pixel 等级不高于用户选择等级的分辨率和 pixel 等级
     * 3. 遍历完仍未找到匹配，返回 null
     * 
     * @param resolutionList 预配置的分辨率列表
     * @param selectedBatchParams 用户选择的批量导出参数
     * @return Pair(KMPResolution, Pixel) 或 null
     */
    private fun findResolutionToExport(
        resolutionList: List<KMPResolution>,
        selectedBatchParams: SelectedBatchParams
    ): Pair<KMPResolution, Pixel>? {
        // Walks the list by position only, so the entry it returns depends on the order the table
        // provider returns.
        if (resolutionList.isEmpty()) return null
        // An origin choice takes the last table entry and reports the pixel level that entry's
        // size maps to.
        if (selectedBatchParams.pixel == Pixel.PIXEL_ORIGIN) return resolutionList.last().let {
            it to Pixel.getPixel(KMPResolutionLevel.getResolutionLevel(it.width, it.height).level)
        }
        // Levels are ranked by enum ordinal. If the entries map to ordinals 0, 1 and 2 and the
        // selected ordinal is 1, the walk skips index 2 and returns index 1 with its level.
        val pixelLevel = selectedBatchParams.pixel.ordinal
        var index = resolutionList.size - 1
        while (index >= 0) {
            val resolution = resolutionList[index]
            val pixel = Pixel.getPixel(KMPResolutionLevel.getResolutionLevel(resolution.width, resolution.height).level)
            
            if (pixel.ordinal <= pixelLevel) {
                return resolution to pixel
            }
            
            index--
        }
        // Reached only when every entry maps to a level ranked above the selection.
        return null
    }

    private fun List<IntArray>.isSupported(ratio: IntArray): Boolean {
        // Needs an exact component match, so [16,9] does not match [32,18]. An empty constraint
        // list rejects every ratio.
        return any { it[0] == ratio[0] && it[1] == ratio[1] }
    }
}
