package com.melsatra.inskmp.business.oneclickfilm.domain

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.MultiViewInfoBean
import com.melsatra.inskmp.business.themetemplate.data.MultiViewInfo
import com.melsatra.inskmp.business.themetemplate.data.MultiViewInfoType
import com.melsatra.inskmp.editsdk.utils.safeResume
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.work.v2.getName
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.time.TimeSource
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds at most one running task of each kind; starting another task of the same kind cancels the
 * one before it.
 */
class RunMultiViewAnalyzeUseCase {

    companion object {
        private const val TAG = "RunMultiViewAnalyzeUseCase"
    }

    private var mHeroAnalyzeTask: IAnalyzeTask<KMPAIProtagonistPovResult>? = null
    private var mForwardAnalyzeTask: IAnalyzeTask<KMPAIForwardPovResult>? = null

    suspend fun runAnalyzeByMultiViewType(
        nodeModule: INodeEditMetaData,
        multiViewInfoBean: MultiViewInfoBean,
        progressCallback: ((Double) -> Unit)? = null,
        finishCallback: (() -> Unit)? = null
    ): AnalyzeResult {
        val taskRequirement = determineTaskRequirement(multiViewInfoBean)
        val isHeroAnalyzeNeed = taskRequirement.needHero
        val isForwardAnalyzeNeed = taskRequirement.needForward

        // Only the first clip's metadata is analysed. If that clip is not an
        // IKMPRecordSectionEditDependencyV2, no task runs and both results come back null.
        val memoryClipEditModule = nodeModule.clipEditMetaDataListValue.firstOrNull() as? IKMPRecordSectionEditDependencyV2
        if (memoryClipEditModule == null) {
            LogUtil.w(TAG, "[runAnalyzeByMultiViewType] no MemoryClipEditModule found")
            return AnalyzeResult()
        }

        var heroPovResult: KMPAIProtagonistPovResult? = null
        // Hero analysis finishes before forward analysis starts. Both receive the same progress
        // and finish callbacks, so progress starts over for the second task and finishCallback can
        // fire twice.
        if (isHeroAnalyzeNeed) {
            if (memoryClipEditModule.getAIProtagonistResult() != null) {
                LogUtil.i(TAG, "[runAnalyzeByMultiViewType] use AIProtagonist cache for nodeIndex=${multiViewInfoBean.itemIndex}")
                heroPovResult = memoryClipEditModule.getAIProtagonistResult()
            } else {
                heroPovResult = runHeroAnalyze(memoryClipEditModule, progressCallback, finishCallback)
            }
        }

        // When the value came from the cache, this stores the same value again. A null result from
        // a failed run leaves the cache untouched, so the next call tries again.
        if (heroPovResult != null) {
            memoryClipEditModule.aiProtagonistResult = heroPovResult
            LogUtil.d(TAG, "[runAnalyzeByMultiViewType] set AIProtagonistResult for nodeIndex=${multiViewInfoBean.itemIndex}")
        }

        var forwardPovResult: KMPAIForwardPovResult? = null
        if (isForwardAnalyzeNeed) {
            if (memoryClipEditModule.getAIForwardResult() != null) {
                LogUtil.i(TAG, "[runAnalyzeByMultiViewType] use AIForward cache for nodeIndex=${multiViewInfoBean.itemIndex}")
                forwardPovResult = memoryClipEditModule.getAIForwardResult()
            } else {
                forwardPovResult = runForwardAnalyze(memoryClipEditModule, progressCallback, finishCallback)
            }
        }

        if (forwardPovResult != null) {
            memoryClipEditModule.setAIForwardResult(forwardPovResult)
            LogUtil.d(TAG, "[runAnalyzeByMultiViewType] set AIForwardResult for nodeIndex=${multiViewInfoBean.itemIndex}")
        }

        return AnalyzeResult(heroPovResult, forwardPovResult)
    }

    fun determineTaskRequirement(
        multiViewInfoBean: MultiViewInfoBean
    ): TaskRequirement {
        var isHeroAnalyzeNeed = false
        var isForwardAnalyzeNeed = false

        // An empty list leaves both flags false, so nothing is analysed.
        for (multiViewInfo in multiViewInfoBean.multiViewInfoList) {
            // A null type is mapped the same way as an empty one. Every type needs hero analysis,
            // and only MULTI_VIEW_TYPE_FIXED skips forward analysis.
            val type = multiViewInfo.type ?: ""
            val multiViewType = MultiViewInfo.mapToMultiViewType(MultiViewInfoType.mapToEnum(type))
            when (multiViewType) {
                MultiViewType.MULTI_VIEW_TYPE_FIXED,
                    -> {
                    isHeroAnalyzeNeed = true
                }
                else -> {
                        isHeroAnalyzeNeed = true
                        isForwardAnalyzeNeed = true
                    }
            }
        }

        return TaskRequirement(isHeroAnalyzeNeed, isForwardAnalyzeNeed)
    }

