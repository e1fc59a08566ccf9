/*
 * Keeps one active camera movement for a work and turns its template animation into a state-point
 * record track plus speed sections held by an ICameraMovementDependency. The apply and replace
 * paths share one order of steps: remove the previous movement's record and speed sections, upsert
 * the movement into the edit list, set it as current, then convert and install the template
 * result. Conversion first trims the animation's end time so it does not run into conflicting
 * tracks or past trimEnd, then builds the record callback. The support checks test the same 500
 * minimum duration and the same record-conflict search before a caller adds or trims a movement.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider.CameraMovementStatePointProvider
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setAccurate
import com.melsatra.inskmp.editsdk.vision.ext.setDewarp
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setRatios
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlin.math.abs
import kotlin.math.min

import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic

class CameraMovementEditor : ICameraMovementEditor {

    private val tag: String = "CameraMovementEditor"
    /**
     * Set only by init, so init must run before any method that reads it; reading it earlier
     * throws because the property is lateinit. A null from get() makes most methods return early,
     * return false or return null.
     */
    private lateinit var dependencyRef: EditWeakRef<ICameraMovementDependency>
    /**
     * The single active movement. setCameraMovement replaces it without touching tracks, and
     * deleteCameraMovement resets it to null at its end.
     */
    private var curCameraMovement: CameraMovement? = null
    /**
     * Counter added to the epoch seconds in createUnionID, so several ids made within the same
     * second still differ.
     */
    private val eventId: AtomicInt = atomic(0)

    /**
     * Upserted by the apply and replace methods, keyed on template name plus type, so each (name,
     * type) pair appears at most once. getEditCameraMovementList returns this same list, so
     * changes made by callers land here.
     */
    private val cameraMovementTmpList: ArrayList<CameraMovement> = ArrayList()

    companion object {
        // Minimum length, in the same units as the srcTimeMs times it is compared with, of a
        // movement's span and of the window checked for conflicts.
        private const val MIN_CAMERAMOVEMENT_DURATION = 500.0

        /** 裁剪时，与原始裁剪范围相差值 >= 100 时，才认为进行了Trim **/
        private const val MIN_TRIM_CHANE_VALUE: Double = 100.0

        // Passed to collectChangeNotify by applyCameraMovement,
        // applyCameraMovementByTemplateResult and replaceCameraMovement. Deletion uses the DELETE
        // source instead.
        val EDIT_TRIGGER_SOURCE_CAMERA_MOVEMENT_CHANGE: EditTriggerSource =
            EditTriggerSource.createInstance("CameraMovementEditor.applyCameraMovement")

        val EDIT_TRIGGER_SOURCE_CAMERA_MOVEMENT_POINT_CHANGE: EditTriggerSource =
            EditTriggerSource.createInstance("CameraMovementEditor.updateCameraMovementPointConstraint")

        val EDIT_TRIGGER_SOURCE_CAMERA_MOVEMENT_TRIM_BY_SCALE: EditTriggerSource =
            EditTriggerSource.createInstance("CameraMovementEditor.trimByScale")

        val EDIT_TRIGGER_SOURCE_CAMERA_MOVEMENT_SET_TRIM_AI_RESULT: EditTriggerSource =
            EditTriggerSource.createInstance("CameraMovementEditor.setTrimAiResult")

        val EDIT_TRIGGER_SOURCE_CAMERA_MOVEMENT_DELETE: EditTriggerSource =
            EditTriggerSource.createInstance("CameraMovementEditor.delete")
    }

    /**
     * Stores the dependency and sets the initial movement without editing any track.
     */
    fun init(dependency: ICameraMovementDependency, cameraMovement: CameraMovement?) {
        dependencyRef = EditWeakRef(dependency)
        setCameraMovement(cameraMovement)
    }

    override fun setCameraMovement(cameraMovement: CameraMovement?) {
        this.curCameraMovement = cameraMovement
    }

    /**
     * Returns false if the dependency is gone or the movement has no cameraAnimation. In the
     * second case the previous movement is already deleted and the edit list is already updated
     * when false comes back.
     */
    override fun applyCameraMovement(
        cameraMovement: CameraMovement,
        multipleRecordId: String?,
        shouldApplySpeedSection: Boolean,
    ): Boolean {
        return dependencyRef.get()?.collectChangeNotify(EDIT_TRIGGER_SOURCE_CAMERA_MOVEMENT_CHANGE) {
            // Any current movement is deleted first, with its record and speed sections, so only
            // the new one remains.
            if (curCameraMovement != null) {
                // deleteCameraMovement runs its own collectChangeNotify and sets the current
                // movement to null. setCameraMovement below then installs the new one.
                deleteCameraMovement(curCameraMovement)
            }

            setCameraMovement(cameraMovement)

            with(cameraMovementTmpList) {
                val i = indexOfFirst { pair ->
                    pair.cameraMovementTemplateData.name == cameraMovement.cameraMovementTemplateData.name
                            && pair.cameraMovementTemplateData.type == cameraMovement.cameraMovementTemplateData.type
                }

                if (i != -1) {
                    this[i] = cameraMovement
                } else {
                    add(cameraMovement)
                }
            }

            // curCameraMovement is already the new movement here, so setSpeedSection removes
            // sections by the ids this movement carried before conversion. It then overwrites that
            // list with the new ids.
            applyCameraMovementTemplateResult(
                cameraMovement,
                curCameraMovement,
                convertCameraMovementTemplateResult(cameraMovement, cameraMovement.currentJsonPath, shouldApplySpeedSection)
                    ?: return@collectChangeNotify false,
                multipleRecordId)

            return@collectChangeNotify true
        } ?: false
    }

    override fun getCameraMovement(): CameraMovement? {
        return curCameraMovement
    }

    /**
     * Returns null if there is no movement, no animation, or either baseInfo timestamp is null.
     */
    override fun getCurCameraMovementRange(): Section? {
        val animation = getCameraMovement()?.cameraAnimation ?: return null
        return Section(animation.baseInfo?.startTimestampMs ?: return null, animation.baseInfo?.endTimestampMs ?: return null)
    }

    /**
     * Finds the movement's record in one of two ways: a top-level record with its id and type 14,
     * or a MultipleRecord holding a sub record with that id. It then removes the speed sections
     * listed in speedSectionIdList. The current movement is cleared even when the argument is a
     * different object.
     */
    override fun deleteCameraMovement(cameraMovement: CameraMovement?) {
        if (cameraMovement == null) return

        val dependencyRef = dependencyRef.get() ?: return
        dependencyRef.collectChangeNotify(EDIT_TRIGGER_SOURCE_CAMERA_MOVEMENT_DELETE) {
            // 14: 运镜录制类型
            val cmRecord = dependencyRef.recordCallbackListValue.firstOrNull {
                ((it.getPrimaryId() == cameraMovement.recordPermanentId && it.getSavedState().type == 14) ||
                        (it is MultipleRecord && it.mSubRecordList.any { sub -> sub.getPrimaryId() == cameraMovement.recordPermanentId }))
            }
            // If a MultipleRecord matched by its own id has no sub record with that id, nothing is
            // removed from the tracks, but the speed sections are still removed.
            if (cmRecord is MultipleRecord) {
                val subRecordCallback =
                    cmRecord.mSubRecordList.find { it.getPrimaryId() == cameraMovement.recordPermanentId }
                if (subRecordCallback != null) {
                    LogUtil.i(
                        tag,
                        "[deleteCameraMovement] current delete MultipleRecord sub record list, recordId =${cameraMovement.recordPermanentId}",
                    )
                    cmRecord.mSubRecordList.clear()
                    // Rebuilds the multi-track from mainRecord with the same primary id. The old
                    // record is removed first, so adding the rebuilt one replaces it rather than
                    // creating a second record with that id.
                    val multipleRecord = MultipleRecord.create(cmRecord.mainRecord, cmRecord.getPrimaryId(), "CameraMovement")
                    dependencyRef.removeIRecord(cmRecord.getPrimaryId())
                    dependencyRef.addIRecord(multipleRecord)
                }
            } else {
                cmRecord?.let {
                    LogUtil.i(tag, "[deleteCameraMovement] deleteRecord: ${cmRecord.getPrimaryId()}")
                    dependencyRef.deleteRecordSection(cmRecord.getPrimaryId())
                }
            }

            val cmSpeedSections = dependencyRef.speedSectionListValue.filter {
                cameraMovement.speedSectionIdList.contains(it.id)
            }
            cmSpeedSections.forEach { speedSection ->
                dependencyRef.removeSpeedSection(speedSection)
            }
            setCameraMovement(null)
        }
    }

    /**
     * The duration check applies only when no movement exists, and a missing dependency counts as
     * trimEnd 0.0. Example: trimEnd 10000 and start 9600 leave 400, below 500, so the result is
     * UNSUPPORTED_FOR_LESS_THAN_MIN_DURATION. Otherwise the window [start, start + 500] is checked
     * for conflicts, skipping the current movement's own record.
     */
    override fun supportAddCameraMovement(start: Double): ICameraMovementEditor.SupportResult {
        val dependencyRef = dependencyRef.get()
        if ((curCameraMovement == null) && ((dependencyRef?.trimEnd ?: 0.0) - start < MIN_CAMERAMOVEMENT_DURATION)) { /* 时长小于安全值 */
            LogUtil.d(tag, "[supportAddCameraMovement] less than min duration")
            return ICameraMovementEditor.SupportResult.UNSUPPORTED_FOR_LESS_THAN_MIN_DURATION
        } else if (findConflictRecord(curCameraMovement, Section(start, start + MIN_CAMERAMOVEMENT_DURATION)) != null) {
            LogUtil.d(tag, "[checkSupportChooseCameraMovement] findConflictRecord")
            return ICameraMovementEditor.SupportResult.UNSUPPORTED_FOR_CONFLICT  /* 冲突 */
        }

        return ICameraMovementEditor.SupportResult.SUPPORTED
    }

    /**
     * Checks run in this order: existence, then a real trim change, then minimum length, then
     * conflict. Example: old [1000, 5000] and new [1050, 4950] move each edge by only 50, so the
     * result is ERROR.
     */
    override fun supportTrimCameraMovement(start: Double, end: Double): ICameraMovementEditor.SupportResult {
        LogUtil.i(tag, "[checkSupportTrimCameraMovement] start: $start, end:$end")
        val curAnimation = curCameraMovement?.cameraAnimation
            ?: return ICameraMovementEditor.SupportResult.NOT_EXIST /* 尚未添加运镜 */

        if (!hasTrimChange(
                Section(curAnimation.beginTime.srcTimeMs, curAnimation.endTime.srcTimeMs),
                Section(start, end),
            )
        ) {
            return ICameraMovementEditor.SupportResult.ERROR
        }

        if (end - start < MIN_CAMERAMOVEMENT_DURATION) {
            LogUtil.e(tag, "[checkSupportTrimCameraMovement] less than min duration")
            return ICameraMovementEditor.SupportResult.UNSUPPORTED_FOR_LESS_THAN_MIN_DURATION /* 时长小于安全值 */
        } else if (findConflictRecord(curCameraMovement, Section(start, end)) != null) {
            LogUtil.e(tag, "[checkSupportTrimCameraMovement] findConflictRecord")
            return ICameraMovementEditor.SupportResult.UNSUPPORTED_FOR_CONFLICT /* 冲突 */
        }

        return ICameraMovementEditor.SupportResult.SUPPORTED
    }

    /**
     * True only for a VR360 video file that supports basic edit and is not bullet time.
     */
    override fun supportCameraMovement(): Boolean {
        val dependency = dependencyRef.get() ?: return false
        return dependency.work.getFileType() == FileType.VR360
                && dependency.work.isVideo()
                && dependency.supportBasicEdit().isSupported()
                && !dependency.work.isBulletTime()
    }

    override fun getEditCameraMovementList(): MutableList<CameraMovement> {
        return cameraMovementTmpList
    }

    override fun clearEditCameraMovementList() {
        cameraMovementTmpList.clear()
    }

    /**
     * 根据模版结果应用运镜效果
     * 若已有运镜时，先删除原有运镜，再添加录制轨道
     */
    override fun applyCameraMovementByTemplateResult(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
        templateResult: CameraMovementTemplateResult,
        multipleRecordId: String?,
    ): Boolean {
        // Checked before any change is made, so an unsupported work returns false with the tracks
        // and the edit list untouched.
        if (!supportCameraMovement()) {
            return false
        }

        return dependencyRef.get()?.collectChangeNotify(EDIT_TRIGGER_SOURCE_CAMERA_MOVEMENT_CHANGE) {
            // Unlike applyCameraMovement, this deletes the given lastCameraMovement rather than
            // the current one. A null argument makes the delete a no-op.
            deleteCameraMovement(lastCameraMovement)

            setCameraMovement(cameraMovement)

            with(cameraMovementTmpList) {
                val i = indexOfFirst { pair ->
                    pair.cameraMovementTemplateData.name == cameraMovement.cameraMovementTemplateData.name
                            && pair.cameraMovementTemplateData.type == cameraMovement.cameraMovementTemplateData.type

                }

                if (i != -1) {
                    this[i] = cameraMovement
                } else {
                    add(cameraMovement)
                }
            }

            // lastCameraMovement is passed here, so its speed section ids decide which sections
            // setSpeedSection drops.
            applyCameraMovementTemplateResult(cameraMovement, lastCameraMovement, templateResult, multipleRecordId)

            return@collectChangeNotify true
        } ?: false
    }

    /**
     * Does nothing without a previous movement. Steps in order: upsert into the edit list, set as
     * current, trim the old movement's record to the template's trim range, delete the type-14
     * record carrying the new movement's id, remove the old speed sections, then install the
     * result on the single-track path.
     */
    override fun replaceCameraMovement(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
        templateResult: CameraMovementTemplateResult,
    ) {
        if (lastCameraMovement == null) {
            return
        }

        val dependencyRef = dependencyRef.get() ?: return
        dependencyRef.collectChangeNotify(EDIT_TRIGGER_SOURCE_CAMERA_MOVEMENT_CHANGE) {

            with(cameraMovementTmpList) {
                val i = indexOfFirst { pair ->
                    pair.cameraMovementTemplateData.name == cameraMovement.cameraMovementTemplateData.name
                            && pair.cameraMovementTemplateData.type == cameraMovement.cameraMovementTemplateData.type
                }

                if (i != -1) {
                    this[i] = cameraMovement
                } else {
                    add(cameraMovement)
                }
            }

            setCameraMovement(cameraMovement)
            /* Replace 旧运镜的录制轨道 Section 裁剪时间为运镜模版的录制时长  */
            dependencyRef.trimRecordSection(
                lastCameraMovement.recordPermanentId,
                templateResult.recordCallback.getTrimStartTime(),
                templateResult.recordCallback.getTrimEndTime(),
                true,
            )

            // 14: 运镜录制类型
            val oldCameraMovementRecordCallback = dependencyRef.recordCallbackListValue.find {
                it.getPrimaryId() == cameraMovement.recordPermanentId &&
                        it.getSavedState().type == 14
            }
            LogUtil.d(tag,
                    "[replaceCameraMovement] need trim range = [${templateResult.recordCallback.getTrimStartTime()} -- ${templateResult.recordCallback.getTrimEndTime()}]  " +
                            "old trim range = [${oldCameraMovementRecordCallback?.getTrimStartTime()} -- ${oldCameraMovementRecordCallback?.getTrimEndTime()}]")

            if (oldCameraMovementRecordCallback != null) {
                LogUtil.i(tag, "[replaceCameraMovement] deleteRecord: ${oldCameraMovementRecordCallback.getPrimaryId()}")
                // Uses the three-argument deleteRecordSection with null and false, unlike the
                // single-argument call in deleteCameraMovement.
                dependencyRef.deleteRecordSection(oldCameraMovementRecordCallback.getPrimaryId(), null, false)
            }

            with(dependencyRef.speedSectionListValue.filter { lastCameraMovement.speedSectionIdList.contains(it.id) }) {
                forEach { speedSection ->
                    dependencyRef.removeSpeedSection(speedSection)
                }
            }

            // No multi-track id is passed, so it defaults to null and the plain record path is
            // always taken.
            applyCameraMovementTemplateResult(cameraMovement, lastCameraMovement, templateResult)
        }
    }

    /**
     * 转换运镜信息
     * @param jsonPath 运镜模板json文件路径
     * @return 模版结果，若运镜无动画信息则为null
     */
    override fun convertCameraMovementTemplateResult(
        cameraMovement: CameraMovement,
        jsonPath: String,
        shouldApplySpeedSection: Boolean,
    ): CameraMovementTemplateResult? {
        /* 获取需要更新的 action 信息 */
        val cameraAnimation = cameraMovement.cameraAnimation ?: return null
        // The dependency may be gone here. Conversion then still goes ahead with defaults: a null
        // work, isDewarp false, and fov and distance 0f.
        val dependencyRef = dependencyRef.get()
        val recordRatio = intArrayOf(9, 16)
        val isDewarp = dependencyRef?.fovInterpConfigValue?.isDewarp ?: false

        val statePointConvert = StatePointConvertsPool.getStatePointConvert(dependencyRef?.work)
        val keyFramesInfoProvider = CameraMovementStatePointProvider(jsonPath, cameraAnimation, recordRatio, isDewarp, statePointConvert)

        // The end time is corrected just below, after the provider is constructed but before
        // createRecordCallbackForPlayer reads beginTime and endTime. The callback therefore gets
        // the shortened range.
        val extraInfo = RecordCallbackExtraInfo.CameraMovementExtraInfo(jsonPath)

        /* 在创建模版 RecordCallback 之前，需要先修正录制时间 */
        correctStartAndEndTime(cameraMovement)

        // 14: 运镜录制类型
        val recordCallback = StatePointRecordCallback.createRecordCallbackForPlayer(
            keyFramesInfoProvider, 14,
            cameraAnimation.beginTime.srcTimeMs, cameraAnimation.endTime.srcTimeMs,
            dependencyRef?.constraintValue?.defaultFov ?: 0f,
            dependencyRef?.constraintValue?.defaultDistance ?: 0f,
            extraInfo.toString(),
        )

        /* 设置关键属性配置 */
        recordCallback.setPrimaryId(cameraMovement.recordPermanentId)
        // The primary id was just set to recordPermanentId. applyCameraMovementTemplateResult,
        // deleteCameraMovement and replaceCameraMovement find this record by that id.
        recordCallback.setAccurate(true)
        recordCallback.setRatios(intArrayOf(9, 16))
        recordCallback.setDewarp(isDewarp)

        /* 获取录制轨道变速配置 */
        val speedSectionList = if (shouldApplySpeedSection) {
            // After filtering, section i reuses the movement's i-th old id, and a fresh id is made
            // once the old ids run out. Speed is the reciprocal of the factor: factor 2.0 gives
            // speed 0.5. A null factor passes the filter and gives 1 / 1.0 = 1.0.
            val speedSectionIDs = cameraMovement.speedSectionIdList  // 原变速ID信息

            cameraAnimation.timeScaleConfigs.filter { it.factor != 1.0 } // 过滤变速为1的
                .mapIndexed { index, timeScaleConfig ->
                    SpeedSection.createCameraMovementSpeedSection(
                        speedSectionIDs.getOrNull(index) ?: createUnionID(),
                        timeScaleConfig.startTimeMs,
                        timeScaleConfig.endTimeMs,
                        1 / (timeScaleConfig.factor ?: 1.0),
                    )
                }
        } else {
            // With no sections, setSpeedSection still drops the previous movement's sections and
            // leaves this movement's speedSectionIdList empty.
            emptyList()
        }

        return CameraMovementTemplateResult(
            recordCallback,
            speedSectionList,
            CameraMovementUtils.getKeyFramesByCameraAnimation(cameraAnimation),
        )
    }

    /**
     * Example: with epoch seconds S, successive calls give S + 1, S + 2 and so on, because the
     * counter keeps rising across seconds.
     */
    private fun createUnionID(): Int {
        return (DatetimeUtil.nowEpochSeconds().toInt() + eventId.incrementAndGet())
    }

    /**
     * 应用模版转换结果
     * @param cameraMovement 新的运镜对象
     * @param lastCameraMovement 之前的运镜对象，这个主要用来做变速轨道去重
     * @param cameraMovementTemplateResult 模版转换结果
     * @param multipleRecordPermanentId 多轨中的运镜轨 ID（存在多轨编辑时传递）
     */
    private fun applyCameraMovementTemplateResult(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
        cameraMovementTemplateResult: CameraMovementTemplateResult,
        multipleRecordPermanentId: String? = null,
    ) {
        // A missing dependency skips both the record and the speed-section updates.
        val dependencyRef = dependencyRef.get() ?: return
        // Any record already holding the callback's primary id is deleted first, so the added
        // CAMERA_MOVEMENT record replaces it instead of doubling it.
        if (null == multipleRecordPermanentId) {
            // 普通运镜
            val recordCallback = dependencyRef.recordCallbackListValue.find {
                it.getPrimaryId() == cameraMovementTemplateResult.recordCallback.getPrimaryId()
            }

            if (recordCallback != null) {
                dependencyRef.deleteRecordSection(recordCallback.getPrimaryId())
            }

            dependencyRef.addRecordBySectionType(
                RecordSectionType.CAMERA_MOVEMENT,
                RecordTemplateType.NONE,
                cameraMovementTemplateResult.recordCallback,
            )
        } else {
            // 多轨运镜
            val oldMultipleRecord =
                dependencyRef.getIRecordList().find { it.getPrimaryId() == multipleRecordPermanentId} ?: return
            // Returns before touching speed sections if no record has the given id. A plain record
            // is wrapped in a new MultipleRecord under that id. Clearing the sub records leaves
            // the new callback as the only one.
            val currentMultipleRecord = if (oldMultipleRecord is MultipleRecord) {
                oldMultipleRecord
            } else {
                MultipleRecord.create(oldMultipleRecord, multipleRecordPermanentId, "CameraMovement")
            }
            currentMultipleRecord.mSubRecordList.clear()

            currentMultipleRecord.addRecord(
                cameraMovementTemplateResult.recordCallback
            )

            // setSpeedSection then reads speedSectionListValue as its base list.
            dependencyRef.speedSectionListValue = emptyList()

            // Removing by id before adding means the rebuilt multi-track replaces the old entry.
            dependencyRef.removeIRecord(currentMultipleRecord.getPrimaryId()) /* 先删除 */
            dependencyRef.addIRecord(currentMultipleRecord)
        }

        setSpeedSection(cameraMovementTemplateResult.speedSectionList, cameraMovement, lastCameraMovement)
    }

    /**
     * 修正运镜结束时间：
     * 新添加运镜时，需比较运镜时长是否符合规则，若不符合，需缩短运镜结束时间，按照规则调整运镜时长。
     */
    private fun correctStartAndEndTime(cameraMovement: CameraMovement) {
        // Only the end moves, never the begin. Example: animation [2000, 8000], the earliest
        // conflicting record starts at 6000, and trimEnd is 7000. The end becomes 6000, then
        // min(7000, 6000) keeps 6000. A null dependency clamps the end to 0.0.
        val cameraAnimation = cameraMovement.cameraAnimation ?: return

        findConflictRecord(
            cameraMovement,
            Section(cameraAnimation.beginTime.srcTimeMs, cameraAnimation.endTime.srcTimeMs)
        )?.let {
            LogUtil.i(tag, "[correctStartAndEndTime] record conflict, correct end time: ${it.getStartTime()}")
            cameraAnimation.setEndTimeStampMs(it.getStartTime())
        }

        val dependency = dependencyRef.get()
        cameraAnimation.setEndTimeStampMs(min(dependency?.trimEnd ?: 0.0, cameraAnimation.endTime.srcTimeMs))
    }

    /**
     * 设置变速轨道信息
     */
    private fun setSpeedSection(
        speedSectionList: List<SpeedSection>,
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
    ) {
        // Starts from a copy of the dependency's sections, drops those whose ids belong to
        // lastCameraMovement, and appends the new ones. With no dependency it starts empty and
        // setSpeedSections is skipped, but the ids are still recorded.
        val dependencyRef = dependencyRef.get()
        val currentSpeedSections = dependencyRef?.speedSectionListValue?.toMutableList() ?: mutableListOf()
        LogUtil.i(tag, "[applyCameraMovementTemplateResult] lastCameraMovement speedSectionIdList: ${lastCameraMovement?.speedSectionIdList?.toTypedArray()?.contentToString()}")
        LogUtil.i(tag, "[applyCameraMovementTemplateResult] current speedSection: ${currentSpeedSections.toTypedArray().contentToString()}")
        LogUtil.i(tag, "[applyCameraMovementTemplateResult] add speedSection: ${speedSectionList.toTypedArray().contentToString()}")

        currentSpeedSections.removeAll {
            lastCameraMovement?.speedSectionIdList?.contains(it.id) ?: false
        }
        currentSpeedSections.addAll(speedSectionList)
        LogUtil.i(tag, "[applyCameraMovementTemplateResult] new speedSections: ${currentSpeedSections.toTypedArray().contentToString()}")

        dependencyRef?.setSpeedSections(currentSpeedSections)

        // These ids are what the next deletion, replacement or conversion of this movement uses to
        // find and reuse its sections.
        cameraMovement.speedSectionIdList = speedSectionList.map {
            it.id
        }.toMutableList()
    }

    /**
     * 检查冲突的录制轨道
     */
    private fun findConflictRecord(cameraMovement: CameraMovement?, section: Section): IRecord? {
        // Considers only record sections whose type is in supportCheckConflictRecordSectionTypes.
        // Returns null when the dependency is gone or nothing overlaps.
        val dependencyRef = dependencyRef.get() ?: return null
        val speedSectionTrackList = dependencyRef.getRecordSections().filter {
            dependencyRef.supportCheckConflictRecordSectionTypes().contains(it.first.recordSectionType) &&
                it.second.getPrimaryId() != cameraMovement?.recordPermanentId } // 排除正在编辑中的运镜track
            .sortedBy { it.second.getStartTime() }

        // The list is sorted by start, so the first overlap found is the earliest-starting one.
        // correctStartAndEndTime cuts the end to that start.
        for (speedSectionTrack in speedSectionTrackList) {
            if (isIntersectTime(section, Section(speedSectionTrack.second.getStartTime(), speedSectionTrack.second.getEndTime()))) {
                return speedSectionTrack.second
            }
        }

        return null
    }

    /**
     * 两个区间有重叠，或完全相同
     */
    private fun isIntersectTime(targetSection: Section, inRangeSection: Section): Boolean {
        // Ranges that only touch do not count: [0, 500] and [500, 900] give false, while [0, 500]
        // and [499, 900] give true. The equality clause catches identical zero-length ranges such
        // as [300, 300] and [300, 300], which the first clause misses.
        val (targetStart, targetEnd) = targetSection
        val (inRangeStart, inRangeEnd) = inRangeSection
        return (!(inRangeStart >= targetEnd) && !(targetStart >= inRangeEnd))
                || (targetStart == inRangeStart && targetEnd == inRangeEnd)
    }

    /**
     * True when either edge moves by at least 100. Old [1000, 5000] and new [1000, 5100] give
     * true.
     */
    private fun hasTrimChange(oldSection: Section, newSection: Section): Boolean {
        return (abs(oldSection.start - newSection.start) >= MIN_TRIM_CHANE_VALUE
                || abs(oldSection.end - newSection.end) >= MIN_TRIM_CHANE_VALUE)
    }

    /**
     * Holds the record callback to install as a track, the speed sections to merge, and the
     * keyframe times taken from the animation.
     */
    data class CameraMovementTemplateResult(
        val recordCallback: StatePointRecordCallback,
        val speedSectionList: List<SpeedSection>,
        val pointSrcTimeList: List<Double>,
    )
}
