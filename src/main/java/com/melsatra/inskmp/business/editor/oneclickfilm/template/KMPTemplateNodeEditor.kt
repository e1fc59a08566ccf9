/*
 * Turns template multi-view entries into timeline multi-view groups, and keeps each sub-window's
 * whole-record offset in step with its view angle. The setter wipes the dependency's groups and
 * stores the list in the node config. When multi-view is supported, it converts each entry:
 * clip-relative times are mapped through the first clip's trim start and speed, capped at the next
 * group or at trim end, and the group is inserted in start order before the full list is written
 * back. updateAllMultiViewSubWindowAngles finds the group covering a time, recomputes offsets for
 * its non-main windows from two caller-supplied transforms, and rewrites the groups once if any
 * record changed. Both paths treat the first entry of clipEditMetaDataListValue as the main clip.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.MultiView
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateNodeConfig
import com.melsatra.inskmp.business.themetemplate.data.MultiViewInfo
import com.melsatra.inskmp.business.themetemplate.data.MultiViewInfoType
import com.melsatra.inskmp.editsdk.base.editor.BaseNodeEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewLayoutProvider
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPFixedWindowLayoutOperation
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPIWindowLayoutOperation
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 模板节点编辑器
 * 实现 [IKMPTemplateNodeEditor]，根据模板的多视图配置生成多视图窗口，并同步子窗口的画面角度。
 *
 * 工作流程：
 * 1. 调用 [setMultiViewConfig] 传入多视图配置（类型、时间范围、窗口布局、圆角/羽化参数）。
 * 2. 内部将配置转换为 [MultiViewGroup] 并写入依赖（[IKMPNodeMultiViewBusinessEditorV2]）。
 * 3. 调用 [updateAllMultiViewSubWindowAngles] 时，更新当前时间所在多视图中各子窗口的 RECORD。
 *
 * 注意：
 * - [addMultiViewClip] 是私有入口，仅供 [setMultiViewConfig] 内部使用。
 * - [updateAllMultiViewSubWindowAngles] 有更新时通过 [IKMPMultiViewGroupEditorV2.setMultiViewGroups] 写回多视图。
 */
class KMPTemplateNodeEditor : BaseNodeEditor<IKMPTemplateNodeEditDependency, TemplateNodeConfig>(),  IKMPTemplateNodeEditor {

    companion object {
        private const val TAG = "KMPTemplateNodeEditor"
    }

    /**
     * 获取模板片段类型
     * 取第一个片段并转换为 [IKMPTemplateClipEditor] 获取 [TemplateClipType]，无法获取时返回 [TemplateClipType.COMMON]
     */
    override val templateNodeType: TemplateClipType get() {
        // A null dependency or list, or a first clip that is not an IKMPTemplateClipEditor, yields
        // COMMON; a present list must be non-empty because first() throws on an empty list.
        return (dependency?.clipEditMetaDataListValue?.first() as? IKMPTemplateClipEditor)?.getTemplateClipType() ?: TemplateClipType.COMMON
    }

    /**
     * 设置多视图配置
     *
     * 覆盖式写入：先清空依赖中已有的 [MultiViewGroup]，支持多视图时再逐条写入新配置。
     *
     * @param multiViewList 多视图配置列表（类型、时间范围、窗口布局、圆角/羽化参数）
     */
    override var multiViewConfig: List<MultiView>
        get() = (editorConfig as TemplateNodeConfig).multiViewInfoList
        set(multiViewList) {
        // With no dependency the assignment is dropped entirely: neither the groups nor the stored
        // config change.
        val dependency = dependency ?: return
        // Clearing first means each addMultiViewClip call below sees only the groups added earlier
        // in this same assignment, so insert positions depend only on the new list.
        dependency.setMultiViewGroups(emptyList(), emptyList())
        (editorConfig as TemplateNodeConfig).multiViewInfoList = multiViewList
        if(dependency.supportMultiView().isSupported()) {
            // Entries are handled in list order, and an entry that fails any check in
            // addMultiViewClip is skipped with a log without stopping the others.
            multiViewList.forEach { multiViewInfo ->
                addMultiViewClip(multiViewInfo)
            }
        }
    }

    override fun hasMultiViewConfig(): Boolean {
        // Reflects the stored list only, not whether any group was actually created from it.
        return (editorConfig as TemplateNodeConfig).multiViewInfoList.isNotEmpty()
    }

