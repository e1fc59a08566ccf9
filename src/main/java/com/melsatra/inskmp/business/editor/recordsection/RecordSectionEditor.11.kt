package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType.KEY_FRAME
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType.NONE
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType.NORMAL_ANGLE
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType.UN_SUPPORT_RANGE
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil

open class RecordSectionEditor : IRecordSectionEditor {

    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    // Deletes one record section, trims or merges its neighbouring sections and rebuilds the record list.
    private fun deleteRecordSectionImpl(
        recordSectionType: RecordSectionType?,
        recordId: String,
        needMergeRecord: Boolean,
        dependency: IRecordSectionEditDependency,
        needDefaultRecord: Boolean,
    ) {
        val recordSectionList = getRecordSections().toMutableList()
        // An unknown id returns here, before anything changes, and iRecordList is not reassigned.
        val deleteItem = recordSectionList.firstOrNull {
            it.second.primaryId == recordId
        } ?: return
        // 找出要删除部分的左边
        val leftItem = if (recordSectionType == null) {
            var ret: Pair<RecordSectionEditBean, IRecord>? = null
            // The scan runs backwards, so it takes the nearest section that ends at or before the
            // deleted start.
            for (i in recordSectionList.indices.reversed()) {
                val item = recordSectionList[i]
                // 找到最后一个结束时间不大于要删除部分开始时间的, 且不是删除的
                if (item.second.trimEndTime <= deleteItem.second.trimStartTime && item.second.primaryId != deleteItem.second.primaryId) {
                    ret = item
                    break
                }
            }
            ret
        } else {
            getRecordSectionByTimeStampWithRecordSectionType(deleteItem.second.trimStartTime, false, recordSectionType)
        }

        // 找出要删除部分的右边
        val rightItem = if (recordSectionType == null) {
            recordSectionList.firstOrNull {
                it.second.trimStartTime >= deleteItem.second.trimEndTime && it.second.primaryId != deleteItem.second.primaryId
            }
        } else {
            getRecordSectionByTimeStampWithRecordSectionType(deleteItem.second.trimEndTime, true, recordSectionType)
        }

        // clone 左右两侧切片防止影响到原数据
        val leftClone = if (leftItem != null) {
            // The clone replaces the original in the working list by primaryId, so the later
            // remove(leftClone) and the trims hit this instance and not the record from
            // getRecordSections.
            val leftRecordClone = Pair(leftItem.first, leftItem.second.cloneRecord(true))
            recordSectionList.replaceIf(leftRecordClone) {
                it.second.primaryId == leftRecordClone.second.primaryId
            }
            leftRecordClone
        } else null
        val rightClone = if (rightItem != null) {
            val rightRecordClone = Pair(rightItem.first, rightItem.second.cloneRecord(true))
            recordSectionList.replaceIf(rightRecordClone) {
                it.second.primaryId == rightRecordClone.second.primaryId
            }
            rightRecordClone
        } else null

        // 删除被删除的切片
        recordSectionList.remove(deleteItem)
        // Every removal from the list also removes the map entry by primaryId, so the map and the
        // list hold the same sections.
        recordSectionEditBeanMap.remove(recordId)

        LogUtil.d("RecordSectionEditor", "[deleteRecordSection] needMergeRecord = $needMergeRecord deleteRecord id = ${deleteItem.second.primaryId}")

        val mRecordList = if (needMergeRecord) {
            val needMergeRecordSectionTypes = arrayListOf(NORMAL_ANGLE, NONE)
            val leftRecordSectionType = leftClone?.first?.recordSectionType
            val rightRecordSectionType = rightClone?.first?.recordSectionType

            if (leftClone != null && rightClone != null) {
                // 存在左边和右边的片段
                if (needMergeRecordSectionTypes.contains(leftRecordSectionType) && needMergeRecordSectionTypes.contains(rightRecordSectionType)) {
                    // 左边和右边都是NORMAL_ANGLE或者NONE的时候删除右边的区域
                    leftClone.trimRecord(leftClone.second.trimStartTime, rightClone.second.trimEndTime)
                    recordSectionList.remove(rightClone)
                    recordSectionEditBeanMap.remove(rightClone.second.primaryId)
                } else if (needMergeRecordSectionTypes.contains(leftRecordSectionType)) {
                    // 只有左边是NONE或NORMAL_ANGLE的时候扩展左边区域, 如果左边之前的片段和右边都是KEY_FRAME的时候删除掉左边的片段
                    val twoKeyFrameRecordInLeft = recordSectionList.reversed().firstOrNull {
                        it.second.trimEndTime <= leftClone.second.trimStartTime
                    }
                    twoKeyFrameRecordInLeft?.run {
                        if (twoKeyFrameRecordInLeft.first.recordSectionType == KEY_FRAME && rightRecordSectionType == KEY_FRAME) {
                            recordSectionList.remove(leftClone)
                            recordSectionEditBeanMap.remove(leftClone.second.primaryId)
                        } else {
                            // This fills the gap left by the deleted part. For example, left 0–2
                            // and right 4–6 give left 0–4.
                            leftClone.trimRecord(leftClone.second.trimStartTime, rightClone.second.trimStartTime)
                        }
                    } ?: run {
                        leftClone.trimRecord(leftClone.second.trimStartTime, rightClone.second.trimStartTime)
                    }
                } else if (needMergeRecordSectionTypes.contains(rightRecordSectionType)) {
                    // The left side is not NORMAL_ANGLE or NONE, so it is not stretched. The
                    // mergeable right side is simply removed.
                    recordSectionList.remove(rightClone)
                    recordSectionEditBeanMap.remove(rightClone.second.primaryId)
                }
            } else if (leftClone != null) {
                if (needMergeRecordSectionTypes.contains(leftRecordSectionType)) {
                    // With nothing to the right, the left section stretches to the full duration.
                    leftClone.trimRecord(leftClone.second.trimStartTime, dependency.durationValue)
                }
            } else if (rightClone != null) {
                if (needMergeRecordSectionTypes.contains(rightRecordSectionType)) {
                    recordSectionList.remove(rightClone)
                    recordSectionEditBeanMap.remove(rightClone.second.primaryId)
                }
            }

            // The view angle steps below change this sorted list, not recordSectionList.
            val mRecordList = recordSectionList.map { it.second }.sortRecordList().toMutableList()

            if (leftClone != null && leftClone.first.recordSectionType !in arrayOf(NORMAL_ANGLE, NONE, UN_SUPPORT_RANGE)) {
                // 找出左边片段之后的下一个片段
                val nextRecordSegment = recordSectionList.firstOrNull {
                    it.second.trimStartTime >= leftClone.second.trimEndTime && it.second.primaryId != leftClone.second.primaryId
                }
                val nextRecordSectionType = nextRecordSegment?.first?.recordSectionType
                var deleteLeftLastPointViewAngle = true
                // 如果下一个片段是KEY_FRAME, 那么就不需要处理视角
                if (nextRecordSectionType != null) {
                    if (nextRecordSectionType == KEY_FRAME) {
                        // A following KEY_FRAME keeps its own angle, so the left section's last
                        // point is not applied.
                        deleteLeftLastPointViewAngle = false
                    }
                }
                if (deleteLeftLastPointViewAngle) {
                    applyLastPointViewAngle(leftClone.second, mRecordList, recordSectionEditBeanMap)
                }
            } else if (leftClone != null) {
                // This is the last section before the left one that is not NORMAL_ANGLE. The test
                // uses untrimmed endTime against the left trim start.
                val leftRecord = recordSectionList.reversed().firstOrNull {
                    it.second.endTime <= leftClone.second.trimStartTime
                    && it.first.recordSectionType != NORMAL_ANGLE
                }
                leftRecord?.run {
                    if (rightRecordSectionType != null) {
                        // The angle is skipped only when both this section and the right neighbour
                        // are KEY_FRAME.
                        if (leftRecord.first.recordSectionType != KEY_FRAME || rightRecordSectionType != KEY_FRAME) {
                            applyLastPointViewAngle(leftRecord.second, mRecordList, recordSectionEditBeanMap)
                        }
                    } else {
                        applyLastPointViewAngle(leftRecord.second, mRecordList, recordSectionEditBeanMap)
                    }
                }
            }

            // 删除的片段之前是否还有非NORMAL_ANGLE的片段
            var deleteKeyFrameAndReverseKeyFrame = false
            // This is true only if some remaining record ends at or before the deleted start and
            // has a bean whose type is not NORMAL_ANGLE. Records with no bean in the map never
            // count.
            deleteKeyFrameAndReverseKeyFrame = deleteKeyFrameAndReverseKeyFrame || mRecordList.any {
                var deletedSegment = false
                val record = recordSectionEditBeanMap[it.getPrimaryId()]
                if (record != null) {
                    if (it.trimEndTime <= deleteItem.second.trimStartTime) {
                        if (record.recordSectionType != NORMAL_ANGLE) {
                            deletedSegment = true
                        }
                    }
                }
                deletedSegment
            }

            rightClone?.let {
                if (it.first.recordSectionType == KEY_FRAME && deleteItem.first.recordSectionType == KEY_FRAME) {
                    if (deleteItem.first.recordSectionType != NORMAL_ANGLE) {
                        if (!deleteKeyFrameAndReverseKeyFrame) {
                            // A right section that starts at 0 has no gap before it to fill.
                            if (it.second.trimStartTime > 0.0) {
                                // 新增一个反向关键帧然后裁剪
                                val reverseKeyFrameSegment = mRecordList.firstOrNull {
                                    it.trimEndTime <= rightClone.second.trimStartTime && it.primaryId != rightClone.second.primaryId
                                }
                                val lastPoint = it.second.firstPoint
                                if (lastPoint != null) {
                                    // The new NORMAL_ANGLE section covers 0 up to the right
                                    // neighbour's start and holds its first point. Its id is the
                                    // right id plus "_before_keyframe", so repeating this gives
                                    // the same id.
                                    val reverseKeyFrameEditBeanPair = createSingleTransform(
                                        lastPoint = lastPoint,
                                        trimStart = 0.0,
                                        trimEnd = it.second.trimStartTime,
                                        recordSectionType = NORMAL_ANGLE,
                                        "${it.second.primaryId}_before_keyframe",
                                        isDewarp = it.second.isDewarp,
                                        constraintRation = it.second.ratios
                                    )

                                    if (reverseKeyFrameSegment != null) {
                                        recordSectionEditBeanMap.remove(reverseKeyFrameSegment.getPrimaryId())
                                        // The new section takes slot 0 of the sorted list, and the
                                        // bean of the segment found before the right neighbour is
                                        // dropped from the map.
                                        mRecordList[0] = reverseKeyFrameEditBeanPair.second
                                    } else {
                                        mRecordList.add(0, reverseKeyFrameEditBeanPair.second)
                                    }

                                    recordSectionEditBeanMap[reverseKeyFrameEditBeanPair.second.getPrimaryId()] = reverseKeyFrameEditBeanPair.first
                                }
                            }
                        }
                    }
                }
            }
            mRecordList
        } else {
            // Without merging, the order from getRecordSections is kept and nothing is sorted.
            recordSectionList.map { it.second }.toMutableList()
        }

        // 如果需要添加兜底NORMAL_ANGLE时间, 而且所有部分都被删除了, 这个时候要尝试去添加一个NORMAL_ANGLE模式时间
        if (needDefaultRecord && mRecordList.isEmpty()) {
            // Only the first bottom record callback is asked. If there is none, or it gives no
            // point, the list stays empty.
            dependency.bottomRecordCallbackListValue.firstOrNull()?.getStatePoint(
                0.0,
                dependency.constraintRatioValue?.toArray(),
                dependency.dewarpValue,
                null,
                FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                null,
            )?.let {
                val bottomRecordPair = createSingleTransform(
                    lastPoint = it,
                    trimStart = 0.0,
                    trimEnd = dependency.durationValue,
                    recordSectionType = NORMAL_ANGLE,
                    targetRecordId = generateUUID(),
                    isDewarp = dependency.dewarpValue,
                    constraintRation = dependency.constraintRatioValue?.toArray()
                )
                mRecordList.add(0, bottomRecordPair.second)
                recordSectionEditBeanMap[bottomRecordPair.second.getPrimaryId()] = bottomRecordPair.first
            }
        }

        // The result is written back in every path except an unknown id.
        dependency.iRecordList = mRecordList
    }
}
