package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPRecordSectionEditorV2 : IKMPRecordSectionEditorV2,
    BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>() {

    companion object {
        private const val TAG = "RecordSectionEditor"
    }

    // 存储所有的 record section 信息（以源 Record 的 RecordId 作为key）
    private val recordSectionEditBeanMap = hashMapOf<String, RecordSectionEditBean>()

    // Deletes a record section and re-links or refills the neighbouring sections.
    override fun deleteRecordSection(
        type: RecordSectionType?,
        recordId: String,
        needMergeRecord: Boolean,
        dependency: IKMPRecordSectionEditDependencyV2,
        needFillDefault: Boolean
    ) = dependency.runQuite {
        var keyFrameNeighbour: Pair<RecordSectionEditBean, IRecord>?
        val pairList = recordSections.toMutableList()
        // An id that matches no section makes the call a no-op.
        val deleteRecordSection = pairList.firstOrNull { it.second.primaryId == recordId } ?: return@runQuite

        val lastRecordSection: Pair<RecordSectionEditBean, IRecord>?
        if (type == null) {
            // Without a type, the neighbour is the last entry in list order that ends at or before
            // the deleted start, whatever its type.
            lastRecordSection = pairList.lastOrNull {
                it.second.trimEndTime <= deleteRecordSection.second.trimStartTime
                        && it.second.primaryId != deleteRecordSection.second.primaryId
            }
        } else {
            lastRecordSection = getRecordSectionByTimeStampWithRecordSectionType(
                deleteRecordSection.second.trimStartTime,
                false,
                type
            )
        }

        val nextRecordSection: Pair<RecordSectionEditBean, IRecord>?
        if (type == null) {
            nextRecordSection = pairList.firstOrNull {
                it.second.trimStartTime >= deleteRecordSection.second.trimEndTime
                        && it.second.primaryId != deleteRecordSection.second.primaryId
            }
        } else {
            nextRecordSection = getRecordSectionByTimeStampWithRecordSectionType(
                deleteRecordSection.second.trimEndTime,
                true,
                type
            )
        }

        val lastRecordSectionCopy = lastRecordSection?.let {
            val copyStatePoint = it.first to cloneRecord(it.second, true)
            // Each neighbour is swapped in pairList for the result of cloneRecord, so the trims
            // below act on that object, and later removals by pair match the entry pairList now
            // holds.
            pairList.replaceIf(
                copyStatePoint,
                { item -> item.second.primaryId == copyStatePoint.second.primaryId })
            copyStatePoint
        }
        val nextRecordSectionCopy = nextRecordSection?.let {
            val copyStatePoint = it.first to cloneRecord(it.second, true)
            pairList.replaceIf(
                copyStatePoint,
                { item -> item.second.primaryId == copyStatePoint.second.primaryId })
            copyStatePoint
        }

        pairList.remove(deleteRecordSection)
        // The map is keyed by record id and must be pruned along with every section dropped from
        // the list.
        recordSectionEditBeanMap.remove(recordId)
        LogUtil.d(
            TAG,
            "[deleteRecordSection] needMergeRecord = ${needMergeRecord} deleteRecord id = ${deleteRecordSection.second.primaryId}"
        )
        val finalList = if (needMergeRecord) {
            val blockTypeList = listOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.NONE,
            )
            val lastType = lastRecordSectionCopy?.let { (it.first.recordSectionType) }
            val nextType = nextRecordSectionCopy?.let { (it.first.recordSectionType) }
            if (lastRecordSectionCopy != null && nextRecordSectionCopy != null) {
                // Both neighbours are reset or unknown, so they become one section. For example,
                // last 0–2, deleted 2–5 and next 5–8 leave last at 0–8 with next dropped.
                if (blockTypeList.contains(lastType)
                    && blockTypeList.contains(nextType)
                ) {
                    // 1. 左右两边的Record都是镜头复位或未知则只保留一个Record，合并前后两个Record
                    trimRecord(
                        lastRecordSectionCopy,
                        lastRecordSectionCopy.second.trimStartTime,
                        nextRecordSectionCopy.second.trimEndTime
                    )
                    pairList.remove(nextRecordSectionCopy)
                    recordSectionEditBeanMap.remove(nextRecordSectionCopy.second.primaryId)
                } else if (blockTypeList.contains(lastType)) {
                    // 2. 前一个Record是阻塞状态
                    val previousRecordSection = pairList.lastOrNull {
                        it.second.trimEndTime <= lastRecordSectionCopy.second.trimStartTime
                    }
                    previousRecordSection?.let {
                        // A key frame before the blocking section and a key frame after it make
                        // the blocking section redundant. Otherwise it is stretched over the gap,
                        // so last 0–2 with next at 5 becomes 0–5.
                        if (it.first.recordSectionType == RecordSectionType.KEY_FRAME && nextType == RecordSectionType.KEY_FRAME) {
                            pairList.remove(lastRecordSectionCopy)
                            recordSectionEditBeanMap.remove(lastRecordSectionCopy.second.primaryId)
                        } else {
                            trimRecord(
                                lastRecordSectionCopy,
                                lastRecordSectionCopy.second.trimStartTime,
                                nextRecordSectionCopy.second.trimStartTime
                            )
                        }
                    } ?: trimRecord(
                        lastRecordSectionCopy,
                        lastRecordSectionCopy.second.trimStartTime,
                        nextRecordSectionCopy.second.trimStartTime
                    )
                } else if (blockTypeList.contains(nextType)) {
                    // 3. 后一个Record是阻塞状态
                    pairList.remove(nextRecordSectionCopy)
                    recordSectionEditBeanMap.remove(nextRecordSectionCopy.second.primaryId)
                }
            } else if (lastRecordSectionCopy != null) {
                // 4. 只有前一个Record，后面没有关键镜头
                if (blockTypeList.contains(lastType)) {
                    // With nothing after it, a blocking section is stretched to the end of the
                    // duration.
                    trimRecord(
                        lastRecordSectionCopy,
                        lastRecordSectionCopy.second.trimStartTime,
                        durationValue
                    )
                }
            } else if (nextRecordSectionCopy != null) {
                // 5. 只有后一个Record，前面没有关键镜头
                if (blockTypeList.contains(nextType)) {
                    pairList.remove(nextRecordSectionCopy)
                    recordSectionEditBeanMap.remove(nextRecordSectionCopy.second.primaryId)
                }
            }

            var items =
                sortRecordList(pairList.map { it.second }).toMutableList()
            // 会把被删除的关键镜头前两个镜头的视角保持性修复
            if (lastRecordSectionCopy != null) {
                val resetTypeList = arrayOf(
                    RecordSectionType.NORMAL_ANGLE,
                    RecordSectionType.NONE,
                    RecordSectionType.UN_SUPPORT_RANGE
                )
                // A section of a type not in this list keeps its last view forward unless a key
                // frame follows it. For a reset type, the last earlier section that is not
                // NORMAL_ANGLE supplies the view instead, skipped when it and the next section are
                // both key frames.
                if (!resetTypeList.contains(lastRecordSectionCopy.first.recordSectionType)) {
                    val followingRecord = pairList.firstOrNull {
                        it.second.trimStartTime >= lastRecordSectionCopy.second.trimEndTime
                                && it.second.primaryId != lastRecordSectionCopy.second.primaryId
                    }
                    if (followingRecord?.first?.recordSectionType != RecordSectionType.KEY_FRAME) {
                        applyLastPointViewAngle(
                            lastRecordSectionCopy.second,
                            items,
                            recordSectionEditBeanMap
                        )
                    }
                } else {
                    val precedingRecord = pairList.lastOrNull {
                        it.second.endTime <= lastRecordSectionCopy.second.trimStartTime
                                && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                    }
                    if (precedingRecord != null
                        && (precedingRecord.first.recordSectionType != RecordSectionType.KEY_FRAME
                                || nextType != RecordSectionType.KEY_FRAME)
                    ) {
                        applyLastPointViewAngle(
                            precedingRecord.second,
                            items,
                            recordSectionEditBeanMap
                        )
                    }
                }
            }

            // 6. 删除关键帧修复视角保持性，直接补齐第一个关键帧之前的视角保持性，如果使用规则相对复杂，但是最终效果一致
            if (!items.isNullOrEmpty()
                && items.any {
                    // Records without a bean in the map are ignored here.
                    val recordSectionEditBean = recordSectionEditBeanMap[it.primaryId]
                    recordSectionEditBean != null
                            && it.trimEndTime <= deleteRecordSection.second.trimStartTime
                            && recordSectionEditBean.recordSectionType != RecordSectionType.NORMAL_ANGLE
                }
            ) {
                keyFrameNeighbour = null
            } else {
                // A lead-in is only rebuilt when no section with a bean other than NORMAL_ANGLE
                // ends before the deleted one starts. In that case nothing earlier sets a view, so
                // the next section is the candidate for backfill.
                keyFrameNeighbour = nextRecordSectionCopy
            }
            keyFrameNeighbour?.let { (nextBean, nextRecord) ->
                val recordSectionType = nextBean.recordSectionType
                val keyFrameType = RecordSectionType.KEY_FRAME
                if (recordSectionType == keyFrameType) {
                    // This applies only when a key frame was deleted and the next key frame starts
                    // after 0, so there is a gap at the head to fill.
                    if (deleteRecordSection.first.recordSectionType == keyFrameType
                        && deleteRecordSection.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                        && nextRecord.trimStartTime > 0
                    ) {
                        val item0 = items.firstOrNull {
                            it.trimEndTime <= nextRecord.trimStartTime
                                    && it.primaryId != nextRecord.primaryId
                        }
                        // The state is sampled at the key frame's own start, so the filler shows
                        // the view the key frame opens with. A null state point inserts nothing.
                        val boundaryStatePoint = nextRecord.getStatePoint(
                            nextRecord.startTime,
                            nextRecord.ratios,
                            dewarpValue,
                            null,
                            FovDistanceUtils.getFovInterpCurve(fovInterpConfigValue),
                            null
                        )
                        if (boundaryStatePoint != null) {
                            // The filler spans 0 to the key frame's trim start, for example
                            // 0.0–3.0. Its id is built from the key frame's id, so a repeat
                            // produces the same map key rather than a second entry.
                            val recordSectionWithRecord =
                                createSingleTransform(
                                    boundaryStatePoint,
                                    0.0,
                                    nextRecord.trimStartTime,
                                    RecordSectionType.NORMAL_ANGLE,
                                    nextRecord.primaryId + "_before_keyframe",
                                    nextRecord.isDewarp,
                                    nextRecord.ratios,
                                )
                            if (item0 != null) {
                                recordSectionEditBeanMap.remove(item0.primaryId)
                                items[0] = recordSectionWithRecord.second
                            } else {
                                items.add(0, recordSectionWithRecord.second)
                            }
                            recordSectionEditBeanMap[recordSectionWithRecord.second.primaryId] =
                                recordSectionWithRecord.first
                        }

                    }
                }
            }
            items
        } else {
            // Without merging, the neighbours are left at their current times.
            pairList.map { it.second }.toMutableList()
        }
        // An empty result is refilled with one NORMAL_ANGLE section covering 0 to durationValue.
        // It uses the first bottom record's state at 0 and a fresh id. Without a bottom record or
        // state point, the list stays empty.
        if (needFillDefault && finalList.isEmpty()) {
            dependency.bottomRecordCallbackListValue.firstOrNull()
                ?.getStatePoint(
                    0.0, constraintRatioValue?.toArray(), dewarpValue, null,
                    FovDistanceUtils.getFovInterpCurve(
                        fovInterpConfigValue
                    ),
                    null
                )?.let {
                    return@let createSingleTransform(
                        it,
                        0.0,
                        durationValue,
                        RecordSectionType.NORMAL_ANGLE,
                        generateUUID(),
                        dewarpValue,
                        constraintRatioValue?.toArray()
                    )
                }?.also {
                    finalList.add(0, it.second)
                    recordSectionEditBeanMap[it.second.primaryId] = it.first
                }
        }
        // The new list is only published here, after every removal and insertion.
        iRecordList = finalList
    }

}
