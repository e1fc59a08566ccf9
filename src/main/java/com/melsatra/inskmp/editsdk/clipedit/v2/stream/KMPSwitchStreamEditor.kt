/*
 * Decides, from the current work, whether preview may play the main stream, whether lrv starts
 * enabled, and whether the user may switch between the two. supportPreviewModeSwitchStream first
 * rules out photos and some cloud or high-resolution works, then needs both lrvEnableDefault and
 * supportMainStreamPlayEnable to hold. Every check returns false when no work is loaded. The class
 * is open, so a subclass can override supportMainStreamPlayEnable, and the switch check then uses
 * that override.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stream

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAce8kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAceHighFPSNormalVideo
import com.melsatra.inskmp.editsdk.work.v2.is6KFreeRatioMaterial
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isSupportLrvPlay
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage

open class KMPSwitchStreamEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPSwitchStreamEditor {

    /**
     * 是否支持切换主码流播放
     *
     * @return Boolean
     */
    override fun supportMainStreamPlayEnable(): Boolean {
        val work = work ?: return false
        // Works matching any of the four format checks are blocked, unless isPriorityCloud holds,
        // which overrides them all.
        return (!work.is586Lens6kVideo() && !work.isAce8kVideo()
            && !work.isAceHighFPSNormalVideo() && !work.is6KFreeRatioMaterial()) || work.isPriorityCloud()
    }

    /**
     * 是否支持切换码流
     */
    override fun supportPreviewModeSwitchStream(): Boolean {
        val work = work ?: return false
        return if (work.isPhoto()) {
            false
        } else {
            if (work.isPriorityCloud()) {
                // A cloud work needs a DASH MIDDLE-quality cloud preview, or it must be a live
                // photo with LRV entries. Otherwise switching is refused. A null anywhere in the
                // chain compares unequal to DASH, so a missing preview also refuses.
                if (!work.getPriorityWorkForUsage(WorkUsage.CLOUD_PREVIEW)
                        ?.getPlaybackParamsByType(WorkUrlQualityType.MIDDLE)?.streamMediaProtocolType.let { it == PlaybackParams.StreamMediaProtocol.DASH }
                    && !(work.isLivePhoto && work.getWorkByUsage(WorkUsage.LRV).isNotEmpty())
                ) {
                    return false
                }
            } else {
                if (work.is586Lens6kVideo()
                    || work.isAce8kVideo()
                ) {
                    return false
                }
            }

            // Through virtual dispatch, a subclass's main-stream check applies here.
            lrvEnableDefault && supportMainStreamPlayEnable()
        }
    }

    /**
     * 默认lrv是否开启
     *
     * @return Boolean
     */
    override val lrvEnableDefault: Boolean
        get() {
            val work = work ?: return false
            // A cloud work that is not a photo counts as having lrv even with no local lrv
            // entries, but isSupportLrvPlay must still pass.
            return (hasLrv() || (work.isPriorityCloud() && !work.isPhoto())) && work.isSupportLrvPlay()
        }

    private fun hasLrv(): Boolean {
        val work = work ?: return false
        return work.isLrv() || work.getWorkByUsage(WorkUsage.LRV).isNotEmpty()
    }
}
