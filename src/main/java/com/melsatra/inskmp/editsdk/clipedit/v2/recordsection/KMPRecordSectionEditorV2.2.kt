package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

open class KMPRecordSectionEditorV2
    : BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(),
    IKMPRecordSectionEditorV2 {

    private companion object {
        private val TRIGGER_SOURCE_SET_RECORD_SECTION = EditTriggerSource.createInstance("setRecordSection")
    }

    // RecordId as key, 片段的编辑模式
    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()


    private fun addRecordSectionInner(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String? = null,
    ) {
        // Without a dependency, nothing is changed or notified.
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            val isKeyFrame = recordSection.recordSectionType == RecordSectionType.KEY_FRAME
            // trimStartTime / trimEndTime 为 -1.0 表示未经过时间变换，此时用 splitTime 代替
            val trimStartTime: Double = getTrimStartTime(record).takeIf { it != -1.0 } ?: splitTime
            // An untransformed record with both trim times at -1.0 becomes the zero-length range
            // [splitTime, splitTime]. For example, with splitTime 4.2 the range check sees 4.2 to
            // 4.2.
            val trimEndTime: Double = getTrimEndTime(record).takeIf { it != -1.0 } ?: splitTime
            setOriginStartTime(record, getTrimStartTime(record))
            setOriginEndTime(record, getTrimEndTime(record))

            // 检查是否可以进行片段添加
            if (supportAddRecordSection(trimStartTime, trimEndTime, newSplitRecordId = newSplitRecordId)) {
                val finalRecordList: MutableList<IRecord> = dependency.iRecordListSortedByStartTime.toMutableList()
                when (recordSection.recordSectionType) {
                    RecordSectionType.KEY_FRAME -> {
                        finalRecordList.insertKeyFrameRecord(record)
                    }
                    else -> finalRecordList.add(record)
                }

                // add() appends at the end, so the list is sorted again by trim start.
                var latestRecordList: List<IRecord> = finalRecordList.sortedBy { getTrimStartTime(it) }.toMutableList()
                if (isKeyFrame) {
                    LogUtil.d("RecordSectionEditor", "[addRecordSectionInner] before keyframe delete, recordlist = ${latestRecordList.size}")
                    // 按需删掉关键帧之间的 Record
                    latestRecordList = deleteBetweenKeyFrameRecordIfNeed(latestRecordList, record)
                    // Records dropped between keyframes also lose their edit beans, so
                    // getRecordSections below pairs only surviving records.
                    syncEditBeanMapWithRecords(latestRecordList)
                    LogUtil.d("RecordSectionEditor", "[addRecordSectionInner] after keyframe delete, recordlist = ${latestRecordList.size}")
                }

                // 添加到 editBeanMap 中
                recordSectionEditBeanMap[getPrimaryId(record)] = recordSection

                val collectEditBeans: MutableList<RecordSectionEditBean> = ArrayList(recordSectionEditBeanMap.values)
                val newList: List<Pair<RecordSectionEditBean, IRecord>> = getRecordSections(
                    latestRecordList,
                    collectEditBeans
                ).toMutableList()

                /*
                下面这个步骤做的事情是：
                根据关键帧片段所在位置，更新记录在该片段的关键帧数据。
                 */
                val rangeResult: Pair<IRecord, List<IRecord>> = updateKeyFrameRangeData(recordSection.recordSectionType, record, newList)
                // From here on, newRecord and this list are used instead of the original record,
                // because the keyframe range update may have replaced them.
                val newRecordList = rangeResult.second.sortRecordList().toMutableList()
                val newRecord = rangeResult.first

                // 查找 newRecord 之前最后一个非普通视角的片段
                if (isKeyFrame) {
                    val lastNotKeyRecordSection = newList
                        .lastOrNull {
                            getTrimEndTime(it.second) <= getTrimStartTime(newRecord)
                                    && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                        }
                    if (lastNotKeyRecordSection != null) {
                        val hasNextKeyFrame = newList
                            .firstOrNull {
                                getTrimStartTime(it.second) >= getTrimEndTime(newRecord)
                                        && it.first.recordSectionType == RecordSectionType.KEY_FRAME
                                        && getPrimaryId(it.second) != getPrimaryId(newRecord)
                            } != null
                        // The earlier section's last-point angle is applied only when no other
                        // keyframe follows newRecord.
                        if (!hasNextKeyFrame) {
                            applyLastPointViewAngle(lastNotKeyRecordSection.second, newRecordList, recordSectionEditBeanMap)
                        }

                        // True when another non-normal section, not newRecord itself, ends at or
                        // before newRecord starts.
                        val hasNextRecord = newList
                            .any {
                                val notNormalAngle = it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                                val notSelf = getPrimaryId(it.second) != newRecord.primaryId
                                notNormalAngle && (getTrimEndTime(it.second) <= getTrimStartTime(newRecord)) && notSelf
                            }


                        // newRecord 之前没有其他非普通视角片段时，在它前面补一个普通视角片段
                        if (!hasNextRecord && getTrimStartTime(newRecord) > 0) {
                            // When the section comes from a split, the id is derived from the
                            // split id so it can be predicted. Otherwise it is random.
                            val nextRecordId: String = newSplitRecordId?.let { "${it}_before_keyframe" } ?: generateUUID()
                            val pair = newList
                                .lastOrNull {
                                    val content = it.first.recordSectionType == RecordSectionType.NORMAL_ANGLE
                                    val notOverlap = getTrimEndTime(it.second) <= getTrimStartTime(newRecord)
                                    content && notOverlap
                                }
                            // Any normal-angle section before newRecord is dropped from both the
                            // list and the bean map, because the new section spans it.
                            if (pair != null) {
                                newRecordList.remove(pair.second)
                                recordSectionEditBeanMap.remove(getPrimaryId(pair.second))
                            }
                            val recordPoint = getRecordPointByTime(newRecord, getTrimStartTime(newRecord))
                            if (recordPoint != null) {
                                // The new normal section runs from 0.0 up to newRecord's start and
                                // uses the view at that start point.
                                val clipData = createSingleTransform(
                                    recordPoint,
                                    0.0,
                                    getTrimStartTime(newRecord),
                                    RecordSectionType.NORMAL_ANGLE,
                                    nextRecordId,
                                    newRecord.isDewarp(),
                                    newRecord.ratios,
                                )
                                if (clipData != null) {
                                    // 设置优先级
                                    setPriority(clipData.second, Priority.NORMAL.value)
                                    recordSectionEditBeanMap[getPrimaryId(clipData.second)] = clipData.first

                                    // It starts at 0.0, so it goes at the head of the list.
                                    newRecordList.add(0, clipData.second)
                                }
                            }
                        }
                    }
                } else {
                    if (recordSection.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                        if (isNeedApplyLastPointViewAngle) {
                            applyLastPointViewAngle(newRecord, newRecordList, recordSectionEditBeanMap)
                        }
                    }
                }
                val normalRecords = fillMissingNormalRecords(newRecordList, recordSectionEditBeanMap)
                // The stored record list is always ordered by trim start time.
                dependency.iRecordList = normalRecords.sortedBy { getTrimStartTime(it) }
            }
        }
    }


    /**
     * 相邻两个片段之间有间隙，且两者的类型都不是 KEY_FRAME、NORMAL_ANGLE、UN_SUPPORT_RANGE、NONE 时，
     * 对前一个片段应用最后一个点的视角
     */
    private fun fillMissingNormalRecords(newList: List<IRecord>, recordSectionEditBeanMap: Map<String, RecordSectionEditBean>): List<IRecord> {
        if (newList.isEmpty()) return newList
        // When two records share a start time, the longer one comes first, so each pair compares a
        // record with its true successor in time order.
        val recordList = newList.sortedWith(
            compareBy<IRecord> { getTrimStartTime(it) }.thenByDescending { getTrimEndTime(it) }
        )
        // A single record produces no pairs, and an empty list has already returned above.
        for (i in 0..<(recordList.size - 1)) {
            val current = recordList[i]
            val next = recordList[i + 1]
            val currentEndTime = getTrimEndTime(current)
            val nextStartTime = getTrimStartTime(next)
            // The gap test uses the absolute difference, so an overlap wider than 1.0 also counts.
            // With current ending at 10.0, a next start of 11.5 or 8.5 qualifies, but 10.8 does
            // not.
            if (abs(nextStartTime - currentEndTime) > 1.0) {
                val currentEditBean = recordSectionEditBeanMap[getPrimaryId(current)]
                val nextEditBean = recordSectionEditBeanMap[getPrimaryId(next)]
                if (currentEditBean != null && nextEditBean != null) {
                    val notNeedButer = setOf(
                        RecordSectionType.KEY_FRAME,
                        RecordSectionType.NORMAL_ANGLE,
                        RecordSectionType.UN_SUPPORT_RANGE,
                        RecordSectionType.NONE,
                    )
                    if (!notNeedButer.contains(currentEditBean.recordSectionType)
                        && !notNeedButer.contains(nextEditBean.recordSectionType)
                    ) {
                        // The view angle is applied against the unsorted input list, and that same
                        // list is returned.
                        applyLastPointViewAngle(current, newList, recordSectionEditBeanMap)
                    }
                }
            }
        }
        return newList
    }
}
