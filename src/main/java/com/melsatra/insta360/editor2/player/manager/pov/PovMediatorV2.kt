/*
 * Chooses and computes point-of-view results for the editor, with one lazily created analysis task
 * for each supported type: protagonist, forward, APEI and virtual gimbal. Results are not kept
 * here; they are read from and written to the dependency, and a result counts as cached when its
 * getter returns non-null. setPovTypeOrRunAnalyzeTask applies a cached type at once or falls back
 * to runAiAnalyzeTask. That method forwards progress, stores whatever result comes back, and
 * routes each finished run to the success, cancel or fail callback. init must be called first, and
 * onCleared cancels and drops all four tasks.
 */
package com.melsatra.insta360.editor2.player.manager.pov

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.insta360.editsdk.clipedit.editor.povtype.mediator.IPovAnalyzeProgressCallback
import com.melsatra.insta360.editsdk.clipedit.editor.povtype.mediator.IPovAnalyzeResultCallback
import com.melsatra.insta360.editsdk.clipedit.editor.povtype.mediator.IPovMediatorV2

class PovMediatorV2 : IPovMediatorV2 {

    companion object {
        private const val TAG = "PovMediatorV2"
    }

    /**
     * Set only by init; calling any other method before init throws
     * UninitializedPropertyAccessException because every path reads this field.
     */
    private lateinit var dependency: IKMPPovMediatorDependency

    /**
     * This and the three task fields below are created on the first run of their type and then
     * reused by later runs until cancelAiAnalyzeTask nulls them. A finished run does not clear
     * them.
     */
    private var mHeroAnalyzeTask: IAnalyzeTask<KMPAIProtagonistPovResult>? = null

    private var mForwardAnalyzeTask: IAnalyzeTask<KMPAIForwardPovResult>? = null

    private var mVirtualGimbalTask: IAnalyzeTask<KMPVirtualGimbalPovResult>? = null

    private var mAPEIAnalyzeTask: IAnalyzeTask<KMPAPEIPovResult>? = null

    // for apei
    var updateApeiPushFrameCallback: IUpdateApeiPushFrameCallback? = null


    /**
     * Only stores the dependency and starts no work, so a second call swaps the target for later
     * calls while existing tasks keep whatever they were created with.
     */
    override fun init(dependency: IKMPPovMediatorDependency) {
        this.dependency = dependency
    }

    /**
     * 设置视角类型
     *
     * 1. 已有缓存结果时直接设置视角类型并返回 true
     * 2. 没有缓存结果时创建任务、缓存在mTask变量中并开始计算，计算完成后执行callback，返回 false
     */
    override fun setPovTypeOrRunAnalyzeTask(
        povType: PovType,
        progressCallback: IPovAnalyzeProgressCallback?,
        resultCallback: IPovAnalyzeResultCallback?
    ): Boolean {
        LogUtil.i(TAG, "[setPovTypeOrRunAnalyzeTask], pov type  = ${povType.name}")
        // Any type outside the four handled ones counts as uncached, so it falls through to
        // runAiAnalyzeTask, which only logs it. The caller then gets false and no callback ever
        // fires.
        val hasCache = when (povType) {
            PovType.PROTAGONIST -> isAiProtagonistResultAvailable()
            PovType.FORWARD -> isAiForwardResultAvailable()
            PovType.APEI -> isAPEIResultAvailable()
            PovType.VIRTUAL_GIMBAL -> isVirtualGimbalResultAvailable()
            else -> {
                LogUtil.i(TAG, "[setPovTypeOrRunAnalyzeTask], unknown or not support pov type =${povType.name}")
                false
            }
        }
        LogUtil.i(TAG, "[setPovTypeOrRunAnalyzeTask], is use cache =$hasCache")
        // On a cache hit no task is created or touched, and neither callback is invoked.
        if (hasCache) {
            dependency.setPovType(povType)
            return true
        } else {
            // The false return means the outcome arrives later through resultCallback, if the task
            // exists.
            runAiAnalyzeTask(povType, progressCallback, resultCallback)
        }
        return false
    }


    /**
     * This and the next three checks only test for non-null in the dependency, so an explicitly
     * stored null result reads as unavailable.
     */
    fun isAiForwardResultAvailable(): Boolean {
        return dependency.getAIForwardResult() != null
    }

    fun isAiProtagonistResultAvailable(): Boolean {
        return dependency.getAIProtagonistResult() != null
    }

