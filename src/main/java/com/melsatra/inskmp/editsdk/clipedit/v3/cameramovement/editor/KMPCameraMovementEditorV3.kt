/*
 * Manages camera movements on a 360 video clip, keeping a local list of movements in step with the
 * records and speed sections held by the dependency. Each add, replace or delete runs inside
 * dependency.collectChangeNotify: it first changes records through the dependency cast to
 * IKMPRecordSectionEditorV2, then rewrites speed sections, then updates the local list.
 * toApplyData builds the state point provider and player record callback that a caller passes back
 * into add or replace, after clipping the animation so it does not overlap other records. The
 * support checks and the clipping share findConflictRecord, which only looks at record section
 * types named in the config. Methods that need the dependency return null, false or unsupported
 * while it is absent.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementExtraUtils
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementStatePointProviderV3
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setAccurate
import com.melsatra.inskmp.editsdk.vision.ext.setDewarp
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setRatios
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class KMPCameraMovementEditorV3 : BaseClipEditor<
        IKMPCameraMovementDependencyV3, KMPCameraMovementDependencyV3Config>(),
    IKMPCameraMovementEditorV3 {

    private val tag = "KMPCameraMovementEditorV3"

    /**
     * Backing store for cameraMovementList. addCameraMovement skips a recordId already present,
     * but the property setter copies whatever list it is given.
     */
    private val movementList = mutableListOf<KMPCameraMovement>()

    /**
     * Returns null when there is no dependency or animationFileInfo is empty. Otherwise it clips
     * the animation against conflicting records (ignoring excludeConflictRecordIds and the
     * movement's own recordId), builds a provider and a player callback over the clipped range,
     * tags the callback with the record id, ratio and dewarp flag, and returns a copy of the
     * movement that carries the clipped animation. Without fovInterpConfigValue dewarp is false,
     * and without constraintValue the default fov and distance are 0.
     */
    override fun KMPCameraMovement.toApplyData(excludeConflictRecordIds: Set<String>): KMPCameraMovementApplyData? {
        val dependency = dependency ?: return null
        if (animationFileInfo.isEmpty()) {
            return null
        }
        val animation = correctAnimationSrcTime(excludeConflictRecordIds)
        val statePointProvider = KMPCameraMovementStatePointProviderV3(
            animation = animation,
            originDewarp = dependency.fovInterpConfigValue?.isDewarp ?: false,
            convert = editorConfig.customStatePointConvert ?: StatePointConvertsPool.getStatePointConvert(dependency.work)
        )
        // The state type 14 passed here is the same type findCameraMovementRecord matches, so
        // callbacks built here can be found again later.
        val recordCallback = StatePointRecordCallback.createRecordCallbackForPlayer(
            statePointProvider,
            14, // camera movement state type
            animation.startSrcTime,
            animation.endSrcTime,
            dependency.constraintValue?.defaultFov ?: 0f,
            dependency.constraintValue?.defaultDistance ?: 0f,
            KMPCameraMovementExtraUtils.createRecordCallbackExtraInfo(animationFileInfo)
        )
        // The primary id is the movement's recordId, so later lookups by recordId (delete,
        // replace, NewSplit cleanup) find this callback.
        recordCallback.setPrimaryId(recordId)
        recordCallback.setAccurate(true)
        recordCallback.setRatios(intArrayOf(animation.ratio.w, animation.ratio.h))
        recordCallback.setDewarp(dependency.fovInterpConfigValue?.isDewarp ?: false)
        return KMPCameraMovementApplyData(
            cameraMovement = copy(animation = animation),
            recordCallback = recordCallback,
            statePointProvider = statePointProvider,
            applyAnimationSrcTime = applyAnimationSrcTime
        )
    }

    /**
     * After base init, seeds the local list from the config through the cameraMovementList setter,
     * which replaces any earlier contents.
     */
    override fun init(
        dependency: IKMPCameraMovementDependencyV3,
        editorConfig: KMPCameraMovementDependencyV3Config,
    ) {
        super.init(dependency, editorConfig)
        cameraMovementList = editorConfig.cameraMovementList
    }

    /**
     * SUPPORTED only when all four conditions hold: a VR360 work, a video, basic edit supported,
     * and not bullet time. Any other case, including a missing dependency, gives
     * UNSUPPORTED_FOR_WORK.
     */
    override fun supportCameraMovement(): WorkSupportTypeEnum {
        val dependency = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        return if (dependency.work.getFileType() == FileType.VR360
            && dependency.work.isVideo() && dependency.supportBasicEdit.isSupported()
            && !dependency.work.isBulletTime()
        ) {
            WorkSupportTypeEnum.SUPPORTED
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    override fun supportAddCameraMovement(
        startSrcTime: Double,
    ): KMPCameraMovementSupport.Add {
        // Without a dependency the trim end counts as 0, so any positive start fails here.
        // Example: trim end 10.0, minimum 2.0, start 8.5 leaves 1.5 < 2.0, giving
        // LessThanMinDuration.
        if ((dependency?.getTrimEnd() ?: 0.0) - startSrcTime < editorConfig.minCameraMovementDuration) {
            // no space
            LogUtil.d(tag, "[supportAddCameraMovement] less than min duration")
            return KMPCameraMovementSupport.Add.LessThanMinDuration
        }
        // Only the minimum-length window [start, start + min] is checked, with closed ends, so a
        // record starting exactly at the window end still counts as a conflict.
        val endSrcTime = startSrcTime + editorConfig.minCameraMovementDuration
        val conflict = findConflictRecord(
            excludeRecordIds = emptySet(),
            section = Section(start = startSrcTime, end = endSrcTime),
            isOpenEnd = false,
        )
        if (conflict == null) {
            return KMPCameraMovementSupport.Add.Supported
        } else if (startSrcTime <= conflict.getEndTime() && conflict.getStartTime() <= startSrcTime) {
            LogUtil.d(tag, "[supportAddCameraMovement] findConflictRecord")
            return KMPCameraMovementSupport.Add.HasConflictRecord
        } else {
            return KMPCameraMovementSupport.Add.NoSpaceBeforeExistRecord
        }
    }

    /**
     * Checks run in a fixed order: trim change size first, then resulting length, then overlap
     * with other records. The movement's own record is excluded, and the overlap test is
     * half-open, so touching a neighbour is allowed.
     */
    override fun supportTrimCameraMovement(
        cameraMovement: KMPCameraMovement,
        trimRange: Section,
    ): KMPCameraMovementSupport.Trim {
        LogUtil.i(tag, "[supportTrimCameraMovement] trimRange: $trimRange")
        val oldSection = Section(
            start = cameraMovement.animation.startSrcTime,
            end = cameraMovement.animation.endSrcTime,
        )
        if (!hasTrimChange(oldSection, trimRange)) {
            LogUtil.e(tag, "[supportTrimCameraMovement] error")
            return KMPCameraMovementSupport.Trim.LessThanMinChange
        } else if (trimRange.end - trimRange.start < editorConfig.minCameraMovementDuration) {
            LogUtil.e(tag, "[supportTrimCameraMovement] less than min duration")
            return KMPCameraMovementSupport.Trim.LessThanMinDuration
        }
        val conflictRecord = findConflictRecord(
            excludeRecordIds = setOf(cameraMovement.recordId),
            section = trimRange,
        )
        if (conflictRecord == null) {
            return KMPCameraMovementSupport.Trim.Supported
        } else {
            LogUtil.e(tag, "[supportTrimCameraMovement] findConflictRecord")
            return KMPCameraMovementSupport.Trim.HasConflictRecord
        }
    }

    /**
     * Applies the movement to the dependency first and only adds it to the local list when that
     * succeeds; the lambda's Boolean is what collectChangeNotify returns here.
     */
    override fun addCameraMovement(
        cameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode,
    ): Boolean {
        val dependency = dependency ?: return false
        return dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_CHANGE) {
            if (!dependency.applyCameraMovement(
                    cameraMovement = cameraMovement,
                    recordCallback = recordCallback,
                    applyMode = applyMode,
                )) {
                return@collectChangeNotify false
            }
            addCameraMovement(cameraMovement)
            true
        }
    }

    /**
     * Removes or trims the old record according to the apply mode, then applies the new movement,
     * swapping out the speed sections whose ids are in originSpeedInfoList. Only after that
     * succeeds is the local list updated and the whole-clip speed reset. ReplaceWholeSection does
     * no removal in this step and leaves it to the add-or-replace call in applyCameraMovement.
     */
    override fun replaceCameraMovement(
        recordId: String,
        originSpeedInfoList: List<KMPCameraMovement.SpeedInfo>,
        newCameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode,
    ): Boolean {
        val dependency = dependency ?: return false
        return dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_CHANGE) {
            when (applyMode) {
                is KMPCameraMovementApplyMode.NewSplit -> {
                    // Looks up both the MultipleRecord holding recordId as a sub record and the
                    // record whose own primary id is recordId. If neither exists, it returns false
                    // before anything is changed.
                    val multipleRecord = dependency.getRecordSections().firstOrNull {
                        val record = it.second
                        record is MultipleRecord
                                && record.hasSubRecord(recordId = recordId)
                    }?.second as? MultipleRecord
                    val originalRecordCallback = dependency.getRecordSections().firstOrNull {
                        it.second.getPrimaryId() == recordId
                    }
                    if (multipleRecord == null && originalRecordCallback == null) {
                        return@collectChangeNotify false
                    }
                    (dependency as IKMPRecordSectionEditorV2).let { editor ->
                        if (originalRecordCallback != null &&
                            originalRecordCallback.second.getTrimStartTime() != newCameraMovement.animation.startSrcTime) {
                            editor.trimRecordSection(recordId, newCameraMovement.animation.startSrcTime, originalRecordCallback.second.getTrimEndTime(), true)
                        }
                        if (originalRecordCallback != null &&
                            originalRecordCallback.second.getTrimEndTime() != newCameraMovement.animation.endSrcTime) {
                            editor.trimRecordSection(recordId, newCameraMovement.animation.startSrcTime, newCameraMovement.animation.endSrcTime, true)
                        }
                    }
                    // A plain camera movement record is deleted without merging. A MultipleRecord
                    // is unwrapped back to its main record only when it is the same one found
                    // above.
                    dependency.findCameraMovementRecord(recordId = recordId)?.let {
                        if (it !is MultipleRecord) {
                            LogUtil.i(tag, "[replaceCameraMovement] deleteRecord: ${it.getPrimaryId()}")
                            (dependency as IKMPRecordSectionEditorV2).deleteRecordSection(it.getPrimaryId(), needMergeRecord = false)
                        } else if (it.getPrimaryId() == multipleRecord?.getPrimaryId()) {
                            // remove old from multipleRecord
                            it.clearSubAndResetMain()
                            dependency.removeIRecord(it.getPrimaryId())
                            dependency.addIRecord(it.mainRecord)
                        }
                    }
                }
                is KMPCameraMovementApplyMode.Multiple -> {
                    // Stops at the first record that either holds recordId as a sub record, which
                    // is unwrapped to its main record, or is a plain record with that id, which is
                    // deleted.
                    for (it in dependency.recordCallbackListValue) {
                        if (it is MultipleRecord && it.hasSubRecord(recordId = recordId)) {
                            it.clearSubAndResetMain()
                            dependency.removeIRecord(it.getPrimaryId())
                            dependency.addIRecord(it.mainRecord)
                            break
                        } else if (it !is MultipleRecord && it.getPrimaryId() == recordId) {
                            (dependency as IKMPRecordSectionEditorV2).deleteRecordSection(it.getPrimaryId())
                            break
                        }
                    }
                }

                is KMPCameraMovementApplyMode.ReplaceWholeSection -> {}
            }
            // On failure it returns false before the local list is touched. Record changes made
            // above are not rolled back here.
            if (!dependency.applyCameraMovement(
                    cameraMovement = newCameraMovement,
                    recordCallback = recordCallback,
                    applyMode = applyMode,
                    originSpeedInfoList = originSpeedInfoList,
                )) {
                return@collectChangeNotify false
            }
            // Removes and then adds, because addCameraMovement ignores an id already present.
            // Without the removal, a new movement that shares the old recordId would be dropped.
            removeCameraMovement(recordId) // remove old
            addCameraMovement(newCameraMovement) // add new cameraMovement
            resetSpeed()
            true
        }
    }

    /**
     * Unwraps or deletes the movement's record, removes its speed sections, drops it from the
     * local list and resets the whole-clip speed. It returns true even when no matching record was
     * found.
     */
    override fun deleteCameraMovement(
        cameraMovement: KMPCameraMovement,
    ): Boolean {
        val dependency = dependency ?: return false
        return dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_DELETE) {
            dependency.findCameraMovementRecord(recordId = cameraMovement.recordId)?.also {
                // A MultipleRecord that was matched by its own id and type but does not hold this
                // movement as a sub record is left unchanged.
                if (it is MultipleRecord) {
                    if (it.contains(cameraMovement)) {
                        LogUtil.i(tag, "[deleteCameraMovement] MultipleRecord: ${it.getPrimaryId()}")
                        it.clearSubAndResetMain()
                        dependency.removeIRecord(it.getPrimaryId())
                        dependency.addIRecord(it.mainRecord)
                    }
                } else {
                    LogUtil.i(tag, "[deleteCameraMovement] deleteRecord: ${it.getPrimaryId()}")
                    (dependency as IKMPRecordSectionEditorV2).deleteRecordSection(it.getPrimaryId())
                }
            }
            dependency.deleteSpeedSectionList(cameraMovement)
            removeCameraMovement(recordId = cameraMovement.recordId)
            resetSpeed()
            true
        }
    }

    /**
     * Runs only while the clip uses a single whole-clip speed and at least one speed section
     * exists. It rebuilds one normal section covering the whole work, using the first section's
     * speed times speedFactorValue. Example: speed 2, factor 0.5, duration 10000 ms gives one
     * section [0, 10000] at speed 1.0.
     */
    private fun resetSpeed() {
        val dependency = dependency ?: return
        if (!dependency.isClipWholeSpeed()) {
            return
        }
        val originSpeedSection = dependency.speedSectionListValue?.getOrNull(0) ?: return
        val workDurationInMs = (dependency.work as IWorkV2).getDurationInMs().toDouble()
        val speed = originSpeedSection.speed * dependency.speedFactorValue
        val durationSpeedSection = SpeedSection.createNormalSpeedSection(
            startTime = 0.0,
            endTime = workDurationInMs,
            speed = speed,
        )
        (dependency as IKMPSpeedSectionEditorV2).setSpeedSections(listOf(durationSpeedSection))
    }

    override fun hasCameraMovement(): Boolean {
        return movementList.isNotEmpty()
    }

    /**
     * The getter returns a copy, so callers cannot change movementList through it. The setter
     * replaces the whole contents.
     */
    override var cameraMovementList: List<KMPCameraMovement>
        get() = movementList.toList()
        set(list) {
            movementList.clear()
            movementList.addAll(list)
        }

    override val minCameraMovementDurationMs: Double
        get() = editorConfig.minCameraMovementDuration

    /**
     * Keeps at most one entry per recordId by ignoring a movement whose id is already listed.
     */
    private fun addCameraMovement(cameraMovement: KMPCameraMovement) {
        val original = movementList.find { it.recordId == cameraMovement.recordId }
        if (original != null) {
            return
        }
        movementList.add(cameraMovement)
    }

    /**
     * Removes only the first entry with this id; an unknown id does nothing.
     */
    private fun removeCameraMovement(recordId: String) {
        val index = movementList.indexOfFirst { it.recordId == recordId }
        if (index == -1) {
            return
        }
        movementList.removeAt(index)
    }

    /**
     * Only the earliest conflicting record is used. If it starts after the animation start, the
     * end is pulled back to that start; otherwise the start is pushed to its end. Example:
     * animation [2,8] with record [5,9] becomes [2,5]; with record [1,3] it becomes [3,8]. The
     * movement's own recordId is excluded so its record does not count.
     */
    private fun KMPCameraMovement.correctAnimationSrcTime(
        excludeConflictRecordIds: Set<String>
    ): KMPCameraMovement.Animation {
        var animation = this.animation
        findConflictRecord(
            excludeRecordIds = excludeConflictRecordIds + recordId,
            section = Section(start = animation.startSrcTime, end = animation.endSrcTime),
        )?.let { conflictRecord ->
            if (conflictRecord.getStartTime().toDouble() > animation.startSrcTime) {
                LogUtil.i(tag, "[correctStartAndEndTime] record conflict, correct end time: ${conflictRecord.getStartTime()}")
                animation = animation.copy(
                    endSrcTime = min(animation.endSrcTime , conflictRecord.getStartTime().toDouble())
                )
            } else {
                LogUtil.i(tag, "[correctStartAndEndTime] record conflict, correct start time: ${conflictRecord.getEndTime()}")
                animation = animation.copy(
                    startSrcTime = max(animation.startSrcTime, conflictRecord.getEndTime().toDouble())
                )
            }

        }
        return animation
    }

    private fun MultipleRecord.contains(cameraMovement: KMPCameraMovement): Boolean {
        return mSubRecordList.any { it.getPrimaryId() == cameraMovement.recordId }
    }

    /**
     * Empties the sub records and, if the main record is marked MULTIPLE_MAIN, clears its
     * belong-to id and marks it NO_MULTIPLE. Callers then remove the wrapper and add the main
     * record back as a standalone record.
     */
    private fun MultipleRecord.clearSubAndResetMain() {
        mSubRecordList.clear()
        if (mainRecord.getCombinationType() == IRecord.CombinationType.MULTIPLE_MAIN) {
            mainRecord.setBelongToId(null)
            mainRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
        }
    }

    private fun MultipleRecord.hasSubRecord(recordId: String): Boolean {
        return mSubRecordList.any { it.getPrimaryId() == recordId }
    }

    private fun IKMPCameraMovementDependencyV3.findCameraMovementRecord(recordId: String): RecordCallback? {
        // Matches a record with this primary id and state type 14, or a MultipleRecord holding
        // this id as a sub record.
        return recordCallbackListValue.find {
            (it.getPrimaryId() == recordId &&
                    it.getSavedState().type == 14)
                    || (it is MultipleRecord && it.hasSubRecord(recordId = recordId))
        }
    }

    /**
     * Removes only the speed sections whose ids match the movement's speedInfoList. Sections from
     * other sources stay.
     */
    private fun IKMPCameraMovementDependencyV3.deleteSpeedSectionList(cameraMovement: KMPCameraMovement) {
        val cameraSpeedIds = cameraMovement.speedInfoList.map { it.id }.toSet()
        removeSpeedSectionBatch(
            sections = speedSectionListValue.filter { cameraSpeedIds.contains(it.id) }
        )
    }

    /**
     * Keeps the existing sections except those whose ids are in originSpeedInfoList, appends the
     * new ones unsorted, and writes the whole list back in one call. An empty origin list removes
     * nothing.
     */
    private fun IKMPCameraMovementDependencyV3.replaceSpeedSectionList(
        originSpeedInfoList: List<KMPCameraMovement.SpeedInfo> = emptyList(),
        speedSectionList: List<SpeedSection>,
    ) {
        val allSpeedSectionList = speedSectionListValue.toMutableList()
        val originSpeedInfoIdSet = originSpeedInfoList.map { it.id }.toSet()
        if (originSpeedInfoIdSet.isNotEmpty()) {
            // remove old
            allSpeedSectionList.removeAll { originSpeedInfoIdSet.contains(it.id) }
        }
        allSpeedSectionList.addAll(speedSectionList)
        (this as IKMPSpeedSectionEditorV2).setSpeedSections(allSpeedSectionList)
    }

    /**
     * Puts the callback into the record sections according to the mode, then rebuilds the
     * movement's speed sections. It returns false only when Multiple mode cannot find its target
     * record.
     */
    private fun IKMPCameraMovementDependencyV3.applyCameraMovement(
        cameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode,
        originSpeedInfoList: List<KMPCameraMovement.SpeedInfo> = emptyList(),
    ): Boolean {
        when (applyMode) {
            is KMPCameraMovementApplyMode.ReplaceWholeSection -> {
                (this as IKMPRecordSectionEditorV2).addOrReplaceRecordSectionByTimeStamp(
                    timeStamp = applyMode.timeStamp,
                    recordSectionEditBean = RecordSectionEditBean(
                        recordId = recordCallback.getPrimaryId(),
                        recordTemplateType = RecordTemplateType.NONE,
                        recordSectionType = RecordSectionType.CAMERA_MOVEMENT,
                    ),
                    record = recordCallback,
                )
            }
            is KMPCameraMovementApplyMode.NewSplit -> {
                // Any existing record with the callback's primary id is deleted first, so the add
                // does not leave two records with the same id.
                val oldRecordCallback = recordCallbackListValue.firstOrNull {
                    it.getPrimaryId() == recordCallback.getPrimaryId()
                }
                if (oldRecordCallback != null) {
                    (this as IKMPRecordSectionEditorV2).deleteRecordSection(
                        oldRecordCallback.getPrimaryId()
                    )
                }
                (this as IKMPRecordSectionEditorV2).addRecordBySectionType(
                    recordSectionType = RecordSectionType.CAMERA_MOVEMENT,
                    recordTemplateType = RecordTemplateType.NONE,
                    record = recordCallback,
                    newSplitRecordId = applyMode.recordId,
                )
            }
            is KMPCameraMovementApplyMode.Multiple -> {
                // Fails when applyMode.recordId is not in the IRecord list, returning false before
                // any speed section is touched.
                val adjustRecord = getIRecordList().find { it.getPrimaryId() == applyMode.recordId }
                if (adjustRecord == null) {
                    LogUtil.w(tag, "[applyCameraMovement] Multiple record not found: ${applyMode.recordId}")
                    return false
                }
                // An existing MultipleRecord is reused and a plain record is wrapped. Old sub
                // records are cleared, so the wrapper holds only the new callback.
                val multipleRecord = if (adjustRecord is MultipleRecord) {
                    adjustRecord
                } else {
                    MultipleRecord.create(adjustRecord, applyMode.recordId, "CameraMovement")
                }
                multipleRecord.mSubRecordList.clear()
                multipleRecord.addRecord(recordCallback)
                // clear speed sections when adjusting the record
                speedSectionListValue = emptyList()
                // Removing and then adding puts the wrapper in place of the old record under the
                // same primary id.
                removeIRecord(multipleRecord.getPrimaryId())
                addIRecord(multipleRecord)
            }
        }
        // Each speed info's fractions are mapped onto the animation's source range. A factor of
        // exactly 1 is skipped, and speed is 1/factor. Example: animation [10,20] with fractions
        // 0.2 to 0.5 and factor 2 gives a section [12,15] at speed 0.5. An empty info list gives
        // no sections.
        val newSpeedSectionList = (cameraMovement.speedInfoList).takeIf { it.isNotEmpty() }?.let { speedInfoList ->
            val totalDuration = cameraMovement.animation.endSrcTime - cameraMovement.animation.startSrcTime
            speedInfoList.mapNotNull {
                if (it.factor == 1F) {
                    return@mapNotNull null
                }
                SpeedSection.createCameraMovementSpeedSection(
                    id = it.id,
                    startTime = cameraMovement.animation.startSrcTime + it.startTimeFraction * totalDuration,
                    endTime = cameraMovement.animation.startSrcTime + it.endTimeFraction * totalDuration,
                    speed = 1.0 / it.factor.toDouble(),
                )
            }
        }.orEmpty()
        replaceSpeedSectionList(
            originSpeedInfoList = originSpeedInfoList,
            speedSectionList = newSpeedSectionList,
        )
        return true
    }

    /**
     * find conflict record, supportCheckConflictRecordSectionType
     */
    private fun findConflictRecord(
        excludeRecordIds: Set<String>,
        section: Section,
        isOpenEnd: Boolean = true, // true: [start, end), false: [start, end]
        ): IRecord? {
        // Returns null without a dependency. Otherwise it keeps record sections of the configured
        // types whose ids are not excluded.
        val dependency = dependency ?: return null
        val supportCheckConflictRecordSectionTypes = (editorConfig as KMPCameraMovementDependencyV3Config).run {
            supportCheckConflictRecordSectionTypes
        }
        val recordSections = dependency.getRecordSections()
            .filter {
                supportCheckConflictRecordSectionTypes.contains(it.first.recordSectionType)
                        && !excludeRecordIds.contains(it.second.getPrimaryId())
            }.toMutableList()
        // Sorting by start time makes the search below return the earliest overlapping record,
        // which correctAnimationSrcTime and supportAddCameraMovement depend on.
        if (recordSections.size > 1) {
            // 按时间集合依次查询
            recordSections.sortBy { it.second.getStartTime() }
        }
        return recordSections.find { (_, record) ->
            isIntersectTime(
                targetSection = section,
                inRangeSection = Section(
                    start = record.getStartTime().toDouble(),
                    end = record.getEndTime().toDouble(),
                ),
                isOpenEnd = isOpenEnd,
            )
        }?.second
    }

    /**
     * 判断两段时间是否交叉(可开闭)
     */
    private fun isIntersectTime(
        targetSection: Section,
        inRangeSection: Section,
        isOpenEnd: Boolean,
    ): Boolean {
        // Open end: the sections must strictly overlap, and touching edges do not count. Closed
        // end: touching edges count. Identical sections always count, even zero-length ones.
        // Example: target [2,4] with record [4,6] is false when open and true when closed; [3,3]
        // against [3,3] is true through the equality clause.
        val (startTime, endTime) = targetSection
        val (recordStartTime, recordEndTime) = inRangeSection
        return if (isOpenEnd) {
            !(recordStartTime >= endTime) && !(startTime >= recordEndTime)
        } else {
            !(recordStartTime > endTime) && !(startTime > recordEndTime)
        } || (startTime == recordStartTime && endTime == recordEndTime)
    }

    /**
     * True when either edge moved by at least minCameraMovementTrimChange. Example: minimum 0.1,
     * old [2,8], new [2.05,8] moves both edges by less than 0.1, so it is false and the trim
     * reports LessThanMinChange.
     */
    private fun hasTrimChange(
        section: Section,
        targetSection: Section,
    ): Boolean =
        abs(section.start - targetSection.start) >=
                editorConfig.minCameraMovementTrimChange
                || abs(section.end - targetSection.end) >=
                editorConfig.minCameraMovementTrimChange

    companion object {
        /**
         * These two sources tag the change notifications: one for add and replace, one for delete.
         */
        val EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_CHANGE = EditTriggerSource
            .createInstance("KMPCameraMovementEditorV3.applyCameraMovement")
        val EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_DELETE = EditTriggerSource
            .createInstance("KMPCameraMovementEditorV3.delete")

        /**
         * Passed in every apply data built by toApplyData. When the callback's prepare result code
         * is non-zero, it puts the animation into the provider and trims the callback to the
         * animation's source range; with code 0 it does nothing.
         */
        val applyAnimationSrcTime: (StatePointRecordCallback, KMPCameraMovementStatePointProviderV3, KMPCameraMovement.Animation) -> Unit =
            { recordCallback, statePointProvider, animation ->
                if (recordCallback.getPrepareResultCode() != 0) {
                    statePointProvider.replaceAnimation(animation)
                    recordCallback.trim(animation.startSrcTime, animation.endSrcTime)
                }
            }
    }

}
