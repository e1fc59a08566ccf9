package com.melsatra.inskmp.share.domain.exportshare.resume

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/** 导出续传交互器：负责本地缓存校验、恢复入口计算，并提供续传导出任务的启动入口。 */
internal class KMPExportResumeInteractor(private val dependency: IKMPResumeExportDependency) {
    internal val tag = "[ExportResume][ExportResumeInteractor]"
    private var isNeedDataReportingTaskCheck = true
    /**
     * Threshold of 2 * 1000 = 2000 ms, compared against lastExportedMs in startResumeExport with a
     * strict greater-than: 1500 or exactly 2000 gives false, 2500 gives true.
     */
    private val MIN_CACHE_MS_TO_USE_RESUME_EXPORTER = 2 * 1000
    private var workNameList: List<String>? = null
    /**
     * Overwritten at step four of every run that gets that far, and read later by
     * startResumeExport. startResumeExport therefore sees the value from the most recent run, not
     * necessarily the run that showed the prompt.
     */
    private var lastExportedMs = 0.0
    private var reportingData: KMPExportResumeTaskCheckReportingData? = null
    @Volatile
    internal var isExportResumeStarting = false
    @Volatile
    private var hasPendingTryResume = false   // 锁被占用，需要补一次尝试
    // 本次续传导出参数里的 useHardwareAcceleration，通过 dependency 读取
    private var useHardwareAcceleration = true
    /**
     * Refreshed at the start of each internal run. startResumeExport, onResumeExportCancelled and
     * the record checks all reuse it, so they act on the interactor id that the last run read.
     */
    private var interactorId = ""
    /**
     * Read once at construction, so every later run consults the same interceptor instance.
     */
    internal val resumePopupInterceptor = dependency.exportResumePopupInterceptor
    private val tryResumeMutex = Mutex()

    /** 尝试触发续传导出，命中条件时展示续传提示弹窗。 */
    suspend fun tryStartExportResume() {
        LogUtil.i(tag, "[tryStartExportResume] invoked, isStarting=$isExportResumeStarting, locked=${tryResumeMutex.isLocked}")
        // tryLock does not suspend. A second caller arriving while a run is in progress does not
        // queue. It only raises the pending flag and returns at once, so bursts of triggers
        // collapse into at most one extra run per loop pass.
        if (!tryResumeMutex.tryLock()) {
            // 当前正在尝试一次，记录一次后续补跑请求
            LogUtil.i(tag, "[tryStartExportResume] mutex busy, mark pending")
            hasPendingTryResume = true
            return
        }
        try {
            tryStartExportResumeInternal()
            // 补跑一次，把期间新来的触发合并掉
            while (hasPendingTryResume) {
                hasPendingTryResume = false
                // The catch-up run happens while still holding the mutex, so a trigger arriving
                // now is recorded as pending and handled by the next catch-up run.
                tryStartExportResumeInternal()
            }
        } finally {
            // Released in finally, so an exception thrown inside a run cannot leave the mutex
            // locked and block all later attempts.
            tryResumeMutex.unlock()
        }
    }