    fun isAPEIResultAvailable(): Boolean {
        return dependency.APEIResult != null
    }

    override fun isVirtualGimbalResultAvailable(): Boolean {
        return dependency.getVirtualGimbalResult() != null
    }

    /**
     * Each branch follows the same shape: reuse or create the task, run it, store the result in
     * the dependency, then pick the callback. Calling it again for a type whose task is still held
     * reruns that same task object.
     */
    override fun runAiAnalyzeTask(
        povType: PovType,
        progressCallback: IPovAnalyzeProgressCallback?,
        resultCallback: IPovAnalyzeResultCallback?
    ) {
        when (povType) {
            PovType.PROTAGONIST -> {
                // The cast throws ClassCastException if the dependency does not also implement
                // IKMPAIProtagonistPovEditor. The forward branch has the same requirement for
                // IKMPAIForwardPovEditor.
                val task = mHeroAnalyzeTask
                    ?: (dependency as IKMPAIProtagonistPovEditor).createAIProtagonistPovTask().also { mHeroAnalyzeTask = it }
                // With a null task nothing runs and neither callback fires. Inside the result
                // lambda, `it` is a pair of a numeric code and a nullable result, and the result
                // is stored before any callback. So a run that returns a null result clears an
                // earlier cached result.
                task?.run({
                    LogUtil.d(TAG, "[runAiAnalyzeTask] , hero progress = $it")
                    progressCallback?.onPovAnalyzeProgress(dependency.work, povType, it)
                }, resultCallback = {
                    val code = it.first.toInt()
                    val result = it.second
                    LogUtil.i(TAG, "[runAiAnalyzeTask] , hero result code= $code")
                    setAiProtagonistResultCache(result)
                    if (code == 0 && result != null) {
                        // Success needs both code 0 and a non-null result. For example, a pair of
                        // 0 and null skips this branch and is reported through onPovAnalyzeFail
                        // with code 0.
                        resultCallback?.onPovAnalyzeSuccess(dependency.work, povType)
                    } else if (code == -30001) {
                        // Only the exact code -30001 goes to the cancel callback; every other
                        // non-success code goes to the fail callback unchanged.
                        resultCallback?.onPovAnalyzeCancel(dependency.work, povType)
                    } else {
                        resultCallback?.onPovAnalyzeFail(dependency.work, povType, code)
                    }
                })
            }
            PovType.FORWARD -> {
                val task = mForwardAnalyzeTask
                    ?: (dependency as IKMPAIForwardPovEditor).createAIForwardPovTask().also { mForwardAnalyzeTask = it }
                task?.run({
                    LogUtil.d(TAG, "[runAiAnalyzeTask] , forward progress = $it")
                    progressCallback?.onPovAnalyzeProgress(dependency.work, povType, it)
                }, resultCallback = {
                    val code = it.first.toInt()
                    val result = it.second
                    LogUtil.i(TAG, "[runAiAnalyzeTask] , forward result code= $code")
                    setAiForwardResultCache(result)
                    if (code == 0 && result != null) {
                        resultCallback?.onPovAnalyzeSuccess(dependency.work, povType)
                    } else if (code == -30001) {
                        resultCallback?.onPovAnalyzeCancel(dependency.work, povType)
                    } else {
                        resultCallback?.onPovAnalyzeFail(dependency.work, povType, code)
                    }
                })
            }
            PovType.APEI -> {
                // The push-frame callback is read only when the task is created. Assigning
                // updateApeiPushFrameCallback later has no effect on a held task until it is
                // cancelled and created again.
                val task = mAPEIAnalyzeTask ?: run {
                    dependency.createAPEIPovTask(null, updateApeiPushFrameCallback).also { mAPEIAnalyzeTask = it }
                }
                // Same handling as the protagonist branch: the result lambda stores the result
                // first, then reports success only for code 0 with a non-null result, cancel for
                // -30001, and fail otherwise.
                task?.run({
                    LogUtil.d(TAG, "[runAiAnalyzeTask] , apei progress = $it")
                    progressCallback?.onPovAnalyzeProgress(dependency.work, povType, it)
                }, resultCallback = {
                    val code = it.first.toInt()
                    val result = it.second
                    LogUtil.i(TAG, "[runAiAnalyzeTask] , apei result code= $code")
                    setApeiResultCache(result)
                    if (code == 0 && result != null) {
                        resultCallback?.onPovAnalyzeSuccess(dependency.work, povType)
                    } else if (code == -30001) {
                        resultCallback?.onPovAnalyzeCancel(dependency.work, povType)
                    } else {
                        resultCallback?.onPovAnalyzeFail(dependency.work, povType, code)
                    }
                })
            }
            PovType.VIRTUAL_GIMBAL -> {
                // Created directly on the dependency with no cast, unlike the protagonist and
                // forward branches.
                val task = mVirtualGimbalTask ?: dependency.createVirtualGimbalPovTask().also {
                    mVirtualGimbalTask = it
                }
                // Same result handling as the other branches, with the result written through
                // setVirtualGimbalResultCache.
                task?.run({
                    LogUtil.d(TAG, "[runAiAnalyzeTask] , virtual gimbal progress = $it")
                    progressCallback?.onPovAnalyzeProgress(dependency.work, povType, it)
                }, resultCallback = {
                    val code = it.first.toInt()
                    val result = it.second
                    LogUtil.i(TAG, "[runAiAnalyzeTask] , virtual gimbal result code= $code")
                    setVirtualGimbalResultCache(result)
                    if (code == 0 && result != null) {
                        resultCallback?.onPovAnalyzeSuccess(dependency.work, povType)
                    } else if (code == -30001) {
                        resultCallback?.onPovAnalyzeCancel(dependency.work, povType)
                    } else {
                        resultCallback?.onPovAnalyzeFail(dependency.work, povType, code)
                    }
                })
            }
            else -> {
                LogUtil.i(TAG, "[runAiAnalyzeTask], unknown or not support pov type =${povType.name}")
            }
        }
    }

