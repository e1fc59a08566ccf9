/*
 * Decides how a batch of export and share items goes forward. process filters out works that
 * cannot be exported and fills block-denoise data, both on an IO coroutine. Back on the main
 * thread it works out cloud-share support, then sends photo-only batches to a direct export and
 * everything else to the video configuration step. The toast list created in check is shared:
 * process and the handle methods add to it before it reaches callback.onStep. For videos,
 * buildBatchConfigStrategy gathers ratio, denoise, bitrate, resolution, watermark and cloud-export
 * flags into a KMPBatchConfigStrategy stored on totalParams.
 */
package com.melsatra.inskmp.share.domain.config.batch

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.WorkStatusType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.containCloudWork
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.editsdk.work.v2.getHeightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.getPureShotType
import com.melsatra.inskmp.editsdk.work.v2.getScaleProxyResolution
import com.melsatra.inskmp.editsdk.work.v2.getWidthResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.getWorkStatusType
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAce6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAce8kVideo
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.is72mpOrHigher
import com.melsatra.inskmp.editsdk.work.v2.isX4Lens11kOrHigherVideo
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPBlockDenoiseUtils
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.isForceBlockDenoise
import com.melsatra.inskmp.share.common.utils.needCheckDenoiseDataBeforeExport
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.strategy.KMPBatchConfigStrategy
import com.melsatra.inskmp.share.domain.config.IConfigProcessCallback
import com.melsatra.inskmp.share.domain.config.IConfigProcessor
import com.melsatra.inskmp.share.domain.config.KMPVideoConfigAnalyticsHelper
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPBatchDefaultFrameRateProvider
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformLocal
import com.melsatra.inskmp.share.domain.config.resolution.KMPConfigResolutionProcessor
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionProcessor
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPResolutionListProviderFromImage
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPResolutionListProviderFromTable
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPImageParamsResolutionFilter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType

/**
 * Stateless apart from its constants, so one instance can serve repeated process calls; each call
 * keeps its working data in locals and in the totalParams it receives.
 */
class KMPBatchConfigProcessor : IConfigProcessor {

    companion object {
        private const val TAG = "KMPBatchConfigProcessor"

        /**
         * 1024^3 bytes, used to turn totalMemorySafety into gigabytes for the memory check in
         * filterValidParams, e.g. 4 GB of memory gives 4, which is below 6.
         */
        private const val GB_TO_BYTES = 1073741824
    }