    suspend fun runHeroAnalyze(
        clipEditModule: IKMPRecordSectionEditDependencyV2,
        progressCallback: ((Double) -> Unit)? = null,
        finishCallback: (() -> Unit)? = null
    ): KMPAIProtagonistPovResult? {
        // Also checked here so that callers who skip runAnalyzeByMultiViewType still get the
        // cached result.
        if (clipEditModule.getAIProtagonistResult() != null) {
            LogUtil.i(TAG, "[runHeroAnalyze] use cache, work:${clipEditModule.work.getName()}")
            return clipEditModule.getAIProtagonistResult()!!
        }

        // Suspends until the task's finish callback fires. Cancelling the coroutine cancels the
        // task and drops its reference.
        return suspendCancellableCoroutine { continuation: CancellableContinuation<KMPAIProtagonistPovResult?> ->
            continuation.invokeOnCancellation {
                mHeroAnalyzeTask?.cancel()
                mHeroAnalyzeTask = null
            }

            // Cancels any earlier hero task before the reference is replaced, so it does not keep
            // running untracked.
            mHeroAnalyzeTask?.cancel()
            // Taken before the task is created, so the logged time includes creating the task.
            val startMark = TimeSource.Monotonic.markNow()

            mHeroAnalyzeTask = clipEditModule.createAIProtagonistPovTask()
            mHeroAnalyzeTask?.run(
                progressCallback = { progress ->
                    LogUtil.d(TAG, "[runHeroAnalyze] progress:$progress, work:${clipEditModule.work.getName()}")
                    progressCallback?.invoke(progress)
                },
                resultCallback = finishCallback@ { (code, result) ->
                    finishCallback?.invoke()
                    val elapsed = startMark.elapsedNow().inWholeMilliseconds
                    LogUtil.i(TAG, "[runHeroAnalyze] result code=$code, elapsed:${elapsed}ms, work:${clipEditModule.work.getName()}")
                    // A non-zero code or a missing result resumes with null instead of throwing,
                    // and only a successful result is cached.
                    if (code == 0 && result != null) {
                        clipEditModule.setAIProtagonistResult(result)
                        continuation.safeResume(result)
                    } else {
                        continuation.safeResume(null)
                    }
                }
            ) ?: run {
                // With no task, the finish callback can never fire, so the coroutine is resumed
                // here to keep the caller from waiting forever.
                LogUtil.e(TAG, "[runHeroAnalyze] createAIProtagonistPovTask returned null")
                continuation.safeResume(null)
            }
        }
    }

    suspend fun runForwardAnalyze(
        clipEditModule: IKMPRecordSectionEditDependencyV2,
        progressCallback: ((Double) -> Unit)? = null,
        finishCallback: (() -> Unit)? = null
    ): KMPAIForwardPovResult? {
        if (clipEditModule.getAIForwardResult() != null) {
            LogUtil.i(TAG, "[runForwardAnalyze] use cache, work:${clipEditModule.work.getName()}")
            return clipEditModule.getAIForwardResult()!!
        }

        return suspendCancellableCoroutine { continuation: CancellableContinuation<KMPAIForwardPovResult?> ->
            continuation.invokeOnCancellation {
                mForwardAnalyzeTask?.cancel()
                mForwardAnalyzeTask = null
            }

            // Cancels any earlier forward task before the reference is replaced.
            mForwardAnalyzeTask?.cancel()
            val startMark = TimeSource.Monotonic.markNow()

            mForwardAnalyzeTask = clipEditModule.createAIForwardPovTask()
            mForwardAnalyzeTask?.run(
                progressCallback = { progress ->
                    LogUtil.d(TAG, "[runForwardAnalyze] progress:$progress, work:${clipEditModule.work.getName()}")
                    progressCallback?.invoke(progress)
                },
                resultCallback = finishCallback@ { (code, result) ->
                    finishCallback?.invoke()
                    val elapsed = startMark.elapsedNow().inWholeMilliseconds
                    LogUtil.i(TAG, "[runForwardAnalyze] result code=$code, elapsed:${elapsed}ms, work:${clipEditModule.work.getName()}")
                    // Same rule as hero analysis: only a zero code with a result is cached, and
                    // anything else yields null.
                    if (code == 0 && result != null) {
                        clipEditModule.setAIForwardResult(result)
                        continuation.safeResume(result)
                    } else {
                        continuation.safeResume(null)
                    }
                }
            ) ?: run {
                // Resumes here because no finish callback will come without a task.
                LogUtil.e(TAG, "[runForwardAnalyze] createAIForwardPovTask returned null")
                continuation.safeResume(null)
            }
        }
    }

    /**
     * Clearing the references means a later coroutine cancellation has no task left to cancel.
     */
    fun cancelAll() {
        LogUtil.i(TAG, "[cancelAll] cancelling all analyze tasks")
        mHeroAnalyzeTask?.cancel()
        mForwardAnalyzeTask?.cancel()
        mHeroAnalyzeTask = null
        mForwardAnalyzeTask = null
    }

    data class TaskRequirement(
        val needHero: Boolean,
        val needForward: Boolean,
    )

    data class AnalyzeResult(
        val heroResult: KMPAIProtagonistPovResult? = null,
        val forwardResult: KMPAIForwardPovResult? = null
    )
}
