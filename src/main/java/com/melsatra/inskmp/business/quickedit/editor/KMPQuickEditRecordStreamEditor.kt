/*
 * Turns a quick-edit clip bean into two outputs: a linked set of edit operations from
 * convertBeanToOperations, and the render record list that setBeanToRecordList stores on the
 * dependency and returns. Both methods read recordCacheMap. Callers fill it through addRecordCache
 * and removeRecordCache with records keyed by primary id, and init empties it, so records must be
 * cached after init and before the conversions that look them up (screen-record, smart-track and
 * camera-movement records). convertBeanToOperations runs five ordered passes, and later passes
 * search the operations added by earlier ones to pick link targets. setBeanToRecordList maps each
 * record type to a section bean plus an IRecord, then merges or strips camera-movement records
 * before saving the pairs with setRecordSections.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordPriority
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.data.QuickStatePointType
import com.melsatra.inskmp.business.quickedit.data.extra.HighlightExtra
import com.melsatra.inskmp.business.quickedit.data.extra.KeyFrameExtra
import com.melsatra.inskmp.business.quickedit.data.isKeyFrame
import com.melsatra.inskmp.business.quickedit.operation.AddClipRecordOperation
import com.melsatra.inskmp.business.quickedit.operation.AddKeyFrameOperation
import com.melsatra.inskmp.business.quickedit.operation.AddSelectClipOperation
import com.melsatra.inskmp.business.quickedit.operation.IQuickEditOperation
import com.melsatra.inskmp.business.quickedit.operation.UpdateCameraMovementOperation
import com.melsatra.inskmp.business.quickedit.operation.UpdateRecordTransformOperation
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions
import com.melsatra.inskmp.business.quickedit.utils.RecordTimeMatcher
import com.melsatra.inskmp.business.quickedit.viewmodel.reporter.KeyFrameTriggerMethod
import com.melsatra.inskmp.business.story.util.RecordCallbackFactory
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * 快剪版本流的IKMPQuickEditRecordStreamEditor实现
 */