    private suspend fun tryStartExportResumeInternal() {
        // The flag stays true from the moment the prompt path starts until a failure path, a
        // cancel or a dismiss resets it. While a prompt is pending or showing, every new attempt
        // stops here before touching IO.
        if (isExportResumeStarting) {
            LogUtil.i(tag, "[tryStartExportResumeInternal] skip: already starting")
            return
        }

        withContext(Dispatchers.IO) {

            // ========== 一、获取 interactorId ==========
            interactorId = dependency.interactorId ?: ""
            LogUtil.i(tag, "[tryStartExportResumeInternal] start, interactorId=$interactorId")
            // A null id from the dependency is turned into an empty string, so both cases end the
            // run here without any reporting.
            if (interactorId == "") {
                LogUtil.i(tag, "[tryStartExportResumeInternal] interactorId is not found")
                return@withContext
            }

            // ========== 二、读取续传底表 ==========
            val dataForCheck = dependency.getDataByInteractorId(interactorId)
            if (dataForCheck == null) {
                LogUtil.i(tag, "[tryStartExportResumeInternal] export resume data is not found")
                return@withContext
            }

            // ========== 三、初始化断点文件句柄 ==========
            if (!dependency.breakFileHandleInit(
                    dataForCheck.resumeOutputVideoUrl,
                    dataForCheck.resumeTempInfoUrl
                )
            ) {
                LogUtil.w(
                    tag,
                    "[tryStartExportResumeInternal] ExportResumeTimeEvaluator can't init, interactorId=$interactorId, video=${dataForCheck.resumeOutputVideoUrl}, info=${dataForCheck.resumeTempInfoUrl}"
                )
                return@withContext
            }

            // ========== 四、计算导出进度 ==========
            lastExportedMs = dependency.getProgress(dataForCheck.resumeOutputVideoUrl,dataForCheck.resumeTempInfoUrl)
            // 计算百分比：lastExportMs / totalDuration
            val percent = lastExportedMs / dataForCheck.totalDuration
            LogUtil.i(tag, "[tryStartExportResumeInternal] progress: lastExportedMs=$lastExportedMs, totalDuration=${dataForCheck.totalDuration}, percent=$percent")

            // ========== 五、上报 task_check ==========
            if (isNeedDataReportingTaskCheck) {
                // The flag is cleared before the data is fetched, so task_check is sent at most
                // once per interactor instance. It goes out on the first run that reaches this
                // step, whatever that run's outcome.
                isNeedDataReportingTaskCheck = false

                // Stored in a field so every later report, including those from startResumeExport
                // and the popup callbacks, reuses these values. Reports sent before this
                // assignment fall back to empty strings.
                reportingData = dependency.getExportResumeTaskCheckReportingDataByInteractorId(interactorId)
                LogUtil.i(tag, "[tryStartExportResumeInternal] report task_check, percent=$percent")
                reportingTaskCheck(percent)
            }

            // ========== 六、判定续传记录是否可用 ==========
            val availability = checkExportResumeDataAvailable(dataForCheck, percent)
            val isAvailable = availability == LastRecordAvailability.OK
            LogUtil.i(tag, "[tryStartExportResumeInternal] data availability=${availability.rawValue}")
            if (!isAvailable) {
                LogUtil.i(tag, "[tryStartExportResumeInternal] skip: record unavailable, reason=${availability.rawValue}")
                reportingRecordUnavailable(availability)
                return@withContext
            }
            // 读取本次续传导出的硬件加速状态，供 startResumeExport 填充参数使用
            this@KMPExportResumeInteractor.useHardwareAcceleration =
                dependency.getUseHardwareAcceleration(
                    dataForCheck.resumeOutputVideoUrl,
                    dataForCheck.resumeTempInfoUrl
                )

            // ========== 七、扫描媒体 ==========
            this@KMPExportResumeInteractor.workNameList = dataForCheck.workNameList
            // Each work name maps to its location from the dependency. If workNameList is null,
            // worksLocation is null too, and that null is still passed on to the interceptor.
            val worksLocation = workNameList?.map { dependency.getPriorityWorkLocationByName(it) }
            // Passes only for a non-empty list with no null and no "cloud" entry. For example,
            // ["local", "cloud"] fails. The result only decides whether scan_media is reported; it
            // never stops the run.
            val isScanMediaPassed = worksLocation != null &&
                    worksLocation.isNotEmpty() &&
                    worksLocation.all { it != null && it != "cloud" }
            if (isScanMediaPassed) {
                LogUtil.i(tag, "[tryStartExportResumeInternal] scan media passed, report scan_media")
                reportingScanMedia()
            } else {
                LogUtil.i(tag, "[tryStartExportResumeInternal] scan media not passed, worksLocation=$worksLocation")
            }
            // ========== 八、调用弹窗拦截器判定 ==========
            val enableStartExportResume = resumePopupInterceptor.enableStartExportResume(worksLocation, isAvailable)
            LogUtil.i(tag, "[tryStartExportResumeInternal] enableStartExportResume(intercept)=$enableStartExportResume")
            // A true result from the interceptor blocks the prompt and is reported as
            // INTERCEPTOR_BLOCKED. Only false lets the flow continue to the prompt.
            if (enableStartExportResume) {
                reportingPopupBlocked(PopupBlockReason.INTERCEPTOR_BLOCKED)
                return@withContext
            }

            // ========== 九、展示续传导出弹窗 ==========
            LogUtil.i(tag, "[tryStartExportResumeInternal] export resume enable to start")
            // The re-check and the write of the starting flag happen on the main thread. The
            // navigation and prompt calls below also run there.
            withContext(Dispatchers.Main) {
                // 第一道闸：二次检查，等待期间若已有续传在启动中，则放弃本次尝试
                if (isExportResumeStarting) {
                    reportingPopupBlocked(PopupBlockReason.ALREADY_STARTING)
                    return@withContext
                }
                // 第二道闸：立即写入状态，在任何异步操作之前占坑
                isExportResumeStarting = true

                // 判断是否需要跳转到目标页面：
                // 需要跳转时，等待 navigateToTargetPage 回调结果，跳转成功后再弹出续传提示
                val needJump = resumePopupInterceptor.needJumpTargetPage(worksLocation)
                LogUtil.i(tag, "[tryStartExportResumeInternal] needJumpTargetPage=$needJump")
                if(needJump){
                    LogUtil.i(tag, "[tryStartExportResumeInternal] navigateToTargetPage start, waiting for result")
                    // The callback may run after this withContext block has already returned and
                    // the mutex has been released. The starting flag stays true until the callback
                    // resolves, so attempts made in between are skipped at the top of the internal
                    // run.
                    dependency.navigateToTargetPage { success ->
                        LogUtil.i(tag, "[tryStartExportResumeInternal] navigateToTargetPage result, success=$success")
                        if (success) {
                            val isShowSuccess = dependency.openExportResumePrompt(dataForCheck.thumbPath,percent)
                            if(isShowSuccess) {
                                // Remaining storage is reported in MiB: bytes divided by 1024 ×
                                // 1024. For example, 524288000 bytes becomes "500.0".
                                reportingTaskPopupShow((dependency.currentRemainingStorageBytes / (1024F * 1024F)).toString())
                            } else {
                                LogUtil.i(tag, "[tryStartExportResumeInternal] navigateToTargetPage result, openExportResumePrompt is false")
                                reportingPopupBlocked(PopupBlockReason.PROMPT_HOST_UNAVAILABLE)
                                // Each path that fails to show the prompt resets the flag;
                                // otherwise no later attempt could ever get past the starting
                                // check.
                                isExportResumeStarting = false
                            }
                        } else {
                            // 跳转被路由打断/失败：本次不弹出续传提示
                            reportingPopupBlocked(PopupBlockReason.NAVIGATE_DROPPED)
                            isExportResumeStarting = false
                        }
                    }
                } else {
                    // When no navigation is needed, the interceptor decides whether the current
                    // page can host the prompt. A false result is reported as NOT_ON_TARGET_PAGE.
                    val isShowExportResumePrompt = resumePopupInterceptor.showExportResumePrompt()
                    LogUtil.i(tag, "[tryStartExportResumeInternal] showExportResumePrompt=$isShowExportResumePrompt")
                    if(isShowExportResumePrompt) {
                        val isShowSuccess = dependency.openExportResumePrompt(dataForCheck.thumbPath,percent)
                        if(isShowSuccess) {
                            reportingTaskPopupShow((dependency.currentRemainingStorageBytes / (1024F * 1024F)).toString())
                        } else {
                            LogUtil.i(tag, "[tryStartExportResumeInternal] showExportResumePrompt openExportResumePrompt is false")
                            reportingPopupBlocked(PopupBlockReason.PROMPT_HOST_UNAVAILABLE)
                            isExportResumeStarting = false
                        }
                    } else {
                        reportingPopupBlocked(PopupBlockReason.NOT_ON_TARGET_PAGE)
                        isExportResumeStarting = false
                    }
                }
            }

        }
    }