    /**
     * 将一条 [MultiView] 配置转换为可视化的 [MultiViewGroup] 并写入依赖
     */
    private fun addMultiViewClip(multiViewInfo: MultiView) {
        val dependency = dependency
        if (dependency == null) {
            logWarning("dependency is null")
            return
        }
        val startTimeInMS = multiViewInfo.startTimeInMS
        if(startTimeInMS == null) {
            logWarning("startTimeInMS is null")
            return
        }
        val endTimeInMS = multiViewInfo.endTimeInMS
        if(endTimeInMS == null) {
            logWarning("endTimeInMS is null")
            return
        }
        val startSrcTime = startTimeInMS.toDouble()
        val endSrcTime = endTimeInMS.toDouble()
        // The first clip is the main clip whose trim, speed and ratio drive every conversion
        // below.
        val mainClip = dependency.clipEditMetaDataListValue.firstOrNull()
        if(mainClip == null) {
            logWarning("mainClip is null")
            return
        }
        if(mainClip !is IKMPTrimEditorV2) {
            logWarning("mainClip not IKMPTrimEditorV2")
            return
        }
        // 起点由 trimStart 决定（dst → src = trimStart + dst * speedFactor）
        val startTime = mainClip.getTrimStart() + startSrcTime * mainClip.speedFactorValue
        // Worked example: with trimStart 2, speedFactor 1.5 and an entry spanning 4..10, startTime
        // is 2 + 4 × 1.5 = 8 and endTime is 2 + 10 × 1.5 = 17.
        val endTime = mainClip.getTrimStart() + endSrcTime * mainClip.speedFactorValue
        // 插入位置为第一条起点不早于 startTime 的多视图；终点不超过该多视图的起点，若无则不超过主片段的 trimEnd
        val existingMultiViewGroups = dependency.multiViewGroups.toMutableList()
        // Picks the first existing group starting at or after startTime. The new group is inserted
        // at that slot and later groups shift. For example, with starts [0, 10, 20] and startTime 12, the
        // index is 2, the end is capped at 20, and the group at index 2 moves to index 3.
        val insertIndex = existingMultiViewGroups.indexOfFirst { it.startTime >= startTime }.let { if (it < 0) existingMultiViewGroups.size else it }
        // With no later group, the cap is the main clip's trim end.
        val nextStart = existingMultiViewGroups.getOrNull(insertIndex)?.startTime ?: mainClip.getTrimEnd()
        val startSrcTime2Dst = startTime
        // With endTime 17 and nextStart 20 the end stays 17; with nextStart 12 it is cut to 12.
        val endSrcTime2Dst = min(endTime, nextStart)
        // 检查时间是否有效
        if (startSrcTime2Dst >= endSrcTime2Dst) {
            logError("invalid time range: startSrcTime=$startSrcTime2Dst >= endSrcTime=$endSrcTime2Dst")
            return
        }
        // The ratio is needed both for the window layout and to locate the main window's rect
        // below.
        val ratio = mainClip.constraintRatioValue
        if(ratio == null) {
            logWarning("ratio is null")
            return
        }
        val ratioArray = ratio.toArray()
        val type = MultiViewInfoType.mapToEnum(multiViewInfo.type ?: "")
        val type2MultiViewType = MultiViewInfo.mapToMultiViewType(type)
        // Only FIXED, FOUR, THREE and SPLIT produce a group; any other mapped type returns here
        // without a log. The flag becomes mainWindowNeedAddRecord, so it is false only for FIXED.
        val followque = when(type2MultiViewType) {
            MultiViewType.MULTI_VIEW_TYPE_FIXED -> false // 固定
            MultiViewType.MULTI_VIEW_TYPE_FOUR, MultiViewType.MULTI_VIEW_TYPE_THREE, MultiViewType.MULTI_VIEW_TYPE_SPLIT -> true // 不固定
            else -> {
                return
            }
        }
        // The cast requires the dependency to also implement IKMPNodeMultiViewBusinessEditorV2;
        // otherwise it throws ClassCastException.
        val multiViewGroup = (dependency as IKMPNodeMultiViewBusinessEditorV2).createMultiViewGroup(
            multiViewType = type2MultiViewType,
            startSrcTime = alignPtsTime(startSrcTime2Dst),
            endSrcTime = alignPtsTime(endSrcTime2Dst),
            screenRatio = ratio,
            multiviewWindowConfig = buildMultiviewWindowConfig(multiViewInfo, type2MultiViewType, ratioArray),
            mainWindowNeedAddRecord = followque
        )
        // 处理主窗口上的 RecordSection
        val mainWindow = multiViewGroup.windows.firstOrNull {
            // The main window is the one whose rect equals the group's main rect for this ratio;
            // if none matches, the section handling is skipped.
            it.rectInfoValue == multiViewGroup.getMainRectInfo(ratioArray)
        }
        if (mainWindow is IKMPRecordSectionEditorV2) {
            when (type2MultiViewType) {
                // 固定窗口：清空主窗口的 Section
                MultiViewType.MULTI_VIEW_TYPE_FIXED -> {
                    mainWindow.setRecordSections(emptyList())
                }
                // 其他类型：将主窗口的 Section 转移到主片段，并清空主窗口的 Section
                else -> {
                    (mainClip as? IKMPRecordSectionEditorV2)?.setRecordSections(mainWindow.getRecordSections())
                    mainWindow.setRecordSections(emptyList())
                }
            }
        }
        // An index equal to the list size means no later group exists, so the group is appended.
        if (insertIndex < existingMultiViewGroups.size) {
            // Inserts before the group found at insertIndex.
            existingMultiViewGroups.add(insertIndex, multiViewGroup)
        } else {
            existingMultiViewGroups.add(multiViewGroup)
        }
        // The types list is rebuilt from the whole list so that it stays parallel to the groups,
        // one entry per group.
        dependency.setMultiViewGroups(
            types = existingMultiViewGroups.map { it.type.value },
            multiViewGroups = existingMultiViewGroups
        )
        LogUtil.i(TAG, "[addMultiViewClip] added multiView at index=$insertIndex, type=$type2MultiViewType, startTime=$startSrcTime2Dst, endTime=$endSrcTime2Dst")
    }

