package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.tranform.ISingleTransformEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

class RecordSectionEditor : IRecordSectionEditor {

    /**
     * Held weakly and lateinit, so it must be assigned before any method runs; each method
     * re-reads it and stops if the dependency is gone.
     */
    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>

    /**
     * Keyed by the primary id of the record each bean describes. Sections are matched to records
     * through this id.
     */
    private val recordSectionEditBeanMap: HashMap<String, RecordSectionEditBean> = hashMapOf()

    /**
     * 视角末尾点
     */
    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        // Snapshot taken before this method adds beans, so sections created below are never picked
        // up as the next record.
        val recordSectionEditBeans = recordSectionEditBeanMap.values.toList()
        val recordSections = getRecordSections(
            records = recordList,
            recordSectionEditBeans = recordSectionEditBeans
        )

        if (currentRecord is RecordCallback) {
            LogUtil.d(
                "RecordSectionEditor",
                "[applyLastPointViewAngle] current RecordCallback code = ${currentRecord.prepareResultCode}"
            )
        }
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        // The first bottom callback's state at the current record's end time is the base that the
        // current record's point is computed on. It is null when there is no bottom callback.
        val lastPoint = if (recordSectionEditDependency.bottomRecordCallbackListValue.isNotEmpty()) {
            (recordSectionEditDependency.bottomRecordCallbackListValue[0] as RecordCallback).getStatePoint(
                getEndTime(currentRecord), recordSectionEditDependency.constraintRatioValue?.toArray(),
                recordSectionEditDependency.getDewarpValue(),
                StatePointConvertsPool.getStatePointConvert(recordSectionEditDependency.work),
                FovDistanceUtils.getFovInterpCurve(recordSectionEditDependency.getFovInterpConfigValue()),
                null
            )
        } else {
            null
        }
        // The record's own ratios win over the global constraint ratio. Without a state point,
        // nothing is changed.
        val currentStatePoint = currentRecord.getStatePoint(
            getEndTime(currentRecord),
            currentRecord.ratios
                ?: recordSectionEditDependency.constraintRatioValue?.toArray(),
            currentRecord.isDewarp,
            StatePointConvertsPool.getStatePointConvert(recordSectionEditDependency.work),
            FovDistanceUtils.getFovInterpCurve(recordSectionEditDependency.getFovInterpConfigValue()),
            lastPoint,
        ) ?: return
        // The next section is the first one, in getRecordSections order, that starts at or after
        // the current trim end and is not the current record itself.
        val firstRecordAfterCurrent = recordSections.firstOrNull { (_, recordParam) ->
            getTrimStartTime(recordParam) >= getTrimEndTime(currentRecord) &&
                    getPrimaryId(recordParam) != getPrimaryId(currentRecord)
        }