    /** 发起续传导出：根据本地缓存、作品状态等条件决定是否启用断点续传导出，并提交导出任务。 */
    suspend fun startResumeExport() {
        withContext(Dispatchers.IO) {
            // ========== 一、校验作品数据 ==========
            val workList = workNameList ?: return@withContext
            val works = dependency.getWorksByNames(workList)
            // 检验返回的work列表与workNames的一致性
            val requestedNames = workList.toSet()
            // The count check and the name-set check together reject a lookup that lost works or
            // returned works under other names. In both cases the export is abandoned without
            // reporting.
            if (works.size != workList.size) {
                LogUtil.i(tag, "[startResumeExport] work is not found")
                return@withContext
            }
            val returnedNames = works.map { it.name }.toSet()
            if(returnedNames != requestedNames){
                LogUtil.i(tag, "[startResumeExport] work is not found")
                return@withContext
            }
            val isLoadWorkSuccess =
                works.all { it.isExtraDataLoaded(null, null) || it.loadExtraData(0).parseResult }
            if (!isLoadWorkSuccess) {
                LogUtil.i(tag, "[startResumeExport] work loadExtraData is failed")
                return@withContext
            }

            // ========== 二、构建续传导出参数 ==========
            val params = dependency.getTotalParamsByInteractorId(interactorId, works) ?: return@withContext
            // 上次已导出时长超过阈值时，才使用续传导出器。
            params.exportId = interactorId
            // Enabled only when more than 2000 ms were exported last time. Below that, the task is
            // still submitted with the same id and the temp-info output on, but without the resume
            // exporter.
            params.exportResume.enableResumeExporter =
                (lastExportedMs > MIN_CACHE_MS_TO_USE_RESUME_EXPORTER)
            params.exportResume.enableOuputTempInfo = true
            params.exportResume.useHardwareAcceleration =
                useHardwareAcceleration

            // ========== 三、上报用户点击导出续传弹窗 ==========
            reportingClickTaskPopup("export")
            LogUtil.i(tag, "[startResumeExport] export start")
            // ========== 四、启动续传导出任务 ==========
            withContext(Dispatchers.Main) {
                // Task submission is switched to the main thread. The checks and parameter
                // building above all run on IO.
                dependency.doStartExportResume(params)
            }
        }
    }

