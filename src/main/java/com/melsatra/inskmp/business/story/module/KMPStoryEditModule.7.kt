package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPStoryEditModule : BaseEditModule<
        StoryEditModuleConfig,
        StoryNodeEditModuleConfig,
        StoryClipEditModuleConfig,
        KMPStoryEditBean,
        KMPStoryNodeEditBean,
        KMPStoryClipEditBean
        >(),
    IKMPMSCaptionEditor,
    IKMPMSCaptionEditorDependency,
    IKMPMSStickerEditor,
    IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor,
    IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor,
    ITransitionEditorV2Dependency,
    IKMPScreenRatioEditor,
    IScreenRatioEditDependency,
    IKMPDolbyFilterEditor,
    IDolbyFilterEditDependency,
    IEditDataCopy,
    IAIBgmBeatEditorDependency,
    IBgmBeatEditorDependency,
    IKMPSingleClipEditingModeStream,
    IKMPTransitionEditor,
    IRedoUndoEditorV2,
    IRedoUndoEditorV2Dependency,
    IKMPBgmEditor,
    IProjectThumbnailStream,
    IBgmBeatEditor,
    IAIBgmBeatEditor,
    KMPIProjectMultiViewConfigEditor,
    IKMPCameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency,
    KMPPresetCameraMovementEditDependency {

    companion object {
        private val TAG = "KMPStoryEditModule"
    }

    private var cacheDuration: Double? = null

    private fun replaceSpeedList(
        old: KMPStoryClipEditModule,
        module: KMPStoryClipEditModule
    ): List<SpeedSection> {
        val old_support = old.supportSpeedSection().isSupported
        val new_support = module.supportSpeedSection().isSupported
        // Speed sections carry over only if both clips support them. Otherwise the new clip gets
        // an empty list.
        if (!old_support || !new_support) {//全支持，变速才会调整新的变速
            LogUtil.i(TAG, "[replaceSpeedList] new clip not support speed! clear speed!")
            return arrayListOf()
        }
        var oldSpeedClone = old.speedSectionListValue.map {
            it.copy()
        }.toMutableList()
        // Camera-movement speed sections are not carried over to the new clip.
        oldSpeedClone.removeAll { it.isCameraMovement }
        LogUtil.d(TAG, "old speed list = [${oldSpeedClone.joinToString {
            ""
        }}]")
        // Shift every section by the change in trim start, so a section keeps its offset from the
        // source media. For example, a new trimStart 500 larger moves a section at 1000–2000 to
        // 1500–2500.
        val durationDelta = module.trimStart - old.trimStart
        if (durationDelta != .0) {
            oldSpeedClone.forEach {
                it.apply {
                    startTime += durationDelta
                    endTime += durationDelta
                }
            }
        }
        if (old.work.fpsInHighFrameList() && module.work.fpsInHighFrameList()) {//都在高帧率区间
            oldSpeedClone.forEach {
                val rawSpeedOld = it.speed/old.speedFactorValue
                val rawDurationOld = (it.endTime-it.startTime)/old.speedFactorValue
                // Both clips are high frame rate, so the old factor is divided out and the new one
                // applied. With old factor 4, new factor 2 and a section 400–800 at speed 2, the
                // result is 200–400 at speed 1.
                it.startTime *= module.speedFactorValue/old.speedFactorValue
                it.endTime = it.startTime + rawDurationOld*module.speedFactorValue
                it.speed = rawSpeedOld*module.speedFactorValue
            }
        }else if (!old.work.fpsInHighFrameList() && module.work.fpsInHighFrameList()) {//1x低帧率->高帧率
            oldSpeedClone.forEach {
                val rawSpeedOld = it.speed/old.speedFactorValue//不考虑之前低帧率变速-只考虑原始1x变速
                // Duration and start are scaled by the new factor without dividing by the old one.
                // With new factor 4, a section 100–200 becomes 400–800.
                val rawDurationOld = (it.endTime-it.startTime)*module.speedFactorValue
                it.startTime *= module.speedFactorValue
                it.endTime = it.startTime + rawDurationOld
                it.speed = rawSpeedOld * module.speedFactorValue
            }
        }else if (old.work.fpsInHighFrameList() && !module.work.fpsInHighFrameList()) {//高帧率->1x低帧率
            oldSpeedClone.forEach {
                val rawSpeedOld = it.speed/old.speedFactorValue//不考虑之前低帧率变速-只考虑原始1x变速
                val rawDurationOld = (it.endTime-it.startTime)/old.speedFactorValue
                // Going to a normal frame rate, start, duration and speed are all divided by the
                // old factor, leaving the raw 1x values.
                it.startTime /= old.speedFactorValue
                it.endTime = it.startTime + rawDurationOld
                it.speed = rawSpeedOld
            }
        }
        if (old.isWholeSpeed) {//替换的clip在上一个clip有超级变速，只取超级变速的变速值
            // A whole-clip speed keeps only the first section's speed, stretched over the new clip
            // from 0 to its duration. No sections gives an empty list.
            oldSpeedClone = oldSpeedClone.getOrNull(0)?.let {
                arrayListOf(SpeedSection.createNormalSpeedSection(0.0, module.durationInMs, it.speed))
            } ?: arrayListOf()
            LogUtil.i(TAG, "[replaceSpeedList] old clip is whole speed! speed = ${oldSpeedClone.getOrNull(0)?.speed}")
        }
        // Sections are clamped to [0, work duration]. Any section left empty or inverted after
        // clamping is dropped.
        oldSpeedClone = oldSpeedClone.mapNotNull {//替换的clip时间越界的被过滤, 场记的时候，原始的origindata trimstartloc可能从某个时间点开始，但是切割到原始视频时间0点，变速坐标也要从0开始
            it.apply {
                if (startTime < 0) {
                    startTime = 0.0
                }
                if (endTime < 0) {
                    endTime = 0.0
                }
                if (endTime > module.work.durationInMs) {
                    endTime = module.work.durationInMs
                }
            }.takeIf { it.startTime < it.endTime }//最后修剪完，duration已经为0
        }.toMutableList()
        return oldSpeedClone
    }

    //帧率是否在高帧率列表
    private fun IPairWorkV2.fpsInHighFrameList(): Boolean {
        // True only for 100, 120, 180 and 200 fps. These rates take the factor rescaling above.
        return isFps(100.0) || isFps(120.0) || isFps(180.0) || isFps(200.0)
    }

    fun isSupportSplitNode(nodeIndex: Int): SupportCodeV2 {
        val editModuleList = getBasicEditMetaData().editMetaDataListValue
        // An out-of-range index returns the same code as a photo node, so callers cannot tell the
        // two apart.
        if (nodeIndex < 0 || nodeIndex >= editModuleList.size) {
            return SupportCodeV2.UN_SUPPORT_NODE_SPLIT_PHOTO_NOT_SUPPORT
        }
        else if ((editModuleList[nodeIndex] as IClipEditMetaData).work.isVideo.not()) {
            return SupportCodeV2.UN_SUPPORT_NODE_SPLIT_PHOTO_NOT_SUPPORT
        }
        return SupportCodeV2.SUPPORT
    }

    fun splitNode(clipIndex:Int, srcTime:Double, redoUndoNodeId:Int,
                  nodeClipId:String,
                  clipIdMap: Map<String, String>,
                  groupIdMap: Map<String, String>,
                  cameraMovementMsEffectIdMap: Map<String, String> = emptyMap(),
    ) {
        // The node list changes, so any cached duration is dropped.
        cacheDuration = null
        // Nothing happens if there is no node at clipIndex.
        val fromClipModule = getNodeEditModule(clipIndex)?:return
        val copyedClipModule = fromClipModule.copyModule(
            cloneClipId = true,
            targetClipId = nodeClipId,
            clipIdMap = clipIdMap,
            groupIdMap = groupIdMap
        )
        applyCopiedNodeCameraMovementMeiShe(
            sourceNode = fromClipModule,
            copiedNode = copyedClipModule,
            cameraMovementMsEffectIdMap = cameraMovementMsEffectIdMap,
        )
        // This must be read before the original's trimEnd is cut at 209. Afterwards it would
        // already equal srcTime.
        val srcStart = getTrimEnd(clipIndex)
        val srcEnd = srcTime
        fromClipModule.mainClipModule?.trimEnd = srcEnd //原始的模块截到分割点
        // The copy covers from the split point to the original's old trim end.
        copyedClipModule.setMainClipTrimRange(Section(srcEnd, srcStart))
        // The copy goes right after the original, so the two halves play in order.
        addNode(clipIndex + 1, copyedClipModule, redoUndoNodeId)
        //转场都移到下一段
        val tr = getTransition(clipIndex)
        if (tr != null) {
            deleteTransition(clipIndex)
            setTransition(clipIndex + 1, tr)
        }
    }

    private fun applyCopiedNodeCameraMovementMeiShe(
        sourceNode: INodeEditMetaData,
        copiedNode: KMPStoryNodeEditModule,
        cameraMovementMsEffectIdMap: Map<String, String>,
    ) {
        // With no id map, no effects are duplicated. The copy keeps the same effect ids as the
        // source node.
        if (cameraMovementMsEffectIdMap.isEmpty()) {
            return
        }
        // Effects bound to the source node's camera movements are duplicated under the mapped ids.
        // The result then replaces the whole params value.
        val copiedParams = duplicateCameraMovementBoundMeiSheParams(
            originalParams = getMeisheEffectParamsV2Value().deepCopy(),
            effectIds = collectCameraMovementBoundEffectIds(sourceNode),
            idMap = cameraMovementMsEffectIdMap,
        ).first
        setMeisheEffectParamsV2Value(copiedParams)

        copiedNode.clipEditMetaDataListValue.forEach { clipModule ->
            (clipModule as? IKMPCameraMovementEditorV3)?.apply {
                // Only clip modules implementing IKMPCameraMovementEditorV3 are rewritten to point
                // at the duplicated effects.
                cameraMovementList = cameraMovementList.map { cameraMovement ->
                    cameraMovement.copy(resource = cameraMovement.resource.copy(
                        msEffectIds = cameraMovement.resource.msEffectIds.map {
                            // An id missing from the map is kept, so that effect stays shared with
                            // the source node.
                            it.copy(
                                msEffectId = cameraMovementMsEffectIdMap[it.msEffectId] ?: it.msEffectId
                            )
                        }
                    ))
                }
            }
        }
    }

}
