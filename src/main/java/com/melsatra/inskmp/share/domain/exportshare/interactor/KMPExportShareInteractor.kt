/*
 * Runs one export-and-share session over totalParams.shareParamsList and reports each step as a
 * KMPExportShareEvent on a bus that callers read through event. Config is resolved first, either
 * locally or through IConfigProcessor. Each index then runs a thumbnail export followed by a media
 * export; the index advances only after a success, and a failed media task ends the loop. After
 * export, a chain of share gates runs: platform, description, privacy, community consent, login,
 * default-share dialog, cover, transcode, then upload or share. The chain pauses whenever it emits
 * an event that needs an answer, and resumes when the matching public callback is called. A
 * separate silent-upload chain reuses these checks. Shared fields tie the callbacks together: the
 * current task, the cached task model, the index and several one-shot flags.
 */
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
import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.builder.KMPExportTaskModelBuilder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.melsatra.inskmp.editsdk.common.isIOS
import kotlin.math.roundToInt
import com.melsatra.inskmp.share.common.utils.KMPSharedPreferenceUtil
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.getHeightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.getWidthResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadTaskListener
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformGoogleStreetView
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.strategy.KMPSingleExportStrategy
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.editsdk.work.v2.getCameraType
import com.melsatra.inskmp.editsdk.work.v2.getCreationTime
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatform
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformGoogleStreetView
import com.melsatra.inskmp.share.domain.config.platform.KMPPlatformProvider
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getGps
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.data.KMPGPSData
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadTaskCreateListener
import kotlin.jvm.Volatile
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.firstGpsTimeStamp


/**
 * Drives one export-and-share session: it resolves the config, then exports, and reports each
 * stage through event.
 *
 * 分享+导出 核心业务逻辑处理
 *
 * Runs the export tasks in totalParams one index at a time, then walks the share steps (platform,
 * description, privacy). Every outcome is reported through _event.
 *
 * Drives the share flow as a chain of checks: platform privacy, community upload consent,
 * community login, default-share dialog, cover export, then transcode. Each check either emits an
 * event and waits for a callback, or moves straight on to the next check.
 *
 * Runs the share pipeline as a chain of callbacks: cover image export, then optional transcode,
 * then optional community upload, then share. Each stage starts the next one from its completion
 * callback, and progress and results go out through _event.
 *
 * Prepares export and share parameters, builds the share configuration and
 * decides which user prompts or platform checks are needed before sharing.
 *
 * 编码导出及申请分享信息入口
 *
 */