    /**
     * @param totalParams 从外部传入的参数
     */
    override fun process(totalParams: KMPTotalExportShareParams, callback: IConfigProcessCallback) {
        LogUtil.i(TAG, "process start. totalParams size=${totalParams.shareParamsList.size}")
        // Each call makes its own IO scope and does not wait for the launched work, so process
        // returns before any callback fires.
        val scope = CoroutineScope(Dispatchers.IO)

        scope.launch {
            // check runs on the IO dispatcher because filterValidParams may call loadExtraData on
            // works that have not loaded it yet.
            val result = check(totalParams)
            LogUtil.i(
                TAG,
                "check result: supportBatchExport=${result.supportBatchExport}, validParams size=${result.filterParamsList.size}, toast size=${result.toastList.size}"
            )

            // 在IO线程先更新去噪时间戳数据，再到主线程生成配置
            val blockDenoiseValueList = result.filterParamsList.filter {
                // Only valid items whose first work asks for a denoise-data check get
                // blockDenoiseData; the others keep whatever value they already had.
                KMPExportStreamParamsUtils.getFirstWork(it)?.needCheckDenoiseDataBeforeExport() == true
            }
            blockDenoiseValueList.forEach {
                // If such an item has no edit module or metadata list, the whole coroutine returns
                // here and the main-thread step below does not run.
                val module =
                    it.editModule?.editMetaDataListValue?.first()
                        ?: return@launch
                // The pairs come from the work, its block-denoise threshold and the trim range
                // start and end; getDefaultAutoResolutionList reads them later to pick 1080 or the
                // original resolution.
                it.blockDenoiseData = KMPBlockDenoiseUtils.createSrcTimeMsISOPairs(
                    module.work,
                    module.blockDeniseThresholdValue,
                    module.trimRangeValue.start,
                    module.trimRangeValue.end
                )
            }

            // The rest of the flow, including every callback, runs on the main thread.
            runOnMainThread {
                // An empty first step goes out before any result; the real toasts follow later
                // through the handle methods.
                callback.onStep(emptyList())
                // This is the same mutable list built in check, so messages added below reach the
                // later onStep call.
                val toastList = result.toastList
                val validShareParams = result.filterParamsList
                val workList = validShareParams.mapNotNull {
                    it.editModule?.editMetaDataListValue?.firstOrNull()?.work
                }
                // Cloud-share checks use every input item, while workList holds only the items
                // that passed filtering.
                val allWorkList = totalParams.shareParamsList.mapNotNull {
                    it.editModule?.editMetaDataListValue?.firstOrNull()?.work
                }
                // With the cloud tab shown, support depends on the mode check; otherwise it
                // depends on supportCloudShare for the work.
                val supportShareWorks = allWorkList.filter {
                    if (KMPExportShareCenter.dependency.showCloudTab()) {
                        KMPExportShareCenter.dependency.isModeSupportCloudShare(it)
                    } else {
                        KMPExportShareCenter.dependency.supportCloudShare(it)
                    }
                }
                val containsSupportCloudShare = supportShareWorks.isNotEmpty()
                val allAreImages = workList.none { it.isVideo }
                LogUtil.d(
                    TAG,
                    "process: containsSupportCloudShare=$containsSupportCloudShare, supportShareSize=${supportShareWorks.size}, allAreImages=$allAreImages"
                )
                // A mixed batch, where only some works support sharing, always gets the
                // unsupported toast. When none or all support it, the toast is added only if the
                // cloud tab is shown, cloud share is supported, and some work is not a cloud work
                // still in progress.
                if (supportShareWorks.isEmpty() || supportShareWorks.size == allWorkList.size) {
                    if (KMPExportShareCenter.dependency.showCloudTab() && KMPExportShareCenter.dependency.isSupportCloudShare()) {
                        // 存在不是处理中的云端作品时提示不支持
                        val hasNotProcessingCloudWork = allWorkList.any {
                            // A work counts as in progress when it contains cloud work and its
                            // status is neither ERROR nor READY_TO_VIEW; a purely local work fails
                            // this and triggers the toast.
                            !(it.containCloudWork() &&
                                    it.getWorkStatusType() != WorkStatusType.ERROR &&
                                    it.getWorkStatusType() != WorkStatusType.READY_TO_VIEW)
                        }
                        if (hasNotProcessingCloudWork) {
                            toastList.add(KMPExportShareCenter.dependency.getString("kmp_export_share_panel_unsupport"))
                        }
                    }
                } else {
                    toastList.add(KMPExportShareCenter.dependency.getString("kmp_export_share_panel_unsupport"))
                }
                // Narrowed again with supportCloudShare whatever the tab setting, so on the tab
                // path a work passing only the mode check drops out here.
                val supportCloudShareWorks = supportShareWorks.filter {
                    KMPExportShareCenter.dependency.supportCloudShare(it)
                }
                // Only photo batches go direct: no valid video qualified, at least one valid work
                // exists, and none is a video. Three photos take this branch, while an empty valid
                // list goes to the video path and ends in an error unless cloud-share works exist.
                if (!result.supportBatchExport && workList.isNotEmpty() && allAreImages) {
                    handleDirectImageExport(
                        totalParams,
                        validShareParams,
                        containsSupportCloudShare,
                        toastList,
                        supportCloudShareWorks,
                        callback
                    )
                } else {
                    handleVideoBatchExport(
                        totalParams,
                        workList,
                        validShareParams,
                        result.supportBatchExport,
                        supportCloudShareWorks,
                        toastList,
                        callback
                    )
                }
            }
        }
    }

