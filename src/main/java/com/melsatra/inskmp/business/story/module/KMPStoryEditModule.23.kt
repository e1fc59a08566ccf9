package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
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
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Story edit module: the setProject* and node methods forward each change to the editor supplied
 * by processInnerTasks, applied per clip by clipIndex.
 */
class KMPStoryEditModule :
    BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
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
    KMPPresetCameraMovementEditDependency
{
    fun setProjectAccessoriesFloatyStickOn(clipIndex: Int, isOn: Boolean) {
        processInnerTasks {
            it.setAccessoriesFloatyStickOn(clipIndex, isOn)
        }
    }

    fun setProjectFirstAudioTrackWeight(clipIndex: Int, firstAudioTrackWeight: Double) {
        processInnerTasks {
            it.setFirstAudioTrackWeight(clipIndex, firstAudioTrackWeight)
        }
    }

    // Sets the weight for all clips, where setProjectFirstAudioTrackWeight takes a single
    // clipIndex. Here -100 carries no special meaning.
    fun applyProjectAllFirstAudioTrackWeight(firstAudioTrackWeight: Double) {
        processInnerTasks {
            it.applyAllFirstAudioTrackWeight(firstAudioTrackWeight)
        }
    }

    fun setProjectAudioTrackDelay(clipIndex: Int, delay: Int) {
        processInnerTasks {
            it.setAudioTrackDelay(clipIndex, delay)
        }
    }

    fun setProjectAudioTrackMixEnable(clipIndex: Int, audioTrackMixEnable: Boolean) {
        processInnerTasks {
            it.setAudioTrackMixEnable(clipIndex, audioTrackMixEnable)
        }
    }

    // No range check on clipIndex happens here. Any value other than -100 goes to the per-clip
    // setter unchanged.
    fun setProjectColorPlusEnabled(clipIndex: Int, enabled: Boolean) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != -100) {
                it.setColorPlusEnabled(clipIndex, enabled)
            } else {
                it.applyAllColorPlusEnabled(enabled)
            }
        }
    }

    fun setProjectColorPlusIntensity(clipIndex: Int, intensity: Float) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != -100) {
                it.setColorPlusIntensity(clipIndex, intensity)
            } else {
                it.applyAllColorPlusIntensity(intensity)
            }
        }
    }

    fun setProjectUnderWaterColorRestorationFilterStrength(clipIndex: Int, strength: Float) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != -100) {
                it.setUnderWaterColorRestorationFilterStrength(clipIndex, strength)
            } else {
                it.applyAllUnderWaterColorRestorationFilterStrength(strength)
            }
        }
    }

    fun setProjectUnderWaterColorRestorationFilterBalance(clipIndex: Int, balance: Float) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != -100) {
                it.setUnderWaterColorRestorationFilterBalance(clipIndex, balance)
            } else {
                it.applyAllUnderWaterColorRestorationFilterBalance(balance)
            }
        }
    }

    fun setProjectLicensePlateBlurEnabled(clipIndex: Int, enabled: Boolean) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != -100) {
                it.setLicensePlateBlurEnabled(clipIndex, enabled)
            } else {
                it.applyAllLicensePlateBlurEnabled(enabled)
            }
        }
    }

    fun setProjectAIForwardResult(clipIndex: Int, result: KMPAIForwardPovResult) {
        processInnerTasks {
            it.setAIForwardResult(clipIndex, result)
        }
    }

    fun setProjectVirtualGimbalResult(clipIndex: Int, result: KMPVirtualGimbalPovResult) {
        processInnerTasks {
            it.setVirtualGimbalResult(clipIndex, result)
        }
    }

    fun setProjectAIProtagonistResult(clipIndex: Int, result: KMPAIProtagonistPovResult) {
        processInnerTasks {
            it.setAIProtagonistResult(clipIndex, result)
        }
    }

    fun setProjectAPEIResult(clipIndex: Int, result: KMPAPEIPovResult) {
        processInnerTasks {
            it.setAPEIResult(clipIndex, result)
        }
    }

    // multiViewGroup and subRectInfo default to null and are forwarded as given.
    fun deleteProjectRecordSection(
        clipIndex: Int,
        recordId: String,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null
    ) {
        processInnerTasks {
            it.deleteRecordSection(clipIndex, recordId, multiViewGroup, subRectInfo)
        }
    }

    // trimStart and trimEnd are forwarded unchecked. Their order and range are not validated here.
    fun trimProjectRecordSection(
        clipIndex: Int,
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null
    ) {
        processInnerTasks {
            it.trimRecordSection(clipIndex, recordId, trimStart, trimEnd, multiViewGroup, subRectInfo)
        }
    }


    fun setProjectRotateStandard(clipIndex: Int, degree: Int) {
        processInnerTasks {
            it.setRotateStandard(clipIndex, degree)
        }
    }

    fun setProjectRotateOffset(clipIndex: Int, degree: Double) {
        processInnerTasks {
            it.setRotateOffset(clipIndex, degree)
        }
    }

    // Unlike deleteProjectRecordSection and trimProjectRecordSection, multiViewGroup and
    // subRectInfo have no defaults, so callers must pass them, even as null.
    fun setProjectDewarpValue(clipIndex: Int, isDewarp: Boolean, multiViewGroup: MultiViewGroup?, subRectInfo: RectInfo?) {
        processInnerTasks {
            it.setDewarpValue(clipIndex, isDewarp, multiViewGroup, subRectInfo)
        }
    }

    fun setProjectCameraFaceDataCache(clipIndex: Int, data: CameraFacingData) {
        processInnerTasks {
            it.setCameraFaceDataCache(clipIndex, data)
        }
    }

    // The condition is written the reverse way from the other -100 setters, but both branches
    // still receive group.
    fun setProjectTiltShiftFilterOn(clipIndex: Int, tiltShiftFilterOn: Boolean, group: Int) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex == -100) {
                it.applyTiltShiftFilterOn(tiltShiftFilterOn, group)
            } else {
                it.setTiltShiftFilterOn(clipIndex, tiltShiftFilterOn, group)
            }
        }
    }

    fun splitProjectNode(clipIndex: Int, srcTime: Double, operation: NodeOperation) {
        LogUtil.i("TYPE_NODE", "split node, clip index = $clipIndex ,split node src time = $srcTime")
        // 根据 clip index 取出当前操作的 Node Edit Module
        val nodeEditModule = getNodeEditModule(clipIndex) ?: return
        // Every id map and new id is built before processInnerTasks and captured by the block.
        // Each run of the block therefore gets identical ids, so nothing is regenerated per task.
        val clipIdMap = nodeEditModule.generateClipIdMap()
        val groupIdMap = nodeEditModule.generateGroupIdMap()
        val boundEffectIds = collectCameraMovementBoundEffectIds(nodeEditModule)
        // The lambda is the id source for the map, so each bound camera-movement effect id is
        // paired with its own generateUUID value.
        val cameraMovementIdMap = buildStableCameraMovementMeiSheIdMap(boundEffectIds) { generateUUID() }
        // The event id comes from EventIdUtil here, while addProjectKeyFrame takes its event id
        // from generateUUID.
        val newEventId = EventIdUtil.eventId
        val newNodeId = generateUUID()
        // 执行接口，传递新的 id
        processInnerTasks(operation) {
            it.splitNode(clipIndex, srcTime, newEventId, newNodeId, clipIdMap, groupIdMap, cameraMovementIdMap)
        }
    }

    fun copyProjectNode(clipIndex: Int, operation: NodeOperation) {
        LogUtil.i("TYPE_NODE", "copy node, clip index = $clipIndex")
        // 根据 clip index 取出当前操作的 Node Edit Module
        val nodeEditModule = getNodeEditModule(clipIndex) ?: return
        val clipIdMap = nodeEditModule.generateClipIdMap()
        val groupIdMap = nodeEditModule.generateGroupIdMap()
        val boundEffectIds = collectCameraMovementBoundEffectIds(nodeEditModule)
        val cameraMovementIdMap = buildStableCameraMovementMeiSheIdMap(boundEffectIds) { generateUUID() }
        val newEventId = EventIdUtil.eventId
        val newNodeId = generateUUID()
        // 执行接口，传递新的 id
        processInnerTasks(operation) {
            it.copyNode(clipIndex, newEventId, newNodeId, clipIdMap, groupIdMap, cameraMovementIdMap)
        }
    }

    // The recordId default is evaluated on each call, so a caller that omits it gets a fresh id
    // every time. Passing null explicitly skips that default and hands null to addKeyFrame.
    fun addProjectKeyFrame(
        index: Int,
        transform: Transform,
        currentSrcTimeMs: Double,
        ratio: IntArray?,
        centerPositionValues: DoubleArray? = null,
        multiViewGroup: MultiViewGroup? = null,
        recordId: String? = generateUUID(),
        subRectInfo: RectInfo? = null
    ): IRecord? {
        // The block is a lambda, so the record is passed out through this captured var. If
        // processInnerTasks never runs the block, null is returned. If it runs the block more than
        // once, the last addKeyFrame result wins.
        var newRecord: IRecord? = null
        // The event id is made once, outside the block, so every run of the block shares one event
        // id for this key frame.
        val newEventId = generateUUID()
        processInnerTasks {
            // Unlike the other forwarders, the editor from processInnerTasks is passed as the last
            // argument to the module's own addKeyFrame rather than called directly.
            newRecord = addKeyFrame(
                multiViewGroup,
                index,
                transform,
                currentSrcTimeMs,
                ratio,
                centerPositionValues,
                recordId,
                newEventId,
                subRectInfo,
                it
            )
        }
        return newRecord
    }

}
