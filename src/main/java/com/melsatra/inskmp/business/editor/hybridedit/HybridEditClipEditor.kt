/*
 * Per-clip hybrid editor that keeps its state in HybridEditClipEditorConfig and pushes speed,
 * trim, record sections and camera movement into the dependency. setHybridEditClipInfo loads a
 * clip's info, speed and trim. getHybridEditClipInfo and getHybridInputClip read that info back,
 * with trim taken from the dependency. createPrepareAPEIV2DataTask builds an analysis task of
 * IKMPAIPovResult, the type applyAPEIV2Data consumes to rebuild record sections. The config's
 * applyAPEISuccess flag gates both methods, so an applied result is not redone unless forced.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.business.task.hybridedit.ClipCurrentInfo
import com.melsatra.inskmp.business.task.hybridedit.ClipStatus
import com.melsatra.inskmp.business.task.hybridedit.HybridClipSpeedInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridInputClip
import com.melsatra.inskmp.business.utils.FileNameUtils
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.supportApei
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.work.v2.isBulletTime
import com.melsatra.inskmp.editsdk.work.v2.isOneTake
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.name

/**
 * 剪辑片段
 */
class HybridEditClipEditor : BaseClipEditor<IHybridEditClipDependency, HybridEditClipEditorConfig>(), IHybridEditClipEditor {
    companion object {
        const val TAG = "HybridEditClipEditor"
    }

    /**
     * Calls the default body declared in IHybridEditClipEditor, picked out by the qualified super.
     */
    override fun syncRecordSectionsToCurrentTrimForSwitchMusic(): Boolean {
        return super<IHybridEditClipEditor>.syncRecordSectionsToCurrentTrimForSwitchMusic()
    }

    /**
     * Returns null when there is no dependency, when its work lacks APEI support, when clipInfo is
     * null, or when a result was already applied and force is false.
     */
    override fun createPrepareAPEIV2DataTask(force: Boolean): IAnalyzeTask<IKMPAIPovResult>? {
        val dependency = dependency ?: return null
        if (!(dependency.work as IWorkV2).supportApei()) {
            return null
        }
        if (editorConfig.applyAPEISuccess.not() || force) {
            return editorConfig.clipInfo?.let { INSKMPEditSDKMgr.dependency.getAnalyzeTaskCreator().createPrepareAPEIV2DataTask(it, dependency) }
        }
        return null
    }

    override fun applyAPEIV2Data(data: IKMPAIPovResult?) {
        val dependency = dependency ?: return
        // Missing clip info or an already applied result stops here, before any record section is
        // touched.
        if (editorConfig.clipInfo == null || editorConfig.applyAPEISuccess) {
            LogUtil.i(TAG, "applyClipAIResult fail:${editorConfig.toString()}")
            return
        }
        // Clearing comes first, so each branch below starts from an empty section list. If no
        // branch matches, or the APEI record is not a RecordCallback, the clip is left with no
        // record sections.
        dependency.clearRecordSection()
        // Branch order sets priority: supported, existing hybrid camera movement wins over an
        // available APEI result, which wins over the panoramic single-transform default.
        if (dependency.supportHybridCameraMovement() && dependency.hasHybridCameraMovement()) {
            dependency.applyHybridCameraMovementResult()
        } else if ((dependency.work as IWorkV2).supportApei() && data != null && data.isAvailable()) {
            // APEI路线
            val recordList = data.createIRecordListFor(dependency)
            // Only the first created record is used, and a null or empty list adds nothing.
            val record = recordList?.firstOrNull()
            if (record is RecordCallback) {
                setAPEIV2ResultCache(data)
                setAPEIV2RecordCallback(record)
                // Only this branch sets the flag, so after the camera-movement or panoramic branch
                // a later call runs the whole method again.
                editorConfig.applyAPEISuccess = true
                LogUtil.i(TAG, "applyClipAIResult success:${editorConfig.clipInfo?.mediaFileName},${editorConfig.clipId}")
            }
        } else if (isPanoVideo()) {
            // 单次转场编辑
            val recordId = generateUUID()
            // The same generated id keys both the transform record callback and its section bean.
            val recordCallback = (dependency as IKMPSingleTransformEditorV2).createSingleTransformRecordCallback(dependency.singleTransformDefault, recordId)
            (dependency as IKMPRecordSectionEditorV2).addRecordSection(RecordSectionEditBean(recordId, RecordTemplateType.SINGLE_TRANSFORM,  RecordSectionType.NONE), recordCallback )
        }
    }

    override fun setAPEIV2ResultCache(result: IKMPAIPovResult?) {
        editorConfig.apeiV2Result = result
    }

    override fun getAPEIV2ResultCache(): IKMPAIPovResult? {
        return editorConfig.apeiV2Result
    }

    override fun isApplyAPEIV2(): Boolean {
        return editorConfig.applyAPEISuccess
    }

    // 保存和应用AIRecord
    private fun setAPEIV2RecordCallback(recordCallback: RecordCallback) {
        // 更新裁剪参数
        recordCallback.trim(0.0, dependency?.durationValue ?: 0.0)
        // 更新片段数据
        dependency?.addRecordSection(RecordSectionEditBean(recordCallback.getPrimaryId(), RecordTemplateType.APEI_V2, RecordSectionType.NONE), recordCallback)
    }