    /**
     * 将配置信息转换为多视图窗口配置
     */
    private fun buildMultiviewWindowConfig(multiViewInfo: MultiView, multiViewType: MultiViewType, ratioArray: IntArray): KMPMultiviewWindowConfig? {
        // Feathering counts only when its list is present and non-empty.
        val hasCornerRadius = multiViewInfo.cornerRadius != null
        val hasFeathering = multiViewInfo.featheringRadius?.isNotEmpty() ?: false
        // Only FIXED groups get a layout operation; other types can still get a config from their
        // corner or feathering values.
        val layoutOperation = if (multiViewType == MultiViewType.MULTI_VIEW_TYPE_FIXED) {
            buildFixedLayoutOperation(multiViewInfo, ratioArray)
        } else {
            null
        }
        // 仅当有实质性配置时才生成 config
        if (!hasCornerRadius && !hasFeathering && layoutOperation == null) {
            return null
        }
        // The map is keyed by type and holds at most one entry, for FIXED.
        val configOperationMap = LinkedHashMap<MultiViewType, KMPIWindowLayoutOperation>()
        if (layoutOperation != null) {
            configOperationMap[multiViewType] = layoutOperation
        }

        return KMPMultiviewWindowConfig(
            layoutOperations = configOperationMap,
            cornerRadius = multiViewInfo.cornerRadius?.let {
                KMPWindowCornerRadius(
                    leftTopRadius = it.leftTop,
                    rightTopRadius = it.rightTop,
                    leftBottomRadius = it.leftBottom,
                    rightBottomRadius = it.rightBottom
                )
            },
            featheringRadius = multiViewInfo.featheringRadius?.firstOrNull() ?: 0f
        )
    }