    /**
     * Nulling the field after cancel makes the next runAiAnalyzeTask create a fresh task. Cached
     * results in the dependency are left as they are, so setPovTypeOrRunAnalyzeTask can still hit
     * them.
     */
    override fun cancelAiAnalyzeTask(povType: PovType) {
        when (povType) {
            PovType.PROTAGONIST -> {
                mHeroAnalyzeTask?.cancel()
                mHeroAnalyzeTask = null
            }
            PovType.FORWARD -> {
                mForwardAnalyzeTask?.cancel()
                mForwardAnalyzeTask = null
            }
            PovType.APEI -> {
                mAPEIAnalyzeTask?.cancel()
                mAPEIAnalyzeTask = null
            }
            PovType.VIRTUAL_GIMBAL -> {
                mVirtualGimbalTask?.cancel()
                mVirtualGimbalTask = null
            }
            else -> {
                LogUtil.i(TAG, "[cancelAiAnalyzeTask], unknown or not support pov type =${povType.name}")
            }
        }
    }

    /**
     * The set and get helpers below forward straight to the dependency. Only the protagonist and
     * forward getters are public here.
     */
    private fun setAiProtagonistResultCache(result: KMPAIProtagonistPovResult?) {
        dependency.setAIProtagonistResult(result)
    }

    fun getAiProtagonistResultCache(): KMPAIProtagonistPovResult? {
        return dependency.getAIProtagonistResult()
    }

    private fun setAiForwardResultCache(result: KMPAIForwardPovResult?) {
        dependency.setAIForwardResult(result)
    }

    private fun setVirtualGimbalResultCache(result: KMPVirtualGimbalPovResult?) {
        dependency.setVirtualGimbalResult(result)
    }

    fun getAiForwardResultCache(): KMPAIForwardPovResult? {
        return dependency.getAIForwardResult()
    }

    /**
     * APEI is stored through a property, unlike the other result types, which use setter methods.
     */
    private fun setApeiResultCache(result: KMPAPEIPovResult?) {
        dependency.APEIResult = result
    }

    /**
     * Cancels all four types in turn. Types with no held task are skipped by the safe calls.
     */
    override fun onCleared() {
        cancelAiAnalyzeTask(PovType.PROTAGONIST)
        cancelAiAnalyzeTask(PovType.FORWARD)
        cancelAiAnalyzeTask(PovType.APEI)
        cancelAiAnalyzeTask(PovType.VIRTUAL_GIMBAL)
    }

    /**
     * An implementation is passed into createAPEIPovTask and receives a file path string for each
     * frame update.
     */
    interface IUpdateApeiPushFrameCallback {
        fun onUpdateApeiPushFrame(frameJsonPath: String)
    }
}
