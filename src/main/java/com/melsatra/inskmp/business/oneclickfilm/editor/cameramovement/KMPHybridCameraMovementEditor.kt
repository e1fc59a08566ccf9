package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Keeps one hybrid camera movement result in the editor config and applies it to the clip for the
 * current constraint ratio and trim. Ratio or trim changes re-apply it, but only while a camera
 * movement record section exists.
 */
internal class KMPHybridCameraMovementEditor :
    BaseClipEditor<IKMPHybridCameraMovementEditDependency, KMPHybridCameraMovementEditorConfig>(),
    IKMPHybridCameraMovementEditor {

    companion object {
        private const val TAG = "HybridCameraMovementClipEditor"
    }

    override fun initObserver() {
        super.initObserver()
        dependency?.registerEditObserver(editObserver)
    }

    override fun setHybridCameraMovementResult(result: KMPHybridCameraMovementEditBean?) {
        val supportHybridCameraMovement = supportHybridCameraMovement()
        LogUtil.i(
            TAG,
            "setHybridCameraMovementResult: ${result?.isEmpty()}, support: $supportHybridCameraMovement"
        )
        // When the work is unsupported, the result is not even stored. Use
        // cacheHybridCameraMovementResult to store it without the check or an apply.
        if (!supportHybridCameraMovement) return
        val config = editorConfig
        config.hybridCameraMovementEditBean = result
        applyHybridCameraMovementResult()
    }

    override fun cacheHybridCameraMovementResult(result: KMPHybridCameraMovementEditBean) {
        editorConfig.hybridCameraMovementEditBean = result
    }

    override fun getHybridCameraMovementResult(): KMPHybridCameraMovementEditBean? {
        return editorConfig.hybridCameraMovementEditBean
    }

    override fun applyHybridCameraMovementResult() {
        val editor = dependency ?: return
        // A null result leaves the current movement untouched, while an empty result clears the
        // movement list.
        val sourceBean = getHybridCameraMovementResult() ?: return

        if (sourceBean.isEmpty()) {
            editor.cameraMovementList = emptyList()
            return
        }

        val ratio = editor.getConstraintRatio() ?: run {
            LogUtil.w(TAG, "applyHybridCameraMovementResult skipped: no current ratio")
            return
        }

        val baseCameraMovement = sourceBean.getByRatio(ratio) ?: run {
            LogUtil.w(TAG, "applyHybridCameraMovementResult skipped: no camera movement for ratio=$ratio")
            return
        }

        // A movement whose start and end source times are equal is kept as is; any other movement
        // is refit to the current trim.
        val predicate = { movement: KMPCameraMovement ->
            if (movement.animation.startSrcTime == movement.animation.endSrcTime) {
                movement
            } else {
                adjustForCurrentTrim(movement, sourceBean, editor)
            }
        }
        // This is the trim midpoint, e.g. trim 2..8 gives 5. Its section's record id is reused, or
        // a new UUID is made if no section is found there.
        val currentTimeStamp = (editor.getTrimStart() + editor.getTrimEnd()) / 2
        val recordId = editor.getRecordSectionByTimeStamp(currentTimeStamp)?.first?.recordId ?: generateUUID()

        val cameraMovement = baseCameraMovement.copy(recordId = recordId)
        val targetCameraMovement = predicate(cameraMovement)

        // Only the first existing movement is replaced. Its id and every current record callback
        // id are handed over for removal.
        val existingMovement = editor.cameraMovementList.firstOrNull()
        val removeIdSet = mutableSetOf<String>()
        existingMovement?.let { removeIdSet += it.recordId }
        editor.recordCallbackListValue.forEach { removeIdSet += it.getPrimaryId() }

        val prepared = editor.toApplyData(targetCameraMovement, removeIdSet)
        if (prepared == null) {
            LogUtil.w(TAG, "applyHybridCameraMovementResult skipped: toApplyData failed")
            return
        }

        // The callback is cut to the clip trim and given the offset before the add or replace.
        expandToClipTrim(prepared.recordCallback, editor)
        prepared.recordCallback.wholeRecordOffset = sourceBean.offset

        // With no existing movement the new one is added; otherwise the old one is replaced, along
        // with its speed info.
        val success = if (existingMovement == null) {
            editor.addCameraMovement(
                prepared.cameraMovement,
                prepared.recordCallback,
                KMPCameraMovementApplyMode.ReplaceWholeSection(
                    recordId = prepared.cameraMovement.recordId,
                    timeStamp = currentTimeStamp
                )
            )
        } else {
            editor.replaceCameraMovement(
                oldCameraMovementRecordId = existingMovement.recordId,
                oldCameraMovementSpeedInfoList = existingMovement.speedInfoList,
                newCameraMovement = prepared.cameraMovement,
                newRecordCallback = prepared.recordCallback,
                mode = KMPCameraMovementApplyMode.ReplaceWholeSection(
                    targetRecordId = prepared.cameraMovement.recordId,
                    timeStamp = currentTimeStamp
                )
            )
        }

        if (success) {
            // After a successful apply, the offset is set again on the listed callback whose
            // primary id matches.
            applyHybridCameraMovementOffset(
                editor = editor,
                recordId = prepared.cameraMovement.recordId,
                offset = sourceBean.offset
            )
        } else {
            LogUtil.w(TAG, "applyHybridCameraMovementResult failed: add/replace returned false")
        }
    }

    override fun setHybridCameraMovementOffset(offset: StatePointOffset?) {
        // With no cached result the offset is dropped, because copying null stays null and the
        // apply returns early.
        editorConfig.hybridCameraMovementEditBean =
            editorConfig.hybridCameraMovementEditBean?.copy(offset = offset)
        applyHybridCameraMovementResult()
    }

    override fun getHybridCameraMovementOffset(): StatePointOffset? {
        return editorConfig.hybridCameraMovementEditBean?.offset
    }

    override fun hasHybridCameraMovement(): Boolean {
        return getHybridCameraMovementResult()?.isEmpty() == false
    }

    override fun isApplyCameraMovement(): Boolean {
        val editor = dependency ?: return false
        // Returns false unless a camera movement record section exists.
        if (!shouldApplyByObserve()) return false

        val cameraMovement = editor.cameraMovementList.firstOrNull() ?: return false
        editor.recordCallbackListValue
            .firstOrNull {
                // record of the camera movement whose saved state is a camera movement state (type 14)
                it.getPrimaryId() == cameraMovement.recordId && it.getSavedState().type == 14
            }
            ?: return false

        // Also requires keyframes and a start source time different from the end source time.
        val animation = cameraMovement.animation
        return animation.keyframeList.isNotEmpty() &&
            animation.startSrcTime != animation.endSrcTime
    }

    override fun supportHybridCameraMovement(): Boolean {
        val editor = dependency ?: return false
        val work = editor.work ?: return false
        return with(MaterialCategoryResolver) { work.supportHybridCameraMovement() }
    }

    private fun shouldApplyByObserve(): Boolean {
        return dependency?.getRecordSections()?.firstOrNull {
            it.first.recordSectionType == RecordSectionType.CAMERA_MOVEMENT
        } != null
    }

    private fun onTrimChanged() {
        applyHybridCameraMovementResult()
    }

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first trigger source is checked; an empty array is ignored.
            val source = triggerSource.getOrNull(0) ?: return
            when (source) {
                BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO.triggerSource -> {
                    LogUtil.i(
                        TAG,
                        "onConstraintRatioChanged → applyHybridCameraMovementResult"
                    )
                    if (!shouldApplyByObserve()) return
                    applyHybridCameraMovementResult()
                }

                BasicClipEditMetaData.EDIT_FIELD_TRIM.triggerSource -> {
                    LogUtil.i(TAG, "onTrimChanged → reapply hybrid camera movement")
                    if (!shouldApplyByObserve()) return
                    onTrimChanged()
                }

                else -> {}
            }
        }
    }

    /**
     * 按当前裁剪区间和原始时间比例，重新计算运镜动画的起止时间
     */
    private fun adjustForCurrentTrim(
        cameraMovement: KMPCameraMovement,
        bean: KMPHybridCameraMovementEditBean,
        editor: IKMPHybridCameraMovementEditDependency,
    ): KMPCameraMovement {
        val trimStart = editor.getTrimStart()
        val trimEnd = editor.getTrimEnd()
        val trimDuration = trimEnd - trimStart
        // A zero or negative trim returns the movement unchanged.
        if (trimDuration <= 0.0) {
            LogUtil.w(
                TAG,
                "adjustForCurrentTrim skipped: invalid trim range [$trimStart, $trimEnd]"
            )
            return cameraMovement
        }
        // 计算动画开始时间（相对于裁剪区间）和持续时间
        // 原始开始时间比例
        val coreStartFraction = bean.originStartTimeFraction
            .coerceIn(0.0, 1.0)
        // 原始持续时间比例
        val coreDurationFraction = bean.originDurationFraction
            .coerceIn(0.0, 1.0)
        // 动画开始时间
        val animationStart = trimStart + trimDuration * coreStartFraction
        // 动画持续时间
        val animationDuration = trimDuration * coreDurationFraction
        // 动画结束时间，确保不超过裁剪结束时间
        val animationEnd = (animationStart + animationDuration).coerceAtMost(trimEnd)

        // Example: trim 10..20 with fractions 0.2/0.5 gives 12..17, and 0.8/0.5 gives 18..23,
        // capped to 18..20. A duration fraction of 0 or a start fraction of 1 lands here.
        if (animationEnd <= animationStart) {
            LogUtil.w(
                TAG,
                "adjustForCurrentTrim skipped: invalid animation range [$animationStart, $animationEnd]"
            )
            return cameraMovement
        }

        val animation = cameraMovement.animation
        return cameraMovement.copy(
            animation = animation.copy(
                startSrcTime = animationStart,
                endSrcTime = animationEnd,
            )
        )
    }

    private fun expandToClipTrim(
        recordCallback: StatePointRecordCallback,
        editor: IKMPHybridCameraMovementEditDependency,
    ) {
        val trimStart = editor.getTrimStart()
        val trimEnd = editor.getTrimEnd()
        // With an equal or reversed trim, the callback is left untrimmed.
        if (trimEnd <= trimStart) {
            LogUtil.w(
                TAG,
                "expand record callback skipped: invalid trim range [$trimStart, $trimEnd]"
            )
            return
        }
        recordCallback.trim(trimStart, trimEnd)
    }

    private fun applyHybridCameraMovementOffset(
        editor: IKMPHybridCameraMovementEditDependency,
        recordId: String,
        offset: StatePointOffset?,
    ) {
        // If no callback has this id, no offset is set.
        val cameraMovementRecordCallback = editor.recordCallbackListValue.firstOrNull {
            it.getPrimaryId() == recordId
        } ?: return
        cameraMovementRecordCallback.wholeRecordOffset = offset
    }
}