class KMPExportShareInteractor internal constructor(
    internal val dependency: IKMPExportShareDependency,
    val totalParams: KMPTotalExportShareParams,
    private val processor: IConfigProcessor,
    val id: String,
) {

    /**
     * Private bus that every step writes to. Outside code sees only the read-only view below, so
     * the order of emit calls in this class is the order in which listeners receive steps.
     */
    private val _event = KMPEventBus<KMPExportShareEvent>()

    /**
     * Read-only view for outside listeners. They answer events that need input by calling public
     * callbacks of this class, such as onPlatformSelected, onShareDescriptionSet or
     * onPrivacyPolicyDialogFinish.
     */
    val event: ReadOnlyEventBus<KMPExportShareEvent> = _event.asReadOnly()

    companion object {
        // LOG_TAG and TAG hold the same text, so log lines written under either tag can be
        // filtered together.
        const val LOG_TAG = "[ExportShareInteractor]"

        // These two values equal the literals that isTemplateOrAiFilmSource compares params.from
        // against.
        private const val EXPORT_SOURCE_NEW_AI_FILM: String = "new_ai_film"
        private const val EXPORT_SOURCE_NEW_EXPLORE_TEMPLATE: String = "new_explore_template"
        private const val TAG = "[ExportShareInteractor]"
    }

    /**
     * Background work runs in this scope: resume thumbnail loading, resume-file handling and cache
     * cleanup. The SupervisorJob keeps one failed child from cancelling the others. Each launched
     * block picks Dispatchers.IO or switches back to Main as it needs.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * 当前的导出阶段
     */
    var exportPhase: ExportPhase = ExportPhase.BEFORE
        private set


    /**
     * Starts true so that the first doStartShare emits OnStartShare with the platform list.
     * doStartShare then clears it, so later restarts of the share pipeline, such as after the
     * privacy dialog is confirmed, do not emit the list again.
     */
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

    // 备份一下导出时预请求的空间大小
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
        // Public entry point. It only logs the shape of the session and hands over to
        // tryNeedExportConfig. Export itself waits for a separate call to startExportPipeline.
        LogUtil.i(
            LOG_TAG,
            "[startExportSharePipeline] taskCount=${totalParams.shareParamsList.size}, from=${totalParams.from}, isAutoMode=${totalParams.isAutoMode}, exportId=${totalParams.exportId}, enableResumeExporter=${totalParams.exportResume.enableResumeExporter}"
        )
        tryNeedExportConfig()
    }

    private fun tryNeedExportConfig() {
        // Two outcomes. When every share param already carries its export target fields, the
        // strategy is built here and OnConfigReady fires at once. Otherwise IConfigProcessor
        // decides, and its callbacks either ask for config (OnNeedConfig), apply a result
        // directly, or report steps and errors as OnConfigStep.
        LogUtil.i(LOG_TAG, "[tryNeedExportConfig] start")
        if (exportConfigResultAvailable(totalParams)) {
            // Must run before OnConfigReady, because besides the strategy it sets
            // isSupportExportResume and the resume output flag that the thumbnail and media steps
            // read.
            buildExportStrategy(totalParams)
            // The community platform is the default only when no share strategy exists yet; an
            // existing strategy keeps its platform choice.
            if (totalParams.shareConfigStrategy == null) {
                totalParams.shareConfigStrategy =
                    KMPShareConfigStrategy().apply { platformId = KMPExportSharePlatformId.COMMUNITY.id }
            }
            LogUtil.i(LOG_TAG, "[Event][tryNeedExportConfig][OnConfigReady]")
            _event.emit(KMPExportShareEvent.OnConfigReady(totalParams = totalParams))
            return
        }
        // The processor answers through this callback object. The two direct-export callbacks
        // forward to doUpdateExportConfig and doUpdateBatchConfig, which are public and can also
        // be called from outside, so both routes end in OnConfigReady.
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

            // The error code becomes a user-facing message sent as a one-item OnConfigStep list,
            // so listeners receive errors and step messages through the same event type.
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

    /**
     * Applies one single config result to every index of shareParamsList, then builds the export
     * strategy and emits OnConfigReady. When the image strategy asks for flat output (isToFlat ==
     * true) and the chosen export platform is not KMPExportPlatformLocal, it returns right after
     * updating the params: no strategy is built and no OnConfigReady is emitted. With an empty
     * list, only the strategy and event steps run, and the batch branch of buildExportStrategy
     * applies.
     */
    fun doUpdateExportConfig(configResult: KMPSingleConfigResult) {
        LogUtil.i(LOG_TAG, "[doUpdateExportConfig] 开始 configResult=$configResult")
        totalParams.shareParamsList.forEachIndexed { index, _ ->
            updateTotalParams(totalParams, index, configResult)
        }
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
                totalParams = totalParams,
            )
        )
    }

    /**
     * Batch variant. Each model is paired with the stream params and config result whose first
     * work has the same name as the model's first edit work. The pair's scale goes to the model's
     * data manager, and a per-index cloud-export flag is collected for KMPBatchExportStrategy.
     * This path builds its own batch strategy and does not call buildExportStrategy.
     */
    fun doUpdateBatchConfig(
        configResult: KMPBatchConfigParamBuilder.BatchConfigResult,
        showImageConfirm: Boolean,
        supportWorkCloudShareList: List<IPairWorkV2>,
    ) {
        LogUtil.i(LOG_TAG, "[doUpdateBatchConfig] 开始 configResult=$configResult")
        // errorFileResult is read as a pair whose second value must be positive to produce a
        // warning. Both values are passed unchanged as the two format arguments of the
        // "kmp_export_share_unsupport_file_batch" string. A second value of zero gives no message.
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
                    val firstWorkName = KMPExportStreamParamsUtils.getFirstWork(it)?.name
                    firstWorkName == model.editModule?.editMetaDataListValue?.first()?.work?.getName()
                }
            // getOrNull(-1) returns null, so an unmatched model gets no stream params, and
            // updateTotalParams receives a null config result for that index.
            model.streamParams = configResult.streamParamsList.getOrNull(index = matchIndex)
            updateTotalParams(totalParams, index, configResult.configResultList.getOrNull(matchIndex))
            // Called for every index, matched or not, so the data manager also receives null
            // stream params when no match was found.
            dependency.updateEditDataManagerScale(
                dataManager = model.dataManager,
                streamParams = model.streamParams,
                index = index
            )
            // One entry per index, in the same order as shareParamsList. A model without stream
            // params counts as not using cloud export.
            useCloudExportList.add(model.streamParams?.let { KMPExportStreamParamsUtils.useCloudExport(it) } ?: false)
        }
        // toastList holds at most one message and is empty when no file failed.
        totalParams.batchExportStrategy = KMPBatchExportStrategy(
            toastList = unSupportMsg?.let { listOf(it) } ?: emptyList(),
            showImageConfirmPage = showImageConfirm,
            useCloudExportList = useCloudExportList,
            supportWorkCloudShareList = supportWorkCloudShareList,
        )
        // Emitted whether or not some files were unsupported; the warning travels only inside the
        // strategy's toastList.
        _event.emit(KMPExportShareEvent.OnConfigReady(totalParams = totalParams))
    }

    /**
     * Starts the export loop at index 0. It marks the phase as DURING, records the resume start
     * time only when buildExportStrategy enabled resume, emits OnStartExportSharePipeline, clears
     * curProgress and begins the first index with its thumbnail. It must run after config is
     * ready, since the later steps read the strategies that buildExportStrategy or
     * doUpdateBatchConfig set.
     */
    fun startExportPipeline() {
        if (isSupportExportResume) {
            exportResumeStartTime = DatetimeUtil.nowEpochMilliseconds()
        }
        LogUtil.i(LOG_TAG, "[startExportPipeline] 开始")
        exportPhase = ExportPhase.DURING
        currentExportTaskIndex = 0
        LogUtil.i(LOG_TAG, "[Event][OnStartExport]")
        _event.emit(KMPExportShareEvent.OnStartExportSharePipeline)
        resetExportStats()
        tryNeedExportThumbnail()
    }

    /**
     * Runs one index. It validates the params, emits OnExportPipelineStart, then either exports a
     * fresh thumbnail or reuses the resume thumbnail before media export. It is also the re-entry
     * point for the next index (from tryAllExportTaskFinish) and for onRetry, so it works on
     * currentExportTaskIndex rather than on index 0.
     */
    internal fun tryNeedExportThumbnail() {
        LogUtil.i(TAG, "[tryNeedExportThumbnail] start")

        val shareParams = totalParams.shareParamsList.getOrNull(currentExportTaskIndex)
        // An index past the end of shareParamsList, which includes an empty list, is reported as a
        // missing-file failure. The failure goes through onExportFinish, so the session ends and
        // no later index runs.
        if (shareParams == null) {
            val errorCode = KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_FILE_IS_NOT_EXISTED
            val errorMsg = "Invalid export params"
            LogUtil.e(TAG, "[Event][OnExportShareFinish] index: $currentExportTaskIndex, export params is null")
            val result = KMPExportShareResult(
                success = false,
                errorCode = errorCode,
                errorMsg = KMPErrorMsgUtils.errorCodeCovertMsg(errorCode, errorMsg)
            )
            _event.emit(KMPExportShareEvent.OnExportOriginStartTaskStartFail(totalParams, id, result))
            onExportFinish(result)
            return
        }

        // This thumbnail model is separate from the ORIGINAL model cached by
        // currentIndexTaskModel; checkBeforeExport reads the ORIGINAL one for its storage
        // estimate.
        val taskModel = KMPExportTaskModelBuilder.buildTaskModel(
            dependency = dependency,
            totalShareParams = totalParams,
            taskIndex = currentExportTaskIndex,
            exportContentType = KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL,
        )

        // 0 means valid; anything else is the code of the first failing check. That code becomes
        // the result's errorCode and, through onExportFinish, lastExportFailedErrorCode, which
        // onRetry inspects.
        val errorCode = checkBeforeExport(shareParams, dependency)
        if (errorCode != 0) {
            LogUtil.e(TAG, "[Event][OnExportShareFinish] index: $currentExportTaskIndex, Invalid export params")
            val result = KMPExportShareResult(
                success = false,
                errorCode = errorCode,
                errorMsg = KMPErrorMsgUtils.errorCodeCovertMsg(errorCode, "Invalid export params")
            )
            _event.emit(KMPExportShareEvent.OnExportOriginStartTaskStartFail(totalParams, id, result))
            onExportFinish(result)
            return
        }

        // 流水线开始通知
        _event.emit(KMPExportShareEvent.OnExportPipelineStart(currentExportTaskIndex))

        // needExportThumbnail is false only for a session without a batch strategy whose resume
        // thumbnail file exists. In that case the stored image is loaded on IO and handed to
        // showThumbnail on Main, and no thumbnail export task is created.
        if (needExportThumbnail()) {
            doExportThumbnail(taskModel)
        } else {
            coroutineScope.launch(Dispatchers.IO) {
                val thumbDestPath = totalParams.exportResume.thumbPath
                val image: KMPCommonImage? = dependency.loadImageFromPath(thumbDestPath)
                withContext(Dispatchers.Main) { showThumbnail(image) }
            }
        }
    }

    // The resume thumbnail stands for the exported one: it is reported as the thumbnail result and
    // the media export goes on.
    private fun showThumbnail(image: KMPCommonImage?) {
        // A null image, for example from an unreadable file, is reported as a failed thumbnail,
        // but media export still starts. This path calls tryNeedExportMedia directly, without the
        // isThumbnailExportFinished check used by doExportThumbnail.
        onExportThumbnailTaskFinish(image, KMPExportShareResult(success = image != null), currentExportTaskIndex)
        tryNeedExportMedia()
    }

    /**
     * Exports the thumbnail for the current index, then moves on to media export whether the
     * thumbnail succeeded or failed. Both outcomes report OnExportThumbnailTaskFinish first. A
     * pending stop (isPendingExitRequested) turns either outcome into onExportCancel, and no media
     * export starts. With resume support, a successful thumbnail also records its resume path in
     * exportResume.thumbPath, which needExportThumbnail checks next time.
     */
    private fun doExportThumbnail(taskModel: KMPExportTaskModel) {
        LogUtil.i(TAG, "[doExportThumbnail] start")

        resetLogProgress()
        // Cleared for each thumbnail export. Since tryAllExportTaskFinish comes back here for
        // every index, each index gets its own single start of media export.
        isThumbnailExportFinished = false
        val singleTask = dependency.createExportTask(taskModel)
        // The thumbnail task becomes the current task. stopCurrentExportTask, isRunning and the
        // iOS pause and resume calls act on it until doExportMedia replaces it.
        currentExportTask = singleTask

        // onComplete, onError and the delayThenStartExportMedia fallback can all reach this block. The
        // flag lets tryNeedExportMedia run only once per thumbnail export, so the media step and
        // its share never start twice.
        val startExportMediaRunnable = {
            // complete / error 侧防护：防止 再次执行 tryNeedExportMedia() 导致二次分享
            if (!isThumbnailExportFinished) {
                isThumbnailExportFinished = true
                tryNeedExportMedia()
            }
        }

        onExportThumbnailTaskStart(taskModel)

        singleTask.start(object : IKMPExportTaskListener {
            // Captured when the listener object is created. The thumbnail result is therefore
            // reported with the index this task started for, even if currentExportTaskIndex has
            // changed by the time a callback arrives.
            val index = currentExportTaskIndex

            override fun onComplete(taskModel: KMPExportTaskModel, thumbnail: KMPCommonImage?, totalDuration: Long) {
                // The resume thumbnail path is computed and stored right away.
                // dependency.getExportResumeThumbPathFromCopyTargetPath is then called on IO
                // without waiting for it.
                if (isSupportExportResume) {
                    taskModel.exportTargetPath?.let { exportTargetPath ->
                        totalParams.exportResume.thumbPath = dependency.getExportResumeThumbDestPath(exportTargetPath)
                        coroutineScope.launch(Dispatchers.IO) {
                            dependency.getExportResumeThumbPathFromCopyTargetPath(exportTargetPath)
                        }
                    }
                }
                LogUtil.i(TAG, "[Event][OnExportOriginTaskFinish] export thumbnail onComplete")
                // A stop requested during the thumbnail export ends the session as a cancel,
                // before any thumbnail result is sent or media export starts.
                if (isPendingExitRequested) {
                    onExportCancel()
                    return
                }
                onExportThumbnailTaskFinish(thumbnail, KMPExportShareResult(success = thumbnail != null), index)
                startExportMediaRunnable.invoke()
            }

            override fun onError(
                taskModel: KMPExportTaskModel, errorCode: Int, errorMsg: String, errorTitle: String, totalDuration: Long,
            ) {
                // A thumbnail error does not fail the session: it is reported with a null image,
                // and media export still proceeds through the guarded runnable.
                if (isPendingExitRequested) {
                    onExportCancel()
                    return
                }
                LogUtil.e(TAG, "[Event][OnExportOriginTaskFinish] export thumbnail onError. errorCode=$errorCode, errorMsg=$errorMsg")
                onExportThumbnailTaskFinish(
                    null, KMPExportShareResult(success = false, errorCode, errorMsg, errorTitle), index
                )
                startExportMediaRunnable.invoke()
            }

            // Nothing is reported on cancel. After a thumbnail cancel, only the fallback coroutine
            // below can still start media export.
            override fun onCancel(taskModel: KMPExportTaskModel) {
            }

            override fun onDisconnect(pauseDuration: Long) {
                LogUtil.d(TAG, "[onDisconnect] thumbnail export pauseDuration=$pauseDuration")
            }

            override fun onConnected() {
                LogUtil.d(TAG, "[onConnected] thumbnail export")
            }

            override fun onProgress(taskModel: KMPExportTaskModel, progress: Double, surplusDuration: Long, mediaTimeMs: Double, totalNeedExportTimeMs: Double, isExportThumbnail: Boolean) {
            }
        })

        // 兜底继续执行媒体导出
        coroutineScope.launch {
            // Receives the same guarded runnable, so if it fires after onComplete or onError has
            // already started media export, it does nothing.
            delayThenStartExportMedia(startExportMediaRunnable = startExportMediaRunnable)
        }
    }

    /**
     * Second step of an index. When exitFromUser is set it stops quietly, with no finish event.
     * Otherwise it runs the media export, or, when the single strategy says the origin need not be
     * exported, treats the index as done and goes to tryAllExportTaskFinish.
     */
    private fun tryNeedExportMedia() {
        LogUtil.i(TAG, "[tryNeedExportMedia] start")
        if (exitFromUser) {
            LogUtil.i(TAG, "export exit from user")
            return
        }

        val enableExport = needExportMedia()
        if (enableExport) {
            doExportMedia()
        } else {
            tryAllExportTaskFinish()
        }
    }

    /**
     * Exports the media of the current index using the cached currentIndexTaskModel, so a retry of
     * the same index reuses that model, including any decoder change, until the cache is cleared.
     * Listener callbacks are turned into KMPExportShareEvent values. Most completion and error
     * paths reach onExportTaskFinish, which advances to the next index or ends the export phase.
     */
    internal fun doExportMedia() {
        LogUtil.i("[ExportShareInteractor]", "[doExportMedia] start")
        resetLogProgress()
        val taskModel = currentIndexTaskModel
        // One-shot switch set by onError for error code -1330922317. It is cleared here, and if
        // the model's useSoftwareDecoder is false it is set to true for this attempt. Since the
        // model is cached, the change also holds for later attempts at this index.
        if (pendingForceSoftwareDecoderRetry) {
            pendingForceSoftwareDecoderRetry = false
            if (!taskModel.useSoftwareDecoder) {
                taskModel.useSoftwareDecoder = true
                LogUtil.w("[ExportShareInteractor]", "[doExportMedia] retry after hw-decode timeout, force useSoftwareDecoder=true")
            }
        }
        val exportTask = dependency.createExportTask(taskModel)
        currentExportTask = exportTask
        currentExportTaskModel = taskModel
        // OnExportTaskStart carries the index. The callbacks below read currentExportTaskIndex
        // when they fire, unlike the thumbnail listener, which captures the index.
        _event.emit(KMPExportShareEvent.OnExportTaskStart(taskModel, currentExportTaskIndex))
        exportTask.start(object : IKMPExportTaskListener {
            override fun onTaskStarted(taskModel: KMPExportTaskModel) {
                LogUtil.d("[ExportShareInteractor]", "[onTaskStarted]")
                _event.emit(KMPExportShareEvent.OnExportOriginTaskStarted(taskModel))
            }

            override fun onCompleteParamsPrepare(taskModel: KMPExportTaskModel) {
                LogUtil.d("[ExportShareInteractor]", "[onCompleteParamsPrepare]")
                _event.emit(KMPExportShareEvent.OnExportCompleteParamsPrepare(taskModel))
            }

            override fun onFileMoveStarted(taskModel: KMPExportTaskModel) {
                LogUtil.d("[ExportShareInteractor]", "[onFileMoveStarted]")
                _event.emit(KMPExportShareEvent.OnExportFileMoveStarted(taskModel, curProgress))
            }

            override fun onFileMoveFinish(result: Pair<Int, List<String>>) {
                LogUtil.d("[ExportShareInteractor]", "[onFileMoveFinish] resultCode=${result.first}")
                _event.emit(KMPExportShareEvent.OnExportFileMoveFinish(result))
            }

            override fun onBreakResumeFinish(
                videoCacheAvailableTimeMs: Double,
                videoBreakResumeTimeMs: Double,
                videoBreakRestartTimeMs: Double
            ) {
                // Only removes stale resume files on IO; no event is emitted for this callback.
                coroutineScope.launch(Dispatchers.IO) {
                    LogUtil.i(
                        "[ExportShareInteractor]",
                        "[Event][OnBreakResumeFinish] lastInterruptTimeStampMs: ${totalParams.exportResume.lastInterruptTimeStampMs}"
                    )
                    deleteStaleResumeFiles()
                }
            }

            override fun onProgress(
                taskModel: KMPExportTaskModel,
                progress: Double,
                pauseDuration: Long,
                mediaTimeMs: Double,
                totalDuration: Double,
                isWriteFrame: Boolean
            ) {
                // Updates curProgress and pauseDuration before emitting, so disconnect and
                // file-move events that read them later see the latest values.
                if (checkAndUpdateLogProgress(progress)) {
                    LogUtil.i(
                        "[ExportShareInteractor]",
                        "[Event][OnExportOriginTaskProgressUpdate] export original media. progress=$progress, pauseDuration=$pauseDuration"
                    )
                }
                curProgress = progress
                this@KMPExportShareInteractor.pauseDuration = pauseDuration
                _event.emit(
                    KMPExportShareEvent.OnExportOriginTaskProgressUpdate(
                        taskModel,
                        progress,
                        pauseDuration,
                        mediaTimeMs,
                        totalDuration
                    )
                )
                // With resume support, the resume checkpoint is updated on IO. When isWriteFrame
                // is true, lastInterruptFrameIndex is progress × totalDuration truncated, so 0.25
                // × 8000 gives 2000; otherwise it is the truncated percentage, so 0.25 gives 25.
                // lastExportProgress keeps the raw fraction.
                if (isSupportExportResume) {
                    coroutineScope.launch(Dispatchers.IO) {
                        totalParams.exportResume.lastInterruptFrameIndex =
                            if (isWriteFrame) ((progress * totalDuration).toInt()) else (progress * 100).toInt()
                        totalParams.exportResume.lastExportProgress = progress
                        LogUtil.i(
                            "[ExportShareInteractor]",
                            "[Event][OnProgress] exportResume.lastInterruptFrameIndex: ${totalParams.exportResume.lastInterruptFrameIndex}" +
                                    " lastExportProgress: ${totalParams.exportResume.lastExportProgress}" +
                                    " lastInterruptTimeStampMs: ${totalParams.exportResume.lastInterruptTimeStampMs}"
                        )
                        reportExportProgress(isWriteFrame, progress, totalDuration)
                    }
                }
            }

            override fun onComplete(
                taskModel: KMPExportTaskModel,
                outputImage: KMPCommonImage?,
                pauseDuration: Long
            ) {
                this@KMPExportShareInteractor.pauseDuration = pauseDuration
                // A pending stop turns completion into onExportCancel. Otherwise the output path
                // and asset URLs are written into this index of totalParams before
                // onExportTaskFinish, so the next index or the share chain reads the new path.
                if (isPendingExitRequested) {
                    onExportCancel()
                } else {
                    LogUtil.i("[ExportShareInteractor]", "[Event][OnExportOriginTaskFinish] success=true, pauseDuration=$pauseDuration")
                    updateTotalParamsPath(
                        totalParams,
                        currentExportTaskIndex,
                        taskModel.exportTargetPath,
                        taskModel.exportAssertUrls
                    )
                    onExportTaskFinish(KMPExportShareResult(true), pauseDuration)
                }
                // Resume cleanup runs after the result has been reported, whether or not a stop
                // was pending. With the resume exporter still enabled,
                // dependency.onOnlyReserveResumeCacheFile is called; when it was turned off, the
                // resume cache is cleaned. The resume record is deleted either way.
                if (isSupportExportResume) {
                    coroutineScope.launch(Dispatchers.IO) {
                        LogUtil.i(
                            "[ExportShareInteractor]",
                            "[Event][OnTaskEnd] OnOnlyReserveResumeCacheFile = ${totalParams.exportResume.enableResumeExporter}"
                        )
                        if (totalParams.exportResume.enableResumeExporter) {
                            dependency.onOnlyReserveResumeCacheFile(
                                currentExportTaskModel?.isShotByOnex3 == true
                            )
                        } else {
                            LogUtil.w("[ExportShareInteractor]", "[Event][OnTaskEnd] enableResumeExporter = false, need clear resume cache")
                            dependency.cleanResumeCache()
                        }
                        deleteExportResumeDataOnComplete()
                    }
                }
            }

            override fun onCancel(taskModel: KMPExportTaskModel) {
                LogUtil.i("[ExportShareInteractor]", "[Event][OnExportShareFinish] Export media cancelled")
                // A cancel from the media task goes through onExportCancel, so listeners get a
                // failed OnExportOriginTaskFinish and OnExportFinish with the cancel code.
                onExportCancel()
            }

            override fun onError(
                taskModel: KMPExportTaskModel,
                errorCode: Int,
                errorMsg: String,
                errorTitle: String,
                pauseDuration: Long
            ) {
                // Error 2202 while the resume exporter is on triggers one immediate retry of the
                // same index with resume turned off. The cached model is cleared first, so
                // doExportMedia rebuilds it from totalParams, whose enableResumeExporter is now
                // false. A second 2202 then falls through to the normal failure path.
                if (errorCode == 2202 &&
                    totalParams.exportResume.enableResumeExporter
                ) {
                    LogUtil.w("[ExportShareInteractor]", "[onError] errorCode=2202, retry without resume")
                    totalParams.exportResume.enableResumeExporter = false
                    currentExportTaskModel = null
                    doExportMedia()
                    return
                }
                // On iOS, connect-change codes bypass onExportTaskFinish and onExportFinish. Only
                // OnExportShareFinish is emitted, so no OnExportOriginTaskFinish or OnExportFinish
                // is sent, and exportPhase stays DURING.
                if (isIOS()) {
                    if (KMPExportShareConstant.ErrorCode.isIOSConnectChangeCode(errorCode)) {
                        this@KMPExportShareInteractor.pauseDuration = pauseDuration
                        LogUtil.i(
                            "[ExportShareInteractor]",
                            "[onError] forward iOS connect change pseudo error. errorCode=${errorCode}, pauseDuration=${pauseDuration}"
                        )
                        onExportShareFinish(
                            KMPExportShareResult(
                                false,
                                errorCode,
                                errorMsg,
                                errorTitle
                            )
                        )
                        return
                    }
                }
                // Resume data is deleted on IO for every error that reaches this point, before the
                // failure is reported.
                if (isSupportExportResume) {
                    coroutineScope.launch(Dispatchers.IO) {
                        LogUtil.e(
                            "[ExportShareInteractor]",
                            "[Event][OnTaskEnd] lastInterruptFrameIndex: ${totalParams.exportResume.lastInterruptFrameIndex}" +
                                    "lastExportProgress: ${totalParams.exportResume.lastExportProgress}" +
                                    "lastInterruptTimeStampMs: ${totalParams.exportResume.lastInterruptTimeStampMs}"
                        )
                        deleteExportResumeDataOnError()
                    }
                }
                // Hardware decoder dequeue timeout
                if (errorCode == -1330922317) {
                    // Only sets the flag. The software-decoder attempt happens when doExportMedia
                    // next runs for this index, for example through onRetry.
                    // tryAllExportTaskFinish clears the flag before moving to another index.
                    pendingForceSoftwareDecoderRetry = true
                    LogUtil.w(
                        "[ExportShareInteractor]",
                        "[onError] hw-decode dequeue timeout; will force SW decoder on next retry"
                    )
                }
                this@KMPExportShareInteractor.pauseDuration = pauseDuration
                // Apart from a pending stop, this is a failure: onExportTaskFinish ends the export
                // phase, and later indices are not exported.
                if (isPendingExitRequested) {
                    onExportCancel()
                } else {
                    LogUtil.e(
                        "[ExportShareInteractor]",
                        "[Event][OnExportShareFinish] Export media failed. errorCode=$errorCode, errorMsg=$errorMsg, pauseDuration=$pauseDuration"
                    )
                    onExportTaskFinish(
                        KMPExportShareResult(
                            false,
                            errorCode,
                            errorMsg,
                            errorTitle
                        ),
                        pauseDuration
                    )
                }
            }

            override fun onUpdateThumbnail(errorCode: Int, image: KMPCommonImage?) {
                // Mid-export thumbnails are forwarded only while curProgress is strictly between
                // 0.04 and 0.99 and the image is not null. Updates arriving at 0.03 or 0.995 are
                // dropped.
                if (curProgress > 0.04 && curProgress < 0.99 && image != null) {
                    _event.emit(KMPExportShareEvent.OnNeedUpdateExportThumbnail(image))
                }
            }

            override fun onGetBreakResumeInfo(
                videoCacheAvailableTimeMs: Double,
                videoBreakResumeTimeMs: Double,
                videoBreakRestartTimeMs: Double
            ) {
            }

            override fun onBadFrameNotify(
                clipIndex: Int,
                badAudioFrameCount: Long,
                badVideoFrameCount: Long
            ) {
                _event.emit(
                    KMPExportShareEvent.OnBadFrameNotify(
                        clipIndex,
                        badAudioFrameCount,
                        badVideoFrameCount
                    )
                )
            }

            override fun onDisconnect(pauseDuration: Long) {
                LogUtil.d("[ExportShareInteractor]", "[onDisconnect] pauseDuration=$pauseDuration")
                this@KMPExportShareInteractor.pauseDuration = pauseDuration
                // Progress is sent as a rounded percentage; for example, curProgress 0.456 gives
                // 46.
                _event.emit(
                    KMPExportShareEvent.OnExportTaskDisconnect(
                        (curProgress * 100).roundToInt(),
                        pauseDuration
                    )
                )
            }

            override fun onConnected() {
                LogUtil.d("[ExportShareInteractor]", "[onConnected]")
                _event.emit(KMPExportShareEvent.OnExportTaskConnected)
            }

            override fun onNotify(taskModel: KMPExportTaskModel, msgCode: Int) {
                LogUtil.d("[ExportShareInteractor]", "[onNotify] msgCode=${msgCode}")
                _event.emit(KMPExportShareEvent.OnExportNotify(taskModel, msgCode))
            }
        })
    }

    /**
     * Either finishes the export phase or moves to the next index. hasFinishAllExportTask is true
     * once currentExportTaskIndex + 1 reaches the list size, so with three params it finishes
     * after index 2. Moving on clears the cached model and the decoder retry flag, so the next
     * index starts from a fresh model.
     */
    private fun tryAllExportTaskFinish() {
        LogUtil.i("[ExportShareInteractor]", "[tryAllExportTaskFinish] 开始")
        if (hasFinishAllExportTask(totalParams)) {
            LogUtil.i("[ExportShareInteractor]", "[Event][OnExportFinish] success=true")
            // When media export was skipped, no media onComplete emitted OnExportOriginTaskFinish.
            // With skipShareAfterExport, the success event is emitted here so listeners still
            // receive it before OnExportFinish.
            if (skipShareAfterExport && !needExportMedia()) {
                LogUtil.i("[ExportShareInteractor]", "[Event][OnExportOriginTaskFinish] V3 no-media-export compensation emit")
                _event.emit(
                    KMPExportShareEvent.OnExportOriginTaskFinish(
                        currentIndexTaskModel,
                        KMPExportShareResult(true),
                        pauseDuration
                    )
                )
            }
            onExportFinish(KMPExportShareResult(true))
        } else {
            // 开始导出下一个任务
            currentExportTaskIndex++
            currentExportTaskModel = null
            pendingForceSoftwareDecoderRetry = false
            tryNeedExportThumbnail()
        }
    }

    /**
     * Public entry to the share chain. It refreshes the share strategy from the first export
     * result, keeping the platform and description already set, then runs doStartShare, which
     * refreshes the strategy once more.
     */
    fun startSharePipeline() {
        LogUtil.i("[ExportShareInteractor]", "[startSharePipeline] 开始")
        buildShareConfigStrategy(totalParams)
        doStartShare()
    }

    /**
     * 尝试分享媒体
     */
    private fun tryNeedShare() {
        // Sharing happens only when a platform id is set; without one, the session ends with a
        // successful OnExportShareFinish. When the flow will not pause for a manual platform
        // choice, the next OnPerformShare is marked to suppress enqueueing a silent upload.
        // doShareImmediately or onShareFinish clears that mark.
        LogUtil.i("[ExportShareInteractor]", "[tryNeedShare] 开始")
        if (!needShare(totalParams)) {
            LogUtil.i("[ExportShareInteractor]", "[Event][OnExportShareFinish] 不需要分享，直接结束")
            onExportShareFinish(KMPExportShareResult(true))
        } else {
            LogUtil.i("[ExportShareInteractor]", "[Event][OnExportShareFinish] 需要分享，进入分享流程")
            if (!shouldWaitForManualPlatformSelection(totalParams)) {
                suppressSilentUploadEnqueueForNextPerformShare = true
            }
            startSharePipeline()
        }
    }

    /**
     * Emits the supported platform list once per interactor, guarded by needUpdatePlatform, and
     * rebuilds the share strategy. It then either stops to wait for onPlatformSelected, which
     * happens for template or AI-film sources when dependency.exportShareAbConfig is on, or
     * continues with the platform check.
     */
    private fun doStartShare() {
        if (needUpdatePlatform) {
            needUpdatePlatform = false
            _event.emit(KMPExportShareEvent.OnStartShare(totalParams, getSupportedSharePlatformList()))
        }
        buildShareConfigStrategy(totalParams)
        if (shouldWaitForManualPlatformSelection(totalParams)) {
            LogUtil.i("[ExportShareInteractor]", "[doStartShare] new template/ai film non-share export, wait for manual platform selection. from=${totalParams.from}")
            return
        }
        tryNeedSharePlatformConfig()
    }

    /**
     * Emits OnStartShare with a freshly computed platform list without moving the share chain.
     * needUpdatePlatform ends as false, so a later doStartShare does not emit the list again.
     */
    fun onlyUpdatePlatformList() {
        needUpdatePlatform = true
        needUpdatePlatform = false
        _event.emit(KMPExportShareEvent.OnStartShare(totalParams, getSupportedSharePlatformList()))
    }

    /**
     * 尝试分享平台配置
     */
    private fun tryNeedSharePlatformConfig() {
        // Without a platform id, the chain pauses with only a log line until onPlatformSelected
        // supplies one; otherwise it continues to the description step.
        LogUtil.i("[ExportShareInteractor]", "[tryNeedSharePlatformConfig] 开始")
        if (!sharePlatformConfigAvailable()) {
            LogUtil.i("[ExportShareInteractor]", "[tryNeedSharePlatformConfig] 当前未选中分享平台，等待用户选择分享平台")
        } else {
            LogUtil.i("[ExportShareInteractor]", "[tryNeedSharePlatformConfig] 已经满足分享参数需求，进入作品描述编辑流程, 当前选中分享平台 ${totalParams.shareConfigStrategy?.platformId}")
            tryNeedShareDescription()
        }
    }

    /**
     * Writes the id only into an existing share strategy: when totalParams.shareConfigStrategy is
     * null, the id is dropped and the platform check pauses again. The chain restarts at the
     * platform check, so the description step and every later gate are evaluated for the new
     * platform.
     */
    fun onPlatformSelected(sharePlatformId: String) {
        LogUtil.i("[ExportShareInteractor]", "[onPlatformSelected] 开始 platformId=$sharePlatformId")
        totalParams.shareConfigStrategy?.platformId = sharePlatformId
        tryNeedSharePlatformConfig()
    }

    /**
     * 尝试分享描述信息
     */
    private fun tryNeedShareDescription(skipDescVerification: Boolean = false) {
        // Asks for a description (OnNeedDescription) when the platform needs one and it is still
        // null or empty. skipDescVerification lets onShareDescriptionSet move on after the user
        // has answered, even when the answer is an empty string.
        LogUtil.i("[ExportShareInteractor]", "[tryNeedShareDescription] 开始")
        if (needShareDescriptionConfig(totalParams) && !skipDescVerification) {
            LogUtil.i("[ExportShareInteractor]", "[Event][OnNeedDescription]")
            _event.emit(KMPExportShareEvent.OnNeedDescription(totalParams))
        } else {
            tryNeedSharePrivacyPolicy()
        }
    }

    /** 设置分享描述；描述为空则结束流程，否则跳过描述校验继续 */
    fun onShareDescriptionSet(des: String?) {
        // Only null ends the share as a failure. An empty string is stored, and the chain
        // continues to the privacy gate with the description check skipped.
        LogUtil.i(TAG, "[onShareDescriptionSet] 分享描述设置: description=$des")
        totalParams.shareConfigStrategy?.description = des
        if (totalParams.shareConfigStrategy?.description == null) {
            LogUtil.i(TAG, "[onShareDescriptionSet] 分享描述为空，流程结束")
            onShareFinish(KMPExportShareResult(success = false))
            return
        }
        tryNeedShareDescription(true)
    }

    /**
     * Tags, like the topic ids below, are stored only on an existing strategy (nothing happens
     * when it is null); buildShareTaskModel reads them later.
     */
    fun setShareTags(tags: List<String>) {
        totalParams.shareConfigStrategy?.tags = tags
    }

    fun setShareTopicId(topicIds: List<Int>) {
        totalParams.shareConfigStrategy?.topicIds = topicIds
    }

    /**
     * First of three user gates: platform privacy, community upload consent, then login. Each gate
     * re-reads the selected platform and ends the share with SHARE_PLATFORM_EMPTY_ERROR if none is
     * set. When consent is needed, privacyDialogOpenedFromSilentUploadFlow is cleared, so
     * confirming the dialog restarts this share pipeline and not the silent-upload one.
     */
    private fun tryNeedSharePrivacyPolicy() {
        LogUtil.i(TAG, "[tryNeedSharePrivacyPolicy] 开始")
        val platform = currentSelectedSharePlatform()
        if (platform == null) {
            LogUtil.i(TAG, "[Event][tryNeedSharePrivacyPolicy] 判断失败，当前所选平台为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                    "Platform is empty"
                )
            )
            return
        }
        if (needUserConsentSharePrivacyPolicy()) {
            privacyDialogOpenedFromSilentUploadFlow = false
            doUserConsentSharePrivacyPolicy(platform)
        } else {
            tryNeedUserConsentUploadCommunityPolicy()
        }
    }

    private fun doUserConsentSharePrivacyPolicy(platform: KMPSharePlatform) {
        LogUtil.i(TAG, "[Event][doUserConsentSharePrivacyPolicy]")
        _event.emit(KMPExportShareEvent.OnNeedPrivacyPolicy(platform))
    }

    /**
     * Second gate. When consent to upload to the community is needed, OnNeedUploadNote is emitted
     * with the current login state, and the chain waits for onUploadNoteConfirmed. Otherwise it
     * continues to the login gate.
     */
    private fun tryNeedUserConsentUploadCommunityPolicy() {
        LogUtil.i(TAG, "[tryNeedUploadNote] 开始")
        val platform = currentSelectedSharePlatform()
        if (platform == null) {
            LogUtil.i(TAG, "[tryNeedUploadNote] 判断失败，当前选中分享平台为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                    "Platform is empty"
                )
            )
            return
        }
        if (needUserConsentUploadCommunityPolicy()) {
            doUserConsentUploadCommunityPolicy(platform)
        } else {
            tryNeedLoginCommunity()
        }
    }

    private fun doUserConsentUploadCommunityPolicy(platform: KMPSharePlatform) {
        LogUtil.i(TAG, "[doUserConsentUploadCommunityPolicy] 开始")
        val hasUserLogin = dependency.hasUserLogin()
        _event.emit(KMPExportShareEvent.OnNeedUploadNote(hasUserLogin, platform))
    }

    /**
     * Third gate. It emits OnNeedLogin when a community upload comes first and the user is not
     * logged in; otherwise it continues to the default-share dialog.
     */
    private fun tryNeedLoginCommunity() {
        LogUtil.i(TAG, "[tryNeedShareLogin] 开始")
        val platform = currentSelectedSharePlatform()
        if (platform == null) {
            LogUtil.i(TAG, "[tryNeedShareLogin] 判断失败，当前选中分享平台为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                    "Platform is empty"
                )
            )
            return
        }
        if (needUserLoginToCommunity()) {
            doUserLoginCommunity(platform)
        } else {
            tryNeedShowShareDefaultDialog()
        }
    }

    private fun doUserLoginCommunity(platform: KMPSharePlatform) {
        LogUtil.i(TAG, "[doUserLoginCommunity] 开始")
        _event.emit(KMPExportShareEvent.OnNeedLogin(platform))
    }

    /** 上传到社区的授权弹窗结果 */
    fun onUploadNoteConfirmed(result: Boolean) {
        // A refusal ends the share with SHARE_SHARE_CANCEL. Consent resumes at the login gate, so
        // the consent check is not run again in this pass.
        LogUtil.i(TAG, "[onUploadNoteConfirmed] 开始")
        if (!result) {
            LogUtil.i(TAG, "[onUploadNoteConfirmed] 授权失败，流程结束")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL,
                    "Upload note cancelled"
                )
            )
        } else {
            LogUtil.i(TAG, "[onUploadNoteConfirmed] 授权成功")
            tryNeedLoginCommunity()
        }
    }

    /** 用户取消：停止导出与上传任务，并清空分享描述 */
    fun onCancelShareUpload() {
        // Stops both the current export task, which also marks a pending stop, and the upload
        // task. The description is reset to an empty string rather than null.
        LogUtil.i(TAG, "[onCancelShareUpload] 开始")
        stopCurrentExportTask()
        stopCurrentUploadTask()
        totalParams.shareConfigStrategy?.description = ""
    }

    fun onRetryUpload() {
        // Re-enters at the upload decision, so the gates, cover export and transcode are not
        // repeated. The strategy still holds the cover and transcode paths from the first pass.
        LogUtil.i(TAG, "[onRetryUpload] 开始")
        tryNeedUploadToCommunity()
    }

    /** 失败后重试；磁盘不足类错误且允许清理时，先在 IO 线程静默清理缓存再重新导出 */
    fun onRetry() {
        // Retries the index that failed, not index 0, because currentExportTaskIndex still points
        // at it. When the last failure code is a low-storage code and the dependency allows it,
        // caches are cleaned on IO first. A failed clean is only logged, and the retry still runs
        // on Main afterwards.
        val shouldCleanBeforeRetry = dependency.isStorageInsufficientErrorCode(lastExportFailedErrorCode)
        val enableCleanWhenRetry = dependency.enableRetryCleanCacheWhenLowStorage()
        LogUtil.i(
            TAG,
            "[onRetry] start, lastExportFailedErrorCode=$lastExportFailedErrorCode, " +
                "shouldCleanBeforeRetry=$shouldCleanBeforeRetry, enableRetryClean=$enableCleanWhenRetry"
        )
        if (shouldCleanBeforeRetry && enableCleanWhenRetry) {
            coroutineScope.launch(Dispatchers.IO) {
                val start = DatetimeUtil.nowEpochMilliseconds()
                runCatching {
                    dependency.cleanCacheWhenRetryExport()
                }.onSuccess {
                    LogUtil.i(
                        TAG,
                        "[onRetry][lowStorage] silent clean finished, " +
                            "costMs=${DatetimeUtil.nowEpochMilliseconds() - start}"
                    )
                }.onFailure { err ->
                    LogUtil.e(
                        TAG,
                        "[onRetry][lowStorage] silent clean failed, " +
                            "costMs=${DatetimeUtil.nowEpochMilliseconds() - start}, err=${err.message}"
                    )
                }
                // 回主线程重新走导出流程
                withContext(Dispatchers.Main) {
                    tryNeedExportThumbnail()
                }
            }
            return
        }
        tryNeedExportThumbnail()
    }

    /**
     * Google 街景授权弹窗结束回调，isConfirm 表示用户是否确认
     */
    fun onGoogleStreetViewPolicyDialogFinish(isConfirm: Boolean) {
        // Confirming stores the never-show preference for this dialog and re-runs the privacy
        // gate, which then no longer asks for the KMPSharePlatformGoogleStreetView platform and
        // moves on. Refusing ends the share as a plain failure.
        if (!isConfirm) {
            LogUtil.i(
                TAG,
                "[onGoogleStreetViewPolicyDialogConfirmBtnClicked] 用户取消GSV平台授权， 流程结束",
            )
            onShareFinish(KMPExportShareResult(success = false))
        } else {
            LogUtil.i(
                TAG,
                "[onGoogleStreetViewPolicyDialogConfirmBtnClicked] 用户点击GSV平台授权确认",
            )
            KMPSharedPreferenceUtil.setBoolean(
                KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX,
                true
            )
            tryNeedSharePrivacyPolicy()
        }
    }

    /** 平台隐私授权弹窗结束回调，isConfirm 表示用户是否确认 */
    fun onPrivacyPolicyDialogFinish(isConfirm: Boolean) {
        // Confirming stores USER_PRIVACY_DIALOG, so later privacy checks pass.
        // privacyDialogOpenedFromSilentUploadFlow chooses the next step: the silent flow continues
        // through OnPrivacyPolicyFinishSilentUpload; otherwise the share pipeline restarts from
        // startSharePipeline and re-runs every gate.
        if (!isConfirm) {
            LogUtil.i(
                TAG,
                "[onPrivacyPolicyDialogConfirmBtnClicked] 用户点击平台隐私授权取消"
            )
            privacyDialogOpenedFromSilentUploadFlow = false
            onShareFinish(KMPExportShareResult(success = false))
        } else {
            LogUtil.i(
                TAG,
                "[onPrivacyPolicyDialogConfirmBtnClicked] 用户点击平台隐私授权确认"
            )
            KMPSharedPreferenceUtil.setBoolean(KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG, true)
            if (privacyDialogOpenedFromSilentUploadFlow) {
                privacyDialogOpenedFromSilentUploadFlow = false
                _event.emit(KMPExportShareEvent.OnPrivacyPolicyFinishSilentUpload)
            } else {
                startSharePipeline()
            }
        }
    }

    private fun tryNeedShowShareDefaultDialog() {
        LogUtil.i(
            TAG,
            "[tryNeedShowShareDefaultDialog] 开始"
        )
        // Reset first, so an answer from an earlier pass is not reused; it stays null whenever no
        // dialog is shown.
        totalParams.shareConfigStrategy?.canDefaultShare = null

        // 大陆不弹默认分享确认；海外仅在开关开启、选中社区平台且未关闭时弹出
        if (dependency.isMainLand()) {
            tryNeedExportCommunityCover()
        } else if (dependency.sharedPreferenceDelegate.getBoolean("key_in_show_default_share_show", true) &&
            currentSelectedSharePlatform() is KMPSharePlatformCommunity &&
            !isCloseShareDefaultDialog
        ) {
            // The dialog callback stores the user's answer and resumes at the cover step, so the
            // chain waits here until a listener invokes it.
            _event.emit(
                KMPExportShareEvent.OnNeedShowShareDefaultDialog { isAgreeDefaultShare: Boolean ->
                    totalParams.shareConfigStrategy?.canDefaultShare = isAgreeDefaultShare
                    tryNeedExportCommunityCover()
                }
            )
        } else {
            tryNeedExportCommunityCover()
        }
    }

    private fun tryNeedExportCommunityCover() {
        LogUtil.i(
            TAG,
            "[tryNeedExportCommunityCover] 开始"
        )
        // The selected platform decides through needUploadCover, given the flat and video flags of
        // the first share param; no platform means no cover.
        if (needShareCoverConfig(totalParams)) {
            doExportCommunityCoverImage()
        } else {
            tryNeedShareTranscode()
        }
    }

    /**
     * 执行社区封面图导出任务
     */
    private fun doExportCommunityCoverImage() {
        // The pending-stop flag is cleared first, so a stop from the export phase does not silence
        // this task. After that, a stop during the cover export hides progress, and on completion
        // neither the event nor the next step runs, so the chain ends there. The cover path is the
        // task's exportTargetPath, or an empty string when that is null.
        LogUtil.i(LOG_TAG, "[doExportCommunityCoverImage] 开始")
        isPendingExitRequested = false
        resetLogProgress()

        val taskModel = buildShareCoverTaskModel(totalParams)
        if (taskModel == null) {
            LogUtil.e(LOG_TAG, "[Event][OnExportShareFinish] Export cover image failed")
            onShareFinish(
                KMPExportShareResult(
                    success = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED,
                    errorMsg = "Export cover image failed",
                )
            )
            return
        }
        val exportTaskDelegate = dependency.createExportTask(taskModel)
            .apply {
                currentExportTask = this
            }

        _event.emit(KMPExportShareEvent.OnShareCoverExportProgressUpdate(0.0))
        exportTaskDelegate.start(
            object : IKMPExportTaskListener {

                override fun onProgress(
                    taskModel: KMPExportTaskModel,
                    progress: Double,
                    pauseDuration: Long,
                    mediaTimeMs: Double,
                    totalDuration: Double,
                    isWriteFrame: Boolean
                ) {
                    if (checkAndUpdateLogProgress(progress)) {
                        LogUtil.i(LOG_TAG, "[Event][OnExportOriginTaskProgressUpdate] export cover image. progress=$progress")
                    }
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareCoverExportProgressUpdate(progress))
                    }
                }

                override fun onComplete(
                    taskModel: KMPExportTaskModel,
                    outputImage: KMPCommonImage?,
                    pauseDuration: Long
                ) {
                    LogUtil.i(LOG_TAG, "[Event][OnExportOriginTaskFinish] success=true")
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareCoverExportComplete(0, ""))
                        totalParams.shareConfigStrategy?.communityCoverPath = taskModel.exportTargetPath.orEmpty()
                        tryNeedShareTranscode()
                    }
                }

                // A cancel is reported as SHARE_SHARE_CANCEL whether or not a stop was pending.
                override fun onCancel(taskModel: KMPExportTaskModel) {
                    LogUtil.i(LOG_TAG, "[Event][OnExportShareFinish] Export cover image cancelled")
                    onShareFinish(
                        KMPExportShareResult(
                            success = false,
                            errorCode = KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL,
                            errorMsg = "Task cancelled"
                        )
                    )
                }

                override fun onError(
                    taskModel: KMPExportTaskModel,
                    errorCode: Int,
                    errorMsg: String,
                    errorTitle: String,
                    pauseDuration: Long
                ) {
                    LogUtil.e(LOG_TAG, "[Event][OnExportShareFinish] Export cover image failed. errorCode=$errorCode, errorMsg=$errorMsg")
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareCoverExportComplete(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED, errorMsg))
                        onShareFinish(
                            KMPExportShareResult(
                                success = false,
                                errorCode = errorCode,
                                errorMsg = errorMsg,
                                errorTitle = errorTitle,
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * 尝试判断是否需要转码
     */
    private fun tryNeedShareTranscode() {
        LogUtil.i(LOG_TAG, "[tryNeedShareTranscode] 开始判断是否需要分享转码")
        // Three outcomes: NeedTranscode runs the transcode task, DoNotNeedTranscode goes straight
        // to the upload decision, and Error ends the share with the check's code and message.
        when (val checkResult = needShareTranscode()) {
            is TranscodeCheckResult.NeedTranscode -> {
                LogUtil.i(LOG_TAG, "[tryNeedShareTranscode] 需要转码，进入转码流程")
                doShareTranscode()
            }

            is TranscodeCheckResult.DoNotNeedTranscode -> {
                tryNeedUploadToCommunity()
            }

            is TranscodeCheckResult.Error -> {
                LogUtil.e(LOG_TAG, "[tryNeedShareTranscode] 转码检查失败: ${checkResult.errorMsg}")
                onShareFinish(
                    KMPExportShareResult(
                        success = false,
                        errorCode = checkResult.errorCode,
                        errorMsg = checkResult.errorMsg,
                    )
                )
            }
        }
    }

    /**
     * 执行分享转码流程
     */
    private fun doShareTranscode() {
        // Same pattern as the cover export: the pending-stop flag is cleared at start and checked
        // on progress, completion and error. On completion, the strategy receives the source file
        // info from the first share param (path, size, asset URLs) and the transcoded file's path
        // and size, which buildShareTaskModel passes on. A null transcoded path leaves the
        // strategy unchanged, but the chain still continues.
        LogUtil.i(LOG_TAG, "[doShareTranscode] 开始分享转码流程")
        isPendingExitRequested = false

        val taskModel = buildShareTranscodeTaskModel(totalParams)
        if (taskModel == null) {
            LogUtil.e(LOG_TAG, "[Event][doShareTranscode] 转码失败，转码任务模型为空")
            onShareFinish(
                KMPExportShareResult(
                    success = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                    errorMsg = "转码失败",
                )
            )
            return
        }
        val exportTaskDelegate = dependency.createExportTask(taskModel)
            .apply {
                currentExportTask = this
            }

        resetLogProgress()
        _event.emit(KMPExportShareEvent.OnShareTranscodeProgressUpdate(0.0))
        exportTaskDelegate.start(
            object : IKMPExportTaskListener {

                override fun onProgress(
                    taskModel: KMPExportTaskModel,
                    progress: Double,
                    pauseDuration: Long,
                    mediaTimeMs: Double,
                    totalDuration: Double,
                    isWriteFrame: Boolean
                ) {
                    if (checkAndUpdateLogProgress(progress)) {
                        LogUtil.i(LOG_TAG, "[Event][OnShareTranscodeProgress] 分享转码进度=$progress")
                    }
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareTranscodeProgressUpdate(progress))
                    }
                }

                override fun onComplete(
                    taskModel: KMPExportTaskModel,
                    outputImage: KMPCommonImage?,
                    pauseDuration: Long
                ) {
                    LogUtil.i(LOG_TAG, "[Event][OnExportShareFinish] 分享转码完成")
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareTranscodeComplete(0, ""))
                        // 保存分享源文件及转码后文件的路径和分辨率信息到配置策略
                        val transcodedPath = taskModel.exportTargetPath
                        if (transcodedPath != null) {
                            totalParams.shareConfigStrategy?.shareFileSourcePath = totalParams.shareParamsList.firstOrNull()?.exportTargetPath ?: ""
                            totalParams.shareConfigStrategy?.shareFileWidth = totalParams.shareParamsList.firstOrNull()?.exportTargetWidth ?: 0
                            totalParams.shareConfigStrategy?.shareFileHeight = totalParams.shareParamsList.firstOrNull()?.exportTargetHeight ?: 0
                            totalParams.shareConfigStrategy?.exportAssertUrls = totalParams.shareParamsList.firstOrNull()?.exportAssertUrls ?: emptyList()
                            totalParams.shareConfigStrategy?.transcodedPath = transcodedPath
                            totalParams.shareConfigStrategy?.transcodedFileWidth = taskModel.width
                            totalParams.shareConfigStrategy?.transcodedFileHeight = taskModel.height
                            LogUtil.i(LOG_TAG, "[doShareTranscode] 分享转码完成: 转码导出路径=$transcodedPath, 转码后分辨率=${taskModel.width}x${taskModel.height}")
                        }
                        tryNeedUploadToCommunity()
                    }
                }

                // Cancel here uses PREPARE_UPLOAD_FAIL_FOR_CANCEL, not the SHARE_SHARE_CANCEL used
                // by the cover export, and ignores the pending-stop flag.
                override fun onCancel(taskModel: KMPExportTaskModel) {
                    LogUtil.i(LOG_TAG, "[Event][OnExportShareFinish] 分享转码取消")
                    onShareFinish(
                        KMPExportShareResult(
                            success = false,
                            errorCode = KMPExportShareConstant.ErrorCode.PREPARE_UPLOAD_FAIL_FOR_CANCEL,
                            errorMsg = "Task cancelled",
                        )
                    )
                }

                override fun onError(
                    taskModel: KMPExportTaskModel,
                    errorCode: Int,
                    errorMsg: String,
                    errorTitle: String,
                    pauseDuration: Long
                ) {
                    LogUtil.e(LOG_TAG, "[Event][OnExportShareFinish] 分享转码失败. errorCode=$errorCode, errorMsg=$errorMsg")
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareTranscodeComplete(errorCode, errorMsg))
                        onShareFinish(
                            KMPExportShareResult(
                                success = false,
                                errorCode = errorCode,
                                errorMsg = errorMsg,
                                errorTitle = errorTitle,
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * 判断分享前是否需要先上传社区，否则直接分享
     */
    private fun tryNeedUploadToCommunity() {
        // The platform's needUploadToCommunity, given the strategy's flat and video flags, chooses
        // between uploading first and sharing directly.
        LogUtil.i(LOG_TAG, "[tryNeedUploadToCommunity] 开始")
        when {
            needUploadToCommunityBeforeShare() -> {
                doShareUploadCommunity()
            }

            else -> {
                shareIfAvailable()
            }
        }
    }

    // ==================== 分享 ====================
    /**
     * 上传到社区
     */
    private fun doShareUploadCommunity() {
        // Builds the share model without a post result and starts the upload task returned by the
        // dependency. The description is cleared when the upload finishes. Success and failure are
        // both reported only as OnShareUploadComplete; this method does not call onShareFinish, so
        // ending the session is left to whoever handles that event.
        LogUtil.i(TAG, "[doShareUploadCommunity] 开始")
        val model = buildShareTaskModel(totalParams, null)
        if (model == null) {
            LogUtil.e(TAG, "[Event][OnExportShareFinish] Share params not found")
            onShareFinish(
                KMPExportShareResult(
                    success = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR,
                    errorMsg = "Share params not found",
                )
            )
            return
        }
        resetLogProgress()
        val delegate = dependency.createUploadTask(model)
        currentUploadTask = delegate
        delegate?.start(object : IKMPShareUploadTaskListener {
            override fun onProgress(progress: Double) {
                if (checkAndUpdateLogProgress(progress)) {
                    LogUtil.i(TAG, "[Event][OnShareUploadProgress] progress=$progress")
                }
                _event.emit(KMPExportShareEvent.OnShareUploadProgress(progress))
            }

            override fun onFinish(result: KMPExportShareResult) {
                totalParams.shareConfigStrategy?.description = ""
                if (!result.success) {
                    LogUtil.e(
                        TAG,
                        "[Event][OnExportShareFinish] 上传社区失败, errorCode: ${result.errorCode}, errorMsg: ${result.errorMsg}"
                    )
                    _event.emit(KMPExportShareEvent.OnShareUploadComplete(result))
                    return
                }
                _event.emit(KMPExportShareEvent.OnShareUploadComplete(result))
            }
        })
    }

    /**
     * 图片分享前先校验分辨率是否被目标平台支持
     */
    private fun shareIfAvailable() {
        // Only images are checked against the platform's supported resolution; a rejection emits
        // OnShareCheckFailed and stops without a finish event. When the first share param has no
        // stream params or no first work, it returns without sharing or finishing.
        LogUtil.i(TAG, "[shareIfAvailable] 开始")
        val platform = currentSelectedSharePlatform()
        if (platform == null) {
            LogUtil.e(TAG, "[shareIfAvailable] platform is null")
            onShareFinish(
                KMPExportShareResult(
                    success = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR,
                    errorMsg = "Platform is empty",
                )
            )
            return
        }
        val streamParams = totalParams.shareParamsList.first().streamParams ?: return
        val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams) ?: return
        if (!firstWork.isVideo()) {
            val resolution = intArrayOf(
                firstWork.getWidthResolutionSafe(),
                firstWork.getHeightResolutionSafe(),
            )
            // Looks up the export platform with the selected id. A platform missing from that list
            // gives null, and the share goes ahead unchecked.
            val errorCode = getSupportedExportPlatformList()
                .firstOrNull { it.id == platform.id }
                ?.checkSupportShare(resolution)
            if (errorCode != null && errorCode != 0) {
                LogUtil.e(TAG, "[shareIfAvailable] checkSupportShare failed, errorCode=$errorCode")
                _event.emit(KMPExportShareEvent.OnShareCheckFailed(errorCode))
                return
            }
        }
        doShareImmediately(null)
    }

    /**
     * Final step. It builds the share model, with post data when given, emits OnPerformShare
     * carrying the one-shot suppress flag, then reports a successful onShareFinish. The flag is
     * read and reset before emitting, so it applies only to this share. A null model resets the
     * flag and returns without any event.
     */
    fun doShareImmediately(postResult: KMPPostShareResult?) {
        LogUtil.i(TAG, "[doShareImmediately] 开始")
        val model = buildShareTaskModel(totalParams, postResult)
        if (model == null) {
            this.suppressSilentUploadEnqueueForNextPerformShare = false
            LogUtil.e(TAG, "[doShareImmediately] kmpShareParams build failed")
            return
        }
        val platformId = model.platformId
        // 只对本次分享生效，取出后立即复位
        val suppressSilentUploadEnqueueForNextPerformShare = this.suppressSilentUploadEnqueueForNextPerformShare
        this.suppressSilentUploadEnqueueForNextPerformShare = false
        LogUtil.i(TAG, "[Event][OnPerformShare] platformId=$platformId")
        // A null platform id is sent as an empty string.
        _event.emit(
            KMPExportShareEvent.OnPerformShare(
                platformId ?: "",
                model,
                suppressSilentUploadEnqueueForNextPerformShare
            )
        )
        onShareFinish(KMPExportShareResult(success = true))
    }

    // ==================== 事件 ====================
    private fun onExportThumbnailTaskStart(taskModel: KMPExportTaskModel) {
        _event.emit(KMPExportShareEvent.OnExportThumbnailTaskStart(taskModel))
    }

    internal fun onExportThumbnailTaskFinish(image: KMPCommonImage?, result: KMPExportShareResult, index: Int) {
        _event.emit(KMPExportShareEvent.OnExportThumbnailTaskFinish(image, result, index))
    }

    /**
     * Private Function：当单个导出任务完成时
     */
    private fun onExportTaskFinish(result: KMPExportShareResult, pauseDuration: Long) {
        // Emits OnExportOriginTaskFinish for currentIndexTaskModel, which is rebuilt if
        // stopCurrentExportTask cleared it. It then continues the loop on success or ends the
        // export phase on failure, so after a failure the remaining indices do not run.
        LogUtil.i(TAG, "[Event][onExportTaskFinish] result = $result, pauseDuration = $pauseDuration")

        val finishTaskModel = currentIndexTaskModel
        _event.emit(KMPExportShareEvent.OnExportOriginTaskFinish(finishTaskModel, result, pauseDuration))

        if (result.success) {
            tryAllExportTaskFinish()
        } else {
            onExportFinish(result)
        }
    }

    /**
     * When All Export Task Finish
     * @param result KMPExportShareResult
     */
    private fun onExportFinish(result: KMPExportShareResult) {
        // Ends the export phase: stores the result's error code for onRetry, sets exportPhase to
        // AFTER and emits OnExportFinish. Success leads to the share chain unless
        // skipShareAfterExport is set. A failure ends the session with OnExportShareFinish and no
        // share events.
        LogUtil.i(TAG, "[Event][onAllExportTaskFinish] result = $result")

        lastExportFailedErrorCode = result.errorCode
        exportPhase = ExportPhase.AFTER

        _event.emit(KMPExportShareEvent.OnExportFinish(result))

        if (result.success) {
            if (skipShareAfterExport) {
                onExportShareFinish(result)
                return
            } else {
                tryNeedShare()
            }
        } else {
            onExportShareFinish(result)
        }
    }

    /**
     * 处理导出取消事件
     * 模拟导出失败的事件流
     */
    fun onExportCancel() {
        // Reports a cancel as a failed task with SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL.
        // isExitFromUser copies isPendingExitRequested, so a cancel after stopCurrentExportTask is
        // marked as the user's exit, while a cancel that comes from the task alone is not.
        LogUtil.i(TAG, "[Event][onExportCancel]")
        onExportTaskFinish(
            result = KMPExportShareResult(
                success = false,
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL,
                isExitFromUser = isPendingExitRequested,
            ),
            pauseDuration = pauseDuration,
        )
    }

    /**
     * Share outcomes end with two events, OnShareFinish then OnExportShareFinish, whereas
     * export-only endings emit just the second. The suppress flag is cleared here as well.
     */
    private fun onShareFinish(result: KMPExportShareResult) {
        LogUtil.i(TAG, "[Event][onShareFinish] result = $result")
        suppressSilentUploadEnqueueForNextPerformShare = false
        _event.emit(KMPExportShareEvent.OnShareFinish(result))
        onExportShareFinish(result)
    }

    private fun onExportShareFinish(result: KMPExportShareResult) {
        LogUtil.i(TAG, "[Event][onExportShareFinish] result = $result")
        _event.emit(KMPExportShareEvent.OnExportShareFinish(result))
    }

    // ==================== 工具 ====================
    private fun buildShareTaskModel(
        params: KMPTotalExportShareParams,
        postResult: KMPPostShareResult?,
        shareConfig: KMPShareConfigInfo? = null
    ): KMPShareTaskModel? {
        // Needs a share strategy and at least one share param; without either it returns null.
        // Most fields come from the strategy filled by buildShareConfigStrategy and the cover and
        // transcode steps. Only the first share param is used, except for the live-photo flag,
        // which is true when any param is a live photo.
        val shareStrategy = params.shareConfigStrategy ?: return null
        val exportShareParams = params.shareParamsList.getOrNull(0) ?: return null

        val isPanorama = !shareStrategy.isFlat
        val isPhoto = !shareStrategy.isVideo

        val cameraType = shareStrategy.cameraType

        val gpsDataList = mutableListOf<KMPGPSData>()
        // GPS points are collected only for the street-view platform: each clip of each node of
        // the first param contributes, in node order.
        if (currentSelectedSharePlatform() is KMPSharePlatformGoogleStreetView) {
            exportShareParams.streamParams?.nodeStreamParamsList?.forEach {
                it.clipStreamParams?.let { clipParams ->
                    gpsDataList.addAll(buildGoogleStreetViewGpsData(clipParams))
                }
            }
        }

        val model = KMPShareTaskModel(
            title = "${postResult?.title ?: ""}",
            description = shareStrategy.description ?: "",
            originalPath = shareStrategy.shareFileSourcePath,
            coverPath = shareStrategy.communityCoverPath,
            assetUrls = shareStrategy.exportAssertUrls,
            transcodedPath = shareStrategy.transcodedPath,
            tags = shareStrategy.tags,
            gps = gpsDataList,
            isOutputAsPano = isPanorama,
            isOutputAsPhoto = isPhoto,
            isLivePhoto = params.shareParamsList.any { it.isToLivePhoto },
            width = shareStrategy.shareFileWidth,
            height = shareStrategy.shareFileHeight,
            transcodedWidth = shareStrategy.transcodedFileWidth,
            transcodedHeight = shareStrategy.transcodedFileHeight,
            platformId = shareStrategy.platformId,
            communityPostId = postResult?.id,
            communityUrl = postResult?.url,
            creationTime = shareStrategy.creationTime,
            cameraStr = when (cameraType) {
                // UNKNOWN camera types get a fixed label; every other type uses its mainType.
                CameraType.UNKNOWN -> "Insta360"
                else -> cameraType.mainType
            },
            serial = shareStrategy.serialNumber,
            deviceType = getDeviceType(KMPExportStreamParamsUtils.getFirstWork(exportShareParams)),
            shareSource = shareStrategy.shareSource,
            shareConfig = shareConfig
        )
        model.editDataManager = exportShareParams.dataManager
        // A null topic list stays null; otherwise it is converted to an IntArray.
        model.topicIds = shareStrategy.topicIds?.toIntArray()
        model.creatorApplyNo = shareStrategy.creatorApplyNo
        model.from = totalParams.from
        model.canDefaultShare = params.shareConfigStrategy?.canDefaultShare
        return model
    }

    /**
     * FMG works map to "flow". Other works map by camera type through judgeActiveInterface, which
     * returns an empty string for types it does not list; a null work is looked up with an empty
     * type string.
     */
    private fun getDeviceType(work: IPairWorkV2?): String {
        return if (work != null && work.isFmg) {
            "flow"
        } else {
            val type = work?.cameraType ?: ""
            judgeActiveInterface(CameraType.getForType(type))
        }
    }

    /**
     * Maps the listed camera types to short lower-case labels used in deviceType and shareSource.
     * Any other type gives an empty string, which shareSource treats as a parse failure.
     */
    private fun judgeActiveInterface(cameraType: CameraType): String {
        return when (cameraType) {
            CameraType.ONEX -> "onex"
            CameraType.AKIKO -> "oner"
            CameraType.ONEX2 -> "onex2"
            CameraType.GO -> "go"
            CameraType.GO2 -> "go2"
            CameraType.DRONE -> "sphere"
            CameraType.X3 -> "x3"
            CameraType.X4 -> "x4"
            CameraType.X5 -> "x5"
            CameraType.GO3 -> "go3"
            CameraType.GO3S -> "go3s"
            CameraType.TC4 -> "tc4"
            CameraType.IAC1 -> "ace"
            CameraType.IAC2 -> "acepro"
            CameraType.IAC3 -> "acepro2"
            else -> ""
        }
    }

    // ==================== 停止任务 ====================
    fun stopCurrentExportTask() {
        // Sets isPendingExitRequested before stopping, so callbacks still arriving from the
        // stopped task turn into onExportCancel or are silenced instead of moving the flow on.
        // Clearing the task and the cached model makes isRunning false and forces
        // currentIndexTaskModel to be rebuilt on the next read.
        LogUtil.d(TAG, "[stopCurrentExportTask]")
        isPendingExitRequested = true
        currentExportTask?.stop()
        currentExportTask = null
        currentExportTaskModel = null
    }

    /**
     * 用户取消/退出时删除导出 resume 数据。
     * 仅在导出为断点续导时执行。
     */
    fun deleteExportResumeDataForUserCancel() {
        // Does nothing unless resume was enabled for this session; the resume record is found by
        // this interactor's id.
        if (!isSupportExportResume) return
        coroutineScope.launch(Dispatchers.IO) {
            dependency.deleteExportResumeDataByInteractorId(id)
        }
    }

    fun stopCurrentUploadTask() {
        LogUtil.d(TAG, "[stopCurrentUploadTask]")
        currentUploadTask?.stop()
        currentUploadTask = null
    }

    /** 用户取消导出后清理导出缓存文件 */
    fun stop() {
        // Deletes the export caches on IO. The upload transcode cache is kept while
        // enableSilentUpload is true. Exceptions are caught and printed, so a failed delete never
        // reaches the caller.
        LogUtil.d("[ExportShareInteractor]", "[Stop Export Task On Use Cancel]")
        coroutineScope.launch(Dispatchers.IO) {
            try {
                dependency.delete(dependency.cacheExportVideoPath)
                if (!enableSilentUpload) {
                    dependency.delete(dependency.uploadTranscodeCachePath)
                }
                dependency.delete(dependency.cacheExportImagePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onBackToApp() {
        LogUtil.d("[ExportShareInteractor]", "[onBackToApp]")
        // Acts only while the current task reports running, and only on iOS; on other platforms
        // this call does nothing.
        if (!isRunning()) {
            return
        }
        if (isIOS()) {
            currentExportTask?.resume()
            LogUtil.d("[ExportShareInteractor]", "[onBackToApp] iOS resume task")
        }
    }

    fun onAppToBackground() {
        LogUtil.d("[ExportShareInteractor]", "[onAppToBackground]")
        if (!isRunning()) {
            return
        }
        if (isIOS()) {
            currentExportTask?.pause()
            LogUtil.d("[ExportShareInteractor]", "[onAppToBackground] iOS pause task")
        }
    }

    /**
     * False when there is no current task. The same null handling makes isSupportResumeExport
     * false and getExportProcessSnapshot return an empty string.
     */
    fun isRunning(): Boolean {
        return currentExportTask?.isRunning() == true
    }

    fun isSupportResumeExport(): Boolean {
        return currentExportTask?.isSupportResumeExport() == true
    }

    fun onRetryReconnect() {
        currentExportTask?.retryReconnect()
    }

    fun getExportProcessSnapshot(): String {
        val exportProcessSnapshot = currentExportTask?.getExportProcessSnapshot() ?: ""
        LogUtil.i("[ExportShareInteractor]", "[getExportProcessSnapshot] $exportProcessSnapshot")
        return exportProcessSnapshot
    }

    private fun resetExportStats() {
        LogUtil.i("[ExportShareInteractor]", "[resetExportStats] 开始")
        curProgress = 0.0
    }

    /**
     * True when every param has all six export target fields. A param missing any of them makes
     * the result false unless its scene is SystemAlbumImage or SystemAlbumVideo, where missing
     * fields are tolerated. An empty list gives true.
     */
    private fun exportConfigResultAvailable(params: KMPTotalExportShareParams): Boolean {
        params.shareParamsList.forEach {
            if (it.exportTargetPath == null
                || it.exportTargetFPS == null
                || it.exportTargetWidth == null
                || it.exportTargetBitrateInBps == null
                || it.exportTargetHeight == null
                || it.exportTargetRenderType == null
            ) {
                // 非图片路径直接返回失败
                if (it.exportScene != KMPExportScene.SystemAlbumImage && it.exportScene != KMPExportScene.SystemAlbumVideo) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 根据策略构建导出参数
     * @param params 原始请求参数
     */
    private fun buildExportStrategy(params: KMPTotalExportShareParams) {
        // Exactly one param builds a KMPSingleExportStrategy from the scene and the dependency
        // switches, and also sets isSupportExportResume and the resume output flag. Any other
        // count, including zero, builds a KMPBatchExportStrategy with only per-index cloud-export
        // flags, so resume support is not turned on in batch sessions here.
        if (params.shareParamsList.size == 1) {

            val firstShareParam = params.shareParamsList.first()
            val exportScene = firstShareParam.exportScene
            // Most features below (cancel dialog, carousel and reconnection tips, remaining time,
            // export resume) need the VideoPlayer or JumpCutCombined scene plus their dependency
            // switch. For example, an AlbumVideo scene turns all of them off whatever the switches
            // say.
            val isVideoOrJumpCutPlayer =
                exportScene == KMPExportScene.VideoPlayer || exportScene == KMPExportScene.JumpCutCombined

            val isVRVideo = firstShareParam.streamParams?.let { param ->
                KMPExportStreamParamsUtils.getFirstWork(param)?.let { work ->
                    work.getFileType() == FileType.VR360 && work.isVideo()
                }
            } ?: false

            // Album scenes decide cloud export from their stream params (false when those are
            // missing); every other scene uses cloud export only when cloudExportInfo is present.
            val isUseCloudExport = when (firstShareParam.exportScene) {
                KMPExportScene.AlbumVideo,
                KMPExportScene.AlbumImage,
                KMPExportScene.AlbumJumpCut ->{
                    firstShareParam.streamParams?.let {
                        KMPExportStreamParamsUtils.useCloudExport(it)
                    }?: false
                }
                else -> {
                    firstShareParam.cloudExportInfo != null
                }
            }

            // 系统相册场景
            val isSystemAlbumScene =
                exportScene == KMPExportScene.SystemAlbumVideo || exportScene == KMPExportScene.SystemAlbumImage

            // 导出图片是否直接返回原图
            val isImageOrigin = params.imageConfigStrategy?.isToFlat != true

            // isImageOrigin above is true when there is no image strategy or its isToFlat is not
            // true.
            val isNewExportCancelDialog = isVideoOrJumpCutPlayer && dependency.newExportCancelDialog
            val enableCarouselTips = isVideoOrJumpCutPlayer && dependency.exportCarouselTipsEnabled
            val enableReconnectionTips = isVideoOrJumpCutPlayer && dependency.supportReconnectionButton
            val enableLoadQuestionnaireV2 =
                supportLoadQuestionnaireV2(exportScene) && dependency.exportAddQuestionnaireV2() && !dependency.isPad()
            val enableLoadExportConfigInfo =
                isVideoOrJumpCutPlayer && isVRVideo && dependency.enableLoadExportConfigInfo()
            val showLocalTransTimes =
                isVideoOrJumpCutPlayer && dependency.isShowRemainingTime()
            val enableChangeThumbnail = !isSystemAlbumScene
            val enableEditInfo = !isSystemAlbumScene
            val enableExportResume = isVideoOrJumpCutPlayer && dependency.isSupportExportResume()

            // The arguments are positional, so their order must match the constructor of
            // KMPSingleExportStrategy.
            totalParams.singleExportStrategy = KMPSingleExportStrategy(
                isUseCloudExport,
                isImageOrigin,
                isNewExportCancelDialog,
                enableCarouselTips,
                enableReconnectionTips,
                isVideoOrJumpCutPlayer,
                enableLoadQuestionnaireV2,
                enableLoadExportConfigInfo,
                showLocalTransTimes,
                enableChangeThumbnail,
                enableEditInfo,
                enableExportResume
            )
            // Both the interactor flag and exportResume.enableOuputTempInfo come from the same
            // strategy value, so resume checkpointing and resume output stay in step.
            isSupportExportResume = totalParams.singleExportStrategy?.isSupportExportResume ?: false
            // 透传打开导出断点续传开关
            totalParams.exportResume.enableOuputTempInfo =
                totalParams.singleExportStrategy?.isSupportExportResume ?: false
        } else {
            val isUseCloudExportList = mutableListOf<Boolean>()
            for (it in totalParams.shareParamsList) {
                // QUICK_EDIT_SEGMENT needs both cloud-capable stream params and cloudExportInfo;
                // the other scenes look only at stream params.
                val isUseCloudExport = when (it.exportScene) {
                    KMPExportScene.QUICK_EDIT_SEGMENT -> {
                        (it.streamParams?.let { param ->
                            KMPExportStreamParamsUtils.useCloudExport(param)
                        } ?: false) &&
                                it.cloudExportInfo != null
                    }

                    else -> {
                        it.streamParams?.let { param ->
                            KMPExportStreamParamsUtils.useCloudExport(param)
                        }?: false
                    }
                }
                isUseCloudExportList.add(isUseCloudExport)
            }
            // This batch strategy has no toast messages, no image confirm page and an empty
            // cloud-share list; on the processor path, doUpdateBatchConfig builds a fuller one
            // instead.
            totalParams.batchExportStrategy =
                KMPBatchExportStrategy(
                    emptyList(),
                    false,
                    isUseCloudExportList,
                    emptyList()
                )
        }
    }

    /**
     * Scenes listed here can load questionnaire V2; buildExportStrategy also requires the
     * dependency switch and a non-pad device.
     */
    private fun supportLoadQuestionnaireV2(exportScene: KMPExportScene): Boolean {
        return when (exportScene) {
            KMPExportScene.QUICK_EDIT_FILM,
            KMPExportScene.STORY,
            KMPExportScene.NewOneClickFilm,
            KMPExportScene.ThemeTemplate,
            KMPExportScene.QuickCapture,
            KMPExportScene.VideoPlayer,
            KMPExportScene.JumpCutCombined,
            KMPExportScene.Video -> true
            else -> false
        }
    }

    /**
     * Delegates to KMPExportStreamParamsUtils for the given index; a null config result, as from
     * an unmatched batch item, is passed through unchanged.
     */
    private fun updateTotalParams(
        totalParams: KMPTotalExportShareParams,
        exportIndex: Int,
        configResult: KMPSingleConfigResult?
    ): KMPTotalExportShareParams {
        return KMPExportStreamParamsUtils.updateTotalParams(
            totalParams,
            exportIndex,
            configResult
        )
    }

    /**
     * The value passed as taskId is the finished task's exportTargetPath; it and the asset URLs
     * are written into the given index.
     */
    private fun updateTotalParamsPath(
        totalParams: KMPTotalExportShareParams,
        exportIndex: Int,
        taskId: String?,
        assertUrls: List<String> = emptyList()
    ) {
        KMPExportStreamParamsUtils.updateTotalParamsPath(
            totalParams,
            exportIndex,
            taskId,
            assertUrls
        )
    }

    // 检查导出参数
    private fun checkBeforeExport(
        shareParams: KMPExportShareParams,
        dependency: IKMPExportShareDependency
    ): Int {
        // The source-file check runs before the storage check, so a missing file is reported even
        // when storage is also short.
        LogUtil.d("[ExportShareInteractor]", "[validateExportParams] Validating")


        // 检查源文件是否有效
        val fileCheckResult = checkSourceFilesValid(shareParams)
        if (fileCheckResult != 0) {
            return fileCheckResult
        }

        // 检查存储空间
        val storageCheckResult = checkAvailableStorage(dependency)
        if (storageCheckResult != 0) {
            return storageCheckResult
        }

        LogUtil.i("[ExportShareInteractor]", "[validateExportParams] all shareParams validated successfully")
        return 0
    }

    private fun checkSourceFilesValid(params: KMPExportShareParams): Int {
        if (!KMPExportStreamParamsUtils.checkFileIsValid(params)) {
            LogUtil.e("[ExportShareInteractor]", "[validateExportParams] file is not valid")
            return KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_FILE_IS_NOT_EXISTED
        } else {
            LogUtil.d("[ExportShareInteractor]", "[validateExportParams] file is valid")
            return 0
        }
    }

    private fun checkAvailableStorage(dependency: IKMPExportShareDependency): Int {
        // Required space is computed from the ORIGINAL model of the current index, differently on
        // iOS. With resume on, the figure is also kept in exportRequestSize for
        // doSaveExportResumeDataByInteractorId.
        val needStorageSize = when {
            isIOS() -> {
                calculateNeedStorageSizeForIOS()
            }
            else -> {
                calculateNeedStorageSizeForOthers()
            }
        }
        if (isSupportExportResume) {
            exportRequestSize = needStorageSize
        }
        if (!dependency.hasAvailableStorageSize(needStorageSize)) {
            LogUtil.e("[ExportShareInteractor]", "[validateExportParams] not enough storage space. needStorageSize: $needStorageSize")
            return KMPExportShareConstant.ErrorCode.SHARE_SIMPLE_EXPORT_FAIL_FOR_NOT_ENOUGH_STORAGE
        }
        LogUtil.i("[ExportShareInteractor]", "[validateExportParams] storage space is sufficient. needStorageSize: $needStorageSize")
        return 0
    }

    /** 计算 iOS 本地存储所需空间大小 */
    private fun calculateNeedStorageSizeForIOS(): Long {
        // iOS asks only for the estimated size; a missing estimate counts as 0, so the check then
        // asks for zero bytes.
        val estimateSizeInByte = currentIndexTaskModel.estimateSizeInByte ?: 0L
        LogUtil.i("[ExportShareInteractor]", "[validateExportParams] iOS 对齐旧链路: needStorageSize = originalEstimateSize = $estimateSizeInByte")
        return estimateSizeInByte
    }

    /** 计算 非iOS 本地存储所需空间大小 */
    private fun calculateNeedStorageSizeForOthers(): Long {
        // NOTE 当前命中单倍实验的机型,剪辑导出消耗减小.
        val canUseSingleSpaceExport = isAllowSingleFileSpace(currentIndexTaskModel.exportMethod)
        // Unless single-file space is allowed, the estimate is doubled and 100 MiB is added.
        // Example: a 500 MiB estimate needs 1000 + 100 = 1100 MiB (1,153,433,600 bytes) without
        // single space, or just 500 MiB with it.
        if (canUseSingleSpaceExport) {
            LogUtil.i("[ExportShareInteractor]", "命中单倍实验 can use single file space for export")
        } else {
            LogUtil.i("[ExportShareInteractor]", "未命中单倍实验,使用双倍空间+100M can not use single file space for export")
        }
        // 未命中单倍实验时额外预留 100M 空间
        val STORAGE_CHECK_FOR_EXPORT: Long =
            if (!canUseSingleSpaceExport) {
                // 100 × 1024 × 1024 = 104,857,600 bytes; the toLong keeps the product a Long for
                // the sum below.
                100 * 1024 * 1024.toLong()
            } else {
                0L
            }
        // 首先记录换算前的大小
        val originalEstimateSize = currentIndexTaskModel.estimateSizeInByte ?: 0L

        // 未命中单倍实验使用双倍空间
        val estimateSizeInByte =
            if (canUseSingleSpaceExport) originalEstimateSize else originalEstimateSize * 2

        val needStorageSize = STORAGE_CHECK_FOR_EXPORT + estimateSizeInByte

        LogUtil.i("[ExportShareInteractor]", "[validateExportParams] originalEstimateSize=$originalEstimateSize,STORAGE_CHECK_FOR_EXPORT=$STORAGE_CHECK_FOR_EXPORT, estimateSizeInByte=$estimateSizeInByte,needStorageSize: $needStorageSize")
        return needStorageSize
    }

    /** Task生成逻辑,都写在Builder里 */
    private fun buildExportTaskModel(
        totalParams: KMPTotalExportShareParams,
        exportContentType: KMPExportTaskModel.BusinessType,
    ): KMPExportTaskModel {
        // Always uses currentExportTaskIndex, so the cover and transcode models used during
        // sharing are built for the index the export loop ended on, which after a successful
        // session is the last one.
        return KMPExportTaskModelBuilder.buildTaskModel(
            dependency,
            totalParams,
            currentExportTaskIndex,
            exportContentType
        )
    }

    private fun needExportThumbnail(): Boolean {
        // Reusing the resume thumbnail is allowed only without a batch strategy; every batch index
        // exports its own thumbnail.
        return if (dependency.isFileExisting(totalParams.exportResume.thumbPath) && totalParams.batchExportStrategy == null) {
            false
        } else {
            true
        }
    }

    private fun needExportMedia(): Boolean {
        // Without a single strategy, as in batch sessions, media is always exported.
        return totalParams.singleExportStrategy?.needExportOrigin ?: true
    }

    private fun hasFinishAllExportTask(params: KMPTotalExportShareParams): Boolean {
        // With one param, index 0 finishes the loop. An empty list also counts as finished, since
        // 0 + 1 >= 0.
        if (currentExportTaskIndex + 1 >= params.shareParamsList.size) {
            return true
        }
        return false

    }

    private fun needShare(params: KMPTotalExportShareParams): Boolean {
        // Only a non-null platform id counts; an empty id still leads into the share chain.
        return params.shareConfigStrategy?.platformId != null
    }

    /** 是否需要延迟触发自动上传（用于支持模板/AI导出完成后弹出平台选择）*/
    private fun shouldWaitForManualPlatformSelection(params: KMPTotalExportShareParams): Boolean {
        // 如果是直接分享导出，不需要等待
        if (params.isShareExport) {
            return false
        }
        // Direct share exports return above and never wait. Other exports wait only for template
        // or AI-film sources while dependency.exportShareAbConfig is on.
        val isTemplateOrAiFilm = isTemplateOrAiFilmSource(params.from, params.shareParamsList.first().metaDataAIGC)
        // 用户是否主动选择上传平台
        return isTemplateOrAiFilm && dependency.exportShareAbConfig
    }

    /** 判断是否是模板或AI影片来源 */
    private fun isTemplateOrAiFilmSource(from: String?, metaDataAIGC: String?): Boolean {
        // metaDataAIGC传了以metaDataAIGC优先
        return if (!metaDataAIGC.isNullOrEmpty()) {
            // A non-empty metaDataAIGC takes priority and means "not a template source", whatever
            // from holds.
            false
        } else {
            from == "new_explore_template" || from == "new_ai_film"
        }
    }


    /**
     * Refreshes the media fields of the share strategy from the first share param and its first
     * work, creating the strategy when missing. Fields not set here keep their values: platform,
     * description, tags, topics, cover and transcode paths. With no first param or no first work
     * it returns early and leaves totalParams.shareConfigStrategy untouched, possibly null.
     */
    private fun buildShareConfigStrategy(params: KMPTotalExportShareParams) {
        val originalShareParams = params.shareParamsList.getOrNull(0)
        if (originalShareParams == null) {
            LogUtil.e(
                "[ExportShareInteractor]",
                "[buildShareConfigStrategy] 构建分享参数失败，originalItem为空"
            )
            return
        }
        val originalWork = KMPExportStreamParamsUtils.getFirstWork(originalShareParams.streamParams)
        if (originalWork == null) {
            LogUtil.e("[ExportShareInteractor]", "[buildShareConfigStrategy] 构建分享参数失败，原始work为空")
            return
        }
        val shareConfigStrategy = params.shareConfigStrategy ?: KMPShareConfigStrategy()
        shareConfigStrategy.apply {
            shareFileWidth = originalShareParams.exportTargetWidth ?: 0
            shareFileHeight = originalShareParams.exportTargetHeight ?: 0
            shareFileSourcePath = params.shareParamsList.firstOrNull()?.exportTargetPath ?: ""
            exportAssertUrls = params.shareParamsList.firstOrNull()?.exportAssertUrls ?: emptyList()
            isFlat = KMPExportStreamParamsUtils.getIsToFlat(originalShareParams)
            isVideo = !KMPExportStreamParamsUtils.isImageType(originalShareParams.exportScene)
            serialNumber = originalWork.serial ?: ""
            creationTime = originalWork.getCreationTime()
            cameraType = CameraType.getForType(originalWork.getCameraType())
            shareSource = shareSource(originalWork)
            // Transcoding before upload is turned off only for system album scenes; when it is
            // off, needShareTranscode returns DoNotNeedTranscode at once.
            needTranscodeBeforeUpload = originalShareParams.exportScene != KMPExportScene.SystemAlbumVideo
                    && originalShareParams.exportScene != KMPExportScene.SystemAlbumImage
        }
        params.shareConfigStrategy = shareConfigStrategy
    }

    fun buildShareSourceInfoForV3(): KMPV3ShareSourceInfo? {
        // Rebuilds the share strategy first, so calling this also creates or refreshes
        // totalParams.shareConfigStrategy; it returns null only when no strategy exists
        // afterwards.
        buildShareConfigStrategy(totalParams)
        val shareStrategy = totalParams.shareConfigStrategy ?: return null
        val originalWork = KMPExportStreamParamsUtils.getFirstWork(totalParams.shareParamsList.getOrNull(0)?.streamParams)
        val shareSource = shareStrategy.shareSource
        val serial = shareStrategy.serialNumber
        val cameraName = when (shareStrategy.cameraType) {
            CameraType.UNKNOWN -> "Insta360"
            else -> {
                shareStrategy.cameraType.mainType
            }
        }
        val deviceName = getDeviceType(originalWork)
        val creationTime = shareStrategy.creationTime
        val needTranscodeBeforeUpload = shareStrategy.needTranscodeBeforeUpload
        return KMPV3ShareSourceInfo(
            shareSource,
            serial,
            cameraName,
            deviceName,
            creationTime,
            needTranscodeBeforeUpload
        )
    }

    /**
     * Gathers what a share screen needs from three sources: the cached ORIGINAL model of the
     * current index, the first share param and the V3 source info. As a side effect of
     * buildShareSourceInfoForV3, it also refreshes the share strategy.
     */
    fun buildShareInputParams(
        selectedPlatformId: String? = null,
        initialDescription: String? = null,
        initialTags: List<String> = emptyList(),
        exportSource: String = "",
    ): KMPShareInputParams {
        val indexTaskModel = currentIndexTaskModel
        val params = totalParams
        val shareParams = params.shareParamsList.firstOrNull()
        val shareSourceInfo = buildShareSourceInfoForV3()

        val isVideo = indexTaskModel.outputContentType == KMPExportTaskModel.OutputContentType.Video
        // A passed id wins over the strategy's platform, and an empty result becomes null. For
        // example, selectedPlatformId null with no strategy platform gives no initial platform.
        val platformId = (selectedPlatformId ?: params.shareConfigStrategy?.platformId).orEmpty().takeIf { it.isNotEmpty() }
        // Auto-sharing to the preselected platform needs a known platform and no pending manual
        // choice.
        val shouldPreloadPlatform = platformId != null && !shouldWaitForManualPlatformSelection(params)
        // True for non-flat video output; it is passed on as isExportVR360Video.
        val shouldSkipUploadToCommunities = !indexTaskModel.isExportToFlat && isVideo

        return KMPShareInputParams(
            shareParams?.exportTargetPath.orEmpty(),
            mediaWidth = indexTaskModel.width,
            mediaHeight = indexTaskModel.height,
            isVideo = isVideo,
            isPhoto = indexTaskModel.outputContentType == KMPExportTaskModel.OutputContentType.Image,
            isPanorama = !indexTaskModel.isExportToFlat,
            isLivePhoto = indexTaskModel.isToLivePhoto,
            streamParams = shareParams?.streamParams,
            assetUrls = shareParams?.exportAssertUrls ?: emptyList(),
            initialPlatformId = platformId,
            initialDescription = initialDescription?.takeIf { it.isNotEmpty() },
            initialTags = initialTags,
            creatorApplyNo = params.shareConfigStrategy?.creatorApplyNo,
            from = params.from,
            exportId = params.exportId,
            exportSource = exportSource,
            shareSource = shareSourceInfo?.shareSource.orEmpty(),
            cameraStr = shareSourceInfo?.cameraStr.orEmpty(),
            serial = shareSourceInfo?.serial.orEmpty(),
            deviceType = shareSourceInfo?.deviceType.orEmpty(),
            creationTime = shareSourceInfo?.creationTime ?: 0L,
            isAutoMode = params.isAutoMode,
            templateId = params.reportIdList.firstOrNull(),
            enableSilentUpload = enableSilentUpload,
            exportRewardInfo = params.exportRewardInfo,
            autoShareToSelectedPlatform = shouldPreloadPlatform,
            isExportVR360Video = shouldSkipUploadToCommunities,
            needTranscodeBeforeUpload = shareSourceInfo?.needTranscodeBeforeUpload ?: true,
            shareWayIsVideo = shareParams?.let { !KMPExportStreamParamsUtils.isImageType(it.exportScene) },
            shareWayIsLivePhoto = shareParams?.let { it.isToLivePhoto && !it.isLivePhotoVideoToImage },
            mediaFps = indexTaskModel.fps,
            mediaBitrateBps = indexTaskModel.bitrateInBps,
            mediaEstimatedSizeByte = indexTaskModel.estimateSizeInByte,
            outputContentType = indexTaskModel.outputContentType,
        )
    }

    /**
     * The result is "<device>_<os>"; for example, an X4 work on iOS gives "x4_ios". An unlisted
     * camera falls back to "flow" for FMG works or to a fixed label otherwise, and an unrecognised
     * OS gives "unknown" as the suffix.
     */
    private fun shareSource(work: IPairWorkV2): String {
        val judgeActiveInterface = judgeActiveInterface(CameraType.getForType(work.cameraType))
        val shareSource = when {
            judgeActiveInterface.isBlank() -> {
                LogUtil.e(
                    "[ExportShareInteractor]",
                    "[buildShareConfigStrategy] 构建shareSource参数异常，cameraType解析失败"
                )
                if (work.isFmg) "flow" else "insta360"
            }

            else -> {
                judgeActiveInterface
            }
        }

        val destination = when {
            isAndroid() -> "android"
            isIOS() -> "ios"
            else -> {
                LogUtil.e(
                    "[ExportShareInteractor]",
                    "[buildShareConfigStrategy] 构建shareSource参数异常，未知平台"
                )
                "unknown"
            }
        }

        return "${shareSource}_${destination}"
    }

    /**
     * Only checks that the id is not null; an empty id counts as selected.
     */
    private fun sharePlatformConfigAvailable(): Boolean {
        val shareConfigStrategy = totalParams.shareConfigStrategy
        return shareConfigStrategy?.platformId != null
    }

    /**
     * 获取当前选中的分享平台
     */
    private fun currentSelectedSharePlatform(): KMPSharePlatform? {
        // Creates a new platform object from the stored id on every call. The gates call this
        // repeatedly and compare by type, so nothing is cached between calls.
        val shareConfigStrategy = totalParams.shareConfigStrategy
        return when {
            shareConfigStrategy?.platformId != null -> {
                KMPSharePlatformFactory.createSharePlatform(shareConfigStrategy.platformId!!)
            }

            else -> null
        }
    }

    /**
     * 获取当前视频支持的平台列表
     */
    private fun getSupportedExportPlatformList(): List<KMPExportPlatform> {
        // Empty when the first param or its stream params are missing, which also makes the
        // share-platform list empty.
        val originalShareParams = totalParams.shareParamsList.firstOrNull()
        if (originalShareParams == null || originalShareParams.streamParams == null) {
            LogUtil.e(
                "[ExportShareInteractor]",
                "[currentSupportedSharePlatform] 获取支持的分享平台失败，shareParams为空"
            )
            return emptyList()
        }

        // isFisheye is the inverse of flat output and is2K is true for non-image scenes; both are
        // passed as they are to KMPPlatformProvider.
        val isFisheye = !KMPExportStreamParamsUtils.getIsToFlat(originalShareParams)
        val is2K = !KMPExportStreamParamsUtils.isImageType(originalShareParams.exportScene)
        return KMPPlatformProvider.getSupportExportPlatforms(
            isFisheye,
            is2K,
            originalShareParams.streamParams!!,
            originalShareParams.isToLivePhoto,
        )
    }

    /**
     * 获取当前视频支持的平台列表
     */
    fun getSupportedSharePlatformList(): List<KMPSharePlatform> {
        // Keeps platforms whose checkSupportShare accepts the width and height of the current
        // model. The street-view platform is also kept when its only problem is incomplete GPS
        // data. Platforms the factory cannot create are dropped.
        val indexedTask = currentIndexTaskModel
        return getSupportedExportPlatformList()
            .filter {
                if (it is KMPExportPlatformGoogleStreetView) {
                    // 街景平台在GPS数据不完整时仍可分享
                    val checkSupportShare = it.checkSupportShare(intArrayOf(indexedTask.width, indexedTask.height))
                    checkSupportShare == 0
                            || checkSupportShare == KMPExportShareConstant.ErrorCode.SHARE_VIDEO_GOOGLE_STREET_VIEW_GPS_DATA_INCOMPLETE
                } else {
                    it.checkSupportShare(intArrayOf(indexedTask.width, indexedTask.height)) == 0
                }
            }
            .mapNotNull { KMPSharePlatformFactory.createSharePlatform(it.id) }
    }

    /**
     * 当前选中的分享平台是否需要配置描述
     */
    private fun needShareDescriptionConfig(params: KMPTotalExportShareParams): Boolean {
        // The community platform asks for a description; the KWAI platform asks only for non-flat
        // output; every other platform never asks. In each asking case the prompt appears only
        // while the description is null or empty.
        val sharePlatform = currentSelectedSharePlatform() ?: return false
        val isCommunity = sharePlatform is KMPSharePlatformCommunity
        val isKwai = sharePlatform.platformData.id == KMPExportSharePlatformId.KWAI.id
        val originalShareParams =
            params.shareParamsList.firstOrNull() ?: return false
        val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(originalShareParams)
        if (!isCommunity && (!isKwai || isToFlat)) {
            return false
        }
        return params.shareConfigStrategy?.description.isNullOrEmpty()
    }

    /**
     * 当前选中的分享平台是否需要用户同意隐私政策
     */
    private fun needUserConsentSharePrivacyPolicy(): Boolean {
        // For the street-view platform, consent is asked for image shares until its never-show
        // preference is set. For other platforms, consent is needed while USER_PRIVACY_DIALOG is
        // unset and either a community upload comes first or silent upload is enabled.
        val sharePlatform = currentSelectedSharePlatform()
        if (sharePlatform == null) {
            LogUtil.i("[ExportShareInteractor]", "[needUserConsentSharePrivacyPolicy] 判断失败，当前选中分享平台为空")
            return false
        }
        val googleStreetViewDialogCheckNeverShow = KMPSharedPreferenceUtil.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX,
            false
        )
        val userPrivacyDialogCheck = KMPSharedPreferenceUtil.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG,
            false
        )
        return when {
            sharePlatform is KMPSharePlatformGoogleStreetView -> {
                val isImageType = KMPExportStreamParamsUtils.isImageType(totalParams.shareParamsList.first().exportScene)
                !googleStreetViewDialogCheckNeverShow && isImageType
            }

            needUploadToCommunityBeforeShare() && !userPrivacyDialogCheck -> true
            enableSilentUpload && !userPrivacyDialogCheck -> true
            else -> false
        }
    }

    /**
     * 当前选中的分享平台是否需要用户同意上传社区政策
     */
    private fun needUserConsentUploadCommunityPolicy(): Boolean {
        // Needed only when three conditions hold: the UPLOAD_COMMUNITY_DIALOG_CHECK_BOX preference
        // is unset, a community upload comes first, and the selected platform is not the community
        // itself.
        val currentSelectedSharePlatform = currentSelectedSharePlatform()
        if (currentSelectedSharePlatform == null) {
            LogUtil.i("[ExportShareInteractor]", "[needUserConsentUploadCommunityPolicy] 判断失败，当前选中分享平台为空")
            return false
        }

        val uploadGoogleStreetViewDialogCheckNeverShow = KMPSharedPreferenceUtil.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.UPLOAD_COMMUNITY_DIALOG_CHECK_BOX,
            false
        )
        if (uploadGoogleStreetViewDialogCheckNeverShow) {
            return false
        }
        if (!needUploadToCommunityBeforeShare()) {
            return false
        }
        return when (currentSelectedSharePlatform) {
            is KMPSharePlatformCommunity -> false
            else -> true
        }
    }

    /**
     * 分享前需要上传社区且用户未登录时，需要用户登录社区
     */
    private fun needUserLoginToCommunity(): Boolean {
        // Login is needed only when a community upload comes first and dependency.hasUserLogin()
        // is false.
        val currentSelectedSharePlatform = currentSelectedSharePlatform()
        if (currentSelectedSharePlatform == null) {
            LogUtil.i("[ExportShareInteractor]", "[needUserLogin] 判断失败，当前选中分享平台为空")
            return false
        }

        val needsUploadToCommunitiesBeforeShare = needUploadToCommunityBeforeShare()
        val hasUserLogin = dependency.hasUserLogin()
        return when {
            needsUploadToCommunitiesBeforeShare && !hasUserLogin -> true
            else -> false
        }
    }

    /** 需不需要配置分享封面 */
    private fun needShareCoverConfig(params: KMPTotalExportShareParams): Boolean {
        // The platform decides from the first share param's flat flag and whether its scene is a
        // video scene.
        val sharePlatform = currentSelectedSharePlatform() ?: return false
        val shareParams = params.shareParamsList.firstOrNull() ?: return false
        return sharePlatform.needUploadCover(
            KMPExportStreamParamsUtils.getIsToFlat(shareParams),
            !KMPExportStreamParamsUtils.isImageType(shareParams.exportScene)
        )
    }

    /** 需不需要转码上传 */
    private fun needShareTranscode(): TranscodeCheckResult {
        // Checks run in a fixed order and the first match decides. A missing strategy, source
        // path, platform or size is an Error. A false needTranscodeBeforeUpload, or no community
        // upload, means no transcode. Only flat video whose size differs from the target returned
        // by format720p needs transcoding.
        val shareConfig = totalParams.shareConfigStrategy
        if (shareConfig == null) {
            val errorMsg = "是否需要转码判断失败，shareConfigStrategy为空"
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] 判断失败，shareConfigStrategy为空")
            return TranscodeCheckResult.Error(
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                errorMsg = errorMsg
            )
        }
        if (!shareConfig.needTranscodeBeforeUpload) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }

        if (totalParams.shareConfigStrategy?.shareFileSourcePath == null) {
            val errorMsg = "是否需要转码判断失败，分享素材本地路径为空"
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] 判断失败，分享素材本地路径为空")
            return TranscodeCheckResult.Error(
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                errorMsg = errorMsg
            )
        }

        val sharePlatform = currentSelectedSharePlatform()
        if (sharePlatform == null) {
            val errorMsg = "是否需要转码判断失败，当前选中分享平台为空"
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] 判断失败，当前选中分享平台为空")
            return TranscodeCheckResult.Error(
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                errorMsg = errorMsg
            )
        }
        if (!needUploadToCommunityBeforeShare()) {
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] 不需要上传社区，所以不需要转码")
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        //无效宽高
        if (shareConfig.shareFileWidth == 0 || shareConfig.shareFileHeight == 0) {
            val errorMsg =
                "获取宽高失败，shareFileWidth=${shareConfig.shareFileWidth}, shareFileHeight=${shareConfig.shareFileHeight}"
            LogUtil.e("[ExportShareInteractor]", "[needShareTranscode] $errorMsg")
            return TranscodeCheckResult.Error(
                errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                errorMsg = "transcode fail for video invalid"
            )
        }
        // Non-flat output and images never need transcoding.
        if (shareConfig.isFlat && shareConfig.isVideo) {
            // 平面视频：原始分辨率与720P目标分辨率一致时不需要转码
            val width = shareConfig.shareFileWidth
            val height = shareConfig.shareFileHeight
            val (dstWidth, dstHeight) = KMPExportStreamParamsUtils.format720p(width, height)
            if (width == dstWidth && height == dstHeight) {
                LogUtil.i("[ExportShareInteractor]", "[needShareTranscode] 原始分辨率已经是 720P (${width}x${height})，不需要转码")
                return TranscodeCheckResult.DoNotNeedTranscode
            }
            LogUtil.i("[ExportShareInteractor]", "[needShareTranscode] 原始分辨率 ${width}x${height}，目标分辨率 ${dstWidth}x$dstHeight，需要转码")
            return TranscodeCheckResult.NeedTranscode
        }
        LogUtil.i("[ExportShareInteractor]", "[needShareTranscode] 不是平面视频，不需要转码")
        return TranscodeCheckResult.DoNotNeedTranscode
    }

    /**
     * Built for currentExportTaskIndex with the TRANSCODE type, like the cover model below with
     * COMMUNITY_COVER.
     */
    private fun buildShareTranscodeTaskModel(params: KMPTotalExportShareParams): KMPExportTaskModel {
        return buildExportTaskModel(params, KMPExportTaskModel.BusinessType.TRANSCODE)
    }

    private fun buildShareCoverTaskModel(params: KMPTotalExportShareParams): KMPExportTaskModel {
        return buildExportTaskModel(params, KMPExportTaskModel.BusinessType.COMMUNITY_COVER)
    }

    /** 分享前是否需要上传到社区 */
    private fun needUploadToCommunityBeforeShare(): Boolean {
        //当前选中平台为空
        val sharePlatform = currentSelectedSharePlatform()
        // Without a selected platform or a share strategy, no upload is needed; this also turns
        // off the consent, login and transcode checks that depend on it.
        if (sharePlatform == null) {
            LogUtil.e("[ExportShareInteractor]", "[needUploadToCommunity] 判断失败，当前选中平台为空")
            return false
        }
        val shareConfig = totalParams.shareConfigStrategy
        if (shareConfig == null) {
            LogUtil.e("[ExportShareInteractor]", "[needUploadToCommunity] 判断失败，当前shareConfigStrategy为空")
            return false
        }
        return sharePlatform.needUploadToCommunity(
            isToFlat = shareConfig.isFlat, isExportVideo = shareConfig.isVideo
        )
    }

    /** 重置日志进度 */
    private fun resetLogProgress() {
        // Restores the -1 sentinel so the next progress value is always logged.
        lastLogProgress = -1.0
    }

    /**
     * 检查是否应该打印日志，并更新lastLogProgress
     *
     * - To avoid log flood
     * - 打印第一次日志
     * - 进度变化超过 logInterval (默认 10%) 打印一次
     * - 打印完成日志 (progress >= 1.0)
     *
     * @param progress 当前进度 (0-1)
     * @param logInterval 日志间隔
     * @return true 表示应该打印日志，并已更新lastLogProgress
     */
    private fun checkAndUpdateLogProgress(progress: Double, logInterval: Double = 1.0 / 10): Boolean {
        // Example after a reset: 0.03 logs (first value), 0.10 does not (a step of 0.07 is below
        // 0.1), 0.13 logs, and 1.0 always logs.
        if (progress - lastLogProgress >= logInterval
            || progress >= 1.0
            || lastLogProgress < 0
        ) {
            lastLogProgress = progress
            return true
        }
        return false
    }

    /**
     * 裁剪范围内的Gps列表
     * @param clipParams
     * @return Gps列表
     */
    private fun getGpsDataInRange(clipParams: KMPClipStreamParams): List<GpsData> {
        // The range starts at firstGpsTimeStamp plus the trim start when the trim start is
        // positive, else at firstGpsTimeStamp. It ends at the trim end when positive, else at the
        // work duration. The loaded GPS is formatted over that range, with true passed through as
        // given.
        val trimStart = clipParams.trim.start
        val work = clipParams.work
        val gpsStartMs = if (trimStart > 0.0) work.firstGpsTimeStamp + trimStart else work.firstGpsTimeStamp.toDouble()
        val trimEnd = clipParams.trim.end
        val gpsEndMs = if (trimEnd > 0.0) trimEnd else work.durationInMs.toDouble()
        val gpsList = GpsData.getGpsDataListFormatted(work.loadGps(), gpsStartMs, gpsEndMs, true)

        return gpsList
    }

    /**
     * 构建谷歌街景所需的GPS点
     *
     * @param clipParams 裁切参数
     * @return 谷歌街景的GPS点列表
     */
    fun buildGoogleStreetViewGpsData(clipParams: KMPClipStreamParams): List<KMPGPSData> {
        // Videos use the points in the trim range, with repeats removed and the tail padded to the
        // work duration. Photos give at most one point, holding only latitude and longitude, taken
        // from the work's own GPS after a cast to IWorkV2.
        val outputWork = clipParams.work
        // 视频：取裁切范围内去重并补齐后的gps列表
        if (outputWork.isVideo()) {
            val gpsList = getGpsDataInRange(clipParams)
            val mutableList = gpsList.toMutableList()
            val autoCompleteGPSDatas = getAutoCompleteGPSData(outputWork, GpsData.removeRepeatedGPSData(mutableList))
            //将GpsData转化为街景的KMPGPSData
            val kmpGpsDataList = ArrayList<KMPGPSData>()
            for (gpsData in autoCompleteGPSDatas) {
                kmpGpsDataList.add(
                    KMPGPSData(
                        latitude = gpsData.latitude,
                        longitude = gpsData.longitude,
                        UTCTime = gpsData.UTCTimeMs,
                        groundSpeed = gpsData.groundSpeed,
                        groundCrouse = gpsData.groundCrouse,
                        geoidUndulation = gpsData.geoidUndulation,

                        )
                )
            }
            return kmpGpsDataList
        }

        // 照片：取作品的Gps点
        val gps =
            (outputWork as IWorkV2).getGps()
        return listOfNotNull(gps?.let { KMPGPSData(latitude = it.latitude, longitude = it.longitude) })
    }

    /**
     * 根据作品时长确认是否需要补齐gps点，然后按每100ms一个点计算补多少个
     */
    private fun getAutoCompleteGPSData(work: IPairWorkV2, gpsList: List<GpsData>): List<GpsData> {
        // Pads a GPS track that is shorter than the work: one copy of the last point is added for
        // each full 100 ms of the gap. Example: duration 10000 ms, first point at 0 and last at
        // 9350 gives a 650 ms gap and six points at 9450 to 9950. A negative gap adds nothing, and
        // empty input returns an empty list.
        if (gpsList.isEmpty()) {
            return emptyList()
        }
        val completeGpsDataList = gpsList.toMutableList()
        val firstGpsData = gpsList.first()
        // gps开始时间点
        val firstGpsTimeStamp = firstGpsData.UTCTimeMs
        val lastGpsData = gpsList.last()
        //gps结束时间点
        val lastGpsTimeStamp = lastGpsData.UTCTimeMs

        val subTime = work.durationInMs - (lastGpsTimeStamp - firstGpsTimeStamp)
        if (subTime >= 0) {
            val numberToCompletion = (subTime / 100).toInt()
            for (i in 0 until numberToCompletion) {
                val gpsData = GpsData()
                gpsData.UTCTimeMs = lastGpsData.UTCTimeMs + (i + 1) * 100
                gpsData.geoidUndulation = lastGpsData.geoidUndulation
                //航向角
                gpsData.groundCrouse = lastGpsData.groundCrouse
                //速度
                gpsData.groundSpeed = lastGpsData.groundSpeed
                //纬度
                gpsData.latitude = lastGpsData.latitude
                //经度
                gpsData.longitude = lastGpsData.longitude

                completeGpsDataList.add(gpsData)
            }
        }
        return completeGpsDataList

    }


    /**
     * Lazily builds the ORIGINAL model for currentExportTaskIndex and caches it in
     * currentExportTaskModel. tryAllExportTaskFinish, the 2202 retry and stopCurrentExportTask
     * clear the cache, so the next read rebuilds it.
     */
    val currentIndexTaskModel: KMPExportTaskModel get() {
        return currentExportTaskModel ?: run {
            val businessType = KMPExportTaskModel.BusinessType.ORIGINAL
            buildExportTaskModel(totalParams, businessType)
        }.also {
            currentExportTaskModel = it
        }
    }

    val currentIndex: Int get() = currentExportTaskIndex

    /** 是否允许编码导出单文件空间兼容模式 */
    fun isAllowSingleFileSpace(method: KMPExportTaskModel.ExportMethod): Boolean {
        // Single-file space is allowed only for EXPORT and DOWNLOAD methods, each behind its own
        // dependency switch and only when dependency.isHarmonyNextOS() is false; any other method
        // needs the doubled estimate.
        return when (method) {
            KMPExportTaskModel.ExportMethod.EXPORT -> {
                val exportStorageSpace = dependency.isOptimizeExportStorageSpace()
                LogUtil.i(
                    "[ExportShareInteractor]",
                    "[validateExportParams] isAllowSingleFileSpace 编码导出 exportStorageSpace=${exportStorageSpace}"
                )
                if (!exportStorageSpace) {
                    LogUtil.w(
                        "[ExportShareInteractor]",
                        "[validateExportParams] isAllowSingleFileSpace 编码导出 return false for exportStorageSpace=false"
                    )
                    return false
                }

                val harmonyOs = dependency.isHarmonyNextOS()
                if (harmonyOs) {
                    LogUtil.i(
                        "[ExportShareInteractor]",
                        "[validateExportParams]isHarmonyOs=${true} 编码导出 isAllowSingleFileSpace return false"
                    )
                    return false
                }

                true
            }

            KMPExportTaskModel.ExportMethod.DOWNLOAD -> {
                val exportStorageSpace = dependency.isOptimizeDownloadExportStorageSpace()
                LogUtil.i(
                    "[ExportShareInteractor]",
                    "[validateExportParams] isAllowSingleFileSpace 下载导出 downloadExportStorageSpace=${exportStorageSpace}"
                )
                if (!exportStorageSpace) {
                    LogUtil.w(
                        "[ExportShareInteractor]",
                        "[validateExportParams] isAllowSingleFileSpace 下载导出 return false for downloadExportStorageSpace=false"
                    )
                    return false
                }

                val harmonyOs = dependency.isHarmonyNextOS()
                if (harmonyOs) {
                    LogUtil.i(
                        "[ExportShareInteractor]",
                        "[validateExportParams]isHarmonyOs=${true} 下载导出 isAllowSingleFileSpace return false"
                    )
                    return false
                }
                true
            }

            else -> false
        }
    }

    /** 保存编码导出断点信息 */
    suspend fun doSaveExportResumeDataByInteractorId(
        totalDuration: Double
    ) {
        // Saves resume state keyed by this interactor's id, together with the storage figure from
        // checkAvailableStorage and the start time from startExportPipeline. Both are set only
        // when resume is supported, so otherwise they stay 0.
        dependency.saveData(
            totalParams,
            id,
            totalDuration,
            exportRequestSize,
            exportResumeStartTime
        )
    }

    /**
     * 创建同屏分享任务
     * @param config 分享配置信息
     * @param analyticsProperties 分析数据模型
     * */
    fun createSilentUploadCommunityTask(
        config: KMPShareConfigInfo?,
        analyticsProperties: KMPExportShareAnalyticsProperties
    ) {
        // Builds the share model with the given config and enqueues the silent upload task
        // returned by the dependency; the enqueue result is forwarded as
        // OnSilentUploadCreateResult. A missing model ends the share with a failure; a null task
        // enqueues nothing.
        val shareParams = buildShareTaskModel(totalParams, null, config)
        if (shareParams == null) {
            LogUtil.e("[ExportShareInteractor]", "[createSilentUploadCommunity] Share params not found")
            onShareFinish(
                KMPExportShareResult(
                    success = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR,
                    errorMsg = "Share params not found",
                )
            )
            return
        }
        val task = dependency.createSilentUploadTask(
            shareParams,
            id,
            analyticsProperties
        )
        currentSilentUploadTask = task
        task?.enqueue(object : IKMPShareSilentUploadTaskCreateListener {
            override fun onResult(result: KMPExportShareResult, interactorId: String) {
                _event.emit(KMPExportShareEvent.OnSilentUploadCreateResult(result))
            }
        })
    }

    /**
     * 尝试上传同屏封面，需不需要转码
     */
    fun tryNeedSilentUploadCommunityCover() {
        // Silent counterpart of the cover and transcode steps. It does not upload by itself: it
        // ends by emitting an event that asks for either a decode task or a direct upload task.
        LogUtil.i("[ExportShareInteractor]", "[tryNeedSilentUploadCommunityCover] 开始")
        //判断上传cover
        val needUploadCover = needShareCoverConfig(totalParams)
        if (needUploadCover) {
            doSilentUploadCoverImageToCommunity()
        } else {
            tryNeedTranscodeToSilentUpload()
        }
    }

    /**
     * 尝试需不需要转码分享
     */
    private fun tryNeedTranscodeToSilentUpload() {
        // Same transcode decision as the regular chain, but the outcome is reported as an event
        // instead of being acted on. enqueueDecodeTaskToSilentUpload and
        // createSilentUploadCommunityTask are the public methods that build the matching tasks.
        LogUtil.i("[ExportShareInteractor]", "[tryNeedTranscodeToSilentUpload] 开始判断是否需要分享转码")
        val transcodeCheckResult = needShareTranscode()
        when (transcodeCheckResult) {

            is TranscodeCheckResult.NeedTranscode -> {
                LogUtil.i("[ExportShareInteractor]", "[tryNeedTranscodeToSilentUpload] 需要转码，将解码任务入队")
                _event.emit(KMPExportShareEvent.OnEnqueueDecodeTaskToSilentUpload)

            }

            is TranscodeCheckResult.DoNotNeedTranscode -> {
                LogUtil.i("[ExportShareInteractor]", "[tryNeedTranscodeToSilentUpload] 不需要转码")
                _event.emit(KMPExportShareEvent.OnCreateSilentUploadCommunityTask)
            }

            is TranscodeCheckResult.Error -> {
                LogUtil.e(
                    "[ExportShareInteractor]",
                    "[tryNeedTranscodeToSilentUpload] 转码检查失败: ${transcodeCheckResult.errorMsg}"
                )
                onShareFinish(
                    KMPExportShareResult(
                        success = false,
                        errorCode = transcodeCheckResult.errorCode,
                        errorMsg = transcodeCheckResult.errorMsg
                    )
                )
            }
        }
    }


    /**
     * Builds a transcode task model and a share model and hands both to
     * dependency.createSilentUploadDecodeTask. If the share model is missing, the share ends with
     * a failure before any task is created.
     */
    fun enqueueDecodeTaskToSilentUpload(
        config: KMPShareConfigInfo?,
        analyticsProperties: KMPExportShareAnalyticsProperties
    ) {
        val shareTranscodeTaskModel = buildShareTranscodeTaskModel(totalParams)
        if (shareTranscodeTaskModel == null) {
            LogUtil.e(TAG, "[enqueueDecodeTaskToSilentUpload] 转码任务模型为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                    "转码失败"
                )
            )
            return
        }
        val shareParamsModel = buildShareTaskModel(totalParams, null, config)
        if (shareParamsModel == null) {
            LogUtil.e(TAG, "[enqueueDecodeTaskToSilentUpload] 分享任务模型为空")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR,
                    "Share params not found"
                )
            )
            return
        }

        currentSilentUploadTask =
            dependency.createSilentUploadDecodeTask(
                shareTranscodeTaskModel,
                shareParamsModel,
                id,
                analyticsProperties
            )
        currentSilentUploadTask?.enqueue(object : IKMPShareSilentUploadTaskCreateListener {
            override fun onResult(result: KMPExportShareResult, interactorId: String) {
                _event.emit(KMPExportShareEvent.OnSilentUploadCreateResult(result))
            }
        })
    }

    /**
     * Unlike doExportCommunityCoverImage, this emits no progress events and does not check
     * isPendingExitRequested. Completion stores the cover path and moves on to the silent
     * transcode decision.
     */
    private fun doSilentUploadCoverImageToCommunity() {
        LogUtil.i(TAG, "[doSilentUploadCoverImageToCommunity] 开始")
        val taskModel = buildShareCoverTaskModel(totalParams)
        if (taskModel == null) {
            LogUtil.e(TAG, "[doSilentUploadCoverImageToCommunity] Export cover image failed")
            onShareFinish(
                KMPExportShareResult(
                    false,
                    KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED,
                    "Export cover image failed"
                )
            )
            return
        }
        currentExportTask = dependency.createExportTask(taskModel)
        currentExportTask?.start(object : IKMPExportTaskListener {
            override fun onProgress(
                taskModel: KMPExportTaskModel,
                progress: Double,
                pauseDuration: Long,
                mediaTimeMs: Double,
                totalDuration: Double,
                isWriteFrame: Boolean
            ) {
                if (checkAndUpdateLogProgress(progress)) {
                    LogUtil.d(TAG, "[OnExportOriginTaskProgressUpdate] export cover image. progress=$progress")
                }
            }

            override fun onComplete(
                taskModel: KMPExportTaskModel,
                outputImage: KMPCommonImage?,
                pauseDuration: Long
            ) {
                LogUtil.i(
                    TAG,
                    "[doSilentUploadCoverImageToCommunity] success=true"
                )
                totalParams.shareConfigStrategy?.communityCoverPath =
                    taskModel.exportTargetPath ?: ""

                // 封面图导出成功，尝试开启转码流程
                tryNeedTranscodeToSilentUpload()
            }

            override fun onCancel(taskModel: KMPExportTaskModel) {
                LogUtil.i(TAG, "[doSilentUploadCoverImageToCommunity] Export cover image cancelled")
                onShareFinish(
                    KMPExportShareResult(
                        false,
                        KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL,
                        "Task cancelled"
                    )
                )
            }

            override fun onError(
                taskModel: KMPExportTaskModel,
                errorCode: Int,
                errorMsg: String,
                errorTitle: String,
                pauseDuration: Long
            ) {
                LogUtil.e(TAG, "[doSilentUploadCoverImageToCommunity] Export cover image failed. errorCode=$errorCode, errorMsg=$errorMsg")
                onShareFinish(
                    KMPExportShareResult(
                        false,
                        errorCode,
                        errorMsg,
                        errorTitle
                    )
                )
            }
        })
    }

    /**
     * 尝试静默上传到社区
     */
    fun startSilentUploadCommunity() {
        // Forces the community platform, refreshes the strategy, clears the description, then runs
        // the silent gates: privacy (USER_PRIVACY_DIALOG only), login, cover, transcode. The
        // description, upload-consent and default-share steps are not part of this chain.
        LogUtil.i(TAG, "[startSilentUpload] 开始")

        if (totalParams.shareConfigStrategy == null) {
            totalParams.shareConfigStrategy = KMPShareConfigStrategy().apply {
                platformId = KMPExportSharePlatformId.COMMUNITY.id
            }
        } else {
            totalParams.shareConfigStrategy?.apply {
                platformId = KMPExportSharePlatformId.COMMUNITY.id
            }
        }
        buildShareConfigStrategy(totalParams)
        totalParams.shareConfigStrategy?.description = ""
        trySilentUploadPrivacyPolicy()
    }

    /**
     * Once called, tryNeedShowShareDefaultDialog skips the dialog for the rest of this
     * interactor's life.
     */
    fun closeShareDefaultDialog() {
        this.isCloseShareDefaultDialog = true
    }

    private fun trySilentUploadPrivacyPolicy() {
        LogUtil.i(TAG, "[tryNeedSharePrivacyPolicy] 开始")
        // Marks the dialog as opened from the silent flow, so onPrivacyPolicyDialogFinish resumes
        // the silent chain instead of restarting the share pipeline.
        val needConsent = checkUserConsentSharePrivacyPolicy()
        if (needConsent) {
            privacyDialogOpenedFromSilentUploadFlow = true
            doUserConsentSharePrivacyPolicy(KMPSharePlatformCommunity())
        } else {
            tryNeedUserConsentSilentUploadCommunityPolicy()
        }
    }

    /**
     * True while the USER_PRIVACY_DIALOG preference is unset.
     */
    private fun checkUserConsentSharePrivacyPolicy(): Boolean {
        val isChecked =
            KMPSharedPreferenceUtil.getBoolean(KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG, false)
        return !isChecked
    }

    private fun tryNeedUserConsentSilentUploadCommunityPolicy() {
        LogUtil.i(TAG, "[tryNeedUserConsentSilentUploadCommunityPolicy] 开始")
        // 进行静默上传时，直接走上传社区流程
        tryNeedLoginSilentUploadCommunity()
    }

    /**
     * Uses the same login rule as the share chain; when login is needed it emits OnNeedLogin with
     * a new community platform object.
     */
    private fun tryNeedLoginSilentUploadCommunity() {
        LogUtil.i(TAG, "[tryNeedLoginSilentUploadCommunity] 开始")
        if (needUserLoginToCommunity()) {
            doUserLoginCommunity(KMPSharePlatformCommunity())
        } else {

            tryNeedSilentUploadCommunityCover()
        }
    }

    /**
     * V3 分享来源
     */
    data class KMPV3ShareSourceInfo(
        val shareSource: String,
        val serial: String,
        val cameraStr: String,
        val deviceType: String,
        val creationTime: Long,
        val needTranscodeBeforeUpload: Boolean
    )

    /**
     * 转码检测结果
     */
    private sealed class TranscodeCheckResult {
        /**
         * The three outcomes of needShareTranscode; Error carries the code and message that end
         * the share.
         */
        object NeedTranscode : TranscodeCheckResult()
        object DoNotNeedTranscode : TranscodeCheckResult()
        data class Error(val errorCode: Int, val errorMsg: String) : TranscodeCheckResult()
    }
}
