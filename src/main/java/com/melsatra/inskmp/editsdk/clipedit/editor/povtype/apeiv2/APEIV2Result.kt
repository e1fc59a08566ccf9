/*
 * Holds one APEIV2 analysis outcome: optional section animation params given at construction, an
 * animation set later, and a pov status from IPovResult. The result counts as usable only when its
 * status is SUCCESS and an animation is present, and release drops the animation. Both getters
 * derive extra info from the params. When the params are null they log an error and fall back to
 * section 0, 30.0 fps and an empty path. The provider getter wraps that info and the animation
 * into an APEIV2StatePointProvider.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apeiv2

import com.melsatra.algorithm.animation.FCPApeiSectionAnimationParams
import com.melsatra.algorithm.animation.INSBvaViewAspect
import com.melsatra.algorithm.animation.INSUnifyAnimation
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.IPovResult
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.recordCallback.provider.APEIV2StatePointProvider
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.foundation.log.LogUtil

class APEIV2Result(
    val apeiSectionAnimationParams: FCPApeiSectionAnimationParams? = null
) : IAPEIV2Result, IPovResult<INSUnifyAnimation>, IAnalyzeResult {
    companion object {
        const val TAG = "APEIV2Result"
    }

    /**
     * Set by setAnimation and cleared by release; getAPEIV2StatePointProvider returns null while
     * this is null.
     */
    private var mAnimation: INSUnifyAnimation? = null

    override var mPovResultStatus: IPovResult.PovResultStatus? = null

    /**
     * This and the next two overrides delegate straight to IPovResult's default implementations.
     */
    override fun getIRecordList(): List<INSUnifyAnimation> {
        return super<IPovResult>.getIRecordList()
    }

    override fun getPovResultStatus(): IPovResult.PovResultStatus {
        return super<IPovResult>.getPovResultStatus()
    }

    override fun setPovResultStatus(status: IPovResult.PovResultStatus) {
        super<IPovResult>.setPovResultStatus(status)
    }

    fun setAnimation(animation: INSUnifyAnimation) {
        mAnimation = animation
    }

    fun getAnimation(): INSUnifyAnimation? {
        return mAnimation
    }

    /**
     * Example: with status SUCCESS but release already called, this returns false, because the
     * animation is null again.
     */
    override fun isAvailable(): Boolean {
        return getPovResultStatus() == IPovResult.PovResultStatus.SUCCESS && mAnimation != null
    }

    override fun release() {
        mAnimation = null
    }

    /**
     * Logs the missing-params error even when it then returns null for a missing animation,
     * because the extra info is built first.
     */
    override fun getAPEIV2StatePointProvider(): IStatePointProvider? {
        val apeiSectionAnimationParams = this.apeiSectionAnimationParams
        val animation = this.getAnimation()
        val aiInfo = if (apeiSectionAnimationParams == null) {
            LogUtil.e(
                TAG,
                "createAPEIV2RecordCallbackByAPEIV2Result: apeiSectionAnimationParams is null"
            )
            RecordCallbackExtraInfo.APEIV2ExtraInfo(
                sectionId = 0,
                fps = 30.0,
                filePath = ""
            )
        } else {
            RecordCallbackExtraInfo.APEIV2ExtraInfo(
                apeiSectionAnimationParams.sectionId,
                apeiSectionAnimationParams.getFps(),
                apeiSectionAnimationParams.filePath
            )
        }
        if (animation != null) {
            // The provider gets new params rebuilt from the extra info with the Square aspect, not
            // the constructor's params object, so null params still yield a provider carrying the
            // fallback values.
            return APEIV2StatePointProvider(
                FCPApeiSectionAnimationParams(
                    aiInfo.sectionId,
                    aiInfo.fps,
                    aiInfo.filePath,
                    INSBvaViewAspect.Square
                ),
                animation
            )
        }
        return null
    }

    /**
     * Uses the same fallback as the provider getter, so both report the same section id, fps and
     * path for one result.
     */
    override fun getAPEIV2ExtraInfo(): RecordCallbackExtraInfo.APEIV2ExtraInfo {
        val apeiSectionAnimationParams = this.apeiSectionAnimationParams
        val aiInfo = if (apeiSectionAnimationParams == null) {
            LogUtil.e(
                TAG,
                "createAPEIV2RecordCallbackByAPEIV2Result: apeiSectionAnimationParams is null"
            )
            RecordCallbackExtraInfo.APEIV2ExtraInfo(
                sectionId = 0,
                fps = 30.0,
                filePath = ""
            )
        } else {
            RecordCallbackExtraInfo.APEIV2ExtraInfo(
                apeiSectionAnimationParams.sectionId,
                apeiSectionAnimationParams.getFps(),
                apeiSectionAnimationParams.filePath
            )
        }
        return aiInfo
    }
}