    /** 处理续传导出取消后的回调，重置导出状态、上报取消行为并删除续传数据。 */
    suspend fun onResumeExportCancelled() {
        withContext(Dispatchers.IO) {
            // Cancelling clears the flag and deletes the stored record, so later attempts end at
            // step two. A dismiss, below, keeps the record so the prompt can be offered again.
            isExportResumeStarting = false

            reportingClickTaskPopup("cancel")
            dependency.deleteDataByInteractorId(interactorId)
        }
    }

    /** 处理续传导出弹窗被系统 dismiss（返回键/点击外部等）的回调。 */
    suspend fun onResumeExportDismissed() {
        withContext(Dispatchers.IO) {
            isExportResumeStarting = false
            reportingClickTaskPopup("dismiss")

            LogUtil.i(tag, "[onResumeExportDismissed] popup dismissed by back, keep data, reset flag")
        }
    }

    /** 校验最近一次导出记录是否仍然有效（版本、闪退次数、文件、容量等）。 */
    private suspend fun checkExportResumeDataAvailable(
        dataForCheck: KMPExportResumeCheckData,
        percent: Double
    ): LastRecordAvailability {
        // 1.版本是否一致
        val curVersion = dependency.appVersion
        // Both values are read before any check runs, even when an earlier check fails and
        // returns.
        val isCrash = dependency.getIsCrashLastTime()
        val count = dataForCheck.count

        val skipSharedVersion =
            dependency.shouldSkipVersionCheck()
        // The version comparison can be turned off by the dependency. When it is on, any
        // difference from the recorded app version discards the record.
        if (!skipSharedVersion &&
            curVersion!= dataForCheck.appVersion){
            LogUtil.i(tag, "[checkExportResumeDataAvailable] current version：$curVersion, export resume version: ${dataForCheck.appVersion}")
            dependency.deleteDataByInteractorId(interactorId)
            return LastRecordAvailability.VERSION_MISMATCH
        }

        // 2.上次闪退且计数超过2次
        if (isCrash &&
            count > 2){
            LogUtil.i(tag, "[checkExportResumeDataAvailable] isCrashLastTime：$isCrash, countValue: $count")
            dependency.deleteDataByInteractorId(interactorId)
            return LastRecordAvailability.CRASHED_TOO_MANY_TIMES
        }

        // 3.导出文件是否存在，如果不存在删除续传记录
        if (!dependency.isFileExist(dataForCheck.resumeOutputVideoUrl)) {
            LogUtil.i(tag, "[checkExportResumeDataAvailable] video cache file doesn't existing")
            dependency.deleteDataByInteractorId(interactorId)
            return LastRecordAvailability.EXPORT_VIDEO_MISSING
        }

        // 4. 导出文件对应的断点文件是否存在，如果不存在删除续传记录
        if (!dependency.isFileExist(dataForCheck.resumeTempInfoUrl)) {
            LogUtil.i(tag, "[checkExportResumeDataAvailable] info file doesn't existing")
            dependency.deleteDataByInteractorId(interactorId)
            return LastRecordAvailability.EXPORT_VIDEO_INFO_MISSING
        }

        // 5. 导出封面是否存在，如果不存在删除续传记录
        val thumbPath = dataForCheck.thumbPath
        if (!dependency.isFileExist(thumbPath)) {
            LogUtil.i(tag, "[checkExportResumeDataAvailable] thumb file doesn't existing")
            dependency.deleteDataByInteractorId(interactorId)
            return LastRecordAvailability.EXPORT_COVER_IMAGE_MISSING
        }

        // 6. 容量是否充足。
        val isStorageValid =
            checkPhoneStorageSize(dataForCheck.requestSize, dataForCheck.resumeOutputVideoUrl, percent)
        if (!isStorageValid) {
            LogUtil.i(tag, "[checkExportResumeDataAvailable] memory is not enough")
            dependency.deleteDataByInteractorId(interactorId)
            return LastRecordAvailability.STORAGE_INSUFFICIENT
        }

        LogUtil.i(tag, "[checkExportResumeDataAvailable] export resume data is available")
        return LastRecordAvailability.OK
    }

