/*
 * Maps a clip's stabilization choice, a StabilizationMode held in an observable edit field, onto
 * the numeric stab type, stabilizer update parameters and bottom record callbacks stored on the
 * shared IFeatureEditDependency. Each setter runs inside collectChangeNotify with its own trigger
 * source, and setStabilizationMode is the single path that writes the mode, the stab type and the
 * record callbacks together. An edit observer registered in init keeps things in step afterwards:
 * constraint changes can rewrite the stab type for wide-angle files, and stab type, constraint and
 * ratio changes refresh autoFovRange and relativeHorizonThreshold. External stab type changes also
 * sync the mode back. Which options appear, and the auto FOV tables, depend on file type, camera
 * type, capture mode, constraint name, ratio and fps.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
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
import com.melsatra.inskmp.foundation.log.LogUtil

import java.util.Arrays
import kotlin.math.abs

/**
 * Built with a record callback creator. It is usable only after init(featureEditDependency, bean),
 * which sets the mode field, prepares the creator, corrects autoFovRange and registers the
 * observer.
 */
internal class StabTypeOptionsEditor (
    private val recordCallbackCreator: IRecordCallbackCreator
) : BaseClipEditor<IFeatureEditDependency, StabTypeOptionEditorConfig>(),
    IStabTypeOptionsEditor {
    private val tag: String = "StabTypeOptionsEditor"

    /**
     * Observable holder of the current mode. Every getter below reads it, so calling them before
     * init throws because the lateinit property is still uninitialized.
     */
    private lateinit var stabilizationMode: EditNotifyField<StabilizationMode>
    fun init(featureEditDependency: IFeatureEditDependency, stabTypeEditBean: StabTypeEditBean) {
        // Base init runs first so that dependency and work are in place for the autoFov correction
        // below.
        super.init(featureEditDependency, StabTypeOptionEditorConfig(stabTypeEditBean))

        stabilizationMode = EditNotifyField.createInstance(EDIT_FIELD_STAB_MODE, featureEditDependency, stabTypeEditBean.mode)

        // The creator needs the dependency before updateBottomRecordCallback can build lists with
        // it.
        recordCallbackCreator.init(featureEditDependency)
        // 保证稳定器updateParams里的AutoFovRange在有效数据范围里
        val targetAutoFovRange = getAutoFovRange(featureEditDependency.stabTypeValue, featureEditDependency.constraintValue)
        // The stored range is replaced only when the work is not stabilized in camera, it still
        // holds -1.0, and a range applies to the current stab type and constraint. For example, a
        // video with stab type 4 and a constraint replaces -1.0, while stab type -1 leaves it
        // alone.
        if (!featureEditDependency.work.isStabilizedInCamera() && featureEditDependency.stabilizerUpdateParamsValue.autoFovRange == -1.0 && targetAutoFovRange != -1.0) {
            LogUtil.i(tag, "current autoFovRange is -1, target value: $targetAutoFovRange, valid data")
            featureEditDependency.stabilizerUpdateParamsValue = featureEditDependency.stabilizerUpdateParamsValue.copy(autoFovRange = targetAutoFovRange)
        }

        // Registered last, so the setup writes above happen before this editor starts reacting to
        // change notifications.
        featureEditDependency.registerEditObserver(editObserver)
    }

    /**
     * The order matters: setStabilizationMode first writes the default stab type, and the default
     * params then read that stab type and the new mode for autoFovRange and
     * relativeHorizonThreshold.
     */
    override fun resetToDefaultData() {
        setStabilizationMode(getStabilizationModeDefault())
        dependency?.stabilizerUpdateParamsValue = getStabilizerUpdateParamsDefault()
    }

    /**
     * An empty array means the stabilization level picker has nothing to offer. The checks run in
     * order and the first match wins, so a work where isAceSuperVideo is true gets three levels
     * even if it would also pass the boost check.
     */
    override fun getSupportStabTypeOptionsList(): Array<StabTypeOptions> {
        work ?: return emptyArray()
        if (!supportFlowStateOn()) {
            return emptyArray()
        }
        return if (work!!.isAceSuperVideo()) {
            arrayOf(StabTypeOptions.FlowStateOff, StabTypeOptions.FlowStateStandard, StabTypeOptions.FlowStateHigh)
        } else if (work!!.supportBoostStabTypeOption()) {
            arrayOf(StabTypeOptions.FlowStateOff, StabTypeOptions.FlowStateStandard, StabTypeOptions.FlowStateHigh, StabTypeOptions.FlowStateBoost)
        } else {
            arrayOf(StabTypeOptions.FlowStateOff, StabTypeOptions.FlowStateStandard)
        }
    }

    /**
     * Same answer as the option list being non-empty.
     */
    override fun supportFlowState(): Boolean = supportFlowStateOn()

    /**
     * 是否支持稳定
     */
    private fun supportFlowStateOn(): Boolean {
        // False without stabilizer data or when the camera already stabilized the file. Otherwise
        // the photo or video rules decide, and anything that is neither gets false.
        work ?: return false
        return if (!work!!.hasStabilizerData() || work!!.isStabilizedInCamera()) {
            false
        } else {
            if (work!!.isPhoto()) {
                isPhotoSupportFlowStateOn()
            } else if (work!!.isVideo()) {
                isVideoSupportFlowStateOn()
            } else {
                false
            }
        }
    }

    /**
     * Only insp photos qualify: VR360 ones that are not PowerPano, or fisheye ones from the listed
     * camera types.
     */
    private fun isPhotoSupportFlowStateOn(): Boolean {
        work ?: return false
        if(!work!!.isInsp) {
            return false
        }
        //非PowerPano的全景照片
        val isVr360Photo = work!!.getFileType() == FileType.VR360 && !work!!.isPowerPano
        //指定机型的鱼眼照片
        val isSupportDewarpPhoto: Boolean = work!!.getFileType() == FileType.FISH_EYE &&
                CameraType.getForType(work!!.getCameraType()) in arrayOf(CameraType.GO, CameraType.GO2, CameraType.GO3, CameraType.GO3S,
            CameraType.ONEX2, CameraType.X3, CameraType.X5, CameraType.X4)

        return isVr360Photo || isSupportDewarpPhoto
    }

    /**
     * Cloud-priority VR360 videos are excluded first. After that, mp4 and insv files each have
     * their own rule, and any other container gets false.
     */
    private fun isVideoSupportFlowStateOn(): Boolean {
        work ?: return false
        return if (isCloud360Video()) {
            false
        } else {
            if (work!!.isMp4) {
                isMp4Valid()
            } else {
                if (work!!.isInsv) {
                    isInsvValid()
                } else {
                    false
                }
            }
        }
    }

    /**
     * 广角文件需要根据约束条件更新稳定类型
     */
    private fun needUpdateStabTypeByConstraint(): Boolean {
        // Only WIDE_ANGLE files have their stab type rewritten by the observer when the constraint
        // changes.
        return work?.getFileType() == FileType.WIDE_ANGLE
    }

    /**
     * 相机未稳定的鱼眼/广角mp4，且不是纯视频
     */
    private fun isMp4Valid(): Boolean {
        // A null work gives false through isMp4NotFSO. A null isPureVideo result counts as not
        // pure video.
        return isMp4NotFSO() && work?.isPureVideo() != true
    }

    /* 非UNPANORAMA、非SPECIAL_SELFIE，
     * 子弹时间素材的宽高比既不为4也不为3
     */
    private fun isInsvValid(): Boolean {
        // Width divided by height is compared to 4 and to 3 with a 0.0001 tolerance. The double
        // negation reduces to "differs from both", so a 4000x1000 bullet-time clip (ratio 4.0) is
        // rejected, while a 1920x1080 one (about 1.78) passes. Non-bullet-time files pass this
        // term.
        work ?: return false
        return (work!!.getFileType() != FileType.UNPANORAMA) &&
                (work!!.getFileType() != FileType.SPECIAL_SELFIE) &&
                (if (work!!.isBulletTime()) {
                    !(!(abs(work!!.getWidthDimension().toDouble() / work!!.getHeightDimension().toDouble() - 4) > 0.0001 && abs(
                        work!!.getWidthDimension().toDouble() / work!!.getHeightDimension().toDouble() - 3
                    ) > 0.0001))
                } else true)
    }

    /**
     * All three checks use safe calls, so a null work yields false.
     */
    private fun isCloud360Video(): Boolean {
        return work?.isPriorityCloud() == true && work?.getFileType() == FileType.VR360 && work?.isVideo() == true
    }

    /**
     * Null work or a missing in-camera flag counts as not stabilized in camera.
     */
    private fun isMp4NotFSO(): Boolean {
        return work?.isMp4 == true && work?.getFileType() in arrayOf(FileType.FISH_EYE, FileType.WIDE_ANGLE) &&
                !(work?.isStabilizedInCamera() ?: false)
    }

    /**
     * 当前稳定模式对应的稳定档位
     * @return StabTypeOptions
     */
    override fun getStabTypeOptionsValue(): StabTypeOptions {
        // DirectionLock and Immersion have no level, so they report FlowStateOff just like Off.
        // Only FlowState carries a level.
        return when (stabilizationMode.value) {
            is StabilizationMode.Off -> StabTypeOptions.FlowStateOff
            is StabilizationMode.DirectionLock -> StabTypeOptions.FlowStateOff
            is StabilizationMode.FlowState -> when ((stabilizationMode.value as StabilizationMode.FlowState).level) {
                StabilizationMode.FlowState.Level.FlowStateStandard -> StabTypeOptions.FlowStateStandard
                StabilizationMode.FlowState.Level.FlowStateHigh -> StabTypeOptions.FlowStateHigh
                StabilizationMode.FlowState.Level.FlowStateBoost -> StabTypeOptions.FlowStateBoost
            }
            is StabilizationMode.Immersion -> StabTypeOptions.FlowStateOff
        }
    }

    /**
     * Boost-capable works that are not stabilized in camera start at Boost. Otherwise fisheye
     * files start in DirectionLock and every other file starts at Standard, including a fisheye
     * file that was stabilized in camera.
     */
    override fun getStabilizationModeDefault(): StabilizationMode {
        val work = work ?: return StabilizationMode.Off
        return if (work.supportBoostStabTypeOption() && !work.isStabilizedInCamera()) {
            StabilizationMode.FlowState(StabilizationMode.FlowState.Level.FlowStateBoost)
        } else {
            if (work.getFileType() == FileType.FISH_EYE) {
                StabilizationMode.DirectionLock
            } else {
                StabilizationMode.FlowState(StabilizationMode.FlowState.Level.FlowStateStandard)
            }
        }
    }

    /**
     * Wraps the change in its own trigger source. The nested setStabilizationMode batch also adds
     * TRIGGER_SOURCE_SET_STAB_MODE, which the observer uses to tell self-made stab type changes
     * apart.
     */
    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_STAB_TYPE_OPTIONS) {
            LogUtil.i(tag, "[setStabTypeOptions] ${stabTypeOptions.level}")
            val mode = when(stabTypeOptions) {
                StabTypeOptions.FlowStateOff -> StabilizationMode.Off
                StabTypeOptions.FlowStateStandard -> StabilizationMode.FlowState(StabilizationMode.FlowState.Level.FlowStateStandard)
                StabTypeOptions.FlowStateHigh -> StabilizationMode.FlowState(StabilizationMode.FlowState.Level.FlowStateHigh)
                StabTypeOptions.FlowStateBoost -> StabilizationMode.FlowState(StabilizationMode.FlowState.Level.FlowStateBoost)
            }
            setStabilizationMode(mode)
        }
    }

    /**
     * Kotlin gives && higher precedence than ||. This is true for GO3S works in time lapse, time
     * shift, super video or any slow-motion type, or for IAC3 and TC4 works that are super videos.
     */
    private fun IPairWorkV2.supportBoostStabTypeOption(): Boolean {
        return CameraType.getForType(cameraType) == CameraType.GO3S && (isTimeLapse()
                || isTimeShift() || isSuperVideo()
                || getSlowMotionType() != AssetConstants.SlowMotionType.NONE)
                || CameraType.getForType(cameraType) in arrayOf(CameraType.IAC3, CameraType.TC4) && isSuperVideo()
    }

    override fun updateBottomRecordCallback() {
        val dependency = dependency ?: return
        val work = work ?: return

        // Videos span their duration in ms. Other works use a fixed end time of 10 * 1e6, which is
        // 1.0E7.
        val endTime = (if (work.isVideo()) work.getDurationInMs() else 10 * 1e6).toDouble()
        // This requires the dependency to also implement IConstraintEditor and to return non-null
        // defaults. Otherwise the cast or the !! throws.
        val constraintDefaultValue = (dependency as IConstraintEditor).getConstraintDefault()!!
        val defaultFov = constraintDefaultValue.defaultFov
        val defaultDistance = constraintDefaultValue.defaultDistance
        val defaultStabType = dependency.stabTypeValue
        val defaultConstraintRatio = (dependency as IConstraintEditor).getConstraintRatioDefault()!!.toArray()
        // A null interpolation config counts as not dewarped.
        val isDewarp = dependency.fovInterpConfigValue?.isDewarp ?: false

        // A single saved-state callback covers 0 to endTime, built from the default FOV, distance,
        // ratio and the current stab type. It goes into the callback list together with the work's
        // state point converter, if one exists.
        val recordCallback = RecordCallbackUtils.getStabRecordCallbackSavedState(0.0, endTime, defaultFov, defaultDistance, defaultStabType, defaultConstraintRatio, isDewarp)
        dependency.bottomRecordCallbackListValue = recordCallbackCreator.createRecordCallbackList(
            listOf(recordCallback), listOfNotNull(StatePointConvertsPool.getStatePointConvert(work))
        )
    }

    /**
     * For insv, the bullet-time, movie and FPV exclusions apply only to the VR360 branch, because
     * && binds tighter than ||. Fisheye files on the listed cameras qualify without them. For mp4,
     * those exclusions plus time lapse and star lapse apply to both VR360 and listed fisheye
     * files.
     */
    override fun supportStabTypeDirectionalLock(): Boolean {
        return if (work?.isInsv == true) {
            work!!.getFileType() == FileType.VR360 && !work!!.isBulletTime() && !work!!.isMovieVideo() && !work!!.isFpvVideo() ||
                    work!!.getFileType() == FileType.FISH_EYE && CameraType.getForType(work!!.getCameraType()) in arrayOf(
                CameraType.ONEX2, CameraType.GO2, CameraType.GO3, CameraType.GO3S,
                CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9
            )
        } else {
            (work?.isMp4 == true) && (work!!.getFileType() == FileType.VR360 || (work!!.getFileType() == FileType.FISH_EYE
                    && CameraType.getForType(work!!.getCameraType()) in arrayOf(
                CameraType.ONEX2, CameraType.GO2, CameraType.GO3, CameraType.GO3S,
                CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9
            ))) && !work!!.isBulletTime() && !work!!.isMovieVideo() && !work!!.isFpvVideo()
                    && !work!!.isTimeLapse() && work!!.getStarModeType() != StarModeType.STAR_LAPSE_VIDEO
        }
    }

    /**
     * Reports only the mode field. It does not look at the numeric stab type.
     */
    override fun getStabTypeDirectionalLockOnValue(): Boolean {
        return stabilizationMode.value is StabilizationMode.DirectionLock
    }

    /**
     * Immersion is offered for any VR360 file, photo or video.
     */
    override fun supportStabImmersion(): Boolean {
        return work?.getFileType() == FileType.VR360
    }

    override fun getStabImmersionOnValue(): Boolean {
        return stabilizationMode.value is StabilizationMode.Immersion
    }

    override fun setStabImmersionOn(isOn: Boolean) {
        val dependency = dependency ?: return
        // Only isOn = true changes state. Passing false returns without touching the mode.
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
     * The dependency is the single writer of mode, stab type and bottom callbacks. All three are
     * written inside one notify batch, so observers see them as one change.
     */
    override fun setStabilizationMode(mode: StabilizationMode) {
        val dependency = dependency ?: return
        val work = work ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_STAB_MODE) {
            // The stab type is computed before the mode is stored, using the constraint name as it
            // is now.
            val targetStabType = convertModeToStabType(work, mode, dependency.constraintValue?.name)
            stabilizationMode.value = mode
            dependency.stabTypeValue = targetStabType
            // This must come after the stab type is written, because the record callback reads
            // dependency.stabTypeValue.
            updateBottomRecordCallback()
        }
    }

    /**
     * Off maps to -1 and Immersion to 24. DirectionLock and FlowState depend on photo/video and
     * file type, as worked out below.
     */
    private fun convertModeToStabType(work: IPairWorkV2, mode: StabilizationMode, constraintName: String?): Int {
        return when(mode) {
            is StabilizationMode.Off -> -1
            is StabilizationMode.DirectionLock -> convertDirectionLockToStabType(work)
            is StabilizationMode.FlowState -> convertFlowStateToStabType(work, mode, constraintName)
            is StabilizationMode.Immersion -> 24
        }
    }

    /**
     * Photos lock only for fisheye (9). Videos lock for VR360 (1) and fisheye (9). Any other file
     * type gets -1.
     */
    private fun convertDirectionLockToStabType(work: IPairWorkV2): Int {
        if (work.isPhoto()) {
            when(work.getFileType()) {
                FileType.FISH_EYE -> return 9
                else -> return -1
            }
        } else {
            when(work.getFileType()) {
                FileType.VR360 -> return 1
                FileType.FISH_EYE -> return 9
                else -> return -1
            }
        }
    }

    /**
     * Photos get fisheye 9 and VR360 0. Videos get fisheye 4 and VR360 0, or 5 for bullet time,
     * plus the wide-angle rules below and SPECIAL_SELFIE 9. Any other file type gets -1.
     */
    private fun convertFlowStateToStabType(work: IPairWorkV2, mode: StabilizationMode, constraintName: String?): Int {
        if (work.isPhoto()) {
            when(work.getFileType()) {
                FileType.FISH_EYE -> return 9
                FileType.VR360 -> return 0
                else -> return -1
            }
        } else {
            when(work.getFileType()) {
                FileType.FISH_EYE -> return 4
                FileType.VR360 -> return if (work.isBulletTime()) 5 else 0
                FileType.WIDE_ANGLE -> {
                    // Boost on a boost-capable work wins over the constraint. For example, a
                    // wide-angle GO3S time lapse at Boost with constraint LinearHorizon gets 8,
                    // while the same clip at Standard gets 9.
                    if(mode is StabilizationMode.FlowState && mode.level == StabilizationMode.FlowState.Level.FlowStateBoost
                        && work.supportBoostStabTypeOption()) {
                        return 8
                    } else if(constraintName == "LinearHorizon") {
                        return 9
                    } else if (constraintName == "LinearHorizonWider") {
                        return 8
                    } else {
                        return 4
                    }
                }
                FileType.SPECIAL_SELFIE -> return 9
                else -> return -1
            }
        }
    }

    /**
     * Changes only isMainOrientation. A copy keeps the other stabilizer params as they are.
     */
    override fun setMainOrientation(isMainOrientation: Boolean) {
        LogUtil.i(tag, "setMainOrientation: $isMainOrientation")
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_MAIN_ORIENTATION) {
            dependency.stabilizerUpdateParamsValue = dependency.stabilizerUpdateParamsValue.copy(isMainOrientation = isMainOrientation)
        }
    }

    /**
     * Defaults to on only for fisheye videos from GO2 or GO3 that were not stabilized in camera.
     */
    private fun isMainOrientationOnDefault(): Boolean {
        work ?: return false
        return when (work!!.getFileType()) {
            FileType.FISH_EYE -> return (work!!.isVideo() &&
                    CameraType.getForType(work!!.getCameraType()) in arrayOf(CameraType.GO2, CameraType.GO3) &&
                    !work!!.isStabilizedInCamera())
            else -> false
        }
    }

    /**
     * A null work gives false, since the comparison is against a non-null GO3.
     */
    private fun isStabilizerSpeedUpFlagOnDefault(): Boolean {
        return CameraType.GO3 == work?.cameraTypeObj()
    }

    private fun isStabilizerNeedRollAngleDefault(): Boolean {
        return false
    }

    /**
     * Builds on the main orientation default and additionally excludes GO3S.
     */
    private fun isGravityCalibOnDefault(): Boolean {
        work ?: return false
        return isMainOrientationOnDefault() && (CameraType.getForType(work!!.getCameraType()) !in arrayOf(CameraType.GO3S))
    }

    /**
     * GO3S files other than UNPANORAMA get 0.0025. All others get -1.0.
     */
    private fun getBoundaryRedundancyRateDefault(): Double {
        work ?: return -1.0
        return if (CameraType.getForType(work!!.getCameraType()) in arrayOf(CameraType.GO3S) && work!!.getFileType() != FileType.UNPANORAMA) 0.0025 else -1.0
    }

    /**
     * 获取relativeHorizonThreshold默认值
     */
    private fun getRelativeHorizonThresholdDefault(): Double {
        // Outside Boost, cameras on the unsupported list get 38.0 and every other camera gets 0.0.
        if (getStabTypeOptionsValue() != StabTypeOptions.FlowStateBoost) {
            return if (notSupportRelativeHorizonThreshold()) {
                38.0
            } else {
                0.0
            }
        }

        val dependency = dependency ?: return 0.0
        // At Boost, only stab type 8 has a non-zero value: 38.0 with LinearHorizonWider and 10.0
        // for any other or null constraint. For example, Boost with stab type 4 returns 0.0.
        if (dependency.stabTypeValue == 8) {
            return when (dependency.constraintValue?.name) {
                "LinearHorizonWider" -> {
                    38.0
                }
                else -> {
                    10.0
                }
            }
        }
        return 0.0
    }

    /**
     * 部分相机不支持relativeHorizonThreshold参数
     */
    private fun notSupportRelativeHorizonThreshold(): Boolean {
        // The UNKNOWN camera type is also on this list, so unrecognized cameras get the 38.0
        // fallback.
        work ?: return false
        return CameraType.getForType(work!!.getCameraType()) in arrayOf(CameraType.ONE, CameraType.ONEX, CameraType.ONEX2,
            CameraType.EVO, CameraType.AKIKO, CameraType.GO, CameraType.GO2, CameraType.NANOS, CameraType.ONERS,
            CameraType.DRONE, CameraType.X3, CameraType.X4, CameraType.GO3, CameraType.GO3S, CameraType.IAC1,
            CameraType.IAC2, CameraType.UNKNOWN)
    }

    /**
     * The first five arguments are positional and the last two are named. autoFovRange reads the
     * current stab type, treating a null dependency as -1, so the result depends on what was
     * written before this call.
     */
    override fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams {
        return StabilizerUpdateParams(
            isMainOrientationOnDefault(),
            isStabilizerSpeedUpFlagOnDefault(),
            isStabilizerNeedRollAngleDefault(),
            isGravityCalibOnDefault(),
            getAutoFovRange(dependency?.stabTypeValue ?: -1, dependency?.constraintValue),
            boundaryRedundancyRate = getBoundaryRedundancyRateDefault(),
            relativeHorizonThreshold = getRelativeHorizonThresholdDefault()
        )
    }

    /**
     * Reacts to change batches by trigger source. The first element of the array is treated as the
     * origin of the batch, so a non-empty array is assumed.
     */
    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            val dependency = dependency ?: return
            val work = work ?: return
            // A batch started by a constraint change that did not also set the stab type. When the
            // stab type was set in the same batch, that value is kept.
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT.triggerSource &&
                !triggerSource.contains(BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE.triggerSource)
            ) {
                LogUtil.i(
                    tag, "[stabTypeOptionsEditor observe] constraint changed, stab type old value: ${dependency.stabTypeValue}, " +
                            "\n trigger source: ${Arrays.toString(triggerSource)}"
                )
                if (needUpdateStabTypeByConstraint()) {
                    // LinearHorizon forces 9 and LinearHorizonWider forces 8. Any other constraint
                    // falls back to the current mode's mapping, for example 4 for wide-angle
                    // Standard.
                    val targetStabType = when (dependency.constraintValue?.name) {
                        "LinearHorizon" -> 9
                        "LinearHorizonWider" -> 8
                        else -> convertModeToStabType(work, stabilizationMode.value, dependency.constraintValue?.name)
                    }

                    LogUtil.i(tag, "stab type new vaue: $targetStabType")
                    dependency.stabTypeValue = targetStabType
                }
            }
            // This runs after the branch above, so a stab type rewritten there is already the one
            // used for autoFovRange here. relativeHorizonThreshold is recomputed from the current
            // mode and stab type.
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE.triggerSource ||
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT.triggerSource ||
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO.triggerSource
            ) {
                LogUtil.i(
                    tag, "onChanged: ${triggerSource[0].name}, " +
                            "trigger source: ${Arrays.toString(triggerSource)}"
                )
                dependency.stabilizerUpdateParamsValue = dependency.stabilizerUpdateParamsValue.copy(
                    autoFovRange = getAutoFovRange(dependency.stabTypeValue, dependency.constraintValue),
                    relativeHorizonThreshold = getRelativeHorizonThresholdDefault()
                )
            }
            // Handles stab types set from outside. Batches carrying TRIGGER_SOURCE_SET_STAB_MODE
            // came from setStabilizationMode, and batches carrying the constraint source were
            // handled above. Skipping both avoids feeding a change back into itself.
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE.triggerSource &&
                !triggerSource.contains(TRIGGER_SOURCE_SET_STAB_MODE) &&
                !triggerSource.contains(BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT.triggerSource)
            ) {
                LogUtil.i(
                    tag, "onChanged: ${triggerSource[0].name}, " +
                            "trigger source: ${Arrays.toString(triggerSource)}"
                )
                // A stab type of 1 on VR360 or 9 on fisheye counts as direction lock, whether the
                // file is a photo or a video.
                val targetIsDirectionLock = when(work.getFileType()) {
                    FileType.VR360 -> dependency.stabTypeValue == 1
                    FileType.FISH_EYE -> dependency.stabTypeValue == 9
                    else -> false
                }
                // The mode is changed only when the lock state differs. Leaving the lock falls
                // back to Standard, not to the level used before the lock.
                if (targetIsDirectionLock != (stabilizationMode.value == StabilizationMode.DirectionLock)) {
                    if(targetIsDirectionLock) {
                        setStabilizationMode(StabilizationMode.DirectionLock)
                    } else {
                        setStabilizationMode(StabilizationMode.FlowState(StabilizationMode.FlowState.Level.FlowStateStandard))
                    }
                }
            }
        }

        // Both before and after hooks just defer to the interface defaults.
        override fun onBeforeChanged(triggerSource: Array<EditTriggerSource>) {
            super.onBeforeChanged(triggerSource)
        }

        override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
            super.onAfterChanged(triggerSource)
        }
    }

    /**
     * Returns -1.0 when no range applies: no work, a stab type outside the listed ones (4, 9, 8
     * for video and 9 for photo), or no constraint.
     */
    private fun getAutoFovRange(stabType: Int, constraint: Constraint?): Double {
        val work = work ?: return -1.0
        if (
            (work.isVideo() && stabType in arrayOf(4, 9, 8)) ||
            (work.isPhoto() && stabType in arrayOf(9))
        ) {
            constraint ?: return -1.0
            // Photos with stab type 9 always get 5.0, whatever the constraint.
            if (work.isPhoto()) {
                return 5.0
            } else {
                // Perspective variants share the table of their base constraint. For example,
                // "Super_perspective" is looked up as "Super".
                val excludePerspectiveConstraint = constraint.name.removeSuffix("_perspective")
                // Time-lapse, time-shift and star-lapse videos use a shared table: 10.0 for
                // MaxView, Super, SuperPlus and Wide, and 7.5 otherwise. GO3S time lapse and time
                // shift skip this table and use the GO3S branch per camera instead.
                return if (!isExcludedFromUniversalAutoFov() &&
                    (work.isTimeLapse() || work.isTimeShift() || work.getStarModeType() == StarModeType.STAR_LAPSE_VIDEO)
                ) {
                    if (excludePerspectiveConstraint in arrayOf(
                            "MaxView", "Super", "SuperPlus", "Wide"
                        )
                    ) {
                        10.0
                    } else {
                        7.5
                    }
                } else {
                    getAutoFovRangeByCameraType(work.cameraTypeObj(), excludePerspectiveConstraint)
                }
            }
        } else {
            return -1.0
        }
    }

    private fun isExcludedFromUniversalAutoFov(): Boolean {
        val work = work ?: return false
        return CameraType.getForType(work.getCameraType()) == CameraType.GO3S &&
                (work.isTimeLapse() || work.isTimeShift())
    }

    /**
     * Each branch is a lookup of the constraint name per camera type, sometimes split by torch
     * type, stabilization level, ratio or fps. Names not listed fall to each branch's else value.
     */
    private fun getAutoFovRangeByCameraType(cameraType: CameraType, excludePerspectiveConstraint: String): Double {
        val work = work ?: return -1.0
        return when (cameraType) {
            CameraType.GO2 -> {
                when (excludePerspectiveConstraint) {
                    in arrayOf("Super", "Wide") -> 10.0
                    in arrayOf("SuperPlus") -> 15.0
                    else -> 5.0
                }
            }
            CameraType.GO3 -> {
                when (excludePerspectiveConstraint) {
                    in arrayOf("SuperPlus") -> 15.0
                    in arrayOf("Super", "Wide") -> 12.5
                    in arrayOf("Linear", "Narrow") -> 7.5
                    else -> 5.0
                }
            }
            // The in-app torch and selfie torch modes get wider ranges. For example, an X3 with
            // torch in app and Wide gets 10.0, but 5.0 without the in-app torch.
            CameraType.X4, CameraType.X3, CameraType.ONEX2 -> {
                if (work.getTorchType() == TorchType.TORCH_IN_APP || work.getTorchType() == TorchType.SELFIE_IN_APP) {
                    when (excludePerspectiveConstraint) {
                        in arrayOf("MaxView", "Super", "Wide", "SuperPlus") -> 10.0
                        else -> 5.0
                    }
                } else {
                    when (excludePerspectiveConstraint) {
                        in arrayOf("MaxView", "Super", "Wide") -> 5.0
                        else -> 2.5
                    }
                }
            }
            CameraType.X5, CameraType.B2, CameraType.C9 -> {
                if (work.getTorchType() == TorchType.TORCH_IN_APP || work.getTorchType() == TorchType.SELFIE_IN_APP) {
                    when (excludePerspectiveConstraint) {
                        in arrayOf("MaxView", "MegaView", "SuperPlus", "Super") -> 10.0
                        else -> 5.0
                    }
                } else {
                    when (excludePerspectiveConstraint) {
                        in arrayOf("SuperPlus") -> 10.0
                        in arrayOf("MaxView", "MegaView", "Super") -> 5.0
                        else -> 2.5
                    }
                }
            }
            // Slow motion is checked before super video and time lapse, so a slow-motion clip
            // never reaches the Tc2 tables. Stabilization off (FlowStateOff) gives 0.0 there.
            CameraType.GO3S -> {
                when {
                    work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE -> {
                        when (getStabTypeOptionsValue()) {
                            StabTypeOptions.FlowStateStandard -> {
                                // A 3K clip at 100 fps gets a smaller range at the same level. For
                                // example, Super at Standard gets 5.0 at 3K/100fps and 7.5
                                // otherwise.
                                if (work.is3KVideo() && work.isFps(100.0)) {
                                    when (excludePerspectiveConstraint) {
                                        "Dewarp" -> 2.5
                                        "Super" -> 5.0
                                        "MegaView" -> 5.0
                                        else -> 0.0
                                    }
                                } else {
                                    when (excludePerspectiveConstraint) {
                                        "Dewarp" -> 2.5
                                        "Super" -> 7.5
                                        "MegaView" -> 7.5
                                        else -> 0.0
                                    }
                                }
                            }
                            StabTypeOptions.FlowStateHigh, StabTypeOptions.FlowStateBoost -> {
                                if (work.is3KVideo() && work.isFps(100.0)) {
                                    when (excludePerspectiveConstraint) {
                                        "Dewarp" -> 5.0
                                        "Super" -> 7.5
                                        "MegaView" -> 7.5
                                        else -> 0.0
                                    }
                                } else {
                                    when (excludePerspectiveConstraint) {
                                        "Dewarp" -> 5.0
                                        "Super" -> 10.0
                                        "MegaView" -> 10.0
                                        else -> 0.0
                                    }
                                }
                            }
                            else -> 0.0
                        }
                    }
                    // GO3S time lapse and time shift arrive here because the universal table in
                    // getAutoFovRange is skipped for them.
                    work.isSuperVideo() || work.isTimeLapse() || work.isTimeShift() -> {
                        getTc2SuperVideoAutoFov(excludePerspectiveConstraint)
                    }
                    else -> {
                        when (excludePerspectiveConstraint) {
                            "Super", "SuperPlus" -> {
                                // Normal GO3S video with Super or SuperPlus gets 7.5 at 50 fps and
                                // 10.0 at any other rate.
                                if (work.isFps(50.0)) {
                                    7.5
                                } else {
                                    10.0
                                }
                            }
                            "Linear", "Dewarp" -> 7.5
                            "LinearHorizonWider", "LinearHorizon" -> 5.0
                            else -> 5.0
                        }
                    }
                }
            }
            // High has its own table. Standard, Boost and Off all share the else table, for
            // example SuperPlus 22.0 at High and 17.0 otherwise.
            CameraType.IAC1, CameraType.IAC2 -> {
                when (getStabTypeOptionsValue()) {
                    StabTypeOptions.FlowStateHigh -> {
                        when(excludePerspectiveConstraint) {
                            in arrayOf("SuperPlus") -> 22.0
                            in arrayOf("Super") -> 23.0
                            in arrayOf("LinearPlus", "Dewarp") -> 12.0
                            in arrayOf("LinearHorizon", "LinearHorizonWider") -> 8.0
                            else -> 13.0
                        }
                    }
                    else -> {
                        when(excludePerspectiveConstraint) {
                            in arrayOf("SuperPlus") -> 17.0
                            in arrayOf("Super") -> 12.0
                            in arrayOf("LinearPlus", "Dewarp") -> 5.0
                            in arrayOf("LinearHorizon", "LinearHorizonWider") -> 5.0
                            else -> 10.0
                        }
                    }
                }
            }
            // An Off level, which can happen with DirectionLock or Immersion, gets 5.0.
            CameraType.IAC3, CameraType.TC4 -> {
                when (getStabTypeOptionsValue()) {
                    StabTypeOptions.FlowStateStandard -> {
                        when(excludePerspectiveConstraint) {
                            in arrayOf("SuperPlus") -> 12.0
                            in arrayOf("MegaView", "Super") -> 9.0
                            else -> 5.0
                        }
                    }
                    StabTypeOptions.FlowStateHigh -> {
                        when(excludePerspectiveConstraint) {
                            in arrayOf("SuperPlus", "Super", "MegaView") -> 15.0
                            in arrayOf("Dewarp", "Linear") -> 11.0
                            else -> 13.0
                        }
                    }
                    StabTypeOptions.FlowStateBoost -> {
                        when(excludePerspectiveConstraint) {
                            in arrayOf("SuperPlus") -> 20.0
                            in arrayOf("Super", "MegaView") -> {
                                // The expected ratio follows rotation. With a rotation of 90 or
                                // 270 (not a multiple of 180) it is 3:4, otherwise 4:3. A matching
                                // ratio gets 20.0 and any other ratio, including null, gets 15.0.
                                if (dependency?.constraintRatioValue != if ((dependency?.rotateDegreeContentValue ?: 0) % 180 != 0) Ratio(3, 4) else Ratio(4, 3)){
                                    15.0
                                } else {
                                    20.0
                                }
                            }
                            in arrayOf("Dewarp", "Linear") -> 11.0
                            in arrayOf("LinearHorizon", "LinearHorizonWider") -> 9.0
                            else -> 13.0
                        }
                    }
                    else -> 5.0
                }
            }
            else -> {
                // Camera types without their own branch get 5.0 for Super and Wide and 2.5 for any
                // other constraint.
                when (excludePerspectiveConstraint) {
                    in arrayOf("Super", "Wide") -> 5.0
                    else -> 2.5
                }
            }
        }
    }

    // 按稳定档位、画面比例和帧率取自动视野
    private fun getTc2SuperVideoAutoFov(excludePerspectiveConstraint: String): Double {
        val stabTypeOption = getStabTypeOptionsValue()
        val ratio = dependency?.constraintRatioValue
        // A missing fps counts as 0.0, so the Standard 16:9 table falls to its under-50 branch.
        val fps = dependency?.fpsValue ?: 0.0
        LogUtil.d(
            tag,
            "[interceptTc2SpecificMaterialAutoFov]: ratio = " + ratio + ", fps = " + fps
                    + ", stabTypeOption is " + stabTypeOption + "excludePerspectiveConstraint = "
                    + excludePerspectiveConstraint + ", work.getName() is " + work?.name
        )
        // Stays 0.0 when the level is off.
        var resultFov = 0.0
        when (stabTypeOption) {
            StabTypeOptions.FlowStateStandard -> resultFov = getTc2SuperVideoAutoFovByStabOptionStandard(ratio, fps, excludePerspectiveConstraint, this)
            StabTypeOptions.FlowStateHigh -> resultFov = getTc2SuperVideoAutoFovByStabOptionHigh(ratio, excludePerspectiveConstraint)
            StabTypeOptions.FlowStateBoost -> resultFov = getTc2SuperVideoAutoFovByStabOptionBoost(ratio, excludePerspectiveConstraint)
            else -> {
                // 稳定关闭时保持0.0
            }
        }
        return resultFov
    }

    /**
     * The editor parameter is used only to read work for the 50 fps check on 4:3 Super.
     */
    private fun getTc2SuperVideoAutoFovByStabOptionStandard(ratio: Ratio?, fps: Double, excludePerspectiveConstraint: String, editor: StabTypeOptionsEditor): Double {
        when {
            // Portrait and landscape share a table. Below 50 fps SuperPlus gets 15.0, and at 50
            // fps or more it drops to 12.5. The other names match in both branches.
            ratio == Ratio(16, 9) || ratio == Ratio(9, 16) -> {
                if (fps < 50.0) {
                    return when (excludePerspectiveConstraint) {
                        "SuperPlus" -> 15.0
                        "Super" -> 12.5
                        "MegaView" -> 12.5
                        "Narrow" -> 7.5
                        "Dewarp" -> 10.0
                        else -> 0.0
                    }
                } else {
                    return when (excludePerspectiveConstraint) {
                        "SuperPlus" -> 12.5
                        "Super" -> 12.5
                        "MegaView" -> 12.5
                        "Narrow" -> 7.5
                        "Dewarp" -> 10.0
                        else -> 0.0
                    }
                }
            }
            // Here fps comes from the work rather than the fps field. Super gets 12.5 at 50 fps
            // and 15.0 at other rates.
            ratio == Ratio(4, 3) || ratio == Ratio(3, 4) -> {
                return when (excludePerspectiveConstraint) {
                    "Super" -> {
                        if (editor.work?.isFps(50.0) == true) {
                            12.5
                        } else {
                            15.0
                        }
                    }
                    "MegaView" -> 12.5
                    "Narrow" -> 7.5
                    "Dewarp" -> 10.0
                    else -> 0.0
                }
            }
            // A square ratio keeps only Super and Dewarp at 5.0. A null or other ratio gives 0.0.
            ratio == Ratio(1, 1) -> {
                return when (excludePerspectiveConstraint) {
                    "Super" -> 5.0
                    "Dewarp" -> 5.0
                    else -> 0.0
                }
            }
            else -> return 0.0
        }
    }

    /**
     * The High level has no fps split. It uses the same ratio groups as Standard, with 0.0 for
     * names not listed.
     */
    private fun getTc2SuperVideoAutoFovByStabOptionHigh(ratio: Ratio?, excludePerspectiveConstraint: String): Double {
        when {
            ratio == Ratio(16, 9) || ratio == Ratio(9, 16) -> {
                return when (excludePerspectiveConstraint) {
                    "SuperPlus" -> 15.0
                    "Super" -> 15.0
                    "MegaView" -> 15.0
                    "Narrow" -> 10.0
                    "Dewarp" -> 12.5
                    else -> 0.0
                }
            }
            ratio == Ratio(4, 3) || ratio == Ratio(3, 4) -> {
                return when (excludePerspectiveConstraint) {
                    "Super" -> 15.0
                    "MegaView" -> 15.0
                    "Narrow" -> 10.0
                    "Dewarp" -> 12.5
                    else -> 0.0
                }
            }
            ratio == Ratio(1, 1) -> {
                return when (excludePerspectiveConstraint) {
                    "Super" -> 7.5
                    "Dewarp" -> 7.5
                    else -> 0.0
                }
            }
            else -> return 0.0
        }
    }

    /**
     * The same as High, except LinearHorizon and LinearHorizonWider also get 5.0 for the 16:9 and
     * 4:3 groups.
     */
    private fun getTc2SuperVideoAutoFovByStabOptionBoost(ratio: Ratio?, excludePerspectiveConstraint: String): Double {
        when {
            ratio == Ratio(16, 9) || ratio == Ratio(9, 16) -> {
                return when (excludePerspectiveConstraint) {
                    "SuperPlus" -> 15.0
                    "Super" -> 15.0
                    "MegaView" -> 15.0
                    "Narrow" -> 10.0
                    "LinearHorizon" -> 5.0
                    "LinearHorizonWider" -> 5.0
                    "Dewarp" -> 12.5
                    else -> 0.0
                }
            }
            ratio == Ratio(4, 3) || ratio == Ratio(3, 4) -> {
                return when (excludePerspectiveConstraint) {
                    "Super" -> 15.0
                    "MegaView" -> 15.0
                    "Narrow" -> 10.0
                    "LinearHorizon" -> 5.0
                    "LinearHorizonWider" -> 5.0
                    "Dewarp" -> 12.5
                    else -> 0.0
                }
            }
            ratio == Ratio(1, 1) -> {
                return when (excludePerspectiveConstraint) {
                    "Super" -> 7.5
                    "Dewarp" -> 7.5
                    else -> 0.0
                }
            }
            else -> return 0.0
        }
    }

    /**
     * Wraps the current mode in the same bean type that init takes, so the result can seed another
     * editor's init.
     */
    fun getEditBean(): StabTypeEditBean = StabTypeEditBean(stabilizationMode.value)

    companion object {
        // Key for the mode's edit field created in init.
        val EDIT_FIELD_STAB_MODE = EditFieldType.createInstance<StabilizationMode>("StabilizationMode")

        val TRIGGER_SOURCE_SET_STAB_TYPE_DIRECTIONAL_LOCK = EditTriggerSource.createInstance("setStabTypeDirectionalLock")

        // Each trigger source tags the collectChangeNotify batch of one setter, so observers can
        // tell where a change came from.
        val TRIGGER_SOURCE_SET_STAB_TYPE_OPTIONS = EditTriggerSource.createInstance("setStabTypeOptions")

        val TRIGGER_SOURCE_SET_MAIN_ORIENTATION = EditTriggerSource.createInstance("StabilizerUpdateEditor.setMainOrientation")

        val TRIGGER_SOURCE_SET_STAB_MODE = EditTriggerSource.createInstance("setStabilizationMode")

        val TRIGGER_SOURCE_SET_STAB_TYPE_IMMERSION = EditTriggerSource.createInstance("setStabImmersion")
    }
}
