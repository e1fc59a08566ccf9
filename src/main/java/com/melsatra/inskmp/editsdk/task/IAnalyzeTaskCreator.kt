/*
 * Declares a factory for analysis tasks. Each method takes its inputs, either a paired work
 * (IPairWorkV2) or clip edit metadata with stream params, and returns an IAnalyzeTask typed to the
 * result that task reports. The caller then drives the returned task through run, pause, resume
 * and cancel. Two methods may give null: createPureShotDetectTask through its default body and
 * createPrepareAPEIV2DataTask through its nullable return, so callers must check before running.
 * The hybrid edit task reports an AnalyzeTaskResult, so its failure arrives as an Error value
 * instead of a bare result.
 */
package com.melsatra.inskmp.editsdk.task

import com.melsatra.inskmp.business.aitag.model.KMPAITagAnalyzeResult
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.business.task.hybridedit.PreAnalyzeTaskParams
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.AudioTrackDelayDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.bullettimetailor.task.BulletTimeTailorTaskResult
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.HighLightType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.task.KMPHighlightDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.task.MarkPointDetectResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.task.PureShotAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtype.task.StabTypeDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2

interface IAnalyzeTaskCreator {

    /**
     * Needs only the work, with no stream params or options.
     */
    fun createBulletTimeTailorDetectTask(
        work: IPairWorkV2,
    ): IAnalyzeTask<BulletTimeTailorTaskResult>

    /**
     * range defaults to null, so callers may omit it. The protagonist and APEI factories below
     * share this optional-range shape.
     */
    fun createAIForwardAnalyzeTaskBy(
        clipMetadata: IClipEditMetaData,
        params: KMPClipStreamParams,
        range: Section? = null
    ): IAnalyzeTask<KMPAIForwardPovResult>

    fun createAIProtagonistAnalyzeTaskBy(
        clipMetadata: IClipEditMetaData,
        params: KMPClipStreamParams,
        range: Section? = null
    ): IAnalyzeTask<KMPAIProtagonistPovResult>

    /**
     * viewAspects is required, while range and the push-frame callback default to null. A call can
     * therefore pass only the metadata, params and aspects.
     */
    fun createAPEIAnalyzeTaskBy(
        clipMetadata: IClipEditMetaData,
        params: KMPClipStreamParams,
        viewAspects: List<ViewAspect>,
        range: Section? = null,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback? = null
    ): IAnalyzeTask<KMPAPEIPovResult>

    fun createMarkPointDetectTask(
        work: IPairWorkV2,
    ): IAnalyzeTask<MarkPointDetectResult>

    /**
     * Unlike the other POV factories above, this one takes no range parameter.
     */
    fun createVirtualGimbalAnalyzeTaskBy(
        clipMetadata: IClipEditMetaData,
        params: KMPClipStreamParams
    ): IAnalyzeTask<KMPVirtualGimbalPovResult>

    /**
     * skipAutoOffsetCheck defaults to true, so a caller must pass false explicitly to keep the
     * check from being skipped.
     */
    fun createProtectOffsetDetectTask(
        work: IPairWorkV2,
        curOffsetType: OffsetType,
        skipAutoOffsetCheck: Boolean = true
    ): IAnalyzeTask<ProtectOffsetAnalyzeResult>

    fun createStabTypeDetectTask(
        work: IPairWorkV2,
        aiStream: KMPClipStreamParams
    ): IAnalyzeTask<StabTypeDetectAnalyzeResult>

    /**
     * The default body returns null, so any implementation that does not override this yields no
     * task. The nullable return type exists for that case.
     */
    fun createPureShotDetectTask(
        work: IPairWorkV2,
        clipStreamParams: KMPClipStreamParams,
        aiRawPath: String
    ): IAnalyzeTask<PureShotAnalyzeResult>? = null

    /**
     * Each call builds a task for the single highLightType it is given, alongside the AI stream
     * params.
     */
    fun createHighlightDetectTask(
        work: IPairWorkV2,
        aiStream: KMPClipStreamParams,
        highLightType: HighLightType
    ): IAnalyzeTask<KMPHighlightDetectAnalyzeResult>

    /**
     * Takes the current offset type like the protect-offset factory, but has no skip flag.
     */
    fun createCoolingShellDetectTask(
        work: IPairWorkV2,
        curOffsetType: OffsetType,
    ): IAnalyzeTask<CoolingShellDetectAnalyzeResult>

    fun createG01DetectTask(
        work: IPairWorkV2,
    ): IAnalyzeTask<G01DetectAnalyzeResult>

    /**
     * Like the pure-shot factory it takes stream params and a path string, but its return is not
     * nullable.
     */
    fun createHDRDetectTask(
        work: IPairWorkV2,
        clipStreamParams: KMPClipStreamParams,
        hdrPath: String
    ): IAnalyzeTask<HDRAnalyzeResult>

    /**
     * source defaults to the string "back" when the caller omits it.
     */
    fun createAITagAnalyzeTask(
        work: IPairWorkV2,
        source: String = "back"
    ): IAnalyzeTask<KMPAITagAnalyzeResult>

    /**
     * Needs an audio track mix editor in addition to the work.
     */
    fun createAudioMixDelayDetectTask(
        work: IPairWorkV2,
        editor: IKMPAudioTrackMixEditor
    ): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult>

    fun createCameraFacingTask(
        work: IPairWorkV2,
        aiStream: KMPClipStreamParams
    ): IAnalyzeTask<CameraFacingData>

    /**
     * Takes hybrid edit clip info and its dependency in place of a work. The nullable return means
     * callers must handle receiving no task.
     */
    fun createPrepareAPEIV2DataTask(
        clipInfo: HybridEditClipInfo,
        dependency: IHybridEditClipDependency
    ): IAnalyzeTask<IKMPAIPovResult>?

    fun createHybridEditTask(
        inputParams: PreAnalyzeTaskParams,
        sessionId: String,
    ): IAnalyzeTask<AnalyzeTaskResult<HybridEditSuccessResult>>

    /**
     * The only factory here that takes both clip metadata and a work. It also needs thumbnail
     * image params besides the AI stream params.
     */
    fun createApeiViewFrameAnalyzeTask(
        clipMetadata: IClipEditMetaData,
        work: IPairWorkV2,
        aiStream: KMPClipStreamParams,
        thumbnailStreamParams: KMPThumbnailImageParams
    ): IAnalyzeTask<ApeiViewFrameAnalyzeResult>
}