    /**
     * 照片直接走导出流程
     */
    private fun handleDirectImageExport(
        totalParams: KMPTotalExportShareParams,
        validShareParams: List<KMPExportShareParams>,
        containsSupportCloudShare: Boolean,
        toastList: MutableList<String>,
        supportCloudShareWorks: List<IPairWorkV2>,
        callback: IConfigProcessCallback,
    ) {
        LogUtil.i(TAG, "handleDirectImageExport: Export photos directly")

        // Only the last unsupported file name is kept, together with the total count.
        val exportQualityParamsList = mutableListOf<KMPSingleConfigResult>()
        var unSupportMsg = ""
        var singleUnsupportFileName = ""
        var singleUnsupportCount = 0
        // 处理不支持分辨率的情况
        validShareParams.forEach { params ->
            val exportStream = params.editModule ?: return@forEach
            val work =
                exportStream.editMetaDataListValue.first().work
            val resolutionProcessor = getImageResolutionProcessor(
                work,
                exportStream.toProjectExportStream(),
            )
            // False only for a VR360 file that is not a power pano; a flat photo gives true.
            val isFillRatio =
                !((work as IWorkV2).getFileType() == FileType.VR360 && !work.isPowerPano)
            val resolutionList = resolutionProcessor.getResolutionList(isFillRatio)
            if (resolutionList.isNotEmpty()) {
                // Takes the last entry in the order the processor returns the list.
                val resolution = resolutionList.last()

                // For photos the other two quality fields are fixed at 0 and 0.0.
                var exportQualityConfigParams = KMPExportQualityConfigParams(resolution, 0, 0.0)

                // Each supported photo is set to the local platform, with both trailing flags set
                // to false.
                exportQualityParamsList += KMPSingleConfigResult(
                    KMPExportPlatformLocal(),
                    isFillRatio,
                    exportQualityConfigParams,
                    false,
                    false,
                )
            } else {
                // A null name is stored as an empty string in the message.
                singleUnsupportFileName = work.name ?: ""
                singleUnsupportCount++
            }
        }
        // 批量导出时存在不支持的文件则生成提示
        if (singleUnsupportCount > 0) {
            // Formatted with the last unsupported name and the count, e.g. two failed photos give
            // the second name and 2.
            unSupportMsg = KMPExportShareCenter.dependency.getString(
                "kmp_export_share_unsupport_file_batch",
                singleUnsupportFileName,
                singleUnsupportCount
            )
        }
        // 有提示的话，添加到toastList里面
        if (unSupportMsg.isNotEmpty()) {
            toastList.add(unSupportMsg)
        }

        // On this path the toasts are delivered before the export or error callback.
        callback.onStep(toastList)

        // Any supported photo leads to a direct export. If no photo is supported but some were
        // rejected, the code -12056 is reported. If nothing was processed at all, for example
        // every item lacks an edit module, the no-files error is reported.
        if (exportQualityParamsList.isNotEmpty()) {
            // Replaces the caller's list with the filtered one so later steps see only valid
            // items.
            totalParams.shareParamsList = validShareParams
            callback.onBatchExportDirectly(
                KMPBatchConfigParamBuilder.BatchConfigResult(
                    exportQualityParamsList,
                    Pair(singleUnsupportFileName, singleUnsupportCount),
                    validShareParams.mapNotNull { it.editModule?.toProjectExportStream() }),
                containsSupportCloudShare,
                supportCloudShareWorks
            )
        } else if (singleUnsupportCount > 0) {
            callback.onError(-12056)
        } else {
            callback.onError(KMPExportShareConstant.ErrorCode.SHARE_BATCH_NO_FILES_TO_EXPORT)
        }
    }

