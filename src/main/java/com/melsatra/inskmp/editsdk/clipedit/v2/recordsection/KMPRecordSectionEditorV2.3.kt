package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

class KMPRecordSectionEditorV2 :
    BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(),
    IKMPRecordSectionEditorV2 {
    /**
     * Edit beans are keyed by the primary id of their record.
     */
    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    /**
     * 检查当前关键帧是否跨越了之前已经存在的关键帧，跟过去了
     */
    private fun updateKeyFrameRangeData(
        recordSectionType: RecordSectionType,
        currentRecord: IRecord,
        records: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    ): Pair<IRecord, List<IRecord>> {
        // With no dependency, the record and the list are returned untouched.
        val dependency = dependency ?: return currentRecord to records.map { it.second }.toList()
        var updateCurrentRecord = currentRecord
        var recordList = records.map { it.second }.toMutableList()
        // 如果是普通视角记录，且区间超出了裁剪范围
        if (recordSectionType == RecordSectionType.NORMAL_ANGLE) {
            val trimRangeValue = dependency.trimRangeValue
            // The range update runs only when a normal-angle record reaches outside the trim
            // range. Otherwise the inputs are returned unchanged apart from being copied into a
            // new list.
            if (getTrimStartTime(updateCurrentRecord) < trimRangeValue.start
                || getTrimEndTime(updateCurrentRecord) > trimRangeValue.end
            ) {
                LogUtil.i(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] current record need check has key frame record"
                )
                val recordSectionEdits = recordSectionEditBeanMap.values.toList()
                val recordSections = getRecordSections(recordList, recordSectionEdits)
                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] need check left or right has key frame record! current record range = [${
                        getTrimStartTime(
                            updateCurrentRecord
                        )
                    } -- ${getTrimEndTime(updateCurrentRecord)}]"
                )
                // This is set only when the nearest section ending before the current start is a
                // key frame. Any other type yields null, and the start stays as is.
                val leftKeyFrame = recordSections
                    .lastOrNull {
                        getTrimEndTime(it.second) <= getTrimStartTime(updateCurrentRecord) &&
                                getPrimaryId(updateCurrentRecord) != getPrimaryId(it.second)
                    }
                    ?.takeIf { it.first.recordSectionType == RecordSectionType.KEY_FRAME }

                // This is set only when the nearest section starting after the current end is a
                // key frame.
                val rightKeyFrame = recordSections
                    .firstOrNull {
                        getTrimStartTime(it.second) >= getTrimEndTime(updateCurrentRecord) &&
                                getPrimaryId(updateCurrentRecord) != getPrimaryId(it.second)
                    }
                    ?.takeIf {
                        it.first.recordSectionType == RecordSectionType.KEY_FRAME
                    }
                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] firstKeyFrame = ${leftKeyFrame?.first?.recordSectionType}" +
                            "  lastKeyFrame = ${rightKeyFrame?.first?.recordSectionType}"
                )
                var leftStart = getTrimStartTime(updateCurrentRecord)
                var rightEnd: Double
                // This is the default right bound: the photo duration value for photos, otherwise
                // the work duration in ms. It is used only when a right key frame exists and no
                // non-normal section follows it.
                rightEnd = if (dependency.work.isPhoto) {
                    dependency.durationValue
                } else {
                    dependency.work.durationInMs
                }
                if (leftKeyFrame != null) {
                    val leftRecord = findKeyFrame(
                        recordSections, recordList.indexOf(leftKeyFrame.second), true
                    )
                    LogUtil.d(
                        "RecordSectionEditor", "[updateKeyFrameRangeData] leftRecord trim range = " +
                                "[${getTrimStartTime(leftRecord.second)} -- ${getTrimEndTime(leftRecord.second)}] "
                    )
                    // The start snaps to the end of the last non-normal section before the left
                    // key frame run, or to 0.0 when there is none.
                    leftStart = recordSections
                        .lastOrNull {
                            getTrimEndTime(it.second) <= getTrimStartTime(leftRecord.second)
                                    && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                                    && getPrimaryId(it.second) != getPrimaryId(
                                leftRecord.second
                            )
                        }?.second?.let {
                            getTrimEndTime(it)
                        } ?: 0.0
                }

                if (rightKeyFrame != null) {
                    val rightRecord = findKeyFrame(
                        recordSections, recordList.indexOf(rightKeyFrame.second), false
                    )
                    LogUtil.d(
                        "RecordSectionEditor", "[updateKeyFrameRangeData] rightRecord trim range = ${
                            "[${getTrimStartTime(rightRecord.second)} -- ${
                                getTrimEndTime(
                                    rightRecord.second
                                )
                            }] "
                        }"
                    )
                    // The end snaps to the start of the first non-normal section after the right
                    // key frame run, or falls back to the work duration.
                    rightEnd = recordSections
                        .firstOrNull {
                            getTrimStartTime(it.second) >= getTrimEndTime(rightRecord.second)
                                    && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                                    && getPrimaryId(it.second) != getPrimaryId(
                                rightRecord.second
                            )
                        }?.second
                        ?.let {
                            getTrimStartTime(it)
                        } ?: rightEnd
                } else {
                    // With no key frame on the right, the end stays at the current record's own
                    // end and only the start can move.
                    rightEnd = getTrimEndTime(updateCurrentRecord)
                }

                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] before delete Record size = ${recordList.size}"
                )

                // Drops every record lying wholly inside [leftStart, rightEnd] except the current
                // one. This mutates the caller's list, and those records are covered by the
                // widened current record after the trim below. For example, with leftStart 2000
                // and rightEnd 8000, a record spanning 3000 to 5000 is removed.
                records.removeAll {
                    getTrimStartTime(it.second) >= leftStart && getTrimEndTime(it.second) <= rightEnd
                            && getPrimaryId(it.second) != getPrimaryId(updateCurrentRecord)
                }
                val updateRecordPair =
                    records.firstOrNull { getPrimaryId(it.second) == getPrimaryId(updateCurrentRecord) }
                // The clone carries the primary id of the incoming record, so lookups by primary
                // id in the map and list still find it.
                updateCurrentRecord = updateCurrentRecord.clone()
                setPrimaryId(updateCurrentRecord, getPrimaryId(currentRecord))
                if (updateRecordPair != null) {
                    val newPair = updateRecordPair.first to updateCurrentRecord
                    // The pair whose bean has the same recordId gets the clone, so the returned
                    // list and the rebuilt map refer to the trimmed copy.
                    records.replaceIf(newPair) { it.first.recordId == newPair.first.recordId }
                }
                recordList = records.map { it.second }.toMutableList()
                // The map is rebuilt from the surviving records only, keyed by primary id, so
                // beans of removed records do not linger.
                recordSectionEditBeanMap.clear()
                records.forEach {
                    this.recordSectionEditBeanMap.put(getPrimaryId(it.second), it.first)
                }
                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] after delete  Record size = ${recordList.size}"
                )
                updateCurrentRecord.trim(leftStart, rightEnd)
                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] old trim range = [${getTrimStartTime(currentRecord)} -- ${
                        getTrimEndTime(
                            currentRecord
                        )
                    }] new trim range = [${leftStart} -- ${rightEnd}]"
                )
            }
        }
        return updateCurrentRecord to recordList
    }

    private fun getRecordPointByTime(
        currentRecord: IRecord,
        srcTime: Double
    ): StatePoint? {
        val dependency = dependency ?: return null
        var recordCallback: RecordCallback? = null
        // Only the first bottom callback is consulted. When the list is empty, null is passed as
        // its state point.
        if (dependency.bottomRecordCallbackListValue.isNotEmpty()) {
            recordCallback = dependency.bottomRecordCallbackListValue.first()
        }
        return currentRecord.getStatePoint(
            srcTime,
            currentRecord.ratios ?: dependency.constraintRatioValue?.toArray(),
            currentRecord.isDewarp,
            StatePointConvertsPool.getStatePointConvert(dependency.work),
            FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
            recordCallback?.getStatePoint(
                srcTime,
                dependency.constraintRatioValue?.toArray(),
                dependency.dewarpValue,
                StatePointConvertsPool.getStatePointConvert(dependency.work),
                FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                null
            )
        )
    }

    override fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType,
    ) {
        // The map values are copied first, so the map can be updated below while recordSections is
        // still in use.
        val recordSectionEdits = recordSectionEditBeanMap.values.toList()
        val recordSections = getRecordSections(recordList, recordSectionEdits)
        if (currentRecord is RecordCallback)
            LogUtil.d(
                "RecordSectionEditor",
                "[applyFirstPointViewAngle] current RecordCallback code = ${currentRecord.prepareResultCode}"
            )
        // Without a state point at the trim start, for example when there is no dependency, no
        // section is added.
        val firstPoint =
            getRecordPointByTime(currentRecord, getTrimStartTime(currentRecord)) ?: return
        val prevRecord = recordSections
            .lastOrNull {
                getTrimEndTime(it.second) <= getTrimStartTime(currentRecord)
                        && getPrimaryId(it.second) != getPrimaryId(currentRecord)
            }
        // 前面的数据都没有那说明我是现在最前面的那个，范围是 0 到 开始
        if (prevRecord == null) {
            // A leading filler from 0.0 is needed only when the record does not already start at
            // 0.0.
            if (getTrimStartTime(currentRecord) > 0.0) {
                LogUtil.d(
                    "RecordSectionEditor",
                    "[applyFirstPointViewAngle] prev record is null, need add SingleTransform range = [0.0 -- ${
                        getTrimStartTime(
                            currentRecord
                        )
                    }], firstPoint = $firstPoint"
                )

                // The id suffix "_first_null" keeps this filler apart from the "_first" transition
                // id built further down.
                val firstRecord = createSingleTransform(
                    firstPoint,
                    0.0,
                    getTrimStartTime(currentRecord),
                    recordSectionType,
                    getPrimaryId(currentRecord) + "_first_null",
                    currentRecord.isDewarp,
                    currentRecord.ratios
                )
                recordSectionEditBeanMap[getPrimaryId(firstRecord.second)] = firstRecord.first
                recordList.add(firstRecord.second)
            }
            return
        }

        // When the previous section is a normal angle that does not need an update, nothing is
        // changed.
        if (prevRecord.first.recordSectionType === RecordSectionType.NORMAL_ANGLE) {
            if (prevRecord.first.needUpdateViewAngle) {//前面的是普通视角，且需要更新视角
                LogUtil.i(
                    "RecordSectionEditor",
                    "[applyFirstPointViewAngle] prev record is normal viewangle, need replace SingleTransform range = [${
                        getTrimStartTime(
                            prevRecord.second
                        )
                    } -- ${getTrimStartTime(currentRecord)}]"
                )
                // Reusing the previous record's primary id overwrites its map entry. The list slot
                // is replaced in place, so no extra section is added.
                val firstRecord = createSingleTransform(
                    firstPoint,
                    getTrimStartTime(prevRecord.second),
                    getTrimStartTime(currentRecord),
                    recordSectionType,
                    getPrimaryId(prevRecord.second),
                    currentRecord.isDewarp,
                    currentRecord.ratios
                )
                recordSectionEditBeanMap[getPrimaryId(firstRecord.second)] = firstRecord.first
                recordList[recordList.indexOf(prevRecord.second)] = firstRecord.second
                return
            }
            LogUtil.i(
                "RecordSectionEditor",
                "[applyFirstPointViewAngle] prevRecord not update viewangle! range = [${
                    getTrimStartTime(
                        prevRecord.second
                    )
                } -- ${getTrimEndTime(prevRecord.second)}]"
            )
            return
        }

        //前面的record 不是普通视角，说明视角有过变化，需要做转场
        val leftFrame = getTrimEndTime(prevRecord.second)
        val rightFrame = getTrimStartTime(currentRecord)
        LogUtil.d(
            "RecordSectionEditor",
            "[applyFirstPointViewAngle] prev not normal viewangle set range = [$leftFrame -- $rightFrame]"
        )

        // A transition is added only for a forward gap of at least 1.0. For example, a previous
        // end of 1000.0 and a start of 1000.5 add nothing.
        if (leftFrame < rightFrame && abs(rightFrame - leftFrame) >= 1.0) {
            LogUtil.d(
                "RecordSectionEditor",
                "[applyFirstPointViewAngle] prev record is not normal viewangle, need add SingleTransform range = [$leftFrame -- $rightFrame]"
            )
            val firstRecord = createSingleTransform(
                firstPoint,
                leftFrame,
                rightFrame,
                recordSectionType,
                getPrimaryId(currentRecord) + "_first",
                currentRecord.isDewarp,
                currentRecord.ratios
            )
            recordSectionEditBeanMap[getPrimaryId(firstRecord.second)] = firstRecord.first
            recordList.add(firstRecord.second)
        }
    }

}