    /**
     * 更新当前时间所在 MultiViewGroup 中所有子窗口的 RECORD
     *
     * @param currentSrcTime 当前源时间，用于定位需要更新的 MultiViewGroup 及其子窗口
     * @param getSubTransform 根据 [RectInfo] 获取子窗口当前角度；返回 null 表示跳过该窗口的更新
     * @param getSubViewAngle 根据 [RectInfo] 获取子窗口的目标角度；返回 null 表示跳过该窗口的更新
     * @param onUpdateSubRecord 子窗口 Record 更新成功且两个角度不同时回调；
     *                           参数为 currentSubTransform、subViewAngle 以及该子窗口
     */
    override fun updateAllMultiViewSubWindowAngles(
        currentSrcTime: Double,
        getSubTransform: (RectInfo) -> Transform?,
        getSubViewAngle: (RectInfo) -> Transform?,
        onUpdateSubRecord: ((Transform, Transform, Any?) -> Unit)?
    ) {
        val dependency = dependency
        if (dependency == null) {
            logWarning("dependency is null")
            return
        }
        // A dependency that cannot edit groups ends the update without a log.
        if (dependency !is IKMPMultiViewGroupEditorV2) {
            return
        }
        // 1. 通过 currentSrcTime 找到当前对应的 MultiViewGroup
        val multiViewGroup = dependency.multiViewGroups.firstOrNull {
            // Ranges are closed, so a time on the boundary shared by two adjacent groups selects
            // the earlier one.
            currentSrcTime in it.startTime..it.endTime
        }
        if (multiViewGroup == null) {
            logWarning("no MultiViewGroup found")
            return
        }
        // 2. 找到主片段，获取主窗口的 RectInfo
        val mainClipEditModule = getMainClipEditModule(dependency as INodeEditMetaData) ?: return
        if (mainClipEditModule !is IClipEditMetaData) {
            return
        }
        // Windows are matched to the main clip by rect equality, so any window sharing the main
        // rect is skipped as well.
        val mainRectInfo = mainClipEditModule.rectInfoValue
        var hasAnyUpdated = false
        // 3. 遍历 MultiViewGroup 的其他窗口
        for (clipEditModule in multiViewGroup.windows) {
            if (clipEditModule !is IRecordEditor) {
                continue
            }
            val subRectInfo = clipEditModule.rectInfoValue
            if (mainRectInfo == subRectInfo) {
                // 跳过主窗口
                continue
            }
            // A null from either callback skips just this window, and the loop moves on to the
            // next one.
            val currentSubTransform = getSubTransform(subRectInfo) ?: continue
            val subViewAngle = getSubViewAngle(subRectInfo) ?: continue
            // 4. 更新当前 currentSrcTime 对应时间的 Record
            val updated = updateSingleSubWindowRecord(
                clipEditModule = clipEditModule,
                recordEditor = clipEditModule,
                currentSrcTime = currentSrcTime,
                currentTransform = currentSubTransform,
                subViewAngle = subViewAngle
            )
            // hasAnyUpdated is set even when the two transforms are equal; only the callback is
            // suppressed in that case.
            if (updated) {
                if (currentSubTransform != subViewAngle) {
                    onUpdateSubRecord?.invoke(currentSubTransform, subViewAngle, clipEditModule)
                }
                hasAnyUpdated = true
            }
        }
        // 5. 通过 IKMPMultiViewGroupEditorV2 持久化变更
        if (hasAnyUpdated) {
            // The records were replaced through each window's own record editor, so the same
            // groups are re-read and written back once to apply the change.
            val multiViewGroups = dependency.multiViewGroups
            dependency.setMultiViewGroups(
                types = multiViewGroups.map { it.type.value },
                multiViewGroups = multiViewGroups
            )
        }
    }

    /**
     * 更新单个子窗口的 RECORD
     * @param clipEditModule 子窗口的 ClipEditModule
     * @param recordEditor 子窗口的 RecordEditor
     * @param currentSrcTime 当前源时间
     * @param currentTransform 子窗口当前角度
     * @param subViewAngle 子窗口的目标角度
     * @return true 表示子窗口需要且已成功更新，false 表示无需更新或更新失败
     */
    private fun updateSingleSubWindowRecord(
        clipEditModule: IClipEditMetaData,
        recordEditor: IRecordEditor,
        currentSrcTime: Double,
        currentTransform: Transform,
        subViewAngle: Transform,
    ): Boolean {
        // The record covering the time is copied via deepCloneIRecord, and it is that copy that
        // gets its offset changed and is passed to replaceIRecord.
        var record: IRecord? = clipEditModule.recordListValue.firstOrNull {
            currentSrcTime in it.startTime..it.endTime
        }?.let { recordEditor.deepCloneIRecord(it) }
        // The callback list is searched every time, but its match is used only when the record
        // list has none.
        val recordCallback = clipEditModule.recordCallbackListValue.firstOrNull {
            currentSrcTime in it.startTime..it.endTime
        }?.let { recordEditor.deepCloneIRecord(it) }
        if (record == null) {
            record = recordCallback
        }
        if (record == null) {
            return false
        }
        // Without a constraint ratio no offset can be computed, so the window is reported as not
        // updated.
        val ratio = clipEditModule.constraintRatioValue?.toArray() ?: return false
        // The offset is derived from the difference between the target and current angle
        // transforms, and the record's previous offset is passed in as the base.
        val offset = StatePointOffsetUtils.getStatePointOffset(
            work = clipEditModule.work,
            targetRecord = record,
            updateTransform = subViewAngle,
            curViewAngleTransform = currentTransform,
            currentDewarp = record.isDewarp(),
            currentRatio = ratio,
            isApplyYawPitch = true,
            lastStatePointOffset = record.wholeRecordOffset
        )
        // An unchanged offset returns false, so no record is replaced and no write-back is
        // triggered.
        if (record.wholeRecordOffset == offset) {
            return false
        }
        // The zero check applies only when the record had no offset: a null or all-zero result is
        // rejected, for example yaw 0, pitch 0, roll 0. When an offset already exists, any
        // different result is written, including null.
        if (record.wholeRecordOffset == null) {
            if (!isStatePointOffsetValid(offset)) {
                return false
            }
        }
        record.wholeRecordOffset = offset
        recordEditor.replaceIRecord(record)
        return true
    }