    private fun handleVideoBatchExport(
        totalParams: KMPTotalExportShareParams,
        workList: List<IPairWorkV2>,
        validShareParams: List<KMPExportShareParams>,
        supportBatchExport: Boolean,
        supportCloudShareWorks: List<IPairWorkV2>,
        toastList: MutableList<String>,
        callback: IConfigProcessCallback
    ) {
        // If neither condition holds, the error callback runs, and the toasts reach the caller
        // through onStep.
        if (supportBatchExport || supportCloudShareWorks.isNotEmpty()) {
            LogUtil.i(TAG, "handleVideoBatchExport: Proceed to video config")
            // The strategy is built from validShareParams directly, so it does not depend on the
            // assignment to shareParamsList that follows.
            totalParams.batchConfigStrategy = buildBatchConfigStrategy(
                workList = workList,
                validShareParams,
                supportCloudShareWorks = supportCloudShareWorks,
                totalParams.from
            )
            totalParams.shareParamsList = validShareParams
            callback.onVideoConfig(totalParams)
        } else {
            LogUtil.e(TAG, "handleVideoBatchExport: Batch export not supported and no cloud share")
            callback.onError(KMPExportShareConstant.ErrorCode.SHARE_BATCH_NO_FILES_TO_EXPORT)
        }

        // Unlike the photo path, toasts are sent after onVideoConfig or onError.
        callback.onStep(toastList)
    }

    /**
     * 该接口主要是为了判断是否支持批量导出
     */
    private fun check(totalParams: KMPTotalExportShareParams): FilterResult {
        val toastList = mutableListOf<String>()
        val validParams = filterValidParams(totalParams.shareParamsList, toastList)
        // True when any valid item is a video that is either not priority cloud, or is priority
        // cloud with status PLAYED or READY_TO_PLAY; a priority-cloud video in ERROR does not
        // count.
        val supportBatchExport = validParams.any { params ->
            val work =
                params.editModule?.editMetaDataListValue?.first()?.work
            work?.isVideo == true && !(work.isPriorityCloud() &&
                    !(listOf(
                        WorkStatusType.PLAYED,
                        WorkStatusType.READY_TO_PLAY
                    ).contains(work.getWorkStatusType())))
        }
        return FilterResult(supportBatchExport, validParams, toastList)
    }

    /**
     * Each item is tested against the branches in order, and the first match decides. A matched
     * item is dropped and its tip goes into a set, so five FMG items produce one message; only
     * items matching no branch are kept.
     */
    private fun filterValidParams(
        shareParamsList: List<KMPExportShareParams>,
        toastList: MutableList<String>? = null
    ): List<KMPExportShareParams> {
        val validParams = mutableListOf<KMPExportShareParams>()
        val messages = mutableSetOf<String>() // 去重提示信息

        shareParamsList.forEach { params ->
            val work =
                params.editModule?.editMetaDataListValue?.first()?.work ?: return@forEach
            when {
                work.isFmg -> {
                    messages.add(getKeyString("kmp_share_export_fmg_tip"))
                }

                // Applies only off iOS: a 72 MP or higher work is rejected when memory is under 6
                // GB, e.g. 4 GB gives 4, while 8 GB gives 8 and passes.
                !isIOS() && work.is72mpOrHigher() && KMPExportShareCenter.dependency.totalMemorySafety / GB_TO_BYTES < 6 -> {
                    messages.add(getKeyString("kmp_share_export_72mp_memory_limit_tip"))
                }

                work.is586Lens6kVideo() -> {
                    messages.add(getKeyString("kmp_share_export_6K_video_tip"))
                }

                work.isAce8kVideo() || work.isAce6kVideo() -> {
                    messages.add(getKeyString("kmp_share_export_album_select_disable_by_performance"))
                }

                work.isVideo && work.fileType == FileType.VR360 -> {
                    messages.add(getKeyString("kmp_share_export_pano_tip"))
                }

                work.isX4Lens11kOrHigherVideo() -> {
                    if (!INSKMPEditSDKMgr.dependency.getWhiteListProvider().enableBMGX4Lens11k()) {
                        messages.add(getKeyString("kmp_share_export_album_select_disable_by_performance"))
                    }
                }

                // An external PureShot work is rejected when its first optimized URL is missing or
                // blank.
                work.getPureShotType() == AssetConstants.PureShotType.PURESHOT_EXTERNAL && params.editModule?.editMetaDataListValue?.first()?.optimizedUrlsValue?.firstOrNull()
                    .isNullOrBlank() -> {
                    messages.add(getKeyString("kmp_share_export_pure_short_plus_select_export_error"))
                }

                // Loads extra data as a side effect when it is not yet loaded; a failed parse
                // rejects the item.
                !work.isExtraDataLoaded() && !work.loadExtraData().parseResult -> {
                    messages.add(getKeyString("kmp_share_export_load_extra_data_fail"))
                }

                else -> validParams.add(params)
            }
        }

        // With a null list the collected messages are dropped and only validParams is returned.
        toastList?.addAll(messages)
        toastList?.let {
            if (it.isNotEmpty()) {
                LogUtil.w(TAG, "filterValidParams: found issues: $it")
            }
        }
        return validParams
    }

