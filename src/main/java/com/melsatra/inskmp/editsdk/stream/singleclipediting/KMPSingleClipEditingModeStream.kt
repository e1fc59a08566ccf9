/*
 * Wraps a preview stream and an export stream and, while a single clip is being edited, rewrites
 * the project parameters they produce so that only that clip remains, placed at index 0. `init`
 * must come first, since every lookup goes through the shared dependency;
 * `enterSingleClipEditingAt` then records the clip index and optional multi-view window, and
 * `exitSingleClipEditing` clears both. Each `to…Stream` call asks the wrapped stream for full
 * parameters and passes them through `makeEditingProjectParamsBy`. That method adjusts the edited
 * node, clips BGM and system effects to the clip's span on the timeline, and shifts their times to
 * start at 0.
 */
package com.melsatra.inskmp.editsdk.stream.singleclipediting

import com.melsatra.inskmp.coremediasdk.timeMapper.KMPProjectTimeMapper
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimInfo
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleProjectPreviewStream
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import kotlin.math.max
import kotlin.math.min

/**
 * 代理预览流和导出流，支持单机位模式
 *
 * 接口呈现的时间轴控制 SHOULD NOT 包含已编辑机位外的片段，因此所有与机位 index 有关的接口将根据当前进入的单机位模式被截断（编辑机位的 index 变为 0，其它机位被丢弃）
 */
