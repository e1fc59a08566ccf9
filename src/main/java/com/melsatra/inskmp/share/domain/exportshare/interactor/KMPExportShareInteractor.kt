package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getName
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.ExportPhase
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPErrorMsgUtils
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.ReadOnlyEventBus
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.strategy.KMPBatchExportStrategy
import com.melsatra.inskmp.share.data.strategy.KMPShareConfigStrategy
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.config.IConfigProcessCallback
import com.melsatra.inskmp.share.domain.config.IConfigProcessor
import com.melsatra.inskmp.share.domain.config.batch.KMPBatchConfigParamBuilder
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformLocal
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Drives one export-and-share session: it resolves the config, then exports, and reports each
 * stage through event.
 */
internal class KMPExportShareInteractor(
    internal val dependency: IKMPExportShareDependency,
    val totalParams: KMPTotalExportShareParams,
    private val processor: IConfigProcessor,
    val id: String,
) {

    /**
     * The mutable bus stays private and only the read-only view is exposed, so only this class
     * emits events.
     */
    private val _event = KMPEventBus<KMPExportShareEvent>()
    val event: ReadOnlyEventBus<KMPExportShareEvent> = _event.asReadOnly()

    companion object {
        const val LOG_TAG = "[ExportShareInteractor]"

        private const val EXPORT_SOURCE_NEW_AI_FILM: String = "new_ai_film"
        private const val EXPORT_SOURCE_NEW_EXPLORE_TEMPLATE: String = "new_explore_template"
    }

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others. The work runs on
     * Dispatchers.Default, not the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * 当前的导出阶段
     */
    var exportPhase: ExportPhase = ExportPhase.BEFORE
        private set


    private var needUpdatePlatform: Boolean = true

    @Volatile
    private var lastLogProgress: Double = -1.0

    /**
     * 当前导出进度
     */
    private var curProgress: Double = 0.0

    /**
     * 用户主动退出
     */
    var exitFromUser: Boolean = false

    /**
     * 本次总暂停时间
     */
    var pauseDuration: Long = 0L

    /**
     * 开始导出的时间
     */
    var shareStartTime: Long = 0L

    /**
     * 当前上传任务
     */
    private var currentUploadTask: IKMPShareUploadDelegate? = null

    /**
     * 当前导出任务
     */
    private var currentExportTask: IKMPSingleExportDelegate? = null

    /**
     * 当前导出的任务model
     */
    private var currentExportTaskModel: KMPExportTaskModel? = null

    /**
     * 当前导出的索引
     */
    var currentExportTaskIndex: Int = 0

    /**
     * 是否支持断点续导
     */
    private var isSupportExportResume: Boolean = false

    /**
     * 缩略图是否已导出完成
     */
    private var isThumbnailExportFinished: Boolean = false

    /**
     * 最后一次导出失败的错误码
     */
    private var lastExportFailedErrorCode: Int = 0

    /**
     * 是否为本次分享关闭默认提示弹窗
     */
    private var isCloseShareDefaultDialog = false

    /**
     * 是否提前点击了跳过导出
     */
    private var isPendingExitRequested: Boolean = false

    private var exportRequestSize: Long = 0L

    /**
     * 是否已经调取过隐私弹窗
     */
    private var privacyDialogOpenedFromSilentUploadFlow: Boolean = false

    /**
     * 导出时间片结束时间，非本次导出会话总暂停时间
     */
    internal var lastEndTimeUpdateMs: Long = 0L

    /**
     * 开始导出的时间
     */
    private var exportResumeStartTime: Long = 0L

    /**
     * 本次会话是否已成功写入 realm resumeData
     */
    internal var hasSavedResumeDataToRealm: Boolean = false

    /**
     * 下一次分享时是否跳过静默上传任务的创建
     */
    private var suppressSilentUploadEnqueueForNextPerformShare: Boolean = false

    /**
     * 静默上传相关
     */
    // 是否允许静默上传
    var enableSilentUpload: Boolean = false

    // 静默上传任务
    private var currentSilentUploadTask: IKMPShareSilentUploadDelegate? = null

    // 导出后是否跳过分享
    var skipShareAfterExport: Boolean = false

    // 是否需要使用软件解码器重试导出
    private var pendingForceSoftwareDecoderRetry: Boolean = false

    /**
     * 用于触发导出流程的入口
     */
    fun startExportSharePipeline() {
        LogUtil.i(
            LOG_TAG,
            "[startExportSharePipeline] taskCount=${totalParams.shareParamsList.size}, from=${totalParams.from}, isAutoMode=${totalParams.isAutoMode}, exportId=${totalParams.exportId}, enableResumeExporter=${totalParams.exportResume.enableResumeExporter}"
        )
        tryNeedExportConfig()
    }

    private fun tryNeedExportConfig() {
        LogUtil.i(LOG_TAG, "[tryNeedExportConfig] start")
        // If a config result already exists, the processor is skipped and the pipeline goes
        // straight to OnConfigReady.
        if (exportConfigResultAvailable(totalParams)) {
            buildExportStrategy(totalParams)
            // When no share strategy was set, it defaults to the community platform, so it is
            // non-null after this branch.
            if (totalParams.shareConfigStrategy == null) {
                totalParams.shareConfigStrategy =
                    KMPShareConfigStrategy().apply { platformId = KMPExportSharePlatformId.COMMUNITY.id }
            }
            LogUtil.i(LOG_TAG, "[Event][tryNeedExportConfig][OnConfigReady]")
            _event.emit(KMPExportShareEvent.OnConfigReady(config = totalParams))
            return
        }
        processor.process(totalParams, object : IConfigProcessCallback {
            override fun onVideoConfig(totalExportShareParams: KMPTotalExportShareParams) {
                LogUtil.i(LOG_TAG, "[Event][tryNeedExportConfig][OnNeedConfig][VIDEO]")
                _event.emit(
                    KMPExportShareEvent.OnNeedConfig(
                        totalExportShareParams,
                        KMPExportShareEvent.OnNeedConfig.ConfigType.VIDEO
                    )
                )
            }

            override fun onPhotoConfig(totalExportShareParams: KMPTotalExportShareParams) {
                LogUtil.i(LOG_TAG, "[Event][tryNeedExportConfig][OnNeedConfig][IMAGE]")
                _event.emit(
                    KMPExportShareEvent.OnNeedConfig(
                        totalExportShareParams,
                        KMPExportShareEvent.OnNeedConfig.ConfigType.IMAGE
                    )
                )
            }

            override fun onExportDirectly(
                totalExportShareParams: KMPTotalExportShareParams,
                configRes: KMPSingleConfigResult,
            ) {
                LogUtil.i(LOG_TAG, "[Event][onExportDirectly]")
                doUpdateExportConfig(configRes)
            }

            override fun onBatchExportDirectly(
                configResult: KMPBatchConfigParamBuilder.BatchConfigResult,
                showImageConfirmPage: Boolean,
                supportWorkCloudShareList: List<IPairWorkV2>,
            ) {
                LogUtil.i(LOG_TAG, "[Event][onBatchExportDirectly]")
                doUpdateBatchConfig(configResult, showImageConfirmPage, supportWorkCloudShareList)
            }

            // Errors are reported as an OnConfigStep carrying the converted message, not as a
            // separate failure event.
            override fun onError(errorCode: Int) {
                LogUtil.e(
                    LOG_TAG,
                    "[Event][tryNeedExportConfig][onError] Unknown config strategy"
                )
                _event.emit(
                    KMPExportShareEvent.OnConfigStep(listOf(KMPErrorMsgUtils.errorCodeCovertMsg(errorCode, null))),
                )
            }

            override fun onStep(msg: List<String>) {
                LogUtil.e(
                    LOG_TAG,
                    "[Event][tryNeedExportConfig][onStep] msg: ${msg.toTypedArray().contentToString()}"
                )
                _event.emit(KMPExportShareEvent.OnConfigStep(msg))
            }
        })
    }

    fun doUpdateExportConfig(configResult: KMPSingleConfigResult) {
        LogUtil.i(LOG_TAG, "[doUpdateExportConfig] 开始 configResult=$configResult")
        // The same single config result is applied to every share entry.
        totalParams.shareParamsList.forEachIndexed { index, _ ->
            updateTotalParams(totalParams, index, configResult)
        }
        // A flat image config on a non-local platform stops here. The export strategy is not built
        // and OnConfigReady is not emitted for this call.
        val imageConfigStrategy = totalParams.imageConfigStrategy
        if (
            imageConfigStrategy != null &&
            imageConfigStrategy.isToFlat == true &&
            configResult.exportPlatform !is KMPExportPlatformLocal
        ) {
            return
        }
        buildExportStrategy(totalParams)
        LogUtil.i(LOG_TAG, "[Event][OnConfigReady]")
        _event.emit(
            KMPExportShareEvent.OnConfigReady(
                config = totalParams,
            )
        )
    }

    fun doUpdateBatchConfig(
        configResult: KMPBatchConfigParamBuilder.BatchConfigResult,
        showImageConfirm: Boolean,
        supportWorkCloudShareList: List<IPairWorkV2>,
    ) {
        LogUtil.i(LOG_TAG, "[doUpdateBatchConfig] 开始 configResult=$configResult")
        // The batch warning is built only when the error count (second) is above zero. The pair's
        // first value is passed as the other format argument.
        val unSupportMsg = when {
            configResult.errorFileResult.second > 0 -> {
                KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_unsupport_file_batch",
                    configResult.errorFileResult.first,
                    configResult.errorFileResult.second,
                )
            }
            else -> null
        }
        val useCloudExportList = mutableListOf<Boolean>()
        totalParams.shareParamsList.forEachIndexed { index, model ->
            // 按首个作品名称匹配对应的流参数与配置结果，未匹配到时为 -1
            val matchIndex = configResult.streamParamsList
                .indexOfFirst {
                    val firstWorkName = KMPExportStreamParamsUtils.getFirstWork(it)?.getName()
                    firstWorkName == model.editModule?.editMetaDataListValue?.first()?.work?.getName()
                }
            model.streamParams = configResult.streamParamsList.getOrNull(index = matchIndex)
            // The config result comes from matchIndex, but it is written back at the share entry's
            // own index. The two lists may be ordered differently.
            updateTotalParams(totalParams, index, configResult.configResultList.getOrNull(matchIndex))
            // This runs even when streamParams is null, so the scale update must accept a missing
            // value.
            dependency.updateEditDataManagerScale(
                editDataManager = model.dataManager,
                streamParams = model.streamParams,
                index = index
            )
            // This adds exactly one flag per share entry, in list order, so useCloudExportList
            // lines up by index with shareParamsList. An entry without stream params counts as no
            // cloud export.
            useCloudExportList.add(model.streamParams?.let { KMPExportStreamParamsUtils.useCloudExport(it) } ?: false)
        }
        // unSupportMsgList holds at most one message and is empty when no file failed.
        totalParams.batchExportStrategy = KMPBatchExportStrategy(
            unSupportMsgList = unSupportMsg?.let { listOf(it) } ?: emptyList(),
            showImageConfirm = showImageConfirm,
            useCloudExportList = useCloudExportList,
            supportWorkCloudShareList = supportWorkCloudShareList,
        )
        _event.emit(KMPExportShareEvent.OnConfigReady(config = totalParams))
    }

    fun startExportPipeline() {
        // The resume start time is recorded only when resumable export is supported. Otherwise it
        // keeps its previous value.
        if (isSupportExportResume) {
            exportResumeStartTime = DatetimeUtil.nowEpochMilliseconds()
        }
        LogUtil.i(LOG_TAG, "[startExportPipeline] 开始")
        // The phase is set to DURING and the index reset to 0 before OnStartExportSharePipeline is
        // emitted, so listeners see the new state. Stats are reset only after the event, just
        // before the thumbnail step.
        exportPhase = ExportPhase.DURING
        currentExportTaskIndex = 0
        LogUtil.i(LOG_TAG, "[Event][OnStartExport]")
        _event.emit(KMPExportShareEvent.OnStartExportSharePipeline)
        resetExportStats()
        tryNeedExportThumbnail()
    }
}
