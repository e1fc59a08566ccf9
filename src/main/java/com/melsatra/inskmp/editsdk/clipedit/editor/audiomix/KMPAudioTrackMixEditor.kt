/*
 * Manages two-track audio mixing. The enable flag, the first track's weight and its delay live on
 * the dependency, and each setter does nothing without one. Support depends on the work having
 * audio, a listed video type and at least two tracks; the result then comes from the dependency's
 * basic-edit support. Delay analysis runs as a task built by the task creator. A delay is applied
 * through applyDelayValue, which also picks the weight from the enable state.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.audiomix

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.getAudioTrackInfoList
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPAudioTrackMixEditor : BaseTaskDefaultConfigClipEditor<IKMPAudioTrackMixEditorDependency, AudioTrackDelayDetectAnalyzeResult>(), IKMPAudioTrackMixEditor {

    /**
     * Int.MAX_VALUE marks a delay that was never set. The firstAudioTrackDelayMs getter also
     * returns it when no dependency exists.
     */
    override val audioTrackDelayDefault get() = Int.MAX_VALUE
    override fun resetToDefaultData() {
        super.resetToDefaultData()
    }

    override val audioTrackMixEnabled: Boolean
        get() = dependency?.audioTrackMixEnabledValue ?: false

    override fun setAudioTrackMixEnable(enable: Boolean) {
        val dependency = dependency ?: return
        LogUtil.d("KMPAudioTrackMixEditor","setAudioTrackMixEnable=$enable")
        dependency.setAudioTrackMixEnableValue(enable)
    }

    /**
     * Without a dependency, the getter reports full weight 1.0 and the setter drops the value.
     */
    override var firstAudioTrackWeight: Double
        get() = dependency?.firstAudioTrackWeightValue ?: 1.0
        set(value) {
            val dependency = dependency ?: return
            LogUtil.d("KMPAudioTrackMixEditor","setFirstAudioTrackWeight=$value")
            dependency.firstAudioTrackWeightValue = value
        }

    override var firstAudioTrackDelayMs: Int
        get() = dependency?.firstAudioTrackDelayMsValue ?: audioTrackDelayDefault
        set(value) {
            val dependency = dependency ?: return
            LogUtil.d("KMPAudioTrackMixEditor","setFirstAudioTrackDelayMs=$value")
            dependency.firstAudioTrackDelayMsValue = value
        }

    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult>? {
        val work = work ?: return null
        // The created task is kept in the inherited task field as well as returned. Missing work
        // yields null and leaves the field unchanged.
        task = taskCreator.createAudioMixDelayDetectTask(work, this)
        return task
    }

    override fun supportAudioTrackMix(): WorkSupportTypeEnum {

        val work = work
        if (work == null) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }

        // Example: a normal video with audio and three tracks passes, so the result is the
        // dependency's basic-edit support. The same video with one track gives unsupported.
        return if (work.hasAudio()
            && supportAudioTrackMixWorkType()
            && work.getAudioTrackCount() >= 2
        ) {
            dependency?.supportBasicEdit ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    override fun supportAudioTrackMixAutoApply(): Boolean {
        val work = work ?: return false
        // Auto apply also excludes the IAC3 camera type, even when mixing is fully supported.
        return supportAudioTrackMix() == WorkSupportTypeEnum.SUPPORTED && work.cameraTypeObj() != CameraType.IAC3
    }

    /**
     * Only these video kinds qualify for mixing. Any other type, or missing work, returns false.
     */
    private fun supportAudioTrackMixWorkType(): Boolean {
        val work = work ?: return false
        return (work.isNormalVideo() ||
            work.isHDRVideo() ||
            work.isPureVideo() ||
            work.isSuperVideo() ||
            work.isDrivingRecordVideo() ||
            work.isLooperVideo()
            )
    }

    /**
     * 自动开启声音混音和延迟
     */
    private fun autoEnableAudioTrackMixAndApplyDelay() {
        val delayTime = getDelayTImeByAssetInfo()
        if (isNeedAutoApplyAudio() && delayTime != null) {
            setAudioTrackMixEnable(true)
            firstAudioTrackWeight = 0.5
            firstAudioTrackDelayMs = delayTime
            LogUtil.d("KMPAudioTrackMixEditor","符合自动开启双轨混音条件，已自动启用混音开关并应用delayTime=$delayTime")
        }
    }

    private fun isNeedAutoApplyAudio(): Boolean {
        return supportAudioTrackMix() == WorkSupportTypeEnum.SUPPORTED &&
            !audioTrackMixEnabled &&
            firstAudioTrackDelayMs == audioTrackDelayDefault &&
            getDelayTImeByAssetInfo() != null &&
            work?.cameraTypeObj() != CameraType.IAC3
    }

    private fun getDelayTImeByAssetInfo(): Int? {
        return work?.getAudioTrackInfoList()?.firstOrNull()?.delayTime
    }

    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        // An equal delay leaves every value untouched, including the enable flag, even when
        // autoEnable is true.
        if (firstAudioTrackDelayMs != cacheDelay) {
            if (autoEnable) {
                setAudioTrackMixEnable(true)
            }
            // The weight is chosen after the optional enable. With mixing on, the first track gets
            // 0.5; otherwise it goes back to 1.0.
            if (audioTrackMixEnabled) {
                firstAudioTrackWeight = 0.5
            } else {
                firstAudioTrackWeight = 1.0
            }
            // Example: stored delay Int.MAX_VALUE, cacheDelay 120 and autoEnable true turn mixing
            // on, set the weight to 0.5 and store 120.
            firstAudioTrackDelayMs = cacheDelay
            LogUtil.d("KMPAudioTrackMixEditor","applyDelayValue 开关打开否：${audioTrackMixEnabled} 比例：${firstAudioTrackWeight} 延迟：${cacheDelay} ")
        } else {
            LogUtil.d("KMPAudioTrackMixEditor","applyDelayValue 延迟相等，无需更新")
        }
    }
}