class KMPSingleClipEditingModeStream(
    private val previewStream: IProjectPreviewStream = SimpleProjectPreviewStream(),
    private val exportStream: IProjectExportStream = SimpleProjectExportStream(),
) : IKMPSingleClipEditingModeStream {

    companion object {

        const val TAG = "KMPSingleClipEditingModeStream"
    }

    /**
     * Stays null until `init` runs; while it or its `get()` is null, group lookups return null,
     * `getClipCount` returns 0 and entering a mode fails.
     */
    private var dependencyRef: EditWeakRef<IEditMetaData>? = null
    private val dependency get() = dependencyRef?.get()

    /**
     * Only wrapped streams that are `BaseProjectStream` receive the dependency; other
     * implementations are left as they are.
     */
    override fun init(dependency: IEditMetaData) {
        this.dependencyRef = EditWeakRef(dependency)
        (previewStream as? BaseProjectStream)?.init(dependency)
        (exportStream as? BaseProjectStream)?.init(dependency)
    }

    /**
     * Null means normal mode; otherwise it is the clip's source index in the full project, not its
     * preview index.
     */
    private var editingClipIndex: Int? = null

    override fun getEditingClipIndex(): Int? = editingClipIndex

    /**
     * Non-null only while one window inside a multi-view group is being edited; null both in
     * normal mode and when the whole clip is edited.
     */
    override var editingWindowInfo: KMPMultiViewSingleClipEditingWindowInfo? = null
        private set

    /**
     * With clip 3 being edited, source 3 maps to 0 and source 2 maps to null; outside the mode
     * every index maps to itself.
     */
    override fun mapToPreviewIndex(sourceIndex: Int): Int? {
        return if (editingClipIndex == null) sourceIndex
        else (if (sourceIndex == editingClipIndex) 0 else null)
    }

    /**
     * Inverse of `mapToPreviewIndex`: with clip 3 being edited, preview 0 gives 3 and preview 1
     * gives null.
     */
    override fun mapToSourceIndex(previewIndex: Int): Int? {
        val clipIndex = editingClipIndex ?: return previewIndex
        return clipIndex.takeIf { previewIndex == 0 }
    }

    override fun isInSingleClipEditingMode(): Boolean {
        return editingClipIndex != null
    }

    /**
     * Returns null when the node at `index` is missing or is not an `IKMPMultiViewGroupEditorV2`,
     * or when no group's `groupId` equals the given one; a null `groupId` matches a group whose id
     * is null.
     */
    private fun getMultiViewGroupAt(index: Int, groupId: String?): MultiViewGroup? {
        val dependency = dependency ?: return null
        return dependency.nodeEditMetaDataListValue?.getOrNull(index)
            ?.let { (it as? IKMPMultiViewGroupEditorV2) }
            ?.multiViewGroups?.firstOrNull { it.groupId == groupId }
    }

    private fun getMultiViewClipStreamAt(index: Int, windowInfo: KMPMultiViewSingleClipEditingWindowInfo): IClipPreviewStream? {
        val group = getMultiViewGroupAt(index, windowInfo.groupId) ?: return null
        // An out-of-range `windowIndex`, or a window that is not an `IClipPreviewStream`, yields
        // null.
        return group.windows.getOrNull(windowInfo.windowIndex) as? IClipPreviewStream
    }

    /**
     * Copies the effect settings (motion blur, colour, underwater, beauty, style, grain, LUT,
     * border, plate blurring) from the main window's params onto another window's params by
     * assignment. It leaves trim, constraint ratio and FOV config untouched; the caller handles
     * trim separately.
     */
    private fun inheritSingleWindowModeWantedStreamParamsFrom(mainClipStreamParams: KMPClipStreamParams, to: KMPClipStreamParams) {
        to.isTiltShiftFilterOn = mainClipStreamParams.isTiltShiftFilterOn
        to.isMotionBlurFilterOn = mainClipStreamParams.isMotionBlurFilterOn
        to.motionBlurIntensity = mainClipStreamParams.motionBlurIntensity
        to.motionBlurSpread = mainClipStreamParams.motionBlurSpread
        to.dynamicMotionBlurIntensityMap = mainClipStreamParams.dynamicMotionBlurIntensityMap
        to.dynamicMotionBlurSpread = mainClipStreamParams.dynamicMotionBlurSpread
        to.colorPlusEnabled = mainClipStreamParams.colorPlusEnabled
        to.colorPlusIntensity = mainClipStreamParams.colorPlusIntensity
        to.ltmFilterEnabled = mainClipStreamParams.ltmFilterEnabled
        to.underWaterColorRestorationFilter = mainClipStreamParams.underWaterColorRestorationFilter
        to.underWaterColorRestorationFilterBalance = mainClipStreamParams.underWaterColorRestorationFilterBalance
        to.underWaterColorRestorationFilterStrength = mainClipStreamParams.underWaterColorRestorationFilterStrength
        to.underwater3FilterData = mainClipStreamParams.underwater3FilterData
        to.beautyParams = mainClipStreamParams.beautyParams
        to.insBeautyFaceParams = mainClipStreamParams.insBeautyFaceParams
        to.styleFilter = mainClipStreamParams.styleFilter
        to.styleFilterIntensity = mainClipStreamParams.styleFilterIntensity
        to.grainFilterData = mainClipStreamParams.grainFilterData
        to.lutFilter = mainClipStreamParams.lutFilter
        to.floralBorderFilter = mainClipStreamParams.floralBorderFilter
        to.isNumberPlateBlurringOn = mainClipStreamParams.isNumberPlateBlurringOn
        to.numberPlateBlurringGapFrames = mainClipStreamParams.numberPlateBlurringGapFrames
    }

    /**
     * Validates before changing any state, so a false return leaves the previous mode intact. A
     * successful call replaces any mode already entered, without calling `exitSingleClipEditing`.
     */
    override fun enterSingleClipEditingAt(index: Int, windowInfo: KMPMultiViewSingleClipEditingWindowInfo?): Boolean {
        if (windowInfo != null) { // 编辑机位内的某一画面
            // For a window, the group, the window and its `IClipPreviewStream` type must all
            // resolve, the same check `handleEditingNodeAt` makes later for non-main windows.
            getMultiViewClipStreamAt(index, windowInfo) ?: return false
            this.editingWindowInfo = windowInfo
        } else { // 编辑机位本身
            // For a whole clip, it is enough that node metadata exists at `index`.
            dependency?.nodeEditMetaDataListValue?.getOrNull(index) ?: return false
            this.editingWindowInfo = null
        }
        this.editingClipIndex = index
        return true
    }

    /**
     * Returns the index that was being edited, or null if no mode was active, so the caller can
     * tell which clip to restore.
     */
    override fun exitSingleClipEditing(): Int? {
        val clipIndex = this.editingClipIndex
        this.editingClipIndex = null
        editingWindowInfo = null
        return clipIndex
    }

    /**
     * Counts `editMetaDataListValue`, the list `makeEditingProjectParamsBy` uses to decide whether
     * the project has only one clip.
     */
    private fun getClipCount(): Int {
        val dependency = dependency ?: return 0
        return dependency.editMetaDataListValue?.size ?: 0
    }

    /**
     * 处理正在编辑的片段
     *
     * @param index 片段的原始 index
     * @param nodePreviewParams [KMPProjectStreamParams.nodeStreamParamsList] 中的一项
     */
    private fun handleEditingNodeAt(index: Int, nodePreviewParams: KMPNodeStreamParams): Boolean {
        // Mutates `nodePreviewParams` in place and returns false if the window or params needed
        // cannot be found; editing a whole clip with no window always succeeds here once clip
        // params exist.
        val clipStreamParams = nodePreviewParams.clipStreamParams ?: return false

        val windowInfo = this.editingWindowInfo
        if (windowInfo != null) {
            val group = getMultiViewGroupAt(index, windowInfo.groupId) ?: return false
            val editingWindow = group.windows.getOrNull(windowInfo.windowIndex) ?: return false

            // The main window keeps the user-edited clip params and only takes the window's own
            // constraint ratio and FOV interpolation config.
            if (windowInfo.windowIndex == 0) { // 编辑该机位的主画面
                clipStreamParams.constraintRatio = editingWindow.constraintRatioValue
                clipStreamParams.fovInterpConfig = editingWindow.fovInterpConfigValue
            } else { // 编辑该机位的非主画面
                val clipStream = getMultiViewClipStreamAt(index, windowInfo) ?: return false
                // A non-main window starts from its own stream's params, so its trim must be
                // narrowed to the main picture's trim. For example, window 0..8000 and main
                // 2000..10000 give 2000..8000.
                val windowClipStreamParams = clipStream.toClipPreviewStream() ?: return false
                // 将主画面的（被用户编辑后的）裁剪范围取交集
                windowClipStreamParams.trim = windowClipStreamParams.trim.intersect(clipStreamParams.trim)
                // 继承主画面的部分效果参数
                inheritSingleWindowModeWantedStreamParamsFrom(clipStreamParams, windowClipStreamParams)
                // Replaces the node's clip params, so callers that read `clipStreamParams`
                // afterwards see the window's params.
                nodePreviewParams.clipStreamParams = windowClipStreamParams
            }
        }

        // 编辑机位内的某一画面时，该机位片段的多机位信息 MUST 被清空
        if (this.editingWindowInfo != null) {
            // Runs for both main and non-main windows, so the node renders as one plain picture
            // rather than a multi-view layout.
            nodePreviewParams.multiViewClipList = emptyList()
            nodePreviewParams.multiViewConfig = null
        }
        return true
    }

    /**
     * 根据原始的 [KMPProjectStreamParams] 和当前的单机位模式信息形成单机位画面的 [KMPProjectStreamParams]
     */
    private fun makeEditingProjectParamsBy(originProjectParams: KMPProjectStreamParams): KMPProjectStreamParams? {
        val clipIndex = this.editingClipIndex ?: return null
        val dependency = dependencyRef?.get() ?: return null
        val isMultiView = editingWindowInfo != null
        val clipCount = getClipCount()
        // A one-clip project in whole-clip mode is already the single clip, so the original object
        // is returned without the node being adjusted.
        if (clipCount == 1 && !isMultiView) {
            return originProjectParams
        }
        // `handleEditingNodeAt` mutates this element of the original list before it is copied into
        // the new project.
        val theClipNodePreviewParams = originProjectParams.nodeStreamParamsList.getOrNull(clipIndex) ?: return null
        if (!handleEditingNodeAt(clipIndex, theClipNodePreviewParams)) return null
        val theClipStreamParams = theClipNodePreviewParams.clipStreamParams ?: return null
        val multiViewWindow = editingWindowInfo
        val ratio = multiViewWindow?.ratio ?: originProjectParams.ratio
        // BGM starts empty and is filled below only in whole-clip mode; the ratio comes from the
        // window when one is being edited.
        val newProjectParams = KMPProjectStreamParams(
            nodeStreamParamsList = listOf(theClipNodePreviewParams.copy()),
            ratio = ratio,
            bgmList = emptyList(),
            bgmClipWeight = originProjectParams.bgmClipWeight,
            isDolbyEnabled = originProjectParams.isDolbyEnabled,
        )
        // 计算单机位片段在整个时间轴中的起始与结束媒体时间
        val projectTimeMapper = KMPProjectTimeMapper(dependency)
        // Uses the node's trim after `handleEditingNodeAt`, so for a non-main window these are the
        // intersected trim bounds mapped onto the project timeline.
        val clipStartMediaTime = projectTimeMapper.mapSrcTimeToMediaTime(clipIndex, theClipStreamParams.trim.start)
        val clipEndMediaTime = projectTimeMapper.mapSrcTimeToMediaTime(clipIndex, theClipStreamParams.trim.end)
        // 处理 BGM
        if (!isMultiView) { // 多画面模式下不保留 BGM
            // Example: BGM from 2000 to 8000 with `trimStart` 500, clip from 5000 to 10000. The
            // kept part is 5000..8000, so the new `trimStart` is 500 + 3000 = 3500, `trimEnd` is
            // 6500 and `videoPosition` is 0.
            newProjectParams.bgmList = originProjectParams.bgmList.mapNotNull { originBgmTrimSection ->
                val originBgmTrimInfo = originBgmTrimSection.trimInfo ?: return@mapNotNull null
                val bgmStart = originBgmTrimInfo.videoPosition
                val bgmEnd = originBgmTrimInfo.endPosition()
                // A BGM that only touches the clip's edge is dropped, as is any section whose
                // `trimInfo` is null.
                if (bgmStart >= clipEndMediaTime || bgmEnd <= clipStartMediaTime) return@mapNotNull null
                val clipStart = clipStartMediaTime.toFloat()
                val newBgmClipStart = max(clipStart, bgmStart) // 单机位 BGM 区域起始时间
                val newBgmClipEnd = min(clipEndMediaTime.toFloat(), bgmEnd) // 单机位 BGM 区域结束时间
                val newBgmVideoPosition = originBgmTrimInfo.trimStart + (newBgmClipStart - bgmStart) // 单机位版 BGM 的媒体位置
                val newBgmDuration = newBgmClipEnd - newBgmClipStart // 单机位版 BGM 的时长
                // 生成合理的 TrimInfo
                originBgmTrimSection.copyDeep().apply {
                    trimInfo = BgmTrimInfo(
                        trimStart = newBgmVideoPosition,
                        trimEnd = newBgmVideoPosition + newBgmDuration,
                        bgmDuration = originBgmTrimInfo.bgmDuration,
                        videoPosition = newBgmClipStart - clipStart,
                    )
                }
            }
        }
        // 处理系统特效
        val meisheEffectParams = originProjectParams.meisheEffectParamsV2.let { originMeisheEffectParams ->
            KMPMeisheEffectParams().apply {
                // When editing a window, only effects whose type passes `isCameraMovementMs()` are
                // kept, for filters, stickers and captions alike; in whole-clip mode all effects
                // are kept.
                val originFilterEffects = if (isMultiView)
                    originMeisheEffectParams.msFilterEffectList.filter { it.type.isCameraMovementMs() }
                else originMeisheEffectParams.msFilterEffectList
                val originStickerEffects = if (isMultiView)
                    originMeisheEffectParams.msStickerEffectList.filter { it.type.isCameraMovementMs() }
                else originMeisheEffectParams.msStickerEffectList
                val originCaptionEffects = if (isMultiView)
                    originMeisheEffectParams.msCaptionEffectList.filter { it.type.isCameraMovementMs() }
                else originMeisheEffectParams.msCaptionEffectList
                // Each list is clipped to the clip's span; the lambda copies the effect and casts
                // the copy back to its concrete type.
                msFilterEffectList = trimMeisheEffectsForSingleClip(
                    originList = originFilterEffects,
                    clipStartMediaTime = clipStartMediaTime,
                    clipEndMediaTime = clipEndMediaTime,
                ) { (it as IKMPMeisheEffect).copy() as KMPMSFilterEffect }
                msStickerEffectList = trimMeisheEffectsForSingleClip(
                    originList = originStickerEffects,
                    clipStartMediaTime = clipStartMediaTime,
                    clipEndMediaTime = clipEndMediaTime,
                ) { (it as IKMPMeisheEffect).copy() as KMPMSStickerEffect }
                msCaptionEffectList = trimMeisheEffectsForSingleClip(
                    originList = originCaptionEffects,
                    clipStartMediaTime = clipStartMediaTime,
                    clipEndMediaTime = clipEndMediaTime,
                ) { (it as IKMPMeisheEffect).copy() as KMPMSCaptionEffect }
            }
        }
        // Always set, even when every list comes back empty.
        newProjectParams.meisheEffectParamsV2 = meisheEffectParams
        return newProjectParams
    }

    /**
     * 为单机位模式裁剪系统特效列表
     *
     * @param originList 原始系统特效列表
     * @param clipStartMediaTime 当前所编辑片段在整个时间轴中的起始媒体时间
     * @param clipEndMediaTime 当前所编辑片段在整个时间轴中的结束媒体时间
     * @param copyEffect 用于复制特效对象的函数
     * @return 裁剪后的系统特效列表
     */
    private fun <T : IKMPMeisheEffect> trimMeisheEffectsForSingleClip(
        originList: List<T>,
        clipStartMediaTime: Double,
        clipEndMediaTime: Double,
        copyEffect: (T) -> T,
    ): MutableList<T> {
        // Effects outside the clip are dropped. The new times are written to the object returned
        // by `copyEffect`, so the entries of `originList` are not modified here.
        return originList.mapNotNullTo(ArrayList()) { originEffect ->
            val (startTime, endTime) = calculateSingleClipEffectRange(
                effectStart = originEffect.startTimeInMs,
                effectEnd = originEffect.endTimeInMs,
                clipStartMediaTime = clipStartMediaTime,
                clipEndMediaTime = clipEndMediaTime
            ) ?: return@mapNotNullTo null
            copyEffect(originEffect).apply {
                startTimeInMs = startTime
                endTimeInMs = endTime
            }
        }
    }

    /**
     * 计算系统特效在单机位模式下的有效时间范围
     *
     * @param effectStart 特效起始时间（毫秒）
     * @param effectEnd 特效结束时间（毫秒）
     * @param clipStartMediaTime 片段起始时间
     * @param clipEndMediaTime 片段结束时间
     * @return 单机位模式下的有效时间范围 (start, end)，如果特效不在片段范围内则返回 null
     */
    private fun calculateSingleClipEffectRange(
        effectStart: Double,
        effectEnd: Double,
        clipStartMediaTime: Double,
        clipEndMediaTime: Double
    ): Pair<Double, Double>? {
        // 检查特效是否在片段范围内
        if (effectEnd <= clipStartMediaTime || effectStart >= clipEndMediaTime) {
            // Touching endpoints count as outside, so an effect ending exactly where the clip
            // starts is dropped.
            return null // 特效完全在片段外，不包含在单机位模式中
        }
        // 计算特效在片段内的实际时间范围
        val actualStart = max(clipStartMediaTime, effectStart)
        // Example: effect 3000..7000, clip 5000..10000. Clamping gives 5000..7000, and shifting by
        // the clip start gives 0..2000.
        val actualEnd = min(clipEndMediaTime, effectEnd)
        // 转换为相对于片段开始的时间（片段开始时间设为0）
        val relativeStart = actualStart - clipStartMediaTime
        val relativeEnd = actualEnd - clipStartMediaTime
        return relativeStart to relativeEnd
    }

    /**
     * Falls back to the unmodified params outside the mode or when any lookup inside
     * `makeEditingProjectParamsBy` fails.
     */
    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        val oriStreamParams = previewStream.toProjectPreviewStream()
        return makeEditingProjectParamsBy(oriStreamParams) ?: oriStreamParams
    }

    /**
     * `index` is a source index here, and only the node being edited is adjusted. The result of
     * `handleEditingNodeAt` is ignored, so the node is returned even if that adjustment failed
     * partway.
     */
    override fun toNodePreviewStreamParamsAt(index: Int): KMPNodeStreamParams? {
        return previewStream.toNodePreviewStreamParamsAt(index)?.apply {
            if (editingClipIndex == index) {
                handleEditingNodeAt(index, this)
            }
        }
    }

    /**
     * Same flow as preview, but based on the export stream's params, so exports in single-clip
     * mode contain only the edited clip.
     */
    override fun toProjectExportStream(): KMPProjectStreamParams {
        val oriStreamParams = exportStream.toProjectExportStream()
        return makeEditingProjectParamsBy(oriStreamParams) ?: oriStreamParams
    }
}