internal class KMPQuickEditRecordStreamEditor :
    BaseClipEditor<IKMPQuickEditRecordStreamDependency, KMPQuickEditRecordStreamEditorConfig>(),
    IKMPQuickEditRecordStreamEditor {

    companion object {
        private const val TAG = "KMPQuickEditRecordStreamEditor"
    }

    /**
     * [uuid]= [IRecord]
     */
    private val recordCacheMap: HashMap<String, IRecord> = HashMap()

    /**
     * When true and a highlight section is configured, setBeanToRecordList reuses the record that
     * the dependency's previous record sections hold for the same uuid, instead of building a new
     * highlight record; it takes effect on the next call.
     */
    private var highlightUseRecordCache = false

    override fun init(
        dependency: IKMPQuickEditRecordStreamDependency,
        editorConfig: KMPQuickEditRecordStreamEditorConfig
    ) {
        super.init(dependency, editorConfig)
        // Order matters: records cached before init are dropped here, so addRecordCache calls must
        // follow init.
        recordCacheMap.clear()
    }

    /**
     * Keyed by the record's primaryId, so a second record with the same id replaces the first.
     * Lookups later use a quick-edit record uuid or a section cameraId as the key, so those must
     * equal the cached primaryId to hit.
     */
    override fun addRecordCache(record: IRecord) {
        recordCacheMap[record.primaryId] = record
    }

    /**
     * Removing an unknown id does nothing. Once an id is removed, VIEWFINDER, DEEP_TRACK and
     * camera-movement lookups for it miss, so setBeanToRecordList leaves those items out.
     */
    override fun removeRecordCache(recordId: String) {
        recordCacheMap.remove(recordId)
    }

    override fun setHighlightUseRecordCache(useRecordCache: Boolean) {
        highlightUseRecordCache = useRecordCache
    }

    /**
     * 把简版的数据结构转换成operation数组
     */
    override fun convertBeanToOperations(initData: QuickEditClipBean): Pair<List<IQuickEditOperation>, HashMap<String, IQuickEditOperation>> {
        // Without a dependency nothing can be converted, so both results are empty.
        val dependency = dependency ?: return Pair(emptyList(), HashMap())
        // Maps a key frame uuid or a section uuid to the operation created for it. Transform
        // operations are never registered here. A section matched in the screen-record pass can be
        // overwritten by the select-clip pass when it has the same uuid.
        val uuidRelationMap: HashMap<String, IQuickEditOperation> = hashMapOf()
        val workDuration = dependency.work.getDurationInMs()
        val finalOperations: MutableList<IQuickEditOperation> = mutableListOf()
        // The key frame, transform and screen-record passes iterate this sorted list, so its order
        // decides which operation is appended first and therefore which one find or findLast picks
        // when several match.
        val clipRecordListSorted = with(RecordTimeMatcher) { initData.recordList.sortedByTimeRules() }
        // Sections from clipDataList serve both as ranges that screen records attach to and as
        // neighbours when low-priority transforms are linked.
        val statableRecordList: List<QuickEditClipSection> =
            initData.clipDataList.filterIsInstance<QuickEditClipSection>()
        // 按照操作类型分类处理
        // 第一步：关键帧操作
        clipRecordListSorted.filter {
            it.isKeyFrame()
        }.forEach {
            // The midpoint of the record's range identifies the key frame; a record spanning 1000
            // to 1000 ms gives 1000, which must equal a stored key frame's timestamp exactly for
            // that key frame to be reused.
            val keyFrameTimeStamp = (it.timeStartMs + it.timeEndMs) / 2
            // The first stored key frame with an exactly equal timestamp is reused.
            var keyFrame = initData.clipDataList.filterIsInstance<QuickEditKeyFrame>()
                .find { frame -> frame.timeStampMs == keyFrameTimeStamp }
            if (keyFrame != null) {
                // This mutates the key frame held in initData, so the bean itself now carries the
                // record's offset.
                keyFrame.offsetData = it.offsetData
            } else {
                // With no stored key frame at this time, a fresh one is built from the record's
                // offset and has no extra data.
                keyFrame = QuickEditKeyFrame(timeStampMs = keyFrameTimeStamp, offsetData = it.offsetData)
                keyFrame.extra = null
            }
            val keyFrameOperation = AddKeyFrameOperation(keyFrame, it.ratio, it.isDewarp)
            finalOperations.add(keyFrameOperation)
            uuidRelationMap[keyFrame.uuid] = keyFrameOperation
        }
        // 第二步：高优先级单击类型操作
        clipRecordListSorted.filter {
            (it.priority == QuickEditRecordPriority.HIGH)
                    && it.recordType != QuickEditRecordType.KEYFRAME
                    && it.recordType != QuickEditRecordType.VIEWFINDER
                    && it.recordType != QuickEditRecordType.DEEP_TRACK
                    && it.hasAffected == false
        }.forEach {
            // Each high-priority record that is not a key frame, screen record or smart track, and
            // whose hasAffected is false, becomes a transform operation placed at its midpoint.
            val clipStamp = (it.timeStartMs + it.timeEndMs) / 2
            val offsetData = it.offsetData
            val singleTransformOperation =
                UpdateRecordTransformOperation(clipStamp, offsetData, it.recordType, workDuration.toDouble(), it.extra)
            finalOperations.add(singleTransformOperation)
            // Links the transform to the last key frame operation, in list order, whose time is
            // strictly before it. A key frame at exactly clipStamp is not chosen, and with no
            // earlier key frame the transform stays unlinked.
            finalOperations.filterIsInstance<AddKeyFrameOperation>()
                ?.findLast { op -> op.keyFrame.timeStampMs < clipStamp }
                ?.apply {
                    linkOperation(singleTransformOperation)
                }
        }
        // 第三步：截屏和智能跟踪操作
        clipRecordListSorted.filter {
            it.recordType == QuickEditRecordType.VIEWFINDER || it.recordType == QuickEditRecordType.DEEP_TRACK
        }.forEach {
            // VIEWFINDER becomes a SCREEN_RECORD section and DEEP_TRACK a SMART_TRACK section;
            // this type is only used when no existing section covers the midpoint.
            val sectionType = if (it.recordType == QuickEditRecordType.VIEWFINDER) {
                ClipSectionType.SCREEN_RECORD
            } else {
                ClipSectionType.SMART_TRACK
            }
            val clipStamp = (it.timeStartMs + it.timeEndMs) / 2
            // Reuses the first bean section whose inclusive range contains the midpoint, whatever
            // its type; otherwise a new section spans the record's own range. Example: a record at
            // 2000–4000 ms has midpoint 3000 and picks a stored section at 2500–3500 if one
            // exists.
            val targetSection =
                statableRecordList.find { op -> op.timeStartMs <= clipStamp && clipStamp <= op.timeEndMs }
                    ?: QuickEditClipSection(sectionType, it.timeStartMs, it.timeEndMs)
            // The live record must have been cached under this uuid. When it is missing, the
            // bottom callback below is sampled at 0.0, no state point is produced and the
            // operation gets no last offset.
            val targetRecord = recordCacheMap[it.uuid]
            // State point of the first bottom record, sampled at the cached record's end time and
            // handed to the cached record's getStatePoint as nextCallBack; it is null when there
            // is no bottom record.
            val screenRecordCallback = dependency.bottomRecordCallbackListValue.let { bottomRecordList ->
                if (bottomRecordList.isNotEmpty()) {
                    dependency.bottomRecordCallbackListValue[0].getStatePoint(
                        /*timeStamp =*/ targetRecord?.endTime ?: 0.0,
                        /*constConstraintRatio =*/ dependency.constraintRatioValue?.toArray(),
                        /*isDewarped =*/ dependency.dewarpValue,
                        /*statePointConvert =*/ StatePointConvertsPool.getStatePointConvert(dependency.work),
                        /*fovInterpCurve =*/ FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                        /*nextCallBack =*/ null,
                    )
                } else {
                    null
                }
            }
            // Samples the cached record at its own end time, which gives the camera state the
            // screen record finishes on.
            val screenRecordRes = targetRecord?.getStatePoint(
                /*timeStamp =*/ targetRecord.endTime,
                /*constConstraintRatio =*/ dependency.constraintRatioValue?.toArray(),
                /*isDewarped =*/ dependency.dewarpValue,
                /*statePointConvert =*/ StatePointConvertsPool.getStatePointConvert(dependency.work),
                /*fovInterpCurve =*/ FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                /*nextCallBack =*/ screenRecordCallback,
            )
            // Copies the state point into a Transform; roll is taken from preRoll, not roll.
            val screenRecordTransform = screenRecordRes?.let { sc ->
                Transform().apply {
                    yaw = sc.yaw
                    pitch = sc.pitch
                    roll = sc.preRoll
                    fov = sc.fov
                    distance = sc.distance
                    modelAlpha = sc.modelAlpha
                }
            }
            // The offset exists only when a state point was obtained.
            val screenRecordOffset = if (screenRecordTransform != null) {
                QuickEditRecordOffset(QuickStatePointType.Transform, transform = screenRecordTransform)
            } else {
                null
            }
            val screenRecordOperation =
                AddClipRecordOperation(
                    section = targetSection,
                    recordId = it.uuid,
                    originStart = it.timeStartMs,
                    originEnd = it.timeEndMs,
                    lastStatePointOffset = screenRecordOffset,
                    ratio = it.ratio,
                )
            finalOperations.add(screenRecordOperation)
            // Keyed by the section's uuid, not the record's, so the fifth pass can reach this
            // operation through the section it covers.
            uuidRelationMap[targetSection.uuid] = screenRecordOperation
        }
        // 第四步：ApeI、AI运镜、Highlight操作
        statableRecordList
            .filter {
                // Only select-clip and highlight sections become select-clip operations; other
                // section types only serve as ranges.
                it.type == ClipSectionType.CLIP_SELECT || it.type == ClipSectionType.HIGHLIGHT
            }
            .forEach {
                val selectClipOperationPrevious =
                    AddSelectClipOperation(section = it, originStart = it.timeStartMs, originEnd = it.timeEndMs)
                finalOperations.add(selectClipOperationPrevious)
                uuidRelationMap[it.uuid] = selectClipOperationPrevious
                // A section with a camera id also gets a camera movement operation, linked under
                // its select-clip operation.
                if (it.cameraId != null) {
                    val selectCameraMovementOperation = UpdateCameraMovementOperation(it.uuid, it.cameraId)
                    finalOperations.add(selectCameraMovementOperation)
                    selectClipOperationPrevious.linkOperation(selectCameraMovementOperation)
                }
            }
        // 第五步：借用第二步的算法处理低优先级类型的operation
        clipRecordListSorted.filter {
            (it.priority == QuickEditRecordPriority.Low)
                    && it.recordType != QuickEditRecordType.KEYFRAME
                    && it.hasAffected == false
        }.forEach {
            // The fifth pass applies the same construction as the high-priority pass, but with no
            // record type excluded besides KEYFRAME.
            val clipStamp = (it.timeStartMs + it.timeEndMs) / 2
            val offsetData = it.offsetData
            val singleTransformOperation =
                UpdateRecordTransformOperation(clipStamp, offsetData, it.recordType, workDuration.toDouble(), it.extra)
            // 找到第一个包含该时间点的区间操作作为父操作
            var parentOperation = finalOperations.find {
                when (it) {
                    is AddSelectClipOperation -> {
                        it.section.timeStartMs <= clipStamp && clipStamp <= it.section.timeEndMs
                    }

                    is AddClipRecordOperation -> {
                        it.section.timeStartMs <= clipStamp && clipStamp <= it.section.timeEndMs
                    }

                    else -> false
                }
            }
            // Without a covering range, the transform hangs off the last earlier key frame, as in
            // the high-priority pass.
            if (parentOperation == null) {
                // 退路，因为有可能现在就没有高优先级区间的比如自由拍
                finalOperations.filterIsInstance<AddKeyFrameOperation>()?.findLast {
                    it.keyFrame.timeStampMs < clipStamp
                }?.apply {
                    linkOperation(singleTransformOperation)
                }
            } else {
                var audioTimeRange: QuickEditClipSection? = null
                when (parentOperation) {
                    is AddSelectClipOperation -> {
                        audioTimeRange = parentOperation.section
                    }

                    is AddClipRecordOperation -> {
                        audioTimeRange = parentOperation.section
                    }
                }
                // With a parent, the key frame link is also limited to key frames inside the
                // parent's section range, so a key frame before the section does not take the
                // transform.
                audioTimeRange?.let { section ->
                    finalOperations.filterIsInstance<AddKeyFrameOperation>()?.findLast {
                        it.keyFrame.timeStampMs < clipStamp &&
                                section.timeStartMs <= it.keyFrame.timeStampMs &&
                                it.keyFrame.timeStampMs <= section.timeEndMs
                    }?.apply {
                        linkOperation(singleTransformOperation)
                    }
                }
                // The transform ends up linked to its parent and possibly also to a key frame, so
                // one operation can have two owners.
                parentOperation.linkOperation(singleTransformOperation)
            }
            // Also links the transform to the nearest section ending before it, but only when
            // nothing sits in between: no section starts before the transform and ends after that
            // section, and no stored key frame lies between its end and the transform. Example:
            // sections 0–1000 and 3000–4000, transform at 2000, no key frames. Then 0–1000 is the
            // only candidate, neither check finds a blocker, and its operation links the
            // transform. A key frame at 1500 would block the link.
            statableRecordList.filter {
                it.timeEndMs < clipStamp
            }.sortedByDescending {
                it.timeEndMs
            }.find { op ->
                val sectionFlag =
                    statableRecordList.find { it.timeStartMs < clipStamp && it.timeEndMs > op.timeEndMs } == null
                // 需要贴紧最后一个关键帧
                val keyFrameFlag =
                    initData.clipDataList.filterIsInstance<QuickEditKeyFrame>()
                        .find { op.timeEndMs <= it.timeStampMs && it.timeStampMs <= clipStamp } == null
                sectionFlag && keyFrameFlag
            }?.apply {
                // A section that got no operation in the earlier passes has no map entry and adds
                // no link.
                uuidRelationMap[this.uuid]?.apply {
                    linkOperation(singleTransformOperation)
                }
            }
            finalOperations.add(singleTransformOperation)
        }
        // The list keeps pass order: key frames, high-priority transforms, screen and track
        // records, select clips interleaved with their camera movements, then low-priority
        // transforms.
        return Pair(finalOperations, uuidRelationMap)
    }

    /**
     * 最终用于渲染的设置进底层的 recordList
     */
    override fun setBeanToRecordList(initData: QuickEditClipBean): List<IRecord> {
        // With no dependency, no records are returned and the stored sections are left unchanged.
        val dependency = dependency ?: return emptyList()

        // Drops zero-length records except key frames, which are single instants: a 500–500 ms
        // free capture is discarded, while a 500–500 ms key frame is kept.
        val filteredData = initData.recordList.filter {
            !(it.timeStartMs == it.timeEndMs && !it.isKeyFrame())
        }

        // 懒加载的Map，仅在第一次访问时初始化
        val recordSectionMap by lazy {
            // Built from the dependency's current sections on first use, which is before
            // setRecordSections at the end replaces them, so it reflects the previous run. Only
            // highlight records with the cache flag on touch it.
            dependency.getRecordSections().associate { it.first.recordId to it.second }
        }
        // Each branch yields a section bean paired with its record, or null to leave the record
        // out when its source (AI result, cache entry, factory result) is unavailable.
        val finalRecordBeanPair: List<Pair<RecordSectionEditBean, IRecord>> = filteredData.mapNotNull {
            // Unknown section types map to NONE. The key frame, screen-record, smart-track and
            // highlight branches ignore this value and set their own section type.
            val sectionType = when (it.sectionType) {
                ClipSectionType.CLIP_SELECT -> RecordSectionType.SELECT_CLIP
                ClipSectionType.SCREEN_RECORD -> RecordSectionType.VIEW_FINDER
                ClipSectionType.SMART_TRACK -> RecordSectionType.SMART_TRACK
                ClipSectionType.HIGHLIGHT -> RecordSectionType.HIGHLIGHT
                else -> RecordSectionType.NONE
            }
            LogUtil.d(TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} ")
            // Bottom-layer camera state at the record start, sampled without a state point
            // converter. Only the FREE_CAPTURE branch uses the resulting defaultTransform; other
            // branches fall back to singleTransformDefault.
            val defaultStatePoint = dependency.bottomRecordCallbackListValue.firstOrNull()?.getStatePoint(
                it.timeStartMs,
                dependency.constraintRatioValue?.toArray(),
                dependency.dewarpValue,
                null,
                FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                null
            )
            // Without a bottom record, the dependency's default single transform is used.
            val defaultTransform = if (defaultStatePoint != null) {
                Transform(
                    yaw = defaultStatePoint.yaw,
                    pitch = defaultStatePoint.pitch,
                    roll = defaultStatePoint.roll,
                    distance = defaultStatePoint.distance,
                    fov = defaultStatePoint.fov,
                    modelAlpha = defaultStatePoint.modelAlpha
                )
            } else {
                dependency.singleTransformDefault
            }
            when (it.recordType) {
                QuickEditRecordType.FREE_CAPTURE -> {
                    // A stored transform is used only when the offset is of Transform type and
                    // carries one; anything else falls back to the bottom-layer default.
                    val offset = it.offsetData?.let {
                        if (it.type == QuickStatePointType.Transform) {
                            it.transform ?: defaultTransform
                        } else {
                            defaultTransform
                        }
                    } ?: defaultTransform
                    val bean = RecordSectionEditBean(
                        it.uuid, RecordTemplateType.SINGLE_TRANSFORM, sectionType
                    )
                    // The record samples at the offset's own timestamp when one is set, otherwise
                    // at the record start, and is then trimmed to the record's range.
                    val singleTransformRecord = dependency.createSingleTransformRecordCallback(
                        offset,
                        it.uuid,
                        it.isDewarp,
                        it.ratio?.toArray(),
                        it.offsetData?.timeStamp ?: it.timeStartMs,
                        it.offsetData?.statePointOffset
                    ).apply {
                        trim(it.timeStartMs, it.timeEndMs)
                    }
                    LogUtil.d(
                        TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                "${it.timeStartMs} ${it.timeEndMs}"
                    )
                    Pair(bean, singleTransformRecord)
                }

                QuickEditRecordType.PROTAGONIST -> {
                    val aiPovResult = dependency.getAIProtagonistResult()
                    // Only the first record of the AI result is taken; a missing result or an
                    // empty list drops this record.
                    val rRecord = aiPovResult?.createIRecordListFor(dependency)?.firstOrNull()
                        ?: return@mapNotNull null
                    val bean = RecordSectionEditBean(
                        it.uuid, RecordTemplateType.PROTAGONIST, sectionType
                    )
                    // The record returned by deepCloneIRecord takes this bean's uuid as primaryId,
                    // so later lookups by primaryId match the quick-edit record; its whole-record
                    // offset and trim come from the bean.
                    val copyRecord = dependency.deepCloneIRecord(rRecord).apply {
                        primaryId = it.uuid
                        wholeRecordOffset = it.offsetData?.statePointOffset
                        trim(it.timeStartMs, it.timeEndMs)
                    }
                    LogUtil.d(
                        TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                "${it.timeStartMs} ${it.timeEndMs}"
                    )
                    Pair(bean, copyRecord)
                }

                QuickEditRecordType.FORWARD -> {
                    // Follows the same steps as PROTAGONIST, reading the forward result instead.
                    val aiPovResult = dependency.getAIForwardResult()
                    val rRecord =
                        aiPovResult?.createIRecordListFor(dependency)?.firstOrNull()
                            ?: return@mapNotNull null
                    val bean = RecordSectionEditBean(
                        it.uuid, RecordTemplateType.FORWARD, sectionType
                    )
                    val copyRecord = dependency.deepCloneIRecord(rRecord).apply {
                        primaryId = it.uuid
                        wholeRecordOffset = it.offsetData?.statePointOffset
                        trim(it.timeStartMs, it.timeEndMs)
                    }
                    LogUtil.d(
                        TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                "${it.timeStartMs} ${it.timeEndMs}"
                    )
                    Pair(bean, copyRecord)
                }

                QuickEditRecordType.APEI, QuickEditRecordType.APEI_SPARE -> {
                    // APEI asks for track 0 and APEI_SPARE for -1, and the same id is stored on
                    // the bean as apeiTrackId. A null callback drops the record.
                    val neb =
                        dependency.createAPEIRecordCallback(if (it.recordType == QuickEditRecordType.APEI) 0 else -1)
                            ?: return@mapNotNull null
                    val bean = RecordSectionEditBean(
                        it.uuid,
                        RecordTemplateType.APEI,
                        sectionType
                    ).apply {
                        this.apeiTrackId = if (it.recordType == QuickEditRecordType.APEI) 0 else -1
                    }
                    // The created record is modified directly, with no deepCloneIRecord step as in
                    // the AI branches.
                    val copyRecord = neb.apply {
                        primaryId = it.uuid
                        wholeRecordOffset = it.offsetData?.statePointOffset
                        trim(it.timeStartMs, it.timeEndMs)
                    }
                    LogUtil.d(
                        TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                "${it.timeStartMs} ${it.timeEndMs}"
                    )
                    Pair(bean, copyRecord)
                }

                QuickEditRecordType.VIRTUAL_GIMBAL -> {
                    // Follows the same steps as PROTAGONIST, reading the virtual gimbal result
                    // instead.
                    val aiPovResult = dependency.getVirtualGimbalResult()
                    val rRecord =
                        aiPovResult?.createIRecordListFor(dependency)?.firstOrNull()
                            ?: return@mapNotNull null
                    val bean = RecordSectionEditBean(
                        it.uuid, RecordTemplateType.VIRTUAL_GIMBAL, sectionType
                    )
                    val copyRecord = dependency.deepCloneIRecord(rRecord).apply {
                        primaryId = it.uuid
                        wholeRecordOffset = it.offsetData?.statePointOffset
                        trim(it.timeStartMs, it.timeEndMs)
                    }
                    LogUtil.d(
                        TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                "${it.timeStartMs} ${it.timeEndMs}"
                    )
                    Pair(bean, copyRecord)
                }

                QuickEditRecordType.KEYFRAME -> {
                    // 关键帧从Record侧遍历
                    val extra = it.extra?.let {
                        // A non-string or unparsable extra gives null, which makes the trigger
                        // MANUAL and leaves no center position.
                        decodeKeyFrameExtra(it)
                    }
                    val protectGravity = extra?.isAutoKeyFrame
                    val positionVector = extra?.centerPositionValues
                    // The center position is passed on only when it has exactly three values;
                    // otherwise the factory receives null.
                    val centerPosition = positionVector?.takeIf { value -> value.size == 3 }?.toDoubleArray()
                    // Uses the stored transform whatever the offset type is, else the default
                    // transform.
                    val statePoint = it.offsetData?.transform ?: dependency.singleTransformDefault
                    val recordSectionEditBean =
                        RecordSectionEditBean(
                            it.uuid,
                            RecordTemplateType.NONE,
                            RecordSectionType.KEY_FRAME
                        ).apply {
                            this.keyFrameTriggerMethod = if (protectGravity == true)
                                KeyFrameTriggerMethod.AUTO else KeyFrameTriggerMethod.MANUAL
                        }
                    // Dewarp comes from the fov interpolation config, not from the record's
                    // isDewarp flag. The first bottom record is passed along when there is one.
                    val keyFrameRecord = RecordCallbackFactory.createKeyFrameRecord(
                        statePoint,
                        it.timeStartMs,
                        it.ratio?.toArray(),
                        dependency.fovInterpConfigValue?.isDewarp == true,
                        StatePointConvertsPool.getStatePointConvert(dependency.work),
                        dependency.bottomRecordCallbackListValue.firstOrNull(),
                        FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                        centerPosition
                    )?.apply {
                        primaryId = it.uuid
                        // Trimmed to a zero-length range at its start, so the key frame occupies a
                        // single instant even when timeEndMs differs. A null from the factory
                        // drops it.
                        trim(it.timeStartMs, it.timeStartMs)
                    } ?: return@mapNotNull null
                    LogUtil.d(
                        TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                "${it.timeStartMs} ${it.timeEndMs}"
                    )
                    Pair(recordSectionEditBean, keyFrameRecord)
                }

                QuickEditRecordType.VIEWFINDER -> {
                    val recordSectionEditBean = RecordSectionEditBean(
                        it.uuid, RecordTemplateType.NONE, RecordSectionType.VIEW_FINDER
                    )
                    // Uses the cached live record itself, so the trim lands on the cache entry
                    // too; without a cache entry the screen record is dropped.
                    val screenRecord = recordCacheMap[it.uuid]?.apply {
                        trim(it.timeStartMs, it.timeEndMs)
                    } ?: return@mapNotNull null
                    LogUtil.d(
                        TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                "${it.timeStartMs} ${it.timeEndMs}"
                    )
                    Pair(recordSectionEditBean, screenRecord)
                }

                QuickEditRecordType.DEEP_TRACK -> {
                    val recordSectionEditBean = RecordSectionEditBean(
                        it.uuid, RecordTemplateType.NONE, RecordSectionType.SMART_TRACK
                    )
                    // Works like the screen record, and the cached record's whole offset is also
                    // overwritten.
                    val smartTrackRecord = recordCacheMap[it.uuid]?.apply {
                        wholeRecordOffset = it.offsetData?.statePointOffset
                        trim(it.timeStartMs, it.timeEndMs)
                    } ?: return@mapNotNull null
                    LogUtil.d(
                        TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                "${it.timeStartMs} ${it.timeEndMs}"
                    )
                    Pair(recordSectionEditBean, smartTrackRecord)
                }

                QuickEditRecordType.NONE -> {
                    // 高光片段：有高光区间时优先用缓存或高光区间生成record，否则退回单一Transform
                    val extra = it.extra?.let {
                        decodeHighlightExtra(it)
                    }
                    // The highlight record source, in order of preference: the cached section
                    // record (flag on), then a record created from the configured highlight
                    // section, then a single-transform record at the midpoint.
                    val highlightSecion = editorConfig.highlightSection
                    val copyRecordTemp = if (highlightSecion != null) {
                        // recordSectionMap is only evaluated here, so the dependency's sections
                        // are read only when a highlight section exists and the flag is on.
                        val cachedRecord = if (highlightUseRecordCache) recordSectionMap[it.uuid] else null
                        cachedRecord?.apply {
                            trim(it.timeStartMs, it.timeEndMs)
                            wholeRecordOffset = it.offsetData?.statePointOffset
                            LogUtil.d(
                                TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                        "${it.timeStartMs} ${it.timeEndMs}"
                            )
                        } ?: run {
                            // A missing offset becomes an empty StatePointOffset, and only the
                            // first created record is used.
                            val statePointOffset = it.offsetData?.statePointOffset ?: StatePointOffset()
                            dependency.createHighLightRecordCallbackList(
                                highlightSecion,
                                it.uuid,
                                it.timeStartMs,
                                it.timeEndMs,
                                statePointOffset
                            )?.firstOrNull()
                        }
                    } else {
                        null
                    }

                    val highlightRecordSectionEditBean = RecordSectionEditBean(
                        it.uuid, RecordTemplateType.NONE, RecordSectionType.HIGHLIGHT
                    ).apply {
                        // Decoded extra metadata wins. Otherwise the configured highlight section
                        // supplies the id (as text), scene and category. With neither, the fields
                        // stay unset.
                        if (extra != null) {
                            highlightId = extra.highlightId
                            highlightScene = extra.highlightScene
                            highlightCategory = extra.highlightCategory
                        } else if (highlightSecion != null) {
                            highlightId = highlightSecion.filterId.toString()
                            highlightScene = highlightSecion.scene
                            highlightCategory = highlightSecion.category
                        }
                    }
                    val finalRecord = if (copyRecordTemp != null) {
                        copyRecordTemp
                    } else {
                        // Same rule as FREE_CAPTURE, but the fallback is the dependency default
                        // rather than the bottom-layer state.
                        val finalOffset = it.offsetData?.let {
                            if (it.type == QuickStatePointType.Transform) {
                                it.transform ?: dependency.singleTransformDefault
                            } else {
                                dependency.singleTransformDefault
                            }
                        } ?: dependency.singleTransformDefault
                        // Samples at the range midpoint; a 2000–6000 ms highlight uses 4000.
                        val singleTransformRecord = dependency.createSingleTransformRecordCallback(
                            finalOffset,
                            it.uuid,
                            it.isDewarp,
                            it.ratio?.toArray(),
                            (it.timeStartMs + it.timeEndMs) / 2,
                            it.offsetData?.statePointOffset,
                        ).apply {
                            trim(it.timeStartMs, it.timeEndMs)
                        }
                        LogUtil.d(
                            TAG, "[quickEditBeanToRecordListStream] recordType = ${it.recordType} " +
                                    "${it.timeStartMs} ${it.timeEndMs}"
                        )
                        singleTransformRecord
                    }
                    Pair(highlightRecordSectionEditBean, finalRecord)
                }

                else -> {
                    // Other record types are logged and left out of the result.
                    LogUtil.e(TAG, "unSupport record type ${it.recordType}")
                    null
                }
            }
        }
        // A mutable copy, so the camera-movement steps below can replace and append pairs.
        val mutableFinalList = finalRecordBeanPair.toMutableList()
        // 添加运镜record
        val cameraMoveSections: List<QuickEditClipSection> =
            initData.clipDataList.filterIsInstance<QuickEditClipSection>().filter {
                !it.cameraId.isNullOrEmpty()
            }
        // Each section with a camera id attaches the cached record keyed by that id to the record
        // covering its midpoint; without a cache entry the section is skipped.
        cameraMoveSections.forEach camera@{ op ->
            val cameraId = op.cameraId ?: return@camera
            val cameraRecord = recordCacheMap[cameraId] ?: return@camera
            val trimStartTime = cameraRecord.trimStartTime
            val trimEndTime = cameraRecord.trimEndTime
            // Midpoint of the camera record's trimmed range. For example, a trim of 2000–6000
            // gives 4000, and the first pair whose trimmed range includes 4000 becomes the host.
            val supperIndex = (trimStartTime + trimEndTime) / 2
            val oldPairContainCamera =
                mutableFinalList.find { it.second.trimStartTime <= supperIndex && it.second.trimEndTime >= supperIndex }
            // The host is wrapped in a MultipleRecord created with the host's primary id, or used
            // as is if it already is one. Its sub records are replaced by just this camera record.
            val hasChildReplaceMulti = oldPairContainCamera?.let { pair ->
                val multipleRecord = (pair.second as? MultipleRecord) ?: MultipleRecord.create(
                    pair.second,
                    pair.second.primaryId,
                    "CameraMovement"
                )
                multipleRecord.mSubRecordList.clear()
                multipleRecord.addRecord(cameraRecord)

                // Any camera merge sets the dependency's speed sections to an empty list.
                dependency.speedSectionListValue = emptyList()

                // Looks up the pair whose record has the multiple record's primary id and swaps in
                // the multiple record, keeping the original bean. When no pair matches, false
                // makes the camera record fall through and be added on its own.
                val oldPairBeanNew =
                    mutableFinalList.find { it.second.primaryId == multipleRecord.primaryId }?.first
                if (oldPairBeanNew != null) {
                    mutableFinalList.removeAll { it.second.primaryId == multipleRecord.primaryId }
                    mutableFinalList.add(Pair(oldPairBeanNew, multipleRecord))
                    true
                } else {
                    false
                }
            } ?: false
            // With no host, or no matching pair, the camera record becomes its own CAMERA_MOVEMENT
            // section, and a plain record is marked NO_MULTIPLE first.
            if (!hasChildReplaceMulti) {
                val recordSectionEditBean = RecordSectionEditBean(
                    cameraRecord.primaryId, RecordTemplateType.NONE, RecordSectionType.CAMERA_MOVEMENT
                )
                if (cameraRecord !is MultipleRecord) {
                    cameraRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                }
                mutableFinalList.add(Pair(recordSectionEditBean, cameraRecord))
            }
        }
        // Sections without a camera id strip camera movement from the records currently set on the
        // dependency that fully cover them. A covering MultipleRecord loses its sub records and is
        // replaced in the result by its main record. A plain camera-movement record is removed
        // from the result.
        initData.clipDataList.filterIsInstance<QuickEditClipSection>().filter {
            it.cameraId.isNullOrEmpty()
        }.forEach { op ->
            dependency.recordCallbackListValue.filter { record ->
                op.timeStartMs >= record.trimStartTime &&
                        op.timeEndMs <= record.trimEndTime
            }.forEach { record ->
                if (with(EditModuleExtensions) { record.isCameraMovement() }) {
                    if (record is MultipleRecord) {
                        record.mSubRecordList.clear()
                        record.mainRecord?.apply {
                            // The main record is released from the combination only when it was
                            // the MULTIPLE_MAIN member.
                            if (this.getCombinationType() == IRecord.CombinationType.MULTIPLE_MAIN) {
                                this.setBelongToId(null)
                                this.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                            }
                            val pair = mutableFinalList.find {
                                it.second.primaryId == record.primaryId
                            }
                            // The swap happens only when this run produced a pair with the same
                            // primary id, and the replacement keeps the old bean.
                            if (pair != null) {
                                val rPair = Pair(pair.first, this)
                                mutableFinalList.removeAll {
                                    it.second.primaryId == record.primaryId
                                }
                                mutableFinalList.add(rPair)
                            }
                        }
                    } else {
                        LogUtil.i(TAG, "[deleteCameraMovement] deleteRecord: ${record.primaryId}")
                        // Removal is by primary id; an id absent from this run's list changes
                        // nothing.
                        mutableFinalList.removeAll {
                            it.second.primaryId == record.primaryId
                        }
                    }
                }
            }
        }
        // Stores all pairs, beans included, on the dependency; the next call's recordSectionMap
        // reads them back.
        dependency.setRecordSections(mutableFinalList)
        // Returned records are ordered by start time, while the stored pairs keep insertion order.
        return mutableFinalList.map {
            it.second
        }.sortedBy {
            it.startTime
        }
    }

    /**
     * Only a String extra is parsed, as JSON for KeyFrameExtra with the default Json settings.
     * Other types, and any SerializationException, give null, so callers treat a bad extra as
     * absent.
     */
    private fun decodeKeyFrameExtra(extra: Any): KeyFrameExtra? {
        return when (extra) {
            is String -> try {
                Json.decodeFromString(KeyFrameExtra.serializer(), extra)
            } catch (e: SerializationException) {
                null
            }

            else -> null
        }
    }

    /**
     * Same rule as decodeKeyFrameExtra, producing a HighlightExtra: a non-string extra or a
     * SerializationException yields null.
     */
    private fun decodeHighlightExtra(extra: Any): HighlightExtra? {
        return when (extra) {
            is String -> try {
                Json.decodeFromString(HighlightExtra.serializer(), extra)
            } catch (e: SerializationException) {
                null
            }

            else -> null
        }
    }
}
