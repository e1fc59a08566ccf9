/*
 * Contract for editing quick-edit clip sections and key frames together, addressed by string ids
 * or Double timestamps. Mutating methods take an isNeedNotify flag that defaults to true, next to
 * the add and remove calls for IQuickEditSectionEditorListener. initEditBean takes a whole
 * QuickEditClipBean, and quickEditClipBean exposes one back.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.utils.PriorityMode
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/*
* 统一处理 片段 以及 关键帧
*
* */

interface IKMPQuickEditOperationEditor {
    //片段和IRecord相关部分API
    ////region 片段编辑
    val clipSections: List<QuickEditClipSection> //获取全部当前片段

    val allKeyFrame: List<QuickEditKeyFrame>

    val quickEditClipBean: QuickEditClipBean

    /**
     * Nullable result, so callers must handle an id that matches no section.
     */
    fun getClipSection(sectionId: String): QuickEditClipSection?

    fun trimClipSection(sectionId: String, trimStart: Double, trimEnd: Double, isNeedNotify: Boolean = true)

    fun updateCameraMovementSection(sectionId: String, cameraId: String?, isNeedNotify: Boolean = true)

    fun deleteClipSection(sectionId: String, isNeedNotify: Boolean = true)

    /**
     * Nullable result, so callers must handle a timestamp that maps to no section.
     */
    fun getClipSectionByTimeStamp(timeStampMs: Double): QuickEditClipSection?

    fun getNearClipSectionByTimeStamp(srcTime: Double, isBackward: Boolean = true): QuickEditClipSection?

    fun addClipSectionChangeListener(listener: IQuickEditSectionEditorListener)

    fun removeClipSectionChangeListener(listener: IQuickEditSectionEditorListener)

    /**
     * priorityMode defaults to PriorityMode.MIDDLE when omitted; the result is nullable.
     */
    fun getQuickEditRecordByTimeStamp(timeStampMs: Double, priorityMode: PriorityMode = PriorityMode.MIDDLE): QuickEditRecord?

    /**
     * The result is empty when no record lies in the section.
     */
    fun getClipSectionRelatedRecordList(sectionId: String): List<QuickEditRecord>

    /**
     * skipKeyFrameOffsetForLeft defaults to false, so callers must opt in to skip the left-side
     * offset.
     */
    fun addQuickKeyFrame(
        keyFrame: QuickEditKeyFrame,
        isNeedNotify: Boolean = true,
        skipKeyFrameOffsetForLeft: Boolean = false //是否跳过左侧关键帧偏移
    )

    /**
     * Only timeStamp is required; statePointOffset, recordType and extra all default to null, and
     * extra is untyped Any.
     */
    fun updateRecordTransformByTimeStamp(
        timeStamp: Double,
        statePointOffset: QuickEditRecordOffset? = null,
        recordType: QuickEditRecordType? = null,
        extra: Any? = null,
        isNeedNotify: Boolean = true
    )

    fun addSelectClipSection(section: QuickEditClipSection, isNeedNotify: Boolean = true)

    fun deleteQuickKeyFrame(keyFrameId: String, isNeedNotify: Boolean = true)

    /**
     * Takes both the section and the IRecord it is added with, unlike addSelectClipSection.
     */
    fun addRecordClipSection(section: QuickEditClipSection, record: IRecord, isNeedNotify: Boolean = true)

    //刷新片段数据
    fun refreshClipData()

    fun initEditBean(initData: QuickEditClipBean)
}
