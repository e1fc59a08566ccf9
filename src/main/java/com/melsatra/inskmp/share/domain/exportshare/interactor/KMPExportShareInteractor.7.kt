package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.strategy.KMPBatchExportStrategy
import com.melsatra.inskmp.share.data.strategy.KMPSingleExportStrategy
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.builder.KMPExportTaskModelBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KMPExportShareInteractor(
    /** 依赖项 */
    val dependency: IKMPExportShareDependency,
    /** 当前执行的任务 */
    private val totalParams: KMPTotalExportShareParams,
    private val coroutineScope: CoroutineScope
) {

    // 记录当前任务索引
    var currentExportTaskIndex: Int = 0
    // 记录当前的导出任务
    private var currentExportTask: IKMPSingleExportDelegate? = null
    // 是否支持导出断点续传
    private var isSupportExportResume = false
    // 备份一下导出时预请求的空间大小
    private var exportRequestSize: Long = 0L

    private var curProgress: Double = 0.0

    /** 用户取消导出后清理导出缓存文件 */
    fun stop() {
        LogUtil.d("[ExportShareInteractor]", "[Stop Export Task On Use Cancel]")
        // Deletion runs asynchronously on the IO dispatcher, so stop() returns before the files
        // are gone. All deletes share one try, so a failure skips the deletes after it.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                dependency.delete(dependency.cacheExportVideoPath)
                // The upload transcode cache is kept while enableSilentUpload is set.
                if (!enableSilentUpload) {
                    dependency.delete(dependency.uploadTranscodeCachePath)
                }
                dependency.delete(dependency.cacheExportImagePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only iOS resumes the task here. On other platforms this call does nothing to the export.
     */
    fun onBackToApp() {
        LogUtil.d("[ExportShareInteractor]", "[onBackToApp]")
        if (!isRunning()) {
            return
        }
        if (isIOS()) {
            currentExportTask?.resume()
            LogUtil.d("[ExportShareInteractor]", "[onBackToApp] iOS resume task")
        }
    }

    /**
     * Only iOS pauses the task on backgrounding. Other platforms keep exporting.
     */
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
     * This is false when no task has been assigned yet.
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

    /**
     * This returns an empty string when there is no current task.
     */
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
     * An item missing any target field fails the whole check, unless it is a system album image or
     * video scene. An empty list passes.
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
        // Exactly one item gets a single-export strategy. Any other count, including an empty
        // list, falls through to the batch strategy.
        if (params.shareParamsList.size == 1) {

            val firstShareParam = params.shareParamsList.first()
            val exportScene = firstShareParam.exportScene
            val isVideoOrJumpCutPlayer =
                exportScene == KMPExportScene.VideoPlayer || exportScene == KMPExportScene.JumpCutCombined

            val isVRVideo = firstShareParam.streamParams?.let { param ->
                KMPExportStreamParamsUtils.getFirstWork(param)?.let { work ->
                    work.getFileType() == FileType.VR360 && work.isVideo
                }
            } ?: false

            // Album scenes decide cloud export from the stream params. Every other scene uses
            // cloud export only when cloudExportInfo is present.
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

            val isNewExportCancelDialog = isVideoOrJumpCutPlayer && dependency.newExportCancelDialog
            val enableCarouselTips = isVideoOrJumpCutPlayer && dependency.exportCarouselTipsEnabled
            val enableReconnectionTips = isVideoOrJumpCutPlayer && dependency.supportReconnectionButton
            // The questionnaire is never enabled on a pad, whatever the scene or config.
            val enableLoadQuestionnaireV2 =
                supportLoadQuestionnaireV2(exportScene) && dependency.exportAddQuestionnaireV2() && !dependency.isPad()
            val enableLoadExportConfigInfo =
                isVideoOrJumpCutPlayer && isVRVideo && dependency.enableLoadExportConfigInfo()
            val showLocalTransTimes =
                isVideoOrJumpCutPlayer && dependency.isShowRemainingTime()
            val enableChangeThumbnail = !isSystemAlbumScene
            val enableEditInfo = !isSystemAlbumScene
            val enableExportResume = isVideoOrJumpCutPlayer && dependency.isSupportExportResume()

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
            // The resume flag is mirrored into exportResume so that temp output info is written
            // only when resume export is enabled.
            isSupportExportResume = totalParams.singleExportStrategy?.isSupportExportResume ?: false
            // 透传打开导出断点续传开关
            totalParams.exportResume.enableOuputTempInfo =
                totalParams.singleExportStrategy?.isSupportExportResume ?: false
        } else {
            // The list holds one cloud-export flag per share param, in the same order as
            // shareParamsList.
            val isUseCloudExportList = mutableListOf<Boolean>()
            for (it in totalParams.shareParamsList) {
                val isUseCloudExport = when (it.exportScene) {
                    // Quick-edit segments need both a cloud-capable stream and cloudExportInfo.
                    // Other scenes only need the stream check.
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
            totalParams.batchExportStrategy =
                KMPBatchExportStrategy(
                    emptyList(),
                    false,
                    isUseCloudExportList,
                    emptyList()
                )
        }
    }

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

    private fun updateTotalParams(
        totalParams: KMPTotalExportShareParams,
        exportIndex: Int,
        configResult: KMPSingleConfigResult
    ): KMPTotalExportShareParams {
        return KMPExportStreamParamsUtils.updateTotalParams(
            totalParams,
            exportIndex,
            configResult
        )
    }

    private fun updateTotalParamsPath(
        totalParams: KMPTotalExportShareParams,
        exportIndex: Int,
        taskId: String,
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
        LogUtil.d("[ExportShareInteractor]", "[validateExportParams] Validating")


        // 检查源文件是否有效
        val fileCheckResult = checkSourceFilesValid(shareParams)
        // Source files are checked before storage. On a file failure the storage size is never
        // computed, so exportRequestSize stays unchanged.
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
        val needStorageSize = when {
            isIOS() -> {
                calculateNeedStorageSizeForIOS()
            }
            else -> {
                calculateNeedStorageSizeForOthers()
            }
        }
        // exportRequestSize is only recorded when isSupportExportResume is set. That flag is only
        // assigned in buildExportStrategy's single-item branch, so that must run before this for
        // the size to be kept.
        if (isSupportExportResume) {
            exportRequestSize = needStorageSize
        }
        // The returned codes are 0 for success and otherwise an ErrorCode constant. Callers
        // compare against 0.
        if (!dependency.hasAvailableStorageSize(needStorageSize)) {
            LogUtil.e("[ExportShareInteractor]", "[validateExportParams] not enough storage space. needStorageSize: $needStorageSize")
            return KMPExportShareConstant.ErrorCode.SHARE_SIMPLE_EXPORT_FAIL_FOR_NOT_ENOUGH_STORAGE
        }
        LogUtil.i("[ExportShareInteractor]", "[validateExportParams] storage space is sufficient. needStorageSize: $needStorageSize")
        return 0
    }

    /** 计算 iOS 本地存储所需空间大小 */
    private fun calculateNeedStorageSizeForIOS(): Long {
        // On iOS the raw estimate is used as is, with no doubling and no reserve. A null estimate
        // yields 0.
        val estimateSizeInByte = currentIndexTaskModel.estimateSizeInByte ?: 0L
        LogUtil.i("[ExportShareInteractor]", "[validateExportParams] iOS 对齐旧链路: needStorageSize = originalEstimateSize = $estimateSizeInByte")
        return estimateSizeInByte
    }

    /** 计算 非iOS 本地存储所需空间大小 */
    private fun calculateNeedStorageSizeForOthers(): Long {
        // NOTE 当前命中单倍实验的机型,剪辑导出消耗减小.
        val canUseSingleSpaceExport = isAllowSingleFileSpace(currentIndexTaskModel.exportMethod)
        if (canUseSingleSpaceExport) {
            LogUtil.i("[ExportShareInteractor]", "命中单倍实验 can use single file space for export")
        } else {
            LogUtil.i("[ExportShareInteractor]", "未命中单倍实验,使用双倍空间+100M can not use single file space for export")
        }
        // 未命中单倍实验时额外预留 100M 空间
        val STORAGE_CHECK_FOR_EXPORT: Long =
            if (!canUseSingleSpaceExport) {
                // 1024.toLong() makes the whole product a Long, giving 104,857,600 bytes (100 MB)
                // of reserve.
                100 * 1024 * 1024.toLong()
            } else {
                0L
            }
        // 首先记录换算前的大小
        val originalEstimateSize = currentIndexTaskModel.estimateSizeInByte ?: 0L

        // 未命中单倍实验使用双倍空间
        val estimateSizeInByte =
            if (canUseSingleSpaceExport) originalEstimateSize else originalEstimateSize * 2

        // Needed bytes are the estimate plus the reserve. With a 500 MB estimate this is 1000 MB +
        // 100 MB = 1100 MB when not on the single-space path, and 500 MB when on it. A null
        // estimate counts as 0, so only the reserve (or nothing) is required.
        val needStorageSize = STORAGE_CHECK_FOR_EXPORT + estimateSizeInByte

        LogUtil.i("[ExportShareInteractor]", "[validateExportParams] originalEstimateSize=$originalEstimateSize,STORAGE_CHECK_FOR_EXPORT=$STORAGE_CHECK_FOR_EXPORT, estimateSizeInByte=$estimateSizeInByte,needStorageSize: $needStorageSize")
        return needStorageSize
    }

    /** Task生成逻辑,都写在Builder里 */
    private fun buildExportTaskModel(
        totalParams: KMPTotalExportShareParams,
        exportContentType: KMPExportTaskModel.BusinessType,
    ): KMPExportTaskModel {
        return KMPExportTaskModelBuilder.buildTaskModel(
            dependency,
            totalParams,
            currentExportTaskIndex,
            exportContentType
        )
    }

    /**
     * The thumbnail is skipped only when a thumbnail from exportResume already exists and no batch
     * strategy is set. Batch export always re-exports it.
     */
    private fun needExportThumbnail(): Boolean {
        return if (dependency.isFileExisting(totalParams.exportResume.thumbPath) && totalParams.batchExportStrategy == null) {
            false
        } else {
            true
        }
    }

    /**
     * Without a single-export strategy, as in batch mode, the media is always exported.
     */
    private fun needExportMedia(): Boolean {
        return totalParams.singleExportStrategy?.needExportOrigin ?: true
    }

    /**
     * currentExportTaskIndex is zero-based. With 3 items, index 2 reports finished. An empty list
     * also reports finished.
     */
    private fun hasFinishAllExportTask(params: KMPTotalExportShareParams): Boolean {
        if (currentExportTaskIndex + 1 >= params.shareParamsList.size) {
            return true
        }
        return false

    }

    private fun needShare(params: KMPTotalExportShareParams): Boolean {
        return params.shareConfigStrategy?.platformId != null
    }

    /** 是否需要延迟触发自动上传（用于支持模板/AI导出完成后弹出平台选择）*/
    private fun shouldWaitForManualPlatformSelection(params: KMPTotalExportShareParams): Boolean {
        // 如果是直接分享导出，不需要等待
        if (params.isShareExport) {
            return false
        }
        // shareParamsList.first() throws NoSuchElementException on an empty list, so this requires
        // at least one item.
        val isTemplateOrAiFilm = isTemplateOrAiFilmSource(params.from, params.shareParamsList.first().metaDataAIGC)
        // 用户是否主动选择上传平台
        return isTemplateOrAiFilm && dependency.exportShareAbConfig
    }

    /** 判断是否是模板或AI影片来源 */
    private fun isTemplateOrAiFilmSource(from: String?, metaDataAIGC: String?): Boolean {
        // metaDataAIGC传了以metaDataAIGC优先
        return if (!metaDataAIGC.isNullOrEmpty()) {
            // A non-empty metaDataAIGC takes precedence, and the source is then never treated as a
            // template or AI film, whatever the value of from.
            false
        } else {
            from == "new_explore_template" || from == "new_ai_film"
        }
    }

}
