/*
 * Defines the contract for editing record sections, each held as a RecordSectionEditBean paired
 * with an IRecord and looked up by a String record id or by a Double time stamp. Callers add,
 * replace, trim, delete, offset and reset sections, query them singly or in bulk, and replace or
 * clear the whole set. Most mutators take flags such as needModifyNext, needUpdateSubRecords and
 * UpdateRecordSectionConfig to choose whether a change reaches later sections. Their defaults are
 * false, true and NONE respectively, so callers get those settings when they omit the flags.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Default arguments declared here apply to every call made through this interface type. Kotlin
 * forbids an overriding function from redeclaring default values, so implementations cannot change
 * them.
 */
interface IKMPRecordSectionEditorV2 {

    /** 增加录制片段 **/
    fun addRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double = -1.0,
        newSplitRecordId: String? = null
    )

    /**
     * 替换录制片段（可替换机位）
     * @param needModifyNext
     * true:需要级联修改后续录制片段
     * false:不需要级联修改后续录制片段
     */
    fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean = false
    )

    /**
     * 根据类型添加不同的Transform
     * @param record 指定新增特效的原视频
     */
    fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double = -1.0,
        trackId: Int = 0,
        isNeedApplyLastPointViewAngle: Boolean = true,
        newSplitRecordId: String? = null
    )

    /**
     * 替换录制片段
     * @param record 需要修改的原视频
     */
    fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType? = null,
        recordSectionType: RecordSectionType? = null,
        trackId: Int? = null
    )

    /**
     * 删除片段
     * @param recordId 需要删除转场片段的视频Id
     * @param mergeSectionType 归并后的类型
     */
    fun deleteRecordSection(recordId: String, mergeSectionType: RecordSectionType? = null, needMergeRecord: Boolean = true, needAddNormalRecord: Boolean = false)

    /**
     * 修改录制片段
     * @param trimStart 目标片段开始时间
     * @param trimEnd 目标片段结束时间
     * @param recordId 目标片段所在的视频Id
     * @param needDeleteConflictRecord true 片段冲突删除冲突片段 ，false：不删除冲突片段
     * @param needModifyNext true:需要级联修改后续录制片段，false:不需要级联修改后续录制片段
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
     * 可替换机位
     * @param needModifyNext
     * true:需要级联修改后续录制片段
     * false:不需要级联修改后续录制片段
     */
    fun setRecordSectionOffsetByTimeStamp(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean = true,
        updateRecordSectionConfig: UpdateRecordSectionConfig = UpdateRecordSectionConfig.NONE,
        needModifyNext: Boolean = false,
        targetRatio: Ratio? = null,
    )

    /**
     * 某个时刻的片段恢复默认值
     */
    fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean = true,
        updateRecordSectionConfig: UpdateRecordSectionConfig = UpdateRecordSectionConfig.NONE
    )

    /**
     * 获取某个时间点所在片段的转场信息（多段转场）
     * @param isPriorityStartTime true:优先开始时间在哪个片段 false:结束时间在哪个片段
     */
    fun getRecordSectionByTimeStamp(timeStamp: Double, isPriorityStartTime: Boolean = true, keepOldLogic: Boolean = true): Pair<RecordSectionEditBean, IRecord>?

    /**
     * 获取recordSectionEditBean
     */
    fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>?

    fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean>

    /**
     * Returns the beans alone. The previous method returns them keyed by String, and
     * getRecordSections returns each one paired with its IRecord.
     */
    fun getRecordSectionEditBeans(): List<RecordSectionEditBean>

    /**
     * Uses the same pair shape that getRecordSection and getRecordSectionByTimeStamp return and
     * that setRecordSections accepts, so its result type can be passed straight back to
     * setRecordSections.
     */
    fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>>

    /**
     * Takes a read-only List, so this parameter gives no way to mutate the caller's list.
     * trimRecordSections, by contrast, takes a MutableList.
     */
    fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>)

    /**
     * Returns null when the id has no bean, so callers must handle that case. getRecordSection
     * performs the same id lookup but returns the bean together with its IRecord.
     */
    fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean?

    fun clearRecordSection()

    /**
     * 获取转场结束点的对应的视角数据
     */
    fun applyLastPointViewAngle(lastRecord: IRecord)

    /**
     * Unlike the one-argument applyLastPointViewAngle, this method and the next receive the record
     * list and the String-keyed bean map as mutable parameters, so the implementation may change
     * those collections in place. The section type defaults to NORMAL_ANGLE.
     */
    fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType = RecordSectionType.NORMAL_ANGLE
    )

    /**
     * Overloads the one-argument applyLastPointViewAngle. Kotlin resolves a call to this version
     * when a record, a mutable record list and a mutable bean map are all supplied.
     */
    fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType = RecordSectionType.NORMAL_ANGLE
    )

    /**
     * Works on a trimStart to trimEnd range rather than on a section bean. Omitted arguments
     * default to SELECT_CLIP, needSplitRecord true and a null targetRecordId.
     */
    fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType = RecordSectionType.SELECT_CLIP,
        needSplitRecord: Boolean = true,
        targetRecordId: String? = null
    )

    /**
     * 裁剪转场列表
     */
    fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double
    )

    /**
     * 合并none类型的转场
     */
    fun mergeNoneRecordSectionBetweenNonNone()

    /**
     *  删除对应转场类型的特效
     */
    fun removeRecordBySectionType(record: IRecord)

    /**
     *  添加录制片段(转场)
     */
    fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType
    )

    /**
     * A caller who passes only the bean and the record gets NextRecordAdjustMode.NONE,
     * needDeleteInvalidRecord true, RecordSectionType.NONE and a null transform.
     */
    fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode = NextRecordAdjustMode.NONE,
        needDeleteInvalidRecord: Boolean = true,
        recordSectionType: RecordSectionType = RecordSectionType.NONE,
        transform: Transform? = null
    )

    /**
     * 冲突片段编辑
     */
    fun conflictRecordSectionEdit(
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String? = null
    )

}