    // 全景片段
    private fun isPanoVideo(): Boolean {
        // True only for VR360 videos that are neither bullet time nor one-take. A missing
        // dependency or work gives false.
        return dependency?.work?.let {
            it.isVideo && it.fileType == FileType.VR360 && !it.isBulletTime && !it.isOneTake
        } ?: false
    }

    // Vr360 照片
    private fun isVr360Photo(): Boolean {
        return dependency?.work?.let {
            it.isPhoto && it.fileType == FileType.VR360
        } ?: false
    }

    /**
     * Stores the info first. When a dependency exists, it then replaces the dependency's speed
     * sections and sets its trim range from adjustStartTimeMs to adjustEndTimeMs.
     */
    override fun setHybridEditClipInfo(hybridEditClipInfo: HybridEditClipInfo, applyCameraMovement: Boolean) {
        editorConfig.clipInfo = hybridEditClipInfo
        dependency?.let { dependency ->
            setClipSpeed(dependency, hybridEditClipInfo.speedList)

            // 设置裁剪
            val adjustStartTimeMs = hybridEditClipInfo.adjustStartTimeMs
            val adjustEndTimeMs = hybridEditClipInfo.adjustEndTimeMs
            dependency.setTrimRange(Section(adjustStartTimeMs, adjustEndTimeMs))
        }
        // With applyCameraMovement the movement is assigned directly, even a null one, and the
        // caching below is skipped.
        if (applyCameraMovement) {
            dependency?.hybridCameraMovementResult = hybridEditClipInfo.hybridCameraMovement
            return
        }
        // Otherwise the movement is only cached on the dependency. A null movement leaves the
        // cache untouched and logs cmEmpty as null.
        val clipId = getClipDataId()
        val vid = hybridEditClipInfo.mediaFileName
        val cmEmpty = hybridEditClipInfo.hybridCameraMovement?.isEmpty()
        LogUtil.i(TAG, "[ocfPovFree] setHybridEditClipInfo cacheOnly (no apply): clipId=$clipId vid=$vid cmEmpty=$cmEmpty")
        hybridEditClipInfo.hybridCameraMovement?.let { dependency?.cacheHybridCameraMovementResult(it) }
    }

    override fun getClipDataId(): String {
        return editorConfig.clipId
    }

    /**
     * Speed sections are always rebuilt from scratch, so an empty list or an unsupported speed
     * section clears them.
     */
    private fun setClipSpeed(clip: IHybridEditClipDependency, speedList: List<HybridClipSpeedInfo>) {
        // 类视频道具目前只支持正常倍速，不支持变速或者定速
        if (speedList.isNotEmpty() && clip.supportSpeedSection().isSupported()) {
            LogUtil.i(TAG, "setClipSpeed speedList-${speedList.size}")
            val speedSectionList = mutableListOf<SpeedSection>()
            speedList.forEach {
                // Each scale is multiplied by the clip's speedFactorValue. For example, scale 2.0
                // with factor 0.5 gives a normal section at 1.0 over the same start and end times.
                speedSectionList += SpeedSection.createNormalSpeedSection(it.startTimeMs, it.endTimeMs, it.scale * clip.speedFactorValue)
            }
            (clip as IKMPSpeedSectionEditorV2).setSpeedSections(speedSectionList)
        } else {
            (clip as IKMPSpeedSectionEditorV2).setSpeedSections(emptyList())
        }
    }


    override fun getHybridEditClipInfo(): HybridEditClipInfo? {
        // Returns a copy whose camera movement is the dependency's current result rather than the
        // stored one, or null when there is no dependency.
        return editorConfig.clipInfo?.copy(hybridCameraMovement = dependency?.hybridCameraMovementResult)
    }

    override fun getHybridInputClip(): HybridInputClip {
        // Without a dependency this returns a placeholder with an empty name and UserAddClip
        // status.
        val dependency = dependency ?: return HybridInputClip("", ClipStatus.UserAddClip.value, ClipCurrentInfo())
        editorConfig.clipInfo?.let { clipInfo ->
            val currentInfo = ClipCurrentInfo().apply {
                hashId = clipInfo.hashId
                // Trim is read from the dependency, not from the adjust times stored in clipInfo.
                adjustStartMs = dependency.getTrimStart()
                adjustEndMs = dependency.getTrimEnd()
                speedList = clipInfo.speedList
            }
            // A non-empty bizId marks the clip UserAddClip, otherwise UserOldClip.
            return HybridInputClip(
                videoName = clipInfo.mediaFileName,
                clipStatus = if (!clipInfo.bizId.isNullOrEmpty()) ClipStatus.UserAddClip.value else ClipStatus.UserOldClip.value,
                currentInfo = currentInfo,
                bizId = clipInfo.bizId
            )
        }
        // With no clip info the name comes from the work name via FileNameUtils.dropExtension, the
        // status is UserAddClip, and clipId goes in as the last argument. hashId and speedList
        // keep the ClipCurrentInfo defaults.
        return run {
            val mediaFileName = FileNameUtils.dropExtension(dependency.work.name)
            val status = ClipStatus.UserAddClip.value
            val current = ClipCurrentInfo().apply {
                adjustStartMs = dependency.getTrimStart()
                adjustEndMs = dependency.getTrimEnd()
            }
            HybridInputClip(mediaFileName, status, current, editorConfig.clipId)
        }
    }
}
