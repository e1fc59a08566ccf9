/*
 * Classifies whether a photo work can use pure shot and switches the dependency's URL type between
 * URL_ORIGINAL and URL_AI_RAW. The classification draws on the work's pure-shot type, photo flags,
 * width, a machine check and whether a local DNG is still reachable. Both isPureShotOn and
 * setPureShotOn re-read it on every call. The detect task writes to the AI_RAW optimized path,
 * which setPureShotOn(true) later requires to exist.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.pureshot

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.task.PureShotAnalyzeResult
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.utils.ExtensionUtils
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.containLocalWork
import com.melsatra.inskmp.editsdk.work.v2.getRawUrls
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPPureShotEditor :
        BaseTaskDefaultConfigClipEditor<IKMPPureShotDependency, PureShotAnalyzeResult>(),
        IKMPPureShotEditor {
    private val tag = "KMPPureShotEditor"

    override fun getSupportPureShotType(): PureShotSupportType {
        val work = work ?: return PureShotSupportType.NONE
        // 超级夜景和非照片不支持纯净拍即
        if (work.isSuperNight() || !work.isPhoto()) return PureShotSupportType.NONE
        // The first pass uses requireRaw = false, so a work that would qualify can be reported as
        // DNG_DISMISS once its local DNG is gone. The second pass repeats the check with
        // requireRaw = true.
        val rawType = resolveMaterialSupportType(work = work, requireRaw = false)
        if ((rawType == PureShotSupportType.NORMAL_AIRAW || rawType == PureShotSupportType.EXTERNAL_PLUS) &&
                isLocalDngDismissed(work)
        ) {
            return PureShotSupportType.DNG_DISMISS
        }
        return resolveMaterialSupportType(work, requireRaw = true)
    }

    override fun isPureShotOn(): Boolean {
        return isPureShotOn(getSupportPureShotType())
    }

    override fun setPureShotOn(isOn: Boolean) {
        val dependency = dependency ?: return
        val supportType = getSupportPureShotType()
        // INNER always reads as on and cannot be toggled.
        if (supportType == PureShotSupportType.INNER) return
        if (isOn && (supportType != PureShotSupportType.NORMAL_AIRAW &&
                        supportType != PureShotSupportType.EXTERNAL_PLUS)
        ) {
            LogUtil.w(tag, "setPureShotOn(true) ignored: supportType=$supportType")
            return
        }
        // 外部纯净拍即且 AI_RAW 文件已存在时，不允许关闭
        if (!isOn && supportType == PureShotSupportType.EXTERNAL_PLUS && isAIRawFileExist()) {
            return
        }

        // Reached only for NONE, NORMAL_AIRAW, DNG_DISMISS, or EXTERNAL_PLUS without an AI_RAW
        // file.
        if (!isOn) {
            // 已是原图且没有优化链接时无需切换
            if (dependency.urlType == UrlType.URL_ORIGINAL &&
                    dependency.optimizedUrlsValue.isEmpty()
            ) {
                return
            }
            dependency.urlType = UrlType.URL_ORIGINAL
            return
        }

        // This is the same path the detect task writes to; if it is missing, the call is logged
        // and ignored.
        val aiRawPath = dependency.getOptimizedUrlFilePath(UrlType.URL_AI_RAW)
        if (!FileUtils.isExist(aiRawPath)) {
            LogUtil.w(tag, "setPureShotOn(true) ignored: optimized file missing, work=${work?.name}, path=$aiRawPath")
            return
        }
        dependency.urlType = UrlType.URL_AI_RAW
    }

    private fun isPureShotOn(supportType: PureShotSupportType): Boolean {
        // Any other type is on only while urlType is URL_AI_RAW, even when the type is NONE.
        if (supportType == PureShotSupportType.INNER) {
            return true
        }
        val dependency = dependency ?: return false
        return dependency.urlType == UrlType.URL_AI_RAW
    }

    override fun createPureShotDetectTask(): IAnalyzeTask<PureShotAnalyzeResult>? {
        val dependency = dependency ?: return null
        val work = work ?: return null
        val aiRawPath = dependency.getOptimizedUrlFilePath(UrlType.URL_AI_RAW)
        val stream = dependency.toAIStream() ?: return null
        LogUtil.i(tag, "createPureShotDetectTask: work=${work.name}, output=$aiRawPath")
        // Keeping the task lets getPureShotAnalyzeResult fall back to its cache; each call
        // replaces the previous task.
        task = taskCreator.createPureShotDetectTask(work, stream, aiRawPath)
        return task
    }

    override fun getPureShotAnalyzeResult(): PureShotAnalyzeResult? {
        // A set result wins, and setting null falls back to the task cache.
        return analyzeResult ?: task?.getCachedResult()
    }

    override fun setPureShotAnalyzeResult(analyzeResult: PureShotAnalyzeResult?) {
        this.analyzeResult = analyzeResult
    }

    override fun isPureShotSourceObtainable(): Boolean {
        val current = work ?: return false
        val rawUrls = current.getRawUrls().orEmpty()
                .filterNotNull()
                .map { normalizeRawUrlForSourceCheck(it) }
                .filter { ExtensionUtils.isDng(it) }

        if (rawUrls.isEmpty()) {
            return false
        }
        // A work with no local part counts any DNG URL as obtainable; a local work needs one of
        // those paths to exist.
        if (!current.containLocalWork()) {
            return true
        }
        return rawUrls.any { FileUtils.isExist(it) }
    }

    private fun resolveMaterialSupportType(work: IPairWorkV2, requireRaw: Boolean = true): PureShotSupportType {
        // The when has no else, so a new pure-shot type won't compile until handled here.
        return when (work.getPureShotType()) {
            AssetConstants.PureShotType.PURESHOT_INNER -> PureShotSupportType.INNER
            AssetConstants.PureShotType.PURESHOT_EXTERNAL -> {
                if (isMachineSupported(work, requireRaw)) PureShotSupportType.EXTERNAL_PLUS else PureShotSupportType.NONE
            }

            AssetConstants.PureShotType.NO_PURESHOT -> {
                // For example, an original width of 8000 gives NONE, because the width must be
                // strictly below MAX_AIRAW_WIDTH.
                if (work.isNormalPhoto() && work.isRaw() && work.getWidthOrigin() < MAX_AIRAW_WIDTH &&
                        work.isWorkResolutionSupportEdit() && isMachineSupported(work, requireRaw)
                ) {
                    PureShotSupportType.NORMAL_AIRAW
                } else {
                    PureShotSupportType.NONE
                }
            }
        }
    }

    private fun isMachineSupported(work: IPairWorkV2, requireRaw: Boolean = true): Boolean {
        return INSKMPEditSDKMgr.getDependency().isPureShotMachineSupported(work, requireRaw)
    }

    /**
     * A remote-only work is never counted as dismissed.
     */
    private fun isLocalDngDismissed(work: IPairWorkV2): Boolean =
            work.containLocalWork() && !isPureShotSourceObtainable()

    private fun isAIRawFileExist(): Boolean {
        val dependency = dependency ?: return false
        return FileUtils.isExist(dependency.getOptimizedUrlFilePath(UrlType.URL_AI_RAW))
    }

    private fun normalizeRawUrlForSourceCheck(rawUrl: String): String =
            rawUrl.trim()
                    .substringBefore("?")
                    .removePrefix("file://")

    companion object {
        private const val MAX_AIRAW_WIDTH = 8000
    }
}
