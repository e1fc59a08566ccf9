/*
 * Bundles many editor and stream interfaces into one per-clip editing contract, so a caller
 * holding one reference can reach constraint, stabilization, point-of-view, record, trim, speed,
 * transform, accessory, HDR, crop, gesture and URL-type editing, plus AI, export and preview
 * streams. It adds two read-only properties that expose the data the clip edits. An implementation
 * must satisfy every parent at once. If two parents declare a member with the same signature and
 * both supply a body, Kotlin forces that class to override it explicitly. Adding another parent
 * can therefore break existing implementations until they resolve the clash.
 */
package com.melsatra.inskmp.business.player.editmodule.common

import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.IKMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * play sdk的单素材剪辑单模块
 *
 */
interface IPlayerCommonClipEditModule : IClipEditMetaData, IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2, IKMPPovTypeEditorV2, IKMPAPEIPovEditor,
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor, IKMPFreePovRecordEditor,
    IRecordEditor, IKMPRecordSectionEditorV2, IKMPSingleTransformEditorV2, IKMPDeepTrackEditor, IKMPTrimEditorV2,
    IKMPSpeedSectionEditorV2, IKMPOffsetTypeEditor, IKMPProtectOffsetDetectEditor, IKMPCameraAccessoriesEditor,
    IKMPCoolingShellDetectEditor, IFloatyStickAccessoriesEditor, ILensSelfieAccessoriesEditor, IKMPHDREditor,
    IKMPBeautyFaceModeEditor, IKMPImageFusionEditor, IFreeAspectCropEditor, IKMPGestureEditor, IKMPUrlTypeEditor,
    IKMPPlayerFeatureEditor, IKMPSupportEditStream, IPlayerPageSupportStream, IKMPSwitchStreamEditor, IClipAIStream,
    IClipExportStream, IClipPreviewStream {

    /**
     * Typed as the base IClipEditBean rather than a player-specific bean. Callers that need
     * player-only fields must cast, and the cast can fail at runtime. PlayerClipEditModuleConfig
     * and PlayerImageClipEditModuleConfig take bean types named for the player.
     */
    val commonClipEditBean: IClipEditBean

    /**
     * This is the same IPairWorkV2 type that both clip configs take as their work argument. Each
     * clip module exposes exactly one work.
     */
    val commonWork: IPairWorkV2
}
