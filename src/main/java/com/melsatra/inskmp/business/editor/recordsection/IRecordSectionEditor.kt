package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

import kotlin.Pair

/**
 * 该接口已废弃，请使用 [IKMPRecordSectionEditorV2]
 */
@Deprecated(message = "This interface is deprecated, use IKMPRecordSectionEditorV2 instead")
interface IRecordSectionEditor {

    /**
     * 获取全部片段
     */
    fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>>

    /**
     * 根据recordId获取片段
     */
    fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>?

    /**
     * 根据时间戳获取片段
     */
    fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean = true,
        keepOldLogic: Boolean = true
    ): Pair<RecordSectionEditBean, IRecord>?

    /**
     * 根据recordId获取片段编辑项数据
     */
    fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean?

    /**
     * 直接设置全量片段
     */
    fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>)

    /**
     * 清空所有片段
     */
    fun clearRecordSection()

    /**
     * 按裁剪区间添加片段
     */
    fun addRecordSection(
        trimStart: Double, trimEnd: Double, record: IRecord,
        recordSectionType: RecordSectionType, recordTemplateType: RecordTemplateType
    )

    /**
     * 添加新片段
     */
    fun addRecordSection(
        recordSection: RecordSectionEditBean, record: IRecord,
        splitTime: Double = -1.0, newSplitRecordId: String? = null
    )

    /**
     * 调整当前片段
     */
    fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean, record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode = NextRecordAdjustMode.NONE,
        needDeleteInvalidRecord: Boolean = true,
        recordSectionType: RecordSectionType = RecordSectionType.NONE,
        transform: Transform? = null
    )

    /**
     * 添加或替换片段（设置专用）
     *
     * @param trackId 轨道索引
     * @param splitTime 切分时间
     * @param isNeedApplyLastPointViewAngle 是否应用偏转到最后一个点
     * @param newSplitRecordId 指定新的分割点id，用于更新
     */
    fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double = -1.0,
        trackId: Int = 0,
        isNeedApplyLastPointViewAngle: Boolean = true,
        newSplitRecordId: String? = null,
    )

    /**
     * 通过片段类型移除片段
     */
    fun removeRecordBySectionType(record: IRecord)

    /**
     * 转变Record的段落类型
     */
    fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType? = null,
        recordSectionType: RecordSectionType? = null,
        trackId: Int? = null
    )

    /**
     * 根据时间戳添加录制片段
     * @param timeStamp 时间戳
     * @param record 录制信息
     * @param needModifyNext 是否需要修改后片段的起点
     */
    fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean = false
    )

    /**
     * 根据需求更新partialUpdate
     * @param updateRecordSectionConfig 除offset动画相关之外的配置
     */
    fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean = true,
        updateRecordSectionConfig: UpdateRecordSectionConfig = UpdateRecordSectionConfig.NONE
    )

    /**
     * 设置偏转
     * @param curViewAngleTransform 显示时的视角偏转
     */
    fun setRecordSectionOffsetByTimeStamp(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean = true,
        updateRecordSectionConfig: UpdateRecordSectionConfig = UpdateRecordSectionConfig.NONE,
        // 是否需要修改后部分片段的起点
        needModifyNext: Boolean = false,
        targetRatio: Ratio? = null
    )

    /**
     * 针对段落编辑录制段落调用 -> 安插段落
     * @param recordSectionType 加入段落类型，如果不为空安插到轨道，为空只影响片段
     * @param needSplitRecord 是否需要分割录制片段
     * @param trackId 添加轨道，0为低优先级轨道 1为高优先级轨道
     * @param targetRecordId 目标录制用以分割
     * @param offset 录制偏转配置
     * @param newSplitRecordId 指定新的分割点id，用于更新
     */
    fun addRecordByTemplateType(
        recordTemplateType: RecordTemplateType,
        trimStart: Double, trimEnd: Double,
        recordSectionType: RecordSectionType = RecordSectionType.SELECT_CLIP,
        needSplitRecord: Boolean = true,
        trackId: Int = 0,
        targetRecordId: String? = null,
        offset: StatePointOffset? = null,
        newSplitRecordId: String? = null
    )

    /**
     * 针对段落编辑录制段落调用 -> 向录制轨道替换片段，包含刷新轨道位置
     * @param trackId 添加轨道，0为低优先级轨道 1为高优先级轨道
     * @param offset 录制偏转配置
     */
    fun replaceRecordByTemplateType(
        replaceRecordId: String,
        recordTemplateType: RecordTemplateType,
        trimStart: Double, trimEnd: Double,
        recordSectionType: RecordSectionType = RecordSectionType.SELECT_CLIP,
        trackId: Int = 0,
        offset: StatePointOffset? = null
    )

    /**
     * 联动更新后方片段，视具体需求，会更新视角与角速度等信息，请注意仅处理前方有段落的情况
     */
    fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String? = null)


    /**
     * 合并录制
     */
    fun mergeNoneRecordSectionBetweenNonNone()

    /**
     * 根据id删除段落
     * @param mergeSectionType 补齐片段类型
     */
    fun deleteRecordSection(
        recordId: String,
        mergeSectionType: RecordSectionType? = null,
        needMergeRecord: Boolean = true,
        needAddNormalRecord: Boolean = false
    )

    /**
     * 裁剪当前轨道段落 -> 裁剪的前置处理，无特殊情况勿使用
     * @param updateRecordSectionConfig 除offset动画相关之外的配置
     */
    fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean = true,
        updateRecordSectionConfig: UpdateRecordSectionConfig = UpdateRecordSectionConfig.NONE,
        needModifyNext: Boolean = false
    )

    /**
     * 片段裁剪
     * @param recordSections 相邻的需要裁剪的录制
     */
    fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double, trimEnd: Double
    )

    /**
     * 针对段落编辑录制段落调用 -> 安插视角
     * @param recordSectionType 加入段落类型，如果不为空安插到轨道，为空只影响片段
     * @param needSplitRecord 是否需要分割录制片段
     * @param targetRecordId 目标录制用以分割
     */
    fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType = RecordSectionType.SELECT_CLIP,
        needSplitRecord: Boolean = true,
        targetRecordId: String? = null,
    )

    /**
     * 将录制最后一个状态点的offset设置为片段真实offset并更新段落
     */
    fun applyLastPointViewAngle(lastRecord: IRecord)

    /**
     * 将录制最后一个状态点的offset设置为片段真实offset并更新后续
     */
    fun applyLastPointViewAngle(
        currentRecord: IRecord, recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType = RecordSectionType.NORMAL_ANGLE
    )

}