    private fun buildBatchConfigStrategy(
        workList: List<IPairWorkV2>,
        paramsList: List<KMPExportShareParams>,
        supportCloudShareWorks: List<IPairWorkV2>,
        from: String
    ): KMPBatchConfigStrategy {
        // Any use of cloud export hides the switch below, while isPureCloudExport needs all works;
        // with an empty workList the first is false and the second true.
        val isUseCloudExportWorks = workList.any { KMPExportShareCenter.dependency.useCloudExport(it) }
        val isSupportCloudExport = workList.any { supportCloudExport(it) }

        val frameRateProvider = KMPBatchDefaultFrameRateProvider()
        // The builder receives only the edit modules, so items without one take no part in batch
        // parameters.
        val paramBuilder = KMPBatchConfigParamBuilder(paramsList.mapNotNull { it.editModule })

        // 在所有KMPExportStreamList列表中，筛选出有可能具有的比例
        val supportRatioList = getSupportRatioList(paramsList)
        // 从作品中判断是否支持去噪
        val isSupportedDenoise = isSupportedDenoise(paramsList)
        // 码率选择
        val isSupportBitrateSelect = isSupportBitrateSelect(paramsList)
        // 默认分辨率
        val defaultResolution = Pixel.PIXEL_1080
        // 默认自动的分辨率列表
        val defaultResolutionList = getDefaultAutoResolutionList(paramsList)

        // 是否支持水印
        val supportWatermark = isWatermarkEnabled(workList)
        // 是否展示云导出开关，如果workList里面有作品使用云导出，就不展示
        val showCloudExportSwitch = isSupportCloudExport && !isUseCloudExportWorks && KMPExportShareCenter.dependency.showCloudTab()
        val isPureCloudExport = workList.all { KMPExportShareCenter.dependency.useCloudExport(it) }
        // A separate params object, built only to feed the analytics helper with the filtered list
        // and the caller's source.
        val totalExportShareParams = KMPTotalExportShareParams(paramsList)
        totalExportShareParams.from = from
        val configParamsAnalyticsHelper =
            KMPVideoConfigAnalyticsHelper(
                totalExportShareParams,
                KMPExportShareCenter.dependency
            )

        // The arguments are positional, so their order must match the KMPBatchConfigStrategy
        // constructor.
        return KMPBatchConfigStrategy(
            frameRateProvider,
            paramBuilder,
            supportRatioList,
            isSupportedDenoise,
            defaultResolution,
            defaultResolutionList,
            supportWatermark,
            isSupportBitrateSelect,
            isUseCloudExportWorks,
            showCloudExportSwitch,
            isPureCloudExport,
            supportCloudShareWorks,
            configParamsAnalyticsHelper,
            isIOS(),
        )
    }

    /**
     * Live photos are treated as videos elsewhere in this check but are excluded from cloud export
     * here.
     */
    fun supportCloudExport(work: IPairWorkV2): Boolean {
        return (work as IWorkV2).isVideo && !work.isLivePhoto
    }

    private fun getSupportRatioList(paramsList: List<KMPExportShareParams>): List<ConfigRatio> {
        // Ratios are gathered only from videos whose module allows a ratio change, using the first
        // two values of each constraint entry.
        val ratioList = paramsList.flatMap { params ->
            val module =
                params.editModule?.editMetaDataListValue?.first() ?: return@flatMap emptyList()
            val work = module.work
            if (module.supportChangeRatio() && work.isVideo) {
                module.getConstraintRatioList().map {
                    ConfigRatio.getRatio(
                        it[0],
                        it[1]
                    )
                }.filter { it != ConfigRatio.RATIO_ORIGIN }
            } else {
                emptyList()
            }
        }
        // The set removes ratios shared by several videos, and sorting by ordinal follows
        // ConfigRatio's declaration order.
        return ratioList.toSet().sortedBy { it.ordinal }
    }

