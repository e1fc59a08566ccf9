/*
 * Keeps a clip's stabilization mode and turns it into the integer stab type and the stabilizer
 * parameters that the dependency stores. `init` must run first: it creates the notify field
 * holding the `StabilizationMode` and registers `editObserver`. The public setters each wrap their
 * writes in `collectChangeNotify` under their own trigger source, so the observer can tell where a
 * change came from. The observer handles follow-up work: it recomputes the stab type for
 * wide-angle works when the constraint changes, refreshes `autoFovRange` and the horizon
 * threshold, keeps the direction-lock mode in line with external stab-type writes, and saves or
 * restores the mode for GO3S constraints.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_CONSTRAINT
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_CONSTRAINT_RATIO
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_STAB_TYPE
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.is3KVideo
import com.melsatra.inskmp.editsdk.work.v2.isAceSuperVideo
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

/**
 * Two values are kept in step: the mode field held here and `dependency.stabTypeValue`.
 * `setStabilizationMode` writes both and then rebuilds the bottom record callback list.
 * `recordCallbackCreator` is initialised with the same dependency in `init`, and then builds that
 * list.
 */
class KMPStabTypeOptionsEditorV2(private val recordCallbackCreator: IRecordCallbackCreator) :
    BaseClipEditor<IKMPStabTypeOptionsDependency, StabTypeOptionEditorConfig>(), IKMPStabTypeOptionsEditorV2 {

    private val tag = "StabTypeOptionsEditor"

    /**
     * This field is created only in `init`. Every getter and setter reads
     * `stabilizationMode.value`, so a call before `init` throws
     * `UninitializedPropertyAccessException` instead of returning a default.
     */
    private lateinit var stabilizationMode: EditNotifyField<StabilizationMode>

    /**
     * Registered with the dependency in `init`. `triggerSource[0]` is treated as the source that
     * started the change, and the rest of the array is searched for other sources in the same
     * chain. The code indexes element 0 without a check, so the array must never be empty.
     */
    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Returns without doing anything when either the dependency or the work has not been
            // set yet. No partial update happens in that case.
            val dependency = dependency ?: return
            val work = work ?: return
            // Acts only on a constraint change that did not also carry a stab-type write. This
            // keeps the observer from overwriting a stab type that was already set in the same
            // notification chain, for example one set by `setStabilizationMode`.
            if (triggerSource[0] == EDIT_FIELD_CONSTRAINT.triggerSource) {
                if (!triggerSource.contains(EDIT_FIELD_STAB_TYPE.triggerSource)) {
                    LogUtil.i(
                        tag,
                        "[stabTypeOptionsEditor observe] constraint changed, stab type old value: ${dependency.stabTypeValue}, \n trigger source: ${triggerSource.contentToString()}"
                    )
                    // Only `WIDE_ANGLE` works take their stab type from the constraint. For every
                    // other file type the current stab type stays as it is.
                    if (needUpdateStabTypeByConstraint()) {
                        // The constraint name is checked before the mode. With a boosted
                        // wide-angle mode, a `LinearHorizon` constraint therefore still gives 9
                        // here, whereas `convertFlowStateToStabType` would return 8 first for a
                        // work that supports boost.
                        val stabTypeValue = when {
                            dependency.constraintValue?.name == "LinearHorizon" ->
                                9

                            dependency.constraintValue?.name == "LinearHorizonWider" ->
                                // 其余广角的LinearHorizonWider镜头
                                8

                            else ->
                                convertModeToStabType(
                                    work,
                                    stabilizationMode.value,
                                    dependency.constraintValue?.name
                                )
                        }
                        LogUtil.i(
                            tag,
                            "stab type new vaue: ${dependency.stabTypeValue}"
                        )
                        // This assignment comes before the `autoFovRange` block below. That block
                        // reads `stabTypeValue`, so it sees the value just derived from the new
                        // constraint.
                        dependency.stabTypeValue = stabTypeValue
                    }

                    // `VR360` works keep their bottom record callback list on a constraint change.
                    // All other file types rebuild it.
                    if (needUpdateBottomProvider()) {
                        LogUtil.i(
                            tag,
                            "constraint change, and should update bottom recordCallback"
                        )
                        updateBottomRecordCallback()
                    }
                }
            }
            // Each of these three sources, when it is the first in the array, recomputes
            // `autoFovRange` from the current stab type and constraint. It also resets
            // `relativeHorizonThreshold`. The `copy` keeps every other stabilizer parameter
            // unchanged.
            if (
                triggerSource[0] == EDIT_FIELD_STAB_TYPE.triggerSource
                || triggerSource[0] == EDIT_FIELD_CONSTRAINT.triggerSource
                || triggerSource[0] == EDIT_FIELD_CONSTRAINT_RATIO.triggerSource
            ) {
                LogUtil.i(
                    tag,
                    "onChanged: ${triggerSource[0].name}, trigger source: ${triggerSource.contentToString()}"
                )
                dependency.stabilizerUpdateParamsValue =
                    dependency.stabilizerUpdateParamsValue.copy(
                        autoFovRange = getAutoFovRange(
                            dependency.stabTypeValue,
                            dependency.constraintValue
                        ),
                        relativeHorizonThreshold = getRelativeHorizonThresholdDefault()
                    )
            }

            // stabType 被外部修改时，同步 stabilizationMode 的定向锁定状态
            if (
                triggerSource[0] == EDIT_FIELD_STAB_TYPE.triggerSource
                && !triggerSource.contains(TRIGGER_SOURCE_SET_STAB_MODE)
                && !triggerSource.contains(EDIT_FIELD_CONSTRAINT.triggerSource)
            ) {
                LogUtil.i(
                    tag,
                    "onChanged: ${triggerSource[0].name}, trigger source: ${triggerSource.contentToString()}"
                )
                // Only these two pairs count as direction lock: stab type 9 on a fish-eye work,
                // and stab type 1 on a `VR360` work. These are the values
                // `convertDirectionLockToStabType` gives for fish-eye works and for `VR360` video.
                val shouldBeInDirectionLock = when (work.getFileType()) {
                    FileType.FISH_EYE -> dependency.stabTypeValue == 9
                    FileType.VR360 -> dependency.stabTypeValue == 1
                    else -> false
                }
                val isInDirectionLock = stabilizationMode.value is StabilizationMode.DirectionLock
                // The mode is switched only when the two disagree. `setStabilizationMode` notifies
                // under `TRIGGER_SOURCE_SET_STAB_MODE`, and the condition above rejects that
                // source, so this sync cannot trigger itself again.
                if (shouldBeInDirectionLock != isInDirectionLock) {
                    if (shouldBeInDirectionLock) {
                        setStabilizationMode(StabilizationMode.DirectionLock)
                    } else {
                        // Leaving direction lock always lands on the Standard level, whatever
                        // FlowState level was in use before the lock.
                        setStabilizationMode(
                            StabilizationMode.FlowState(level = StabilizationMode.FlowState.Level.FlowStateStandard)
                        )
                    }
                }
            }
            /** 处于GO3S录像，更新视频的状态到stabilizationMode **/
            if (
                triggerSource[0] == EDIT_FIELD_CONSTRAINT.triggerSource &&
                dependency.constraintValue != null &&
                CameraType.getForType(work.getCameraType()) == CameraType.GO3S
            ) {
                // Runs only for GO3S works, and only when a constraint change leaves a non-null
                // constraint.
                updateStabilizationMode(dependency)
            }
        }
    }

    /**
     * For a `SuperBaby` constraint, the current mode is saved in the restore slot keyed by
     * `EDIT_FIELD_STAB_MODE`, and then stabilization is forced off. For any other constraint, the
     * saved mode is restored.
     */
    private fun updateStabilizationMode(
        dependency: IKMPStabTypeOptionsDependency
    ) {
        if (dependency.constraintValue?.name == "SuperBaby") {
            dependency.saveRestoreValue(
                EDIT_FIELD_STAB_MODE,
                getStabilizationMode(),
                StabilizationMode.Off,
                TRIGGER_SOURCE_SET_STAB_MODE
            )
            setStabilizationMode(
                StabilizationMode.Off
            )
        } else {
            val result =
                dependency.restoreRestoreValue(EDIT_FIELD_STAB_MODE, TRIGGER_SOURCE_SET_STAB_MODE)
            // The saved mode is applied only when the restore call reports a result of 0. A null
            // saved value falls back to `Off`.
            if (result.result == 0) {
                setStabilizationMode(
                    result.value as StabilizationMode? ?: StabilizationMode.Off
                )
            }
        }
    }

    /**
     * The order of these steps matters. The base `init` sets the dependency first. The notify
     * field is built from `stabTypeEditBean.mode` as its starting value. The observer is
     * registered last, because its callbacks read `stabilizationMode`, which would throw if it
     * were not yet created.
     */
    fun init(
        featureEditDependency: IKMPStabTypeOptionsDependency, stabTypeEditBean: StabTypeEditBean,
    ) {
        init(
            featureEditDependency,
            StabTypeOptionEditorConfig(stabTypeEditBean)
        )

        stabilizationMode = EditNotifyField.createInstance(
            EDIT_FIELD_STAB_MODE,
            featureEditDependency,
            stabTypeEditBean.mode
        )

        recordCallbackCreator.init(featureEditDependency)
        featureEditDependency.registerEditObserver(editObserver)
    }

    /**
     * `setStabilizationMode` runs first so that `getStabilizerUpdateParamsDefault` reads the new
     * stab type and mode. Both `autoFovRange` and `relativeHorizonThreshold` depend on those two
     * values.
     */
    override fun resetToDefaultData() {
        setStabilizationMode(
            getStabilizationModeDefault()
        )
        // 防抖相关参数重新初始化
        dependency?.stabilizerUpdateParamsValue = getStabilizerUpdateParamsDefault()
    }

    /**
     * Returns an empty array when there is no work or FlowState is unsupported. Otherwise the list
     * has three entries for ACE super video, four (adding Boost) for works that pass
     * `supportBoostStabTypeOption`, and two in all other cases. The ACE check is tested first, so
     * it wins over the Boost check.
     */
    override val supportStabTypeOptionsList: Array<StabTypeOptions> get() {
        val work = work ?: return emptyArray()

        return if (supportFlowState()) when {
            work.isAceSuperVideo() -> arrayOf(
                StabTypeOptions.FlowStateOff,
                StabTypeOptions.FlowStateStandard,
                StabTypeOptions.FlowStateHigh,
            )

            supportBoostStabTypeOption(work) -> arrayOf(
                StabTypeOptions.FlowStateOff,
                StabTypeOptions.FlowStateStandard,
                StabTypeOptions.FlowStateHigh,
                StabTypeOptions.FlowStateBoost,
            )

            else -> arrayOf(
                StabTypeOptions.FlowStateOff,
                StabTypeOptions.FlowStateStandard,
            )
        } else {
            emptyArray()
        }
    }

    override fun supportFlowState(): Boolean {
        return supportFlowStateOn()
    }

    /**
     * FlowState is possible only if the work has stabilizer data and was not already stabilized in
     * camera. Works that are neither photo nor video get `false`.
     */
    private fun supportFlowStateOn(): Boolean {
        val work = work ?: return false
        val stabilizedInCamera = work.isStabilizedInCamera()
        if (work.hasStabilizerData() && !stabilizedInCamera) {
            return when {
                work.isPhoto() -> isPhotoSupportFlowStateOn()
                work.isVideo() -> isVideoSupportFlowStateOn()
                else -> false
            }
        }
        return false
    }

    /**
     * A photo must be an INSP file. A `VR360` photo qualifies unless `isPowerPano` is set. A
     * fish-eye photo qualifies only when its camera type is one of the ten listed.
     */
    private fun isPhotoSupportFlowStateOn(): Boolean {
        val work = work ?: return false
        if (!work.isInsp) return false
        val insta360 = work.getFileType() == FileType.VR360 && !work.isPowerPano
        val digicap = work.getFileType() == FileType.FISH_EYE && arrayOf(
            CameraType.GO,
            CameraType.GO2,
            CameraType.GO3,
            CameraType.GO3S,
            CameraType.ONEX2,
            CameraType.X3,
            CameraType.X5,
            CameraType.B2,
            CameraType.X4,
            CameraType.C9,
        ).contains(CameraType.getForType(work.getCameraType()))
        return insta360 || digicap
    }

    /**
     * A `VR360` video that prefers cloud processing is rejected before the container checks run.
     * After that, MP4 and INSV files each follow their own rule, and any other container gets
     * `false`.
     */
    private fun isVideoSupportFlowStateOn(): Boolean {
        val work = work ?: return false
        if (isCloud360Video()) {
            /** 1.云防抖暂不支持 **/
            return false
        }
        /* 2、端上防抖 */
        return when {
            work.isMp4 -> isMp4Valid()
            work.isInsv -> isInsvValid()
            else -> false
        }
    }

    /**
     * Only wide-angle works derive their stab type from the constraint name; see the observer.
     */
    private fun needUpdateStabTypeByConstraint(): Boolean {
        return when (work?.getFileType()) {
            FileType.WIDE_ANGLE -> true
            else -> false
        }
    }

    /**
     * Every file type except `VR360` rebuilds the bottom record callback list when the constraint
     * changes.
     */
    private fun needUpdateBottomProvider(): Boolean {
        return when (work?.getFileType()) {
            FileType.VR360 -> false
            else -> true
        }
    }

    /**
     * `== false` makes a null work, or a pure video, fail this check.
     */
    private fun isMp4Valid(): Boolean {
        // 有陀螺仪数据的MP4(除FSO)
        return isMp4NotFSO() && work?.isPureVideo() == false
    }

    /**
     * `INSV` works qualify unless they are `UNPANORAMA` or `SPECIAL_SELFIE`. Bullet-time works
     * also need an aspect ratio that is not 4 or 3, within 1e-4. For example, 5760x1440 gives 4.0
     * and is rejected, while 3840x1920 gives 2.0 and passes.
     */
    private fun isInsvValid(): Boolean {
        val work = work ?: return false
        val hasStabilizerData = work.getFileType() != FileType.UNPANORAMA
        val isNotSelfieWork = work.getFileType() != FileType.SPECIAL_SELFIE
        // 子弹时间作品的宽高比不能为 4 或 3
        val supportBulletTimeEditF = !work.isBulletTime() || run {
            // Height is converted to `Double`, so this is floating-point division. A zero height
            // gives an infinite ratio, which passes the check below. A width and height that are
            // both zero give NaN, which fails both comparisons.
            val ratio: Double = work.getWidthDimension() / work.getHeightDimension().toDouble()
            abs(ratio - 4.0) > 1e-4 && abs(ratio - 3.0) > 1e-4
        }
        return hasStabilizerData && isNotSelfieWork && supportBulletTimeEditF
    }

    /**
     * True only when the work prefers cloud processing, is `VR360`, and is a video. All three must
     * hold.
     */
    private fun isCloud360Video(): Boolean {
        // 是否有优先等待云端的表现；
        val priorityCloud = work?.isPriorityCloud() ?: false
        return priorityCloud && work?.getFileType() == FileType.VR360 && work?.isVideo() == true
    }

    /**
     * True for an MP4 whose file type is fish-eye or wide-angle and that was not stabilized in
     * camera.
     */
    private fun isMp4NotFSO(): Boolean {
        val work = work ?: return false
        return work.isMp4
                && arrayOf(
            FileType.FISH_EYE,
            FileType.WIDE_ANGLE,
        ).contains(work.getFileType())
                && !work.isStabilizedInCamera()
    }

    /**
     * `Off`, `DirectionLock` and `Immersion` all map to `FlowStateOff`, so this value alone cannot
     * tell them apart. Callers use `getStabTypeDirectionalLockOnValue` or
     * `getStabImmersionOnValue` for that. The `when` has no else branch, so any new mode subtype
     * must be added here before the code compiles.
     */
    override fun getStabTypeOptionsValue(): StabTypeOptions {
        return when (val value = stabilizationMode.value) {
            is StabilizationMode.Off -> StabTypeOptions.FlowStateOff
            is StabilizationMode.DirectionLock -> StabTypeOptions.FlowStateOff
            is StabilizationMode.FlowState -> {
                when (value.level) {
                    StabilizationMode.FlowState.Level.FlowStateStandard -> StabTypeOptions.FlowStateStandard
                    StabilizationMode.FlowState.Level.FlowStateHigh -> StabTypeOptions.FlowStateHigh
                    StabilizationMode.FlowState.Level.FlowStateBoost -> StabTypeOptions.FlowStateBoost
                }
            }

            is StabilizationMode.Immersion -> StabTypeOptions.FlowStateOff
        }
    }

    /**
     * Rules are checked in order. A Boost-capable work not stabilized in camera gets Boost.
     * Otherwise a fish-eye work gets `DirectionLock`. Every other work gets Standard. With no
     * work, the default is `Off`.
     */
    override fun getStabilizationModeDefault(): StabilizationMode {
        val work = work ?: return StabilizationMode.Off
        return when {
            supportBoostStabTypeOption(work) && !work.isStabilizedInCamera() -> StabilizationMode.FlowState(
                StabilizationMode.FlowState.Level.FlowStateBoost
            )

            work.getFileType() == FileType.FISH_EYE -> StabilizationMode.DirectionLock

            else -> StabilizationMode.FlowState(StabilizationMode.FlowState.Level.FlowStateStandard)
        }
    }

    /**
     * The outer `collectChangeNotify` groups the change under
     * `TRIGGER_SOURCE_SET_STAB_TYPE_OPTIONS`. The call to `setStabilizationMode` adds its own
     * source inside it. `FlowStateOff` maps to `Off`, never to `DirectionLock` or `Immersion`.
     */
    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_STAB_TYPE_OPTIONS) {
            LogUtil.i(tag, "[setStabTypeOptions] ${stabTypeOptions.level}")
            setStabilizationMode(
                when (stabTypeOptions) {
                    StabTypeOptions.FlowStateOff -> StabilizationMode.Off
                    StabTypeOptions.FlowStateStandard -> StabilizationMode.FlowState(
                        StabilizationMode.FlowState.Level.FlowStateStandard
                    )

                    StabTypeOptions.FlowStateHigh -> StabilizationMode.FlowState(
                        StabilizationMode.FlowState.Level.FlowStateHigh
                    )

                    StabTypeOptions.FlowStateBoost -> StabilizationMode.FlowState(
                        StabilizationMode.FlowState.Level.FlowStateBoost
                    )
                }
            )
        }
    }

    /**
     * GO3S supports Boost for time-lapse, time-shift, super video, or any slow-motion type. `IAC3`
     * and `TC4` support it only for super video. Every other camera returns `false`.
     */
    private fun supportBoostStabTypeOption(work: IPairWorkV2): Boolean{
        return when {
            CameraType.getForType(work.getCameraType()) == CameraType.GO3S &&
                    (
                            work.isTimeLapse() || work.isTimeShift()
                                    || work.isSuperVideo() || work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE
                            ) -> true

            arrayOf(
                CameraType.IAC3,
                CameraType.TC4,
            ).contains(CameraType.getForType(work.getCameraType())) && work.isSuperVideo() -> true
            else -> false
        }
    }

    /**
     * Builds a single saved state. Its time range is 0 to the duration in ms for video, or 0 to
     * 1e7 otherwise. When the constraint or ratio is null, the defaults come from casting the
     * dependency to `IKMPConstraintEditorV2`, so the dependency must implement that interface and
     * return non-null defaults. `listOfNotNull` drops a missing state-point convert.
     */
    override fun updateBottomRecordCallback() {
        val dependency = dependency ?: return
        val work = work ?: return
        recordCallbackCreator.createRecordCallbackList(
            savedStateList = listOf(
                RecordCallbackUtils.getStabRecordCallbackSavedState(
                    0.0,
                    if (work.isVideo()) work.getDurationInMs().toDouble() else 1e7,
                    (dependency.constraintValue
                        ?: (dependency as IKMPConstraintEditorV2).getConstraintDefault()!!).defaultFov,
                    (dependency.constraintValue
                        ?: (dependency as IKMPConstraintEditorV2).getConstraintDefault()!!).defaultDistance,
                    dependency.stabTypeValue,
                    dependency.constraintRatioValue?.toArray() ?: (dependency as IKMPConstraintEditorV2)
                        .getConstraintRatioDefault()!!.toArray(),
                    dependency.fovInterpConfigValue?.isDewarp ?: false
                )
            ),
            converts = listOfNotNull<IStatePointConvert>(
                StatePointConvertsPool.getStatePointConvert(
                    work
                )
            ),
        ).run {
            // The new list replaces the stored one entirely. Nothing is merged with the old list.
            dependency.bottomRecordCallbackListValue = this
        }
    }

    /**
     * In the INSV branch, `&&` binds tighter than `||`. The bullet-time, movie and FPV exclusions
     * therefore apply only to `VR360`, and fish-eye depends only on camera type. The MP4 branch
     * applies its exclusions, plus time-lapse and star-lapse video, to both file types. The INSP
     * list leaves out C9.
     */
    override fun supportStabTypeDirectionalLock(): Boolean {
        val work = work ?: return false
        return when {
            work.isInsv -> with(work) {
                fileType == FileType.VR360 && !isBulletTime() && !isMovieVideo() && !isFpvVideo()
                        || fileType == FileType.FISH_EYE &&
                        arrayOf(
                            CameraType.ONEX2,
                            CameraType.GO2,
                            CameraType.GO3,
                            CameraType.GO3S,
                            CameraType.X3,
                            CameraType.X4,
                            CameraType.X5,
                            CameraType.B2,
                            CameraType.C9,
                        ).contains(CameraType.getForType(cameraType))
            }

            work.isMp4 -> with(work) {
                (
                        fileType == FileType.VR360 ||
                                fileType == FileType.FISH_EYE &&
                                arrayOf(
                                    CameraType.ONEX2,
                                    CameraType.GO2,
                                    CameraType.GO3,
                                    CameraType.GO3S,
                                    CameraType.X3,
                                    CameraType.X4,
                                    CameraType.X5,
                                    CameraType.B2,
                                    CameraType.C9,
                                ).contains(CameraType.getForType(cameraType))
                        ) && !isBulletTime() && !isMovieVideo() && !isFpvVideo() && !isTimeLapse() && getStarModeType() != StarModeType.STAR_LAPSE_VIDEO
            }

            else -> work.isInsp && with(work) {
                fileType == FileType.VR360 ||
                        fileType == FileType.FISH_EYE &&
                        arrayOf(
                            CameraType.ONEX2,
                            CameraType.GO2,
                            CameraType.GO3,
                            CameraType.GO3S,
                            CameraType.X3,
                            CameraType.X4,
                            CameraType.X5,
                            CameraType.B2,
                        ).contains(CameraType.getForType(cameraType))
            }
        }
    }

    /**
     * This is a narrower check: direction lock must be supported, and the work must be a fish-eye
     * from one of seven camera types. GO3S and B2 are not among them, even though both support
     * direction lock.
     */
    override fun isDirectionalHorizontalCorrection(): Boolean {
        val work = work ?: return false
        return supportStabTypeDirectionalLock() && with(work) {
            fileType == FileType.FISH_EYE &&
                    arrayOf(
                        CameraType.ONEX2,
                        CameraType.GO2,
                        CameraType.GO3,
                        CameraType.X3,
                        CameraType.X4,
                        CameraType.X5,
                        CameraType.C9,
                    ).contains(CameraType.getForType(cameraType))
        }
    }

    override fun getStabTypeDirectionalLockOnValue(): Boolean {
        return stabilizationMode.value is StabilizationMode.DirectionLock
    }

    override fun supportStabImmersion(): Boolean {
        return work?.getFileType() == FileType.VR360
    }

    override fun getStabImmersionOnValue(): Boolean {
        return stabilizationMode.value is StabilizationMode.Immersion
    }

    /**
     * Only `isOn == true` does anything. Passing `false` leaves the mode unchanged, so leaving
     * `Immersion` has to go through another setter such as `setStabTypeOptions`.
     */
    override fun setStabImmersionOn(isOn: Boolean) {
        val dependency = dependency ?: return
        // 开启时才执行逻辑
        if (isOn) {
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_STAB_TYPE_IMMERSION) {
                setStabilizationMode(StabilizationMode.Immersion)
            }
        }
    }

    override fun getStabilizationMode(): StabilizationMode {
        return stabilizationMode.value
    }

    /**
     * The stab type is computed from the incoming mode and the current constraint name before
     * anything is written. Then the mode is stored, then the stab type, and the record callback
     * list is rebuilt last, because it reads `stabTypeValue`. With no dependency or no work,
     * nothing changes.
     */
    override fun setStabilizationMode(mode: StabilizationMode) {
        val dependency = dependency ?: return
        val work = work ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_STAB_MODE) {
            val stabType = convertModeToStabType(work, mode, dependency.constraintValue?.name)

            this.stabilizationMode.value = mode
            dependency.stabTypeValue = stabType

            // Update recordCallback
            updateBottomRecordCallback()
        }
    }

    /**
     * Maps each mode to the stab type integer: `Off` gives -1, `Immersion` gives 24, and the other
     * two modes depend on the work. The `when` lists every subtype with no else branch.
     */
    private fun convertModeToStabType(
        work: IPairWorkV2,
        mode: StabilizationMode,
        constraintName: String?
    ): Int {
        return when (mode) {
            is StabilizationMode.Off ->
                -1

            is StabilizationMode.DirectionLock -> convertDirectionLockToStabType(work)
            is StabilizationMode.FlowState -> convertFlowStateToStabType(work, mode, constraintName)
            is StabilizationMode.Immersion ->
                24
        }
    }

    /**
     * Fish-eye gives 9 for both photo and video. `VR360` gives 1 only for video. Every other file
     * type gives -1.
     */
    private fun convertDirectionLockToStabType(work: IPairWorkV2): Int {
        return if (work.isPhoto()) {
            // 拍照模式
            when (work.getFileType()) {
                FileType.VR360 -> -1 // 全景拍照不支持已锁定
                FileType.FISH_EYE -> 9
                else -> -1
            }
        } else {
            when (work.getFileType()) {
                FileType.VR360 -> 1
                FileType.FISH_EYE -> 9
                else -> -1
            }
        }
    }

    /**
     * Except for Boost on wide-angle works, the FlowState level does not affect the result:
     * Standard and High give the same integer. The level reaches the stabilizer only through
     * `autoFovRange`, which reads `getStabTypeOptionsValue`. For example, a `VR360` bullet-time
     * video gives 5, and a plain `VR360` video gives 0.
     */
    private fun convertFlowStateToStabType(
        work: IPairWorkV2,
        mode: StabilizationMode,
        constraintName: String?
    ): Int {
        return if (work.isPhoto()) {
            when (work.getFileType()) {
                FileType.VR360 -> 0
                FileType.FISH_EYE -> 9
                else -> -1
            }
        } else {
            when (work.getFileType()) {
                FileType.FISH_EYE -> 4

                FileType.VR360 ->
                    if (work.isBulletTime()) 5
                    else 0

                // The Boost level takes precedence over the constraint name, but only when the
                // work supports Boost. A Boost mode on a work that does not support it falls
                // through to the name checks and ends at 4.
                FileType.WIDE_ANGLE -> when {
                    mode is StabilizationMode.FlowState &&
                            mode.level == StabilizationMode.FlowState.Level.FlowStateBoost &&
                            supportBoostStabTypeOption(work) -> 8

                    constraintName == "LinearHorizon" -> 9
                    constraintName == "LinearHorizonWider" -> 8
                    else -> 4
                }

                FileType.SPECIAL_SELFIE -> 9
                else -> -1
            }
        }
    }

    /**
     * Only `isMainOrientation` changes; the `copy` keeps every other stabilizer parameter as it
     * is. The log line is written before the dependency check, so it appears even when the call
     * does nothing.
     */
    override fun setMainOrientation(isMainOrientation: Boolean) {
        LogUtil.i(tag, "setMainOrientation: $isMainOrientation")
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_MAIN_ORIENTATION) {
            dependency.stabilizerUpdateParamsValue =
                dependency.stabilizerUpdateParamsValue.copy(
                    isMainOrientation = isMainOrientation,
                )
        }
    }

    /**
     * True only for a fish-eye video from GO2 or GO3 that was not stabilized in camera.
     */
    private fun isMainOrientationOnDefault(): Boolean {
        val work = work ?: return false
        return when (work.getFileType()) {
            FileType.FISH_EYE ->
                work.isVideo() &&
                        arrayOf(
                            CameraType.GO2,
                            CameraType.GO3
                        ).contains(
                            CameraType.getForType(work.getCameraType())
                        ) &&
                        !work.isStabilizedInCamera()

            else -> false
        }
    }

    /**
     * True only when the work's camera type object equals GO3. A null work or a null camera type
     * gives `false`.
     */
    private fun isStabilizerSpeedUpFlagOnDefault(): Boolean {
        return arrayOf(
            /** GO3：默认ON 播放优化 **/
            CameraType.GO3,
        ).contains(work?.cameraTypeObj())
    }

    private fun isStabilizerNeedRollAngleDefault(): Boolean {
        return false
    }


    /**
     * Since `isMainOrientationOnDefault` already limits this to GO2 and GO3, the result is true
     * only for fish-eye GO2 or GO3 videos not stabilized in camera.
     */
    private fun isGravityCalibOnDefault(): Boolean {
        /** 1.GO2、GO3系列：默认开启；FSO不开启 **/
        /** 2.未支持范围：暂定默认关闭。 **/
        val work = work ?: return false
        return isMainOrientationOnDefault() && !arrayOf(
            CameraType.GO3S,
        ).contains(CameraType.getForType(work.getCameraType()))
    }

    /**
     * Gives 0.0025 for a GO3S work of any file type other than `UNPANORAMA`. Every other work, and
     * the no-work case, gives -1.0.
     */
    private fun getBoundaryRedundancyRateDefault(): Double {
        val work = work ?: return -1.0
        /** GO3S 非 UNPANORAMA 作品下调防抖裁剪 0.25% **/
        return if (arrayOf<CameraType>(CameraType.GO3S).contains(CameraType.getForType(work.getCameraType())) && work.getFileType() != FileType.UNPANORAMA)
            0.0025 else -1.0
    }

    /**
     * Outside Boost, the threshold is 38.0 for cameras in the unsupported list and 0.0 for all
     * others. In Boost, it is 38.0 or 10.0 only when the stab type is 8. For example, an `IAC3`
     * wide-angle super video in Boost with a `Super` constraint has stab type 8, so the threshold
     * is 10.0.
     */
    private fun getRelativeHorizonThresholdDefault(): Double {
        if (getStabTypeOptionsValue() != StabTypeOptions.FlowStateBoost) {
            return if (notSupportRelativeHorizonThreshold()) 38.0 else 0.0
        }
        val dependency = dependency ?: return 0.0
        return when {
            dependency.stabTypeValue == 8 ->
                if (dependency.constraintValue?.name == "LinearHorizonWider") 38.0 else 10.0

            else -> 0.0
        }
    }

    /**
     * Seventeen camera types, including `UNKNOWN`, are in this list. A null work returns `false`,
     * which in turn gives a threshold of 0.0.
     */
    private fun notSupportRelativeHorizonThreshold(): Boolean {
        val work = work ?: return false
        return arrayOf(
            CameraType.ONE,
            CameraType.ONEX,
            CameraType.ONEX2,
            CameraType.EVO,
            CameraType.AKIKO,
            CameraType.GO,
            CameraType.GO2,
            CameraType.NANOS,
            CameraType.ONERS,
            CameraType.DRONE,
            CameraType.X3,
            CameraType.X4,
            CameraType.GO3,
            CameraType.GO3S,
            CameraType.IAC1,
            CameraType.IAC2,
            CameraType.UNKNOWN,
        ).contains(CameraType.getForType(work.getCameraType()))
    }

    /**
     * `autoFovRange` and `relativeHorizonThreshold` are based on the dependency's current stab
     * type and mode. When there is no dependency, the stab type -1 is used, which makes
     * `autoFovRange` -1.0.
     */
    override fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams {
        return StabilizerUpdateParams(
            isMainOrientation = isMainOrientationOnDefault(),
            isStabilizerSpeedUpFlagOn = isStabilizerSpeedUpFlagOnDefault(),
            isStabilizerNeedRollAngle = isStabilizerNeedRollAngleDefault(),
            isGravityCalibOn = isGravityCalibOnDefault(),
            autoFovRange = getAutoFovRange(
                dependency?.stabTypeValue ?: -1,
                dependency?.constraintValue
            ),
            boundaryRedundancyRate = getBoundaryRedundancyRateDefault(),
            relativeHorizonThreshold = getRelativeHorizonThresholdDefault()
        )
    }

    /**
     * Video with stab type 4, 9 or 8, or photo with stab type 9, gets a range; all other cases get
     * -1.0. A null constraint also gives -1.0, and photos always get 5.0. For video, the
     * `_perspective` suffix is removed first. Example: an X4 video with stab type 4, constraint
     * `Wide_perspective`, and torch type outside the app gives 5.0.
     */
    private fun getAutoFovRange(stabType: Int, constraint: Constraint?): Double {
        val work = work ?: return -1.0
        if ((work.isVideo() &&
                    arrayOf(
                        4,
                        9,
                        8,
                    ).contains(stabType)) ||
            (work.isPhoto() &&
                    arrayOf(
                        9,
                    ).contains(stabType))
        ) {
            return if (constraint == null) -1.0
            else if (work.isPhoto()) 5.0
            else {
                val excludePerspectiveConstraint = constraint.name.removeSuffix("_perspective")
                // Time-lapse, time-shift and star-lapse video use one shared rule: 10.0 for the
                // four wide names and 7.5 for any other name. GO3S time-lapse and time-shift are
                // excluded from this rule, so they go through the camera table and reach
                // `getTc2SuperVideoAutoFov`.
                return if (!isExcludedFromUniversalAutoFov() && (work.isTimeLapse() || work.isTimeShift()
                            || work.getStarModeType() == StarModeType.STAR_LAPSE_VIDEO)
                ) if (excludePerspectiveConstraint in arrayOf(
                        "MaxView",
                        "Super",
                        "SuperPlus",
                        "Wide",
                    )
                ) 10.0
                else 7.5
                else getAutoFovRangeByCameraType(
                    work.cameraTypeObj(),
                    excludePerspectiveConstraint
                )
            }
        } else {
            return -1.0
        }
    }

    /**
     * True only for GO3S works that are time-lapse or time-shift. It keeps those works out of the
     * shared time-lapse rule in `getAutoFovRange`.
     */
    private fun isExcludedFromUniversalAutoFov(): Boolean {
        val work = work ?: return false
        return CameraType.getForType(work.getCameraType()) == CameraType.GO3S && (work.isTimeLapse() || work.isTimeShift())
    }

    /**
     * Looks up the range by camera type and by the constraint name with the suffix already
     * removed. Several branches also read the current FlowState option, torch type, slow-motion
     * type or frame rate. Any camera type not listed here, null included, uses the final fallback
     * of 5.0 or 2.5.
     */
    private fun getAutoFovRangeByCameraType(
        cameraType: CameraType?,
        excludePerspectiveConstraint: String
    ): Double {
        val work = work ?: return -1.0
        return when (cameraType) {
            CameraType.GO2 -> {
                when {
                    arrayOf(
                        "Super",
                        "Wide",
                    ).contains(excludePerspectiveConstraint) -> 10.0
                    arrayOf(
                        "SuperPlus",
                    ).contains(excludePerspectiveConstraint) -> 15.0
                    else -> 5.0
                }
            }

            CameraType.GO3 -> {
                when {
                    arrayOf(
                        "SuperPlus",
                    ).contains(excludePerspectiveConstraint) -> 15.0
                    arrayOf(
                        "Super",
                        "Wide",
                    ).contains(excludePerspectiveConstraint) -> 12.5
                    arrayOf(
                        "Linear",
                        "Narrow",
                    ).contains(excludePerspectiveConstraint) -> 7.5
                    else -> 5.0
                }
            }

            // The table depends on whether the torch type is one of the two in-app types. With an
            // in-app torch type, values double and `SuperPlus` joins the 10.0 group. For example,
            // `Super` gives 5.0 without an in-app torch type and 10.0 with one.
            CameraType.X4, CameraType.X3, CameraType.ONEX2 -> {
                if (work.getTorchType() != TorchType.TORCH_IN_APP && work.getTorchType() != TorchType.SELFIE_IN_APP) {
                    when {
                        arrayOf(
                            "MaxView",
                            "Super",
                            "Wide",
                        ).contains(excludePerspectiveConstraint) -> 5.0
                        else -> 2.5
                    }
                } else {
                    when {
                        arrayOf(
                            "MaxView",
                            "Super",
                            "Wide",
                            "SuperPlus",
                        ).contains(excludePerspectiveConstraint) -> 10.0
                        else -> 5.0
                    }
                }
            }

            // Like the branch above, but with `MegaView` added. Without an in-app torch type,
            // `SuperPlus` gets its own 10.0 entry.
            CameraType.X5, CameraType.B2, CameraType.C9 -> {
                if (work.getTorchType() != TorchType.TORCH_IN_APP && work.getTorchType() != TorchType.SELFIE_IN_APP) {
                    when {
                        arrayOf(
                            "SuperPlus",
                        ).contains(excludePerspectiveConstraint) -> 10.0
                        arrayOf(
                            "MaxView",
                            "MegaView",
                            "Super",
                        ).contains(excludePerspectiveConstraint) -> 5.0
                        else -> 2.5
                    }
                } else {
                    when {
                        arrayOf(
                            "MaxView",
                            "MegaView",
                            "SuperPlus",
                            "Super",
                        ).contains(excludePerspectiveConstraint) -> 10.0
                        else -> 5.0
                    }
                }
            }

            CameraType.GO3S -> {
                // Slow motion is keyed by the FlowState option, and by whether the video is 3K at
                // 100 fps. Only `Super`, `Dewarp` and `MegaView` get a non-zero range here. While
                // the option is `FlowStateOff`, the range is 0.0.
                if (work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE) {
                    // 慢动作：按防抖档位、3K 100fps 与投影方式取值
                    when (getStabTypeOptionsValue()) {
                        StabTypeOptions.FlowStateStandard -> when {
                            work.is3KVideo() && work.isFps(100.0) ->
                                when (excludePerspectiveConstraint) {
                                    "Super" -> 5.0
                                    "Dewarp" -> 2.5
                                    "MegaView" -> 5.0
                                    else -> 0.0
                                }
                            else ->
                                when (excludePerspectiveConstraint) {
                                    "Super" -> 7.5
                                    "Dewarp" -> 2.5
                                    "MegaView" -> 7.5
                                    else -> 0.0
                                }
                        }
                        StabTypeOptions.FlowStateHigh, StabTypeOptions.FlowStateBoost ->
                            when {
                                work.is3KVideo() && work.isFps(100.0) -> when (excludePerspectiveConstraint) {
                                    "Super" -> 7.5
                                    "Dewarp" -> 5.0
                                    "MegaView" -> 7.5
                                    else -> 0.0
                                }
                                else -> when (excludePerspectiveConstraint) {
                                    "Super" -> 10.0
                                    "Dewarp" -> 5.0
                                    "MegaView" -> 10.0
                                    else -> 0.0
                                }
                            }

                        else -> 0.0
                    }
                } else {
                    // Without slow motion, GO3S super video, time-lapse and time-shift use the
                    // ratio-and-fps table. Otherwise, `Super` and `SuperPlus` give 7.5 at 50 fps
                    // and 10.0 at other frame rates, and every other name gives 7.5 or 5.0.
                    when {
                        work.isSuperVideo() || work.isTimeLapse() || work.isTimeShift() ->
                            getTc2SuperVideoAutoFov(excludePerspectiveConstraint)

                        arrayOf(
                            "Super",
                            "SuperPlus",
                        ).contains(excludePerspectiveConstraint) -> if (work.isFps(50.0)) 7.5 else 10.0

                        arrayOf("Linear", "Dewarp")
                            .contains(excludePerspectiveConstraint) -> 7.5

                        arrayOf("LinearHorizonWider", "LinearHorizon")
                            .contains(excludePerspectiveConstraint) -> 5.0

                        else -> 5.0
                    }
                }
            }
            // High and all other options use separate tables. Standard, Boost and Off share the
            // second table, so for `Super`, Standard gives 12.0 while High gives 23.0.
            CameraType.IAC1, CameraType.IAC2 ->
                when (getStabTypeOptionsValue()) {
                    StabTypeOptions.FlowStateHigh -> when {
                        arrayOf("SuperPlus").contains(
                            excludePerspectiveConstraint
                        ) -> 22.0
                        arrayOf("Super").contains(
                            excludePerspectiveConstraint
                        ) -> 23.0
                        arrayOf("LinearPlus", "Dewarp").contains(
                            excludePerspectiveConstraint
                        ) -> 12.0
                        arrayOf("LinearHorizon", "LinearHorizonWider").contains(
                            excludePerspectiveConstraint
                        ) -> 8.0
                        else -> 13.0
                    }
                    else -> when {
                        arrayOf("SuperPlus").contains(
                            excludePerspectiveConstraint
                        ) -> 17.0
                        arrayOf("Super").contains(
                            excludePerspectiveConstraint
                        ) -> 12.0
                        arrayOf("LinearPlus", "Dewarp").contains(
                            excludePerspectiveConstraint
                        ) -> 5.0
                        arrayOf("LinearHorizon", "LinearHorizonWider").contains(
                            excludePerspectiveConstraint
                        ) -> 5.0
                        else -> 10.0
                    }
                }
            CameraType.IAC3, CameraType.TC4 ->
                when (getStabTypeOptionsValue()) {
                    StabTypeOptions.FlowStateStandard -> when {
                        arrayOf(
                            "SuperPlus",
                        ).contains(excludePerspectiveConstraint) -> 12.0
                        arrayOf(
                            "MegaView",
                            "Super",
                        ).contains(excludePerspectiveConstraint) -> 9.0
                        else -> 5.0
                    }
                    StabTypeOptions.FlowStateHigh -> when {
                        arrayOf(
                            "SuperPlus",
                            "Super",
                            "MegaView",
                        ).contains(excludePerspectiveConstraint) -> 15.0
                        arrayOf(
                            "Dewarp",
                            "Linear",
                        ).contains(excludePerspectiveConstraint) -> 11.0
                        else -> 13.0
                    }
                    StabTypeOptions.FlowStateBoost -> when {
                        arrayOf(
                            "SuperPlus",
                        ).contains(excludePerspectiveConstraint) -> 20.0
                        // The 4:3 ratio is compared in the content's orientation: when the content
                        // rotation modulo 180 is non-zero, 3:4 is expected instead. For example,
                        // rotation 90 with ratio 3:4 gives 20.0, and rotation 90 with 4:3, or any
                        // 16:9, gives 15.0. A missing rotation is treated as 0.
                        arrayOf(
                            "Super",
                            "MegaView",
                        ).contains(excludePerspectiveConstraint) -> if (dependency?.constraintRatioValue == if ((dependency?.rotateDegreeContentValue?:0)%180 != 0) Ratio(3, 4) else Ratio(4, 3) ) 20.0 else 15.0
                        arrayOf(
                            "Dewarp",
                            "Linear",
                        ).contains(excludePerspectiveConstraint) -> 11.0
                        arrayOf(
                            "LinearHorizonWider",
                            "LinearHorizon",
                        ).contains(excludePerspectiveConstraint) -> 9.0
                        else -> 13.0
                    }
                    else -> 5.0
                }
            else ->
                when {
                    arrayOf("Super", "Wide").contains(
                        excludePerspectiveConstraint
                    ) -> 5.0
                    else -> 2.5
                }
        }
    }

    /**
     * Used for GO3S super video, time-lapse and time-shift without slow motion. Its result depends
     * on the FlowState option, the stored ratio, the frame rate and the constraint name. A null
     * ratio, any ratio not listed, and `FlowStateOff` all give 0.0. A missing fps counts as 0.0,
     * which falls into the under-50 table.
     */
    private fun getTc2SuperVideoAutoFov(excludePerspectiveConstraint: String): Double =
        with(getStabTypeOptionsValue()) {
            val ratio = dependency?.constraintRatioValue
            val fps = dependency?.fpsValue ?: 0.0

            LogUtil.d(
                tag,
                "[interceptTc2SpecificMaterialAutoFov]: ratio = ${ratio}, fps = ${fps}, stabTypeOption is ${this}" +
                        "excludePerspectiveConstraint = $excludePerspectiveConstraint, work.getName() is ${work?.name}"
            )
            return when (this) {
                StabTypeOptions.FlowStateStandard -> when (ratio) {
                    // Only Standard at 16:9 or 9:16 depends on `fpsValue`. Below 50, `SuperPlus`
                    // gives 15.0, and at 50 or more it gives 12.5. For example, 30 fps with
                    // `SuperPlus` gives 15.0, and 60 fps gives 12.5.
                    Ratio(16, 9), Ratio(9, 16) -> if (fps < 50) {
                        when (excludePerspectiveConstraint) {
                            "Super" -> 12.5
                            "SuperPlus" -> 15.0
                            "MegaView" -> 12.5
                            "Narrow" -> 7.5
                            "Dewarp" -> 10.0
                            else -> 0.0
                        }
                    } else {
                        when (excludePerspectiveConstraint) {
                            "Super" -> 12.5
                            "SuperPlus" -> 12.5
                            "MegaView" -> 12.5
                            "Narrow" -> 7.5
                            "Dewarp" -> 10.0
                            else -> 0.0
                        }
                    }

                    Ratio(4, 3), Ratio(3, 4) -> {
                        when (excludePerspectiveConstraint) {
                            "Super" -> if (work?.isFps(50.0) == true) 12.5 else 15.0
                            "MegaView" -> 12.5
                            "Narrow" -> 7.5
                            "Dewarp" -> 10.0
                            else -> 0.0
                        }
                    }

                    Ratio(1, 1) -> when (excludePerspectiveConstraint) {
                        "Super" -> 5.0
                        "Dewarp" -> 5.0
                        else -> 0.0
                    }

                    else -> 0.0
                }

                StabTypeOptions.FlowStateHigh -> when (ratio) {
                    Ratio(16, 9), Ratio(9, 16) -> {
                        when (excludePerspectiveConstraint) {
                            "Super" -> 15.0
                            "SuperPlus" -> 15.0
                            "MegaView" -> 15.0
                            "Narrow" -> 10.0
                            "Dewarp" -> 12.5
                            else -> 0.0
                        }
                    }

                    Ratio(4, 3), Ratio(3, 4) -> {
                        when (excludePerspectiveConstraint) {
                            "Super" -> 15.0
                            "MegaView" -> 15.0
                            "Narrow" -> 10.0
                            "Dewarp" -> 12.5
                            else -> 0.0
                        }
                    }

                    Ratio(1, 1) -> when (excludePerspectiveConstraint) {
                        "Super" -> 7.5
                        "Dewarp" -> 7.5
                        "SuperPlus" -> 0.0
                        "MegaView" -> 0.0
                        "Linear" -> 0.0
                        else -> 0.0
                    }

                    else -> 0.0
                }

                // Boost is the only option whose tables list `LinearHorizon` and
                // `LinearHorizonWider`, at 5.0 for 16:9 and 4:3. For 4:3 and 1:1, `SuperPlus`
                // gives 0.0.
                StabTypeOptions.FlowStateBoost -> when (ratio) {
                    Ratio(16, 9), Ratio(9, 16) -> {
                        when (excludePerspectiveConstraint) {
                            "Super" -> 15.0
                            "SuperPlus" -> 15.0
                            "MegaView" -> 15.0
                            "LinearHorizon" -> 5.0
                            "Narrow" -> 10.0
                            "Dewarp" -> 12.5
                            "LinearHorizonWider" -> 5.0
                            else -> 0.0
                        }
                    }

                    Ratio(4, 3), Ratio(3, 4) -> {
                        when (excludePerspectiveConstraint) {
                            "Super" -> 15.0
                            "SuperPlus" -> 0.0
                            "MegaView" -> 15.0
                            "LinearHorizon" -> 5.0
                            "Narrow" -> 10.0
                            "Dewarp" -> 12.5
                            "LinearHorizonWider" -> 5.0
                            else -> 0.0
                        }
                    }

                    Ratio(1, 1) -> when (excludePerspectiveConstraint) {
                        "Super" -> 7.5
                        "SuperPlus" -> 0.0
                        "MegaView" -> 0.0
                        "Linear" -> 0.0
                        "LinearHorizon" -> 0.0
                        "Narrow" -> 0.0
                        "Dewarp" -> 7.5
                        "LinearHorizonWider" -> 0.0
                        else -> 0.0
                    }

                    else -> 0.0
                }

                else -> 0.0
            }
        }

    /**
     * Only the mode is copied into the bean. The stab type and stabilizer parameters are not
     * included; they live in the dependency.
     */
    fun getEditBean(): StabTypeEditBean {
        return StabTypeEditBean(stabilizationMode.value)
    }

    /**
     * The base checks run first. After them, the auto FOV range is filled in if it is missing.
     */
    override fun verifyData() {
        super.verifyData()
        verifyAutoFovRangeData()
    }

    /**
     * Fills only a missing range. The stored value must be -1.0, the newly computed one must not
     * be -1.0, and the work must not be stabilized in camera. An existing value is never
     * overwritten or cleared here.
     */
    private fun verifyAutoFovRangeData() {
        val dependency = dependency ?: return
        val work = work ?: return
        val targetFovRangeValue =
            getAutoFovRange(dependency.stabTypeValue, dependency.constraintValue)
        if (!work.isStabilizedInCamera() &&
            dependency.stabilizerUpdateParamsValue.autoFovRange == -1.0 &&
            targetFovRangeValue != -1.0
        ) {
            LogUtil.i(
                tag,
                "current autoFovRange is -1, target value: $targetFovRangeValue, valid data"
            )
            dependency.stabilizerUpdateParamsValue =
                dependency.stabilizerUpdateParamsValue.copy(
                    autoFovRange = targetFovRangeValue
                )
        }
    }

    companion object {
        /**
         * The same key identifies both the notify field created in `init` and the save/restore
         * slot used for the `SuperBaby` constraint.
         */
        val EDIT_FIELD_STAB_MODE = EditFieldType.createInstance<StabilizationMode>("StabilizationMode")
        val TRIGGER_SOURCE_SET_STAB_TYPE_DIRECTIONAL_LOCK = EditTriggerSource.createInstance("setStabTypeDirectionalLock")
        val TRIGGER_SOURCE_SET_STAB_TYPE_OPTIONS = EditTriggerSource.createInstance("setStabTypeOptions")
        val TRIGGER_SOURCE_SET_MAIN_ORIENTATION = EditTriggerSource.createInstance("StabilizerUpdateEditor.setMainOrientation")
        /**
         * The observer checks for this source to ignore stab-type writes made by
         * `setStabilizationMode`, so that its direction-lock sync cannot loop back on itself.
         */
        val TRIGGER_SOURCE_SET_STAB_MODE = EditTriggerSource.createInstance("setStabilizationMode")
        val TRIGGER_SOURCE_SET_STAB_TYPE_IMMERSION = EditTriggerSource.createInstance("setStabImmersion")
    }
}
