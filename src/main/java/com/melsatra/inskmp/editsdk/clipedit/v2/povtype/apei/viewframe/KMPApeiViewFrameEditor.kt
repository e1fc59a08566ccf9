/*
 * Applies APEI view frames to an image clip through its apply dependency.
 * applyApeiViewFrameForRatio takes the clip's current image POV id. getApeiViewFrameByPovId finds
 * the analysis frame group containing that id and picks the frame matching the ratio's view
 * aspect. setApeiViewFrame writes that frame's ratio and transform into the dependency in one
 * change notification batch and records its id. Every method returns early when no dependency is
 * attached.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiFrameGroup
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.KMPImagePovRatioSyncUtils
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.task.apei.convertToViewAspect

class KMPApeiViewFrameEditor : BaseDefaultConfigClipEditor<IKMPApeiViewFrameApplyDependency>(),
    IKMPApeiViewFrameEditor {

    companion object {
        /**
         * Tags every change made through setApeiViewFrame.
         */
        val TRIGGER_SOURCE_SET_APEI_VIEW_FRAME = EditTriggerSource.createInstance("set_apei_view_frame")
    }

    /**
     * Only stored here; frame lookups in this class read groups from the dependency's
     * apeiViewFrameResult instead.
     */
    override var apeiFrameGroupList: List<KMPApeiFrameGroup>? = null
        private set
    override var currentApeiViewFrameId: String? = null
        private set

    override fun updateApeiFrameGroupList(frameGroups: List<KMPApeiFrameGroup>?) {
        this.apeiFrameGroupList = frameGroups
    }

    override fun setApeiViewFrame(
        frame: KMPApeiViewFrame?,
        usePanini: Boolean,
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_VIEW_FRAME) {
            // A null frame clears only the current id; ratio and photo record stay as they are.
            if (frame == null) {
                currentApeiViewFrameId = null
                return@collectChangeNotify
            }
            val transform = if (usePanini) frame.fovsPanini else frame.fovs
            val targetRatio = KMPImagePovRatioSyncUtils.resolveRatioFromViewAspect(frame.viewAspect)
            // When the view aspect maps to no ratio, the existing constraint ratio is kept and
            // also becomes the fallback for the frame's ratio list.
            if (targetRatio != null) {
                dependency.constraintRatioValue = targetRatio
            }
            dependency.setImagePhotoRecordFromTransform(
                transform = transform,
                ratios = KMPImagePovRatioSyncUtils.resolveRatiosForApeiFrame(
                    frame = frame,
                    fallback = dependency.constraintRatioValue?.toArray()
                )
            )
            // The id is recorded only after the transform has been applied.
            currentApeiViewFrameId = frame.id
        }
    }

    override fun applyApeiViewFrameForRatio(
        ratio: Ratio,
        usePanini: Boolean,
    ): KMPApeiViewFrame? {
        val dependency = dependency ?: return null
        val targetPovId = dependency.imagePovId ?: return null
        // A null lookup still goes to setApeiViewFrame, which then clears currentApeiViewFrameId.
        val newFrame = getApeiViewFrameByPovId(targetPovId, ratio)
        setApeiViewFrame(newFrame, usePanini)
        return newFrame
    }

    override fun getApeiViewFrameByPovId(
        imagePovId: String?,
        inputRatio: Ratio?,
    ): KMPApeiViewFrame? {
        imagePovId ?: return null
        inputRatio ?: return null
        val dependency = dependency ?: return null
        val taskResult = dependency.apeiViewFrameResult
        // Picks the first group with any frame whose id equals imagePovId. The frame returned is
        // then chosen by aspect within that group, so its id can differ from imagePovId.
        val frameGroup = taskResult.frameGroups
            .takeIf { it.isNotEmpty() }
            ?.find { frameGroup ->
                frameGroup
                    .frames
                    .any {
                        it.id == imagePovId
                    }
            } ?: return null
        // A ratio with no view aspect yields null.
        val aspect = inputRatio.convertToViewAspect() ?: return null
        return frameGroup.findFrameByAspect(aspect)
    }
}