    /**
     * 有视频开启序列去噪且未开启块去噪时支持去噪
     */
    private fun isSupportedDenoise(paramsList: List<KMPExportShareParams>): Boolean {
        paramsList.forEach { params ->
            val module = params.editModule ?: return@forEach
            val work =
                module.editMetaDataListValue?.first() ?: return@forEach
            // Returns at the first video with sequence denoise on and block denoise off; all-photo
            // batches give false.
            if (work.work.isVideo && !work.blockDenoiseValue && work.sequenceDenoiseEnabledValue) {
                return true
            }
        }

        return false
    }

    private fun isSupportBitrateSelect(paramsList: List<KMPExportShareParams>): Boolean {
        // True if any item is neither converted to a live photo nor a photo, so an all-photo batch
        // disables bitrate choice.
        return paramsList.any { params ->
            // isToLivePhoto为true时不能改码率
            !(params.isToLivePhoto || (params.editModule?.editMetaDataListValue?.first()?.work)?.isPhoto() == true)
        }
    }

    private fun getDefaultAutoResolutionList(paramsList: List<KMPExportShareParams>): List<Pixel> {
        // Returns one Pixel per item in input order: 1080 when block denoise is forced by the
        // item's denoise data, otherwise the original, including items with no clip stream.
        return paramsList.map { params ->
            val clipExportStream = params.editModule?.editMetaDataListValue?.first()
                ?.toClipExportStream()
            if (clipExportStream != null) {
                if (clipExportStream.isForceBlockDenoise(
                        params.blockDenoiseData ?: emptyList()
                    )
                ) {
                    Pixel.PIXEL_1080
                } else {
                    Pixel.PIXEL_ORIGIN
                }
            } else {
                Pixel.PIXEL_ORIGIN
            }
        }
    }

    private fun isWatermarkEnabled(workList: List<IPairWorkV2>): Boolean {
        // Any VR360 work enables the watermark; otherwise it is enabled for all-photo or all-video
        // lists, and an empty list also gives true.
        if (workList.any { it.fileType == FileType.VR360 })
            return true
        // 视频和照片混合时不显示水印
        return workList.none { (it as IWorkV2).isVideo } || workList.all { (it as IWorkV2).isVideo }
    }


    private fun getImageResolutionProcessor(
        work: IPairWorkV2,
        params: KMPProjectStreamParams
    ): KMPResolutionProcessor {
        // Assumes the first node is a KMPNodeStreamParams with clip params; otherwise an exception
        // propagates out of handleDirectImageExport on the main thread.
        val clipStreamParams = (params.nodeStreamParamsList[0] as KMPNodeStreamParams).clipStreamParams
            ?: throw IllegalArgumentException("clipStreamParams is null")
        // The table provider uses the work's safe width and height, the project ratio, a filter
        // bound to the clip params, and the image resolution table level.
        val resolutionProvider = KMPResolutionListProviderFromTable(
            work.getWidthResolutionSafe(),
            work.getHeightResolutionSafe(),
            work.fileType,
            params.ratio.toArray(),
            listOf(KMPImageParamsResolutionFilter(clipStreamParams)),
            KMPExportShareConstant.ResolutionConfigTable.RESOLUTION_CONFIG_LEVEL_TEXT_IMAGE,
            work.cameraType,
            false,
            work.getScaleProxyResolution()
        )
        // The table provider comes first and the image-based provider second; both remaining slots
        // are left null.
        return KMPConfigResolutionProcessor(
            resolutionProvider,
            KMPResolutionListProviderFromImage(work),
            null,
            null
        )
    }

    private fun getKeyString(keyString: String): String {
        return KMPExportShareCenter.dependency.getString(keyString)
    }

    /**
     * toastList is mutable so that process and the handle methods can append to the messages
     * collected during filtering.
     */
    data class FilterResult(
        val supportBatchExport: Boolean,
        val filterParamsList: List<KMPExportShareParams>,
        val toastList: MutableList<String>
    )
}
