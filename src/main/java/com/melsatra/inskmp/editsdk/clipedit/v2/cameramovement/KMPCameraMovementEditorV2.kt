/*
 * Edits the single camera movement applied to a VR360 video clip. It tracks the current movement,
 * a list of movements the user picked, and the player records and speed sections that carry out
 * the movement. Applying a movement turns its camera animation into a state-point record callback
 * of saved-state type 14, plus speed sections. These are written through the dependency, either as
 * a standalone record or as the only sub record of a MultipleRecord. Each mutating entry point
 * wraps its work in dependency.collectChangeNotify with a trigger source, and the previous
 * movement is deleted inside that same block before the new one is added. Support checks reject
 * movements shorter than 500, trims that move neither edge by 100, and ranges that overlap a
 * record of a configured conflict type.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.cameramovement.CameraMovementUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider.CameraMovementStatePointProvider
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setAccurate
import com.melsatra.inskmp.editsdk.vision.ext.setRatios
import com.melsatra.inskmp.editsdk.vision.ext.setDewarp
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil

import java.util.Arrays

import kotlin.math.abs
import kotlin.math.min

import kotlinx.atomicfu.atomic

/**
 * 单个运镜编辑器
 */
class KMPCameraMovementEditorV2 :
    BaseClipEditor<IKMPCameraMovementDependencyV2, KMPCameraMovementDependencyV2Config>(),
    IKMPCameraMovementEditorV2 {

    companion object {
        /**
         * Shortest allowed movement. supportAddCameraMovement requires this much room before the
         * trim end and tests for conflicts over [start, start + 500]. supportTrimCameraMovement
         * rejects any narrower trim.
         */
        private const val MIN_CAMERAMOVEMENT_DURATION = 500.0
        /**
         * Threshold used by hasTrimChange, and through it by the ERROR result of
         * supportTrimCameraMovement.
         */
        private const val MIN_TRIM_CHANE_VALUE = 100.0

        /**
         * Trigger source passed to collectChangeNotify by applyCameraMovement,
         * applyCameraMovementByTemplateResult and replaceCameraMovement.
         */
        val EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_CHANGE =
            EditTriggerSource.createInstance("KMPCameraMovementEditorV2.applyCameraMovement")

        val EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_POINT_CHANGE =
            EditTriggerSource.createInstance("KMPCameraMovementEditorV2.updateCameraMovementPointConstraint")

        val EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_TRIM_BY_SCALE =
            EditTriggerSource.createInstance("KMPCameraMovementEditorV2.trimByScale")

        val EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_SET_TRIM_AI_RESULT =
            EditTriggerSource.createInstance("KMPCameraMovementEditorV2.setTrimAiResult")

        /**
         * Trigger source for deleteCameraMovement, which also runs nested inside the change blocks
         * of applyCameraMovement and applyCameraMovementByTemplateResult.
         */
        val EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_DELETE =
            EditTriggerSource.createInstance("KMPCameraMovementEditorV2.delete")
    }

    private val tag = "CameraMovementEditor"
    /**
     * Counter added to the epoch seconds in createUnionID, so ids minted within the same second
     * still differ.
     */
    private val eventId = atomic(0)

    /**
     * Holds at most one movement per template name and type pair, because the apply and replace
     * methods overwrite a matching entry in place or append a new one. getEditCameraMovementList
     * hands out this same list, so a caller's edits change it directly.
     */
    private val cameraMovementTmpList = ArrayList<CameraMovement>() // 用于保存用户选择的CameraMovement
    /**
     * Movement whose record and speed sections are currently applied. deleteCameraMovement resets
     * it to null whatever movement it was given.
     */
    private var curCameraMovement: CameraMovement? = null
    /**
     * The range comes from the animation's baseInfo timestamps, not from beginTime/endTime. It is
     * null when there is no current movement, no cameraAnimation or no baseInfo.
     */
    override fun getCurCameraMovementRange(): Section?
        {
            val animation = getCameraMovement()?.cameraAnimation
            val baseInfo = animation?.baseInfo
            return if (baseInfo != null) {
                Section(baseInfo.startTimestampMs, baseInfo.endTimestampMs)
            } else {
                null
            }
        }

    // ===================================================== IEditor =====================================================

    override fun init(
        dependency: IKMPCameraMovementDependencyV2,
        editorConfig: KMPCameraMovementDependencyV2Config
    ) {
        // Base initialisation runs first. The config's movement, possibly null, then becomes the
        // current one without any record being applied.
        super.init(dependency, editorConfig)
        setCameraMovement(editorConfig.cameraMovement)
    }

    /**
     * Convenience overload that wraps the movement in a config and delegates to the config-based
     * init.
     */
    fun init(
        dependency: IKMPCameraMovementDependencyV2,
        cameraMovement: CameraMovement?
    ) {
        val config = KMPCameraMovementDependencyV2Config(cameraMovement)
        init(dependency, config)
    }

    // ===================================================== IKMPCameraMovementEditorV2 =====================================================
    override fun getCameraMovement(): CameraMovement? {
        return curCameraMovement
    }

    override fun setCameraMovement(cameraMovement: CameraMovement?) {
        this.curCameraMovement = cameraMovement
    }

    /**
     * Replaces the current movement: the old record and speed sections are deleted, the new
     * movement is stored and kept in the pick list, and its template result is built from
     * currentJsonPath and applied. It returns false with no dependency. Inside the block it yields
     * false only when the movement has no cameraAnimation, and by then the old movement has
     * already been removed.
     */
    override fun applyCameraMovement(
        cameraMovement: CameraMovement,
        multipleRecordId: String?,
        shouldApplySpeedSection: Boolean,
        newSplitRecordId: String?
    ): Boolean {
        val dependency = dependency ?: return false
        return dependency.collectChangeNotify(
            EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_CHANGE
        ) {
            // Deleting first clears the old movement's record and speed sections, so the conflict
            // check run while converting the new movement cannot report that old record.
            if (curCameraMovement != null) {
                deleteCameraMovement(curCameraMovement)
            }
            setCameraMovement(cameraMovement)

            // Template name and type together identify an entry. Re-choosing the same template
            // replaces the stored movement instead of adding a duplicate.
            var idx = cameraMovementTmpList.indexOfFirst {
                it.cameraMovementTemplateData.name == cameraMovement.cameraMovementTemplateData.name && it.cameraMovementTemplateData.type == cameraMovement.cameraMovementTemplateData.type
            }
            if (idx != -1) cameraMovementTmpList[idx] = cameraMovement
            else cameraMovementTmpList.add(cameraMovement)

            val jsonPath = cameraMovement.currentJsonPath
            // Returns null only when the movement has no cameraAnimation. The call also rewrites
            // the animation's end time before the record callback is built.
            val result = convertCameraMovementTemplateResult(
                cameraMovement,
                jsonPath,
                shouldApplySpeedSection,
            )
            if (result != null) {
                // curCameraMovement was set to cameraMovement above, so the "last" movement passed
                // here is the new one. setSpeedSection therefore removes the sections listed in
                // the new movement's current speedSectionIdList before overwriting that list.
                applyCameraMovementTemplateResult(
                    cameraMovement,
                    curCameraMovement,
                    result,
                    multipleRecordId,
                    newSplitRecordId,
                )
                true
            } else {
                false
            }
        }
    }

    /**
     * Looks up the movement's record, either as a standalone type-14 record with its permanent id
     * or as a sub record of a MultipleRecord, and removes it. It then removes every speed section
     * whose id the movement lists. A null movement or a missing dependency does nothing.
     */
    override fun deleteCameraMovement(cameraMovement: CameraMovement?) {
        cameraMovement ?: return
        val dependency = dependency ?: return
        dependency.collectChangeNotify(
            EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_DELETE
        ) {
            // 14: saved-state type of camera movement records
            val iRecord = dependency.recordCallbackListValue.find {
                (it.getPrimaryId() == cameraMovement.recordPermanentId && it.getSavedState().type == 14) ||
                    (it is MultipleRecord && it.mSubRecordList.any { sub -> sub.getPrimaryId() == cameraMovement.recordPermanentId })
            }
            // For a MultipleRecord the main record is restored as a plain record, and all sub
            // records are dropped, not just the matching one.
            if (iRecord is MultipleRecord) {
                var found =
                    iRecord.mSubRecordList.find { it.getPrimaryId() == cameraMovement.recordPermanentId }
                found?.let {
                    LogUtil.i(
                        tag,
                        "[deleteCameraMovement] current delete MultipleRecord sub record list, recordId =" + cameraMovement.recordPermanentId
                    )
                    iRecord.mSubRecordList.clear()
                    // A main record marked MULTIPLE_MAIN is detached from its group and set back
                    // to NO_MULTIPLE before it is re-added on its own.
                    if (iRecord.mainRecord.getCombinationType() == IRecord.CombinationType.MULTIPLE_MAIN) {
                        iRecord.mainRecord.setBelongToId(null)
                        iRecord.mainRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    }
                    // Removing the group by its id and then adding its main record swaps the
                    // combined record for the bare one.
                    dependency.removeIRecord(iRecord.getPrimaryId())
                    dependency.addIRecord(iRecord.mainRecord)

                }

            } else if (iRecord != null) {
                LogUtil.i(tag, "[deleteCameraMovement] deleteRecord: ${iRecord.getPrimaryId()}")
                // Plain records go through deleteRecordSection with its default merge setting,
                // unlike replaceCameraMovement, which passes needMergeRecord = false.
                dependency.deleteRecordSection(iRecord.getPrimaryId())
            }
            // Speed sections are matched by the ids the movement stored when it was applied.
            // Sections whose ids it does not list stay in place.
            val removeSpeedSectionList = dependency.speedSectionListValue.filter {
                cameraMovement.speedSectionIdList.contains(it.id)
            }
            removeSpeedSectionList.forEach { dependency.removeSpeedSection(it) }

            // Cleared unconditionally, even when the deleted movement is not the current one.
            setCameraMovement(null)
        }
    }

    /**
     * Camera movement needs a VR360 video work that allows basic editing and is not bullet time.
     * No dependency means unsupported.
     */
    override fun supportCameraMovement(): Boolean {
        val dependency = dependency ?: return false
        return dependency.work.getFileType() == FileType.VR360
                && dependency.work.isVideo()
                && dependency.supportBasicEdit.isSupported()
                && !dependency.work.isBulletTime()
    }

    /**
     * The length check runs only when no movement is applied yet, and it uses the trim end (0
     * without a dependency). With trim end 10000 and start 9700, the gap of 300 is under 500, so
     * the request is rejected. The conflict check then tests [start, start + 500] and skips the
     * current movement's own record.
     */
    override fun supportAddCameraMovement(start: Double): IKMPCameraMovementEditorV2.SupportResult {
        val kmpTrimEnd = dependency?.getTrimEnd() ?: 0.0
        if (curCameraMovement == null && kmpTrimEnd - start < MIN_CAMERAMOVEMENT_DURATION) {
            LogUtil.d(tag, "[supportAddCameraMovement] less than min duration")
            return IKMPCameraMovementEditorV2.SupportResult.UNSUPPORTED_FOR_LESS_THAN_MIN_DURATION
        }

        val timeSection = Section(start, start + MIN_CAMERAMOVEMENT_DURATION)
        val conflictRecord = findConflictRecord(curCameraMovement, timeSection)
        if (conflictRecord != null) {
            LogUtil.d(tag, "[checkSupportChooseCameraMovement] findConflictRecord")
            return IKMPCameraMovementEditorV2.SupportResult.UNSUPPORTED_FOR_CONFLICT
        }
        return IKMPCameraMovementEditorV2.SupportResult.SUPPORTED
    }

    /**
     * Checks run in this order: a missing animation gives NOT_EXIST; a trim that moves neither
     * edge by 100 gives ERROR; a span under 500 gives the duration result; an overlap with a
     * conflicting record gives the conflict result.
     */
    override fun supportTrimCameraMovement(
        start: Double,
        end: Double
    ): IKMPCameraMovementEditorV2.SupportResult {
        LogUtil.i(tag, "[checkSupportTrimCameraMovement] start: $start, end:$end")

        val animation = curCameraMovement?.cameraAnimation ?: return IKMPCameraMovementEditorV2.SupportResult.NOT_EXIST

        val hasChange = hasTrimChange(
            Section(animation.beginTime.srcTimeMs, animation.endTime.srcTimeMs),
            Section(start, end)
        )
        if (!hasChange) {
            return IKMPCameraMovementEditorV2.SupportResult.ERROR
        }
        if (end - start < MIN_CAMERAMOVEMENT_DURATION) {
            LogUtil.e(tag, "[checkSupportTrimCameraMovement] less than min duration")
            return IKMPCameraMovementEditorV2.SupportResult.UNSUPPORTED_FOR_LESS_THAN_MIN_DURATION
        }
        val conflictRecord = findConflictRecord(curCameraMovement, Section(start, end))
        if (conflictRecord != null) {
            LogUtil.e(tag, "[checkSupportTrimCameraMovement] findConflictRecord")
            return IKMPCameraMovementEditorV2.SupportResult.UNSUPPORTED_FOR_CONFLICT
        }
        return IKMPCameraMovementEditorV2.SupportResult.SUPPORTED
    }

    /**
     * Returns the live list, not a copy.
     */
    override fun getEditCameraMovementList(): MutableList<CameraMovement> = cameraMovementTmpList
    override fun clearEditCameraMovementList() {
        cameraMovementTmpList.clear()
    }

    /**
     * Applies a prebuilt template result without conversion, so the animation's times are not
     * corrected here. It requires supportCameraMovement and deletes lastCameraMovement rather than
     * the current movement. Inside the block it yields true whenever it gets that far.
     */
    override fun applyCameraMovementByTemplateResult(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement,
        templateResult: CameraMovementTemplateResultV2,
        multipleRecordId: String?,
        newSplitRecordId: String
    ): Boolean {
        if (!supportCameraMovement()) return false
        val dependency = dependency ?: return false
        return dependency.collectChangeNotify(
            EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_CHANGE
        ) {
            deleteCameraMovement(lastCameraMovement)
            setCameraMovement(cameraMovement)
            var idx = cameraMovementTmpList.indexOfFirst {
                it.cameraMovementTemplateData.name == cameraMovement.cameraMovementTemplateData.name && it.cameraMovementTemplateData.type == cameraMovement.cameraMovementTemplateData.type
            }
            if (idx != -1) cameraMovementTmpList[idx] = cameraMovement
            else cameraMovementTmpList.add(cameraMovement)
            // lastCameraMovement is passed on, so setSpeedSection removes the section ids it still
            // lists. deleteCameraMovement above has already removed those sections from the
            // dependency.
            applyCameraMovementTemplateResult(
                cameraMovement,
                lastCameraMovement,
                templateResult,
                multipleRecordId,
                newSplitRecordId
            )
            return@collectChangeNotify true

        }
    }

    // 先删除record，再添加
    override fun replaceCameraMovement(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement,
        templateResult: CameraMovementTemplateResultV2,
        newSplitRecordId: String
    ) {
        lastCameraMovement ?: return
        val dependency = dependency ?: return
        // Unlike the apply methods, this does not call deleteCameraMovement. It trims the old
        // record and removes records and speed sections itself before adding the new callback.
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_CHANGE) {
            var idx = cameraMovementTmpList.indexOfFirst {
                it.cameraMovementTemplateData.name == cameraMovement.cameraMovementTemplateData.name && it.cameraMovementTemplateData.type == cameraMovement.cameraMovementTemplateData.type
            }
            if (idx != -1) cameraMovementTmpList[idx] = cameraMovement
            else cameraMovementTmpList.add(cameraMovement)
            setCameraMovement(cameraMovement)

            // The trim below targets lastCameraMovement's record id, while the deletion after it
            // looks up cameraMovement's id with saved-state type 14.
            val recordCallback = templateResult.recordCallback

            // 更新裁剪片段
            dependency.trimRecordSection(
                lastCameraMovement.recordPermanentId,
                recordCallback.trimStartTime,
                recordCallback.trimEndTime,
                true
            )

            // This is the record with the new movement's permanent id. Its old trim range is only
            // logged before the record is deleted.
            val oldRecord =
                dependency.recordCallbackListValue.find { it.getPrimaryId() == cameraMovement.recordPermanentId && it.getSavedState().type == 14 }

            LogUtil.d(
                tag,
                "[replaceCameraMovement] need trim range = [${recordCallback.trimStartTime} -- ${recordCallback.trimEndTime}]" + "  old trim range = [${oldRecord?.trimStartTime} -- ${oldRecord?.trimEndTime}]"
            )
            oldRecord?.let {
                LogUtil.i(tag, "[replaceCameraMovement] deleteRecord: ${it.getPrimaryId()}")
                // 不需要重置裁剪，使用上面的接口进行裁剪
                dependency.deleteRecordSection(it.getPrimaryId(), needMergeRecord = false)
            }
            // Speed sections listed by the old movement are dropped from the dependency here.
            // setSpeedSection later removes the same ids again from its copy, which no longer
            // contains them.
            val removeSpeedSectionList = dependency.speedSectionListValue.filter {
                lastCameraMovement.speedSectionIdList.contains(it.id)
            }

            removeSpeedSectionList.forEach { dependency.removeSpeedSection(it) }

            // With no multiple record id, this takes the standalone path, which again deletes any
            // record carrying the new callback's primary id before adding the callback.
            applyCameraMovementTemplateResult(
                cameraMovement,
                lastCameraMovement,
                templateResult,
                newSplitRecordId = newSplitRecordId
            )
        }
    }

    /**
     * Builds the record callback and speed sections without changing the dependency's lists, but
     * it does mutate the movement: its animation end may be moved earlier. Speed section ids
     * beyond those the movement already lists are minted with createUnionID. Returns null only
     * when there is no cameraAnimation.
     */
    override fun convertCameraMovementTemplateResult(
        cameraMovement: CameraMovement,
        jsonPath: String,
        shouldApplySpeedSection: Boolean,
        limitEndSrcTime: Double?
    ): CameraMovementTemplateResultV2? {
        val cameraAnimation = cameraMovement.cameraAnimation ?: return null

        val dependency = dependency
        // The same 9:16 ratio and dewarp flag are set on the callback below. A missing dependency
        // falls back to no dewarp and to a converter looked up with a null work.
        val statePointProvider = CameraMovementStatePointProvider(
            jsonPath,
            cameraAnimation,
            intArrayOf(9, 16),
            dependency?.fovInterpConfigValue?.isDewarp ?: false,
            StatePointConvertsPool.getStatePointConvert(dependency?.work)
        )
        val extraInfo = RecordCallbackExtraInfo.CameraMovementExtraInfo(jsonPath)

        // The end limit falls back from the argument, to the trim end, to 0.0. With neither the
        // argument nor a dependency, the animation end is compared against 0. Example: with limit
        // 4000 and an end of 5000, the end is set to 4000.
        val limitEndSrcTime = limitEndSrcTime ?: dependency?.getTrimEnd() ?: 0.0
        // The correction runs before the callback is built, so the callback's begin and end times
        // are read after it.
        correctStartAndEndTime(cameraMovement, limitEndSrcTime)

        // Saved-state type 14 is what deleteCameraMovement and replaceCameraMovement look for.
        // Setting the primary id to recordPermanentId is how every later lookup finds this record.
        val recordCallback =
            StatePointRecordCallback.createRecordCallbackForPlayer(
                statePointProvider,
                14,
                cameraAnimation.beginTime.srcTimeMs,
                cameraAnimation.endTime.srcTimeMs,
                dependency?.constraintValue?.defaultFov ?: 0f,
                dependency?.constraintValue?.defaultDistance ?: 0f,
                extraInfo.toString()
            ).apply { setPrimaryId(cameraMovement.recordPermanentId) }
            .apply { setAccurate(true) }
            .apply { setRatios(intArrayOf(9, 16)) }
            .apply { setDewarp(dependency?.fovInterpConfigValue?.isDewarp ?: false) }

        // Existing ids are reused by position, so re-applying a movement keeps the same section
        // ids for the same slots.
        val speedSectionIdList = if (shouldApplySpeedSection) {
            cameraMovement.speedSectionIdList
        } else {
            listOf()
        }
        // Configs with a factor of exactly 1.0 are skipped. A null factor passes the filter and
        // gives speed 1. Speed is the reciprocal of the factor, so 2.0 becomes 0.5. With stored
        // ids [a, b] and three kept configs, the ids become a, b and a fresh one from
        // createUnionID.
        val speedSectionList = if (shouldApplySpeedSection) {
            cameraAnimation.timeScaleConfigs
                .filterNot { it.factor == 1.0 }
                .mapIndexed { index, value ->
                    val speedSectionId = if (speedSectionIdList.size > index) {
                        speedSectionIdList[index]
                    } else {
                        createUnionID()
                    }
                    SpeedSection.createCameraMovementSpeedSection(
                        speedSectionId,
                        value.startTimeMs,
                        value.endTimeMs,
                        1 / (value.factor ?: 1.0),
                    )
                }.toList()
        } else {
            listOf()
        }

        // Keyframes are taken from the same animation whose end time was corrected above.
        return CameraMovementTemplateResultV2(
            recordCallback,
            speedSectionList,
            CameraMovementUtils.getKeyFramesByCameraAnimation(cameraAnimation)
        )
    }

    /**
     * Adds the incremented counter to the current epoch seconds cut to Int. If the counter starts
     * at 0, the first two calls in second S give S + 1 and S + 2.
     */
    private fun createUnionID() = DatetimeUtil.nowEpochSeconds().toInt() + eventId.incrementAndGet()

    /**
     * 注意，这个函数会修改cameraMovement的speedSectionIdList字段
     * @param multipleRecordPermanentId 为null时，不会合成MultipleRecord
     */
    private fun applyCameraMovementTemplateResult(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
        cameraMovementTemplateResult: CameraMovementTemplateResultV2,
        multipleRecordPermanentId: String? = null,
        newSplitRecordId: String?
    ) {
        // Without a dependency nothing is applied, and the movement's speed section ids stay as
        // they were.
        val dependency = dependency ?: return

        // Standalone path: any record sharing the callback's primary id is deleted first. The
        // callback is then added as a CAMERA_MOVEMENT section, split by newSplitRecordId, and its
        // speed sections are merged.
        if (multipleRecordPermanentId == null) {
            val oldRecord =
                dependency.recordCallbackListValue.find { it.getPrimaryId() == cameraMovementTemplateResult.recordCallback.getPrimaryId() }
            oldRecord?.let {
                dependency.deleteRecordSection(
                    it.getPrimaryId()
                )
            }
            dependency.addRecordBySectionType(
                RecordSectionType.CAMERA_MOVEMENT,
                RecordTemplateType.NONE,
                cameraMovementTemplateResult.recordCallback,
                newSplitRecordId = newSplitRecordId
            )
            setSpeedSection(
                cameraMovementTemplateResult.speedSectionList,
                cameraMovement,
                lastCameraMovement
            )
            return
        }

        // Group path: if no record has that id, the call ends with no record added and no speed
        // sections changed.
        var record = dependency.getIRecordList().find { it.getPrimaryId() == multipleRecordPermanentId }
        if (record == null) {
            return
        }
        // A plain record is wrapped as the main record of a new MultipleRecord under the given id,
        // labelled "CameraMovement".
        if (record !is MultipleRecord) {
            record =
                MultipleRecord.create(record, multipleRecordPermanentId, "CameraMovement")
        }

        // Clearing first leaves the new callback as the only sub record.
        record.mSubRecordList.clear()
        record.addRecord(cameraMovementTemplateResult.recordCallback)

        // Every speed section is cleared here, so setSpeedSection starts from an empty copy and
        // the result holds only the new movement's sections.
        dependency.speedSectionListValue = listOf()
        // Removing and re-adding under the same id replaces whatever record held it, including the
        // plain record that was just wrapped.
        dependency.removeIRecord(record.getPrimaryId())
        dependency.addIRecord(record)
        setSpeedSection(
            cameraMovementTemplateResult.speedSectionList,
            cameraMovement,
            lastCameraMovement
        )
    }

    /**
     * Sets the animation's end to the start of the first conflicting record found. It then sets
     * the end again, to the smaller of limitEndSrcTime and the animation's end time. The begin
     * time is never moved.
     */
    private fun correctStartAndEndTime(cameraMovement: CameraMovement, limitEndSrcTime: Double) {
        val animation = cameraMovement.cameraAnimation ?: return
        val conflictRecord = findConflictRecord(
            cameraMovement, Section(
                animation.beginTime.srcTimeMs,
                animation.endTime.srcTimeMs
            )
        )
        if (conflictRecord != null) {
            LogUtil.i(
                tag,
                "[correctStartAndEndTime] record conflict, correct end time: ${conflictRecord.startTime}"
            )
            animation.setEndTimeStampMs(conflictRecord.startTime)
        }
        animation.setEndTimeStampMs(min(limitEndSrcTime, animation.endTime.srcTimeMs))
    }

    /**
     * Merges into the dependency's speed sections: it drops those whose ids lastCameraMovement
     * lists, appends the new ones and writes the list back. It then records the new ids on
     * cameraMovement so a later replace or delete can find them. With no dependency it writes
     * nothing but still updates the ids.
     */
    private fun setSpeedSection(
        speedSectionList: List<SpeedSection>,
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
    ) {
        val dependency = dependency
        val newSpeedSections =
            dependency?.speedSectionListValue?.toMutableList() ?: mutableListOf()
        LogUtil.i(
            tag,
            "[applyCameraMovementTemplateResult] lastCameraMovement speedSectionIdList: ${lastCameraMovement?.speedSectionIdList?.toTypedArray()?.let { Arrays.toString(it) }}"
        )
        LogUtil.i(
            tag,
            "[applyCameraMovementTemplateResult] current speedSection: ${newSpeedSections.toTypedArray().let { Arrays.toString(it) }}"
        )
        LogUtil.i(
            tag,
            "[applyCameraMovementTemplateResult] add speedSection: ${speedSectionList.toTypedArray().let { Arrays.toString(it) }}"
        )

        // A null lastCameraMovement removes nothing, so the new sections are simply appended.
        newSpeedSections.removeAll {
            (lastCameraMovement?.speedSectionIdList ?: emptyList()).contains(it.id)
        }
        newSpeedSections.addAll(speedSectionList)
        LogUtil.i(
            tag,
            "[applyCameraMovementTemplateResult] new speedSections: ${newSpeedSections.toTypedArray().let { Arrays.toString(it) }}"
        )
        dependency?.setSpeedSections(newSpeedSections)
        cameraMovement.speedSectionIdList = speedSectionList.map { it.id }.toMutableList()
    }

    /**
     * Sorting by start time makes the result the earliest-starting overlapping record. Null means
     * no overlap or no dependency.
     */
    private fun findConflictRecord(
        cameraMovement: CameraMovement?,
        section: Section
    ): IRecord? {
        val dependency = dependency ?: return null
        // [Rule] Only check record section type in config supported
        val checkSections =
            dependency.getRecordSections()
                .filter { it.first.recordSectionType in editorConfig.supportCheckConflictRecordSectionTypes }
                .filter { it.second.getPrimaryId() != cameraMovement?.recordPermanentId } // skip the camera movement's own record
                .sortedBy { it.second.startTime }
        for (item in checkSections) {
            if (!isIntersectTime(
                    section,
                    Section(item.second.startTime, item.second.endTime)
                )
            ) {
                continue
            }
            return item.second
        }
        return null
    }

    /**
     * Treats sections as open intervals, so [0, 500] and [500, 900] only touch and do not
     * intersect. The inner equality check matters only when start >= end, so identical empty
     * sections such as [700, 700] and [700, 700] still count as intersecting.
     */
    private fun isIntersectTime(targetSection: Section, inRangeSection: Section): Boolean {
        val (start, end) = targetSection
        val (intersectStart, intersectEnd) = inRangeSection
        if (start >= intersectEnd || end <= intersectStart) {
            if (start == intersectStart && end == intersectEnd) {
                return true
            }
            return false
        }
        return true
    }

    /**
     * True when either edge moves by 100 or more. Against 1000–3000, the range 1000–3100 is a
     * change, but 1050–3080 is not.
     */
    private fun hasTrimChange(section: Section, targetSection: Section): Boolean {
        val isStartChange = abs(section.start - targetSection.start) >= MIN_TRIM_CHANE_VALUE
        val isEndChange = abs(section.end - targetSection.end) >= MIN_TRIM_CHANE_VALUE
        return isStartChange || isEndChange
    }
}