        // A photo has no media length, so the edit duration is used. A video uses its length in
        // milliseconds.
        val resourceDuration = if (recordSectionEditDependency.work.isPhoto) {
            recordSectionEditDependency.getDurationValue()
        } else {
            recordSectionEditDependency.work.durationInMs
        }
        //如果没有下一个 则新增一个SingleTransformRecord将视角处理成和当前视角点一致
        if (firstRecordAfterCurrent == null) {
            // The tail is filled only when the current record ends before the resource does. For
            // example, an end of 4000 and a duration of 10000 give a hold from 4000 to 10000.
            if (getTrimEndTime(currentRecord) < resourceDuration) {
                LogUtil.d(
                    "RecordSectionEditor",
                    "[applyLastPointViewAngle] next record is null,need add SingleTransform range = [${
                        getTrimEndTime(
                            currentRecord
                        )
                    } -- $resourceDuration]"
                )
                val recordSectionEditBean = createSingleTransform(
                    lastPoint = currentStatePoint,
                    trimStart = getTrimEndTime(currentRecord),
                    trimEnd = resourceDuration.toDouble(),
                    recordSectionType = recordSectionType,
                    targetRecordId = getPrimaryId(currentRecord) + "_last_null",
                    isDewarp = currentRecord.isDewarp,
                    constraintRation = currentRecord.ratios
                )
                // The key must be the new callback's primary id so that getRecordSections can pair
                // the bean with it.
                recordSectionEditBeanMap[getPrimaryId(recordSectionEditBean.second)] =
                    recordSectionEditBean.first
                // Appended at the end, not inserted by start time.
                recordList.add(recordSectionEditBean.second)
            }
        } else {
            //如果有下一个 并且是普通视角的 则用当前视角点创建的SingleTransformRecord替换下一个片段
            if (firstRecordAfterCurrent.first.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                // When needUpdateViewAngle is false, the next normal section keeps its own angle.
                if (firstRecordAfterCurrent.first.needUpdateViewAngle) {
                    LogUtil.i(
                        "RecordSectionEditor",
                        "[applyLastPointViewAngle] next record is not null,and is normal viewangle,need replace SingleTransform range = [${
                            getTrimEndTime(
                                currentRecord
                            )
                        } -- ${
                            getTrimEndTime(
                                firstRecordAfterCurrent.second
                            )
                        }]"
                    )
                    // The span runs from the current end to the next record's end, so any gap
                    // before the next start is covered too. For example, current ends 3000 and
                    // next is 3500–6000, giving 3000–6000. It reuses the next record's id as the
                    // target.
                    val recordSectionEditBean = createSingleTransform(
                        lastPoint = currentStatePoint,
                        trimStart = getTrimEndTime(currentRecord),
                        trimEnd = getTrimEndTime(firstRecordAfterCurrent.second),
                        recordSectionType = recordSectionType,
                        targetRecordId = getPrimaryId(firstRecordAfterCurrent.second),
                        isDewarp = currentRecord.isDewarp,
                        constraintRation = currentRecord.ratios
                    )
                    recordSectionEditBeanMap[getPrimaryId(recordSectionEditBean.second)] =
                        recordSectionEditBean.first
                    // The next record must be in recordList, since indexOf otherwise yields -1.
                    // The replacement takes the same list position.
                    recordList[recordList.indexOf(firstRecordAfterCurrent.second)] =
                        recordSectionEditBean.second
                } else {
                    LogUtil.i(
                        "RecordSectionEditor",
                        "[applyLastPointViewAngle] nextRecord not update viewangle!  range = [${
                            getTrimStartTime(
                                firstRecordAfterCurrent.second
                            )
                        } -- ${
                            getTrimEndTime(
                                firstRecordAfterCurrent.second
                            )
                        }]"
                    )
                }
            } else {
                //如果有下一个并且不是普通视角的 则需要新增SingleTransformRecord来使最后的点 和下个开始的时候一致
                val haveRemainingDuration = getTrimEndTime(currentRecord)
                val needTrimStart = getTrimStartTime(firstRecordAfterCurrent.second)
                LogUtil.d(
                    "RecordSectionEditor",
                    "[applyLastPointViewAngle] next not normal viewangle set range =[${
                        haveRemainingDuration
                    } -- $needTrimStart]"
                )
                // Only gaps of at least 1.0 are filled. An end of 5000 before a start of 5000.4 is
                // skipped; 5000 before 5200 gives a hold from 5000 to 5200.
                if (haveRemainingDuration < needTrimStart && abs(needTrimStart - haveRemainingDuration) >= 1.0) {
                    LogUtil.d(
                        "RecordSectionEditor",
                        "[applyLastPointViewAngle] next record is not null,and not normal viewangle,need add SingleTransform range = [${haveRemainingDuration} -- ${needTrimStart}]"
                    )
                    val recordSectionEditBean = createSingleTransform(
                        lastPoint = currentStatePoint,
                        trimStart = haveRemainingDuration,
                        trimEnd = needTrimStart,
                        recordSectionType = recordSectionType,
                        targetRecordId = getPrimaryId(currentRecord) + "_last",
                        isDewarp = currentRecord.isDewarp,
                        constraintRation = currentRecord.ratios
                    )
                    recordSectionEditBeanMap[getPrimaryId(recordSectionEditBean.second)] =
                        recordSectionEditBean.first
                    recordList.add(recordSectionEditBean.second)
                }
            }
        }
    }

    /**
     * 根据当前片段的末尾视角点更新下一个NONE类型片段的视角
     */
    private fun modifyNextViewAngleFromLastPoint(currentRecord: IRecord) {
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        // Works on a copy. It is written back through setIRecordList only when a replacement
        // happens.
        val recordList = recordSectionEditDependency.iRecordListSortedByStartTime.toMutableList()
        val recordSections = getRecordSections(
            records = recordList,
            recordSectionEditBeans = recordSectionEditBeanMap.values.toList()
        )
        val lastPoint = if (recordSectionEditDependency.bottomRecordCallbackListValue.isNotEmpty()) {
            (recordSectionEditDependency.bottomRecordCallbackListValue[0] as RecordCallback).getStatePoint(
                getEndTime(currentRecord), recordSectionEditDependency.constraintRatioValue?.toArray(),
                recordSectionEditDependency.getDewarpValue(),
                StatePointConvertsPool.getStatePointConvert(recordSectionEditDependency.work),
                FovDistanceUtils.getFovInterpCurve(recordSectionEditDependency.getFovInterpConfigValue()),
                null
            )
        } else {
            null
        }

        // Unlike applyLastPointViewAngle, this uses the global ratio and dewarp rather than the
        // record's own.
        val currentStatePoint = currentRecord.getStatePoint(
            getEndTime(currentRecord),
            recordSectionEditDependency.constraintRatioValue?.toArray(),
            recordSectionEditDependency.getDewarpValue(),
            StatePointConvertsPool.getStatePointConvert(recordSectionEditDependency.work),
            FovDistanceUtils.getFovInterpCurve(recordSectionEditDependency.getFovInterpConfigValue()),
            lastPoint
        ) ?: return
        val firstRecordAfterCurrent = recordSections.firstOrNull { (_, recordParam) ->
            getTrimStartTime(recordParam) >= getTrimEndTime(currentRecord) &&
                    getPrimaryId(recordParam) != getPrimaryId(currentRecord)
        }

        // Only a next section of type NONE is re-angled.
        if (firstRecordAfterCurrent != null && firstRecordAfterCurrent.first.recordSectionType == RecordSectionType.NONE) {
            // Here the span is the next record's own trim range, not the gap from the current end.
            val haveRemainingDuration = getTrimStartTime(firstRecordAfterCurrent.second)
            val needTrimStart = getTrimEndTime(firstRecordAfterCurrent.second)
            if (haveRemainingDuration < needTrimStart && abs(needTrimStart - haveRemainingDuration) >= 1.0) {
                val recordSectionEditBean = createSingleTransform(
                    lastPoint = currentStatePoint,
                    trimStart = haveRemainingDuration,
                    trimEnd = needTrimStart,
                    recordSectionType = firstRecordAfterCurrent.first.recordSectionType,
                    targetRecordId = getPrimaryId(firstRecordAfterCurrent.second),
                    isDewarp = currentRecord.isDewarp,
                    constraintRation = (recordSectionEditDependency as IConstraintEditor).getConstraintRatio()
                        ?.toArray() ?: currentRecord.ratios
                )
                this.recordSectionEditBeanMap[getPrimaryId(recordSectionEditBean.second)] =
                    recordSectionEditBean.first
                recordList[recordList.indexOf(firstRecordAfterCurrent.second)] =
                    recordSectionEditBean.second
                recordSectionEditDependency.setIRecordList(recordList)
            }
        }
    }

    /**
     * 创建一个SingleTransformRecord
     * @param lastPoint 起始视角点
     */
    private fun createSingleTransform(
        lastPoint: StatePoint,
        trimStart: Double,
        trimEnd: Double,
        recordSectionType: RecordSectionType,
        targetRecordId: String,
        isDewarp: Boolean,
        constraintRation: IntArray?
    ): Pair<RecordSectionEditBean, IRecord> {
        // The dependency must still be alive and implement ISingleTransformEditor. Otherwise this
        // throws.
        val recordSectionEditDependency =
            recordSectionEditDependencyRef.get()!! as ISingleTransformEditor
        // The hold copies the point's pose; roll comes from preRoll.
        val transform = Transform().apply {
            yaw = lastPoint.yaw
            pitch = lastPoint.pitch
            roll = lastPoint.preRoll
            fov = lastPoint.fov
            distance = lastPoint.distance
            modelAlpha = lastPoint.modelAlpha
        }
        // lastPoint.time is passed as the render source time for the fixed view.
        val recordCallback = recordSectionEditDependency.createSingleTransformRecordCallback(
            transform = transform,
            targetRecordId = targetRecordId,
            isDewarp = isDewarp,
            constraintRation = constraintRation,
            renderSource = lastPoint.time,
        ).apply {
            // The trim range decides where on the timeline the fixed view applies.
            this.trim(trimStart, trimEnd)
        }
        val recordSectionEditBean = RecordSectionEditBean(
            recordId = getPrimaryId(recordCallback),
            recordSectionTemplateType = RecordTemplateType.SINGLE_TRANSFORM,
            recordSectionType = recordSectionType
        )
        // Normal priority is set after creation so that the bean and the record share the id read
        // above.
        recordCallback.setPriority(Priority.NORMAL.value)
        return Pair(recordSectionEditBean, recordCallback)
    }

    /**
     * 将关键帧插入 recordlist
     */
    private fun insertKeyFrameRecord(recordList: MutableList<IRecord>, newRecord: IRecord) {
        //1:找到需要插入的index
        val startIndex = recordList.listIterator(recordList.size).let {
            // Scans from the end for the last record that starts strictly before newRecord.
            var startIndex = -1
            while (it.hasPrevious()) {
                val previousStartTime = it.previous()
                if (getTrimStartTime(previousStartTime) < getTrimStartTime(newRecord)) {
                    // After previous(), nextIndex() is the index of the element just returned. For
                    // starts [0, 2000, 5000] and a new start of 3000, this gives 1, so the new
                    // record goes to index 2.
                    startIndex = it.nextIndex()
                    break
                }
            }
            startIndex
        }
        //2:插入index的外部 或者直接插入当队列的随后位置
        if (startIndex != -1) {
            recordList.add(startIndex + 1, newRecord)
        } else {
            recordList.add(newRecord)
        }
    }

    /**
     * 同步删除
     */
    private fun syncEditBeanMapWithRecords(records: List<IRecord>) {
        val recordIds = records.map { getPrimaryId(it) }.toSet()
        // retainAll on the keys view removes matching entries from the map. This drops beans whose
        // record no longer exists.
        recordSectionEditBeanMap.keys.retainAll(recordIds)
    }

    /**
     * 判断一个片段是否在此关键帧之后
     * @param recordParam 要判断的片段
     * @param keyRecord 关键帧
     */
    private fun isAfterKeyFrame(recordParam: IRecord, keyRecord: IRecord): Boolean {
        // A record counts as after the key frame when it starts at or after the key frame's end.
        // The key frame itself is excluded by equality, not by id.
        return getTrimStartTime(recordParam) >= getTrimEndTime(keyRecord) && recordParam != keyRecord
    }

}