    /** 上报导出续传弹窗检查埋点。 */
    private fun reportingTaskCheck(percent: Double) {
        val exportSource = reportingData?.exportSource ?: ""
        val exportId = reportingData?.exportId ?: ""
        // Labels the check "crash" when the dependency reports a crash last time, and "other" in
        // every other case.
        val sourceValue = if (dependency.getIsCrashLastTime()) "crash" else "other"
        val resumeValue = percent.toFloat()
        // Storage before comes from the stored reporting record, while storage after is the
        // current remaining space in MiB. An absent record yields an empty string for the former.
        val freeSpaceBefore = reportingData?.lastRemainingStorage ?: ""
        val freeSpaceAfter = (dependency.currentRemainingStorageBytes / (1024F * 1024F)).toString()
        KMPShareThinkingDataAnalytics.exportResumeTaskCheck(
            exportSource,
            exportId,
            sourceValue,
            resumeValue,
            freeSpaceBefore,
            freeSpaceAfter
        )
    }

    /** 上报导出续传模块扫描埋点。 */
    private fun reportingScanMedia() {
        val exportSource = reportingData?.exportSource ?: ""
        val exportId = reportingData?.exportId ?: ""
        KMPShareThinkingDataAnalytics.exportResumeScanMedia(exportSource, exportId)
    }

    /** 上报续传弹窗"记录不可用"埋点，携带不可用原因。 */
    private fun reportingRecordUnavailable(availability: LastRecordAvailability) {
        // OK is not an unavailability reason, so it is never reported even if passed in.
        if (availability == LastRecordAvailability.OK) return
        val exportSource = reportingData?.exportSource ?: ""
        val exportId = reportingData?.exportId ?: ""
        KMPShareThinkingDataAnalytics.exportResumeRecordUnavailable(
            exportSource,
            exportId,
            availability.rawValue
        )
    }

    /** 上报续传弹窗被拦截/前置条件不满足的埋点，按失败原因归类。 */
    private fun reportingPopupBlocked(reason: PopupBlockReason) {
        LogUtil.i(tag, "[tryStartExportResumeInternal] popup blocked, reason=${reason.rawValue}")
        val exportSource = reportingData?.exportSource ?: ""
        val exportId = reportingData?.exportId ?: ""
        KMPShareThinkingDataAnalytics.exportResumePopupBlocked(exportSource, exportId, reason.rawValue)
    }

    /** 上报"弹窗实际已弹出"埋点，在确认弹窗真正展示后再调用。 */
    private fun reportingTaskPopupShow(currentRemainingStorage: String) {
        LogUtil.i(tag, "[tryStartExportResumeInternal] popup shown")
        val exportSource = reportingData?.exportSource ?: ""
        val exportId = reportingData?.exportId ?: ""
        KMPShareThinkingDataAnalytics.exportResumeTaskPopupShow(
            exportSource,
            exportId,
            currentRemainingStorage
        )
    }

    /** 上报点击导出续传弹窗埋点。 */
    private fun reportingClickTaskPopup(buttonName: String) {
        // buttonName is "export", "cancel" or "dismiss", depending on whether startResumeExport,
        // onResumeExportCancelled or onResumeExportDismissed calls it.
        val exportSource = reportingData?.exportSource ?: ""
        val exportId = reportingData?.exportId ?: ""
        KMPShareThinkingDataAnalytics.exportResumeClickTaskPopup(exportSource, exportId, buttonName)
    }

    /** 检查本地存储空间是否满足续传导出要求（占位实现，始终返回 true）。 */
    private fun checkPhoneStorageSize(requestSize: Long?, videoUrl: String,percent: Double): Boolean {
        return true
    }
}