    /**
     * 判断 StatePointOffset 的改变是否有效
     */
    private fun isStatePointOffsetValid(offset: StatePointOffset?): Boolean {
        // Valid means non-null with at least one of yaw, pitch or roll non-zero.
        return offset != null && (offset.yawOffset != 0f || offset.pitchOffset != 0f || offset.rollOffset != 0f)
    }

    /**
     * 获取主窗口的 TrimEditModule
     */
    private fun getMainClipEditModule(dep: INodeEditMetaData): IKMPTrimEditorV2? {
        // This uses the same first-clip rule as addMultiViewClip, and yields null when that clip
        // is not a trim editor.
        return dep.clipEditMetaDataListValue.firstOrNull() as? IKMPTrimEditorV2
    }

    private fun buildFixedLayoutOperation(
        multiViewInfo: MultiView,
        ratioArray: IntArray
    ): KMPFixedWindowLayoutOperation? {
        val windowArray = multiViewInfo.windowArray ?: return null
        // The main rect is taken from the first sub rect of the FIXED layout for this ratio.
        val fixedLayoutConfig = MultiViewLayoutProvider.getLayoutConfig(
            type = MultiViewType.MULTI_VIEW_TYPE_FIXED.value,
            originalRatio = ratioArray
        ) ?: return null
        val mainRectInfo = fixedLayoutConfig.subRects?.firstOrNull() ?: return null
        // The target window is the entry at index 1, so a windowArray with fewer than two entries
        // gives no operation.
        val subWindowInfo = windowArray.getOrNull(1) ?: return null
        val subWindowLayout = subWindowInfo.layout ?: return null
        if (!subWindowLayout.isComplete()) {
            return null
        }
        val targetWidth = subWindowLayout.width ?: return null
        val targetX = subWindowLayout.x ?: return null
        val targetY = subWindowLayout.y ?: return null
        // Scale comes from width alone. Example: main rect x 0.1, y 0.2, width 0.5 and target x
        // 0.6, y 0.05, width 0.25 give scale 0.5, offsetX 0.6 + 0.25 − 0.6 = 0.25, and offsetY
        // 0.05 − 0.2 = −0.15.
        val fixedScaleX = targetWidth / mainRectInfo.width
        // align to the right edge of the target window
        val fixedOffsetX = targetX + targetWidth - (mainRectInfo.x + mainRectInfo.width)
        // align to the top edge of the target window
        val fixedOffsetY = targetY - mainRectInfo.y
        return KMPFixedWindowLayoutOperation(
            offsetX = fixedOffsetX,
            offsetY = fixedOffsetY,
            scaleFactor = fixedScaleX
        )
    }

    /**
     * 精确到ms
     */
    private fun alignPtsTime(time: Double): Double {
        // Example: 1.23456 × 1000 = 1234.56, which rounds to 1235 and gives 1.235. roundToInt
        // saturates at the Int limits, so only values whose ×1000 fits in Int round exactly.
        return ((time * 1000.0).roundToInt() / 1000.0)
    }

    // MULTIVIEW 日志封装，统一前缀
    private fun logWarning(msg: String) {
        LogUtil.w(TAG, "[addMultiViewClip] $msg")
    }

    private fun logError(msg: String) {
        LogUtil.e(TAG, "[addMultiViewClip] $msg")
    }

    override fun supportTemplateNode(): Boolean {
        // This editor always reports template-node support.
        return true
    }
}
