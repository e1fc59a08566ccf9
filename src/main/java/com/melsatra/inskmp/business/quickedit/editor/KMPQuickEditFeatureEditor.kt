package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.PovTypeUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.editsdk.work.v2.getTorchType
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAce8kVideo
import com.melsatra.inskmp.editsdk.work.v2.isBulletTime
import com.melsatra.inskmp.editsdk.work.v2.isOneTake
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isVideo

class KMPQuickEditFeatureEditor : BaseDefaultConfigClipEditor<IKMPQuickEditFeatureEditorDependency>(),
    IKMPQuickEditFeatureEditor {
    override val isPano: Boolean
        get() {
            // Bullet-time and one-take works are not treated as pano even when their file type is
            // VR360. A null work gives false.
            return work?.let { it.getFileType() == FileType.VR360 && !it.isBulletTime && !it.isOneTake } ?: false
        }

    override val isPanoVideo: Boolean
        get() {
            return work?.let {
                it.isVideo && it.getFileType() == FileType.VR360 && !it.isBulletTime && !it.isOneTake
            } ?: false
        }

    override val isFlatVideo: Boolean
        get() {
            // Any video that isPano rejects counts as flat, including VR360 bullet-time or one-take
            // videos.
            return work?.let { !isPano && it.isVideo } ?: false
        }

    override val isPhoto: Boolean
        get() {
            return work?.isPhoto ?: false
        }

    override val isNotPanoramaPhoto: Boolean
        get() {
            return work?.let { it.isPhoto && it.getFileType() != FileType.VR360 } ?: false
        }

    override val isSupportPov: Boolean
        get() {
            return supportPovTypeConfigList.isNotEmpty()
        }

    /**
     * FOV and dewarp share one rule: VR360, neither bullet time nor one-take, and TorchType.NOT.
     */
    override val isSupportFov: Boolean
        get() {
            return work?.let {
                arrayListOf(FileType.VR360).contains(it.getFileType()) && !it.isBulletTime && !it.isOneTake
                        && it.getTorchType() == TorchType.NOT
            } ?: false
        }

    override val isSupportDewarp: Boolean
        get() {
            return work?.let {
                arrayListOf(FileType.VR360).contains(it.getFileType()) && !it.isBulletTime && !it.isOneTake
                        && it.getTorchType() == TorchType.NOT
            } ?: false
        }

    /**
     * Unlike FOV and dewarp, screen record, zoom and record offset still allow one-take works.
     */
    override val isSupportScreenRecord: Boolean
        get() {
            return work?.let {
                arrayListOf(FileType.VR360).contains(it.getFileType()) && !it.isBulletTime
                        && it.getTorchType() == TorchType.NOT
            } ?: false
        }

    /**
     * This is the zoom rule, restricted to video.
     */
    override val isSupportTrack: Boolean
        get() {
            return work?.let {
                it.isVideo && arrayListOf(FileType.VR360).contains(it.getFileType()) && !it.isBulletTime
                        && it.getTorchType() == TorchType.NOT
            } ?: false
        }

    override val isSupportZoom: Boolean
        get() {
            return work?.let {
                arrayListOf(FileType.VR360).contains(it.getFileType()) && !it.isBulletTime
                        && it.getTorchType() == TorchType.NOT
            } ?: false
        }

    override val isSupportRecordOffset: Boolean
        get() {
            return work?.let {
                arrayListOf(FileType.VR360).contains(it.getFileType()) && !it.isBulletTime
                        && it.getTorchType() == TorchType.NOT
            } ?: false
        }

    override val supportPovTypeConfigList: List<PovType>
        get() {
            // Without a dependency the list is empty, so isSupportPov returns false.
            val dependency = dependency ?: return emptyList()
            return PovTypeUtils.getBaseSupportPovTypeListByKMP(dependency)
        }

    override val isSupportPreviewSwitch: Boolean
        get() {
            return work?.let {
                var isSupportDash = true
                // Cloud-priority works need MIDDLE quality playback over DASH. Other works are
                // excluded only when is586Lens6kVideo or isAce8kVideo is true.
                if (it.isPriorityCloud()) {
                    val inMediumPlayParams = it.getPlaybackParamsByType(WorkUrlQualityType.MIDDLE)
                    isSupportDash = (inMediumPlayParams.streamMediaProtocolType == PlaybackParams.StreamMediaProtocol.DASH)
                } else {
                    isSupportDash = !it.is586Lens6kVideo() && !it.isAce8kVideo()
                }
                        (dependency?.lrvEnableDefault ?: false) && (dependency?.supportMainStreamPlayEnable()
                    ?: false) && isSupportDash && !it.isPhoto
            } ?: false
        }

    override fun showVideoMask(): Boolean {
        // Elvis binds tighter than &&, so a missing dependency counts as false and both gestures
        // are required.
        return dependency?.supportGestureVertical() ?: false
                && ((dependency?.supportGestureHorizontal() ?: false))
    }

    override fun hasAPEIRecords(): Boolean {
        // Only APEI sections whose trimEndTime is after trimStartTime count, so empty or inverted
        // sections are ignored.
        return dependency?.getRecordSections()?.any { it.first.recordTemplateType == RecordTemplateType.APEI && it.second.trimEndTime > it.second.trimStartTime } ?: false
    }

    override val isVr360Video: Boolean
        get() {
            // Unlike isPanoVideo, this includes bullet-time and one-take VR360 videos.
            return work?.let { it.isVideo && it.getFileType() == FileType.VR360 } ?: false
        }
}
