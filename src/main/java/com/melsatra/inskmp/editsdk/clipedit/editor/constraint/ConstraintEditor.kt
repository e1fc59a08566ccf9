/*
 * Manages a clip's view constraint and its constraint aspect ratio through an injected dependency
 * that holds the stored values and the work being edited. Ratio lists and constraint lists come
 * from ViewModeUtils for the current work. Width and height are swapped when the content's real
 * rotation is an odd quarter turn, and entries are filtered per camera and file type. Setters run
 * inside collectChangeNotify under their own trigger sources, and storing a ratio also resets the
 * constraint to that ratio's default. An observer registered in init reacts to stab type changes
 * by replacing horizon constraints with Linear and refreshing the default yaw and pitch.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.constraint

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordConvertUtil
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptionsEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.viewMode.ViewModeUtils
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.ext.constraintName
import com.melsatra.inskmp.editsdk.vision.ext.ratios
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isJpg
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

/**
 * Every public method reads stored values, the work and the notification hooks from the
 * dependency. Many of them return early or fall back to defaults while dependency or work is null.
 */
class ConstraintEditor : BaseDefaultConfigClipEditor<IConstraintEditDependency>(), IConstraintEditor {

    companion object {
        /**
         * These are passed to collectChangeNotify so observers can tell a constraint edit from a
         * ratio edit. setConstraintRatio reports its constraint reset under the ratio source, not
         * the constraint source.
         */
        val TRIGGER_SOURCE_SET_CONSTRAINT = EditTriggerSource.createInstance("set_constraint")
        val TRIGGER_SOURCE_SET_CONSTRAINT_RATIO = EditTriggerSource.createInstance("set_constraint_ratio")
    }

    private val tag = "ConstraintEditor"

    /**
     * Registered in init. It acts only when the stab type field is the first trigger source and
     * the batch carries neither the constraint field source nor the override source, so a
     * constraint set in the same batch as a stab type change is left alone.
     */
    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            when {
                // The stab type source must sit at index 0; the same source later in the array
                // does not select this branch.
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE.triggerSource
                        && !triggerSource.contains(BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT.triggerSource)
                        && !triggerSource.contains(BasicClipEditMetaData.EDIT_TRIGGER_SOURCE_OVERRIDE) -> {
                    LogUtil.i(
                        tag,
                        "[ConstraintEditor observe] changed from stab type, trigger source: ${triggerSource.contentToString()}"
                    )

                    dependency?.let { dep ->
                        // 稳定算法为8或9时不修正约束
                        if (dep.stabTypeValue != 9 && dep.stabTypeValue != 8) {
                            // When no constraint is set, only the constraint swap below is
                            // skipped, and the default yaw/pitch below is still refreshed.
                            val constraint = dep.constraintValue ?: return@let
                            // Only the two horizon constraints are replaced. The replacement is
                            // the first Linear constraint offered for the stored ratio.
                            if (constraint.name == "LinearHorizon" || constraint.name == "LinearHorizonWider") {
                                var listConstraintTmp =
                                    getConstraintList(dep.constraintRatioValue?.toArray())
                                        .filter { it.name == "Linear" }
                                // When no Linear constraint is offered, the default constraint for
                                // the stored ratio is used instead.
                                if (listConstraintTmp.isEmpty()) {
                                    listConstraintTmp =
                                        listOf(getConstraintDefault(dep.constraintRatioValue?.toArray()))
                                }
                                LogUtil.i(tag, "new value: ${listConstraintTmp[0].name}")
                                // This assigns the value directly rather than calling
                                // setConstraint, so no stabilization mode save or restore runs and
                                // no set_constraint source is added.
                                dep.constraintValue = listConstraintTmp[0]
                            }
                        }
                    }

                    // This runs for every matching stab type change, including stab type values 8
                    // and 9, because getDefaultYawPitch depends on stabTypeValue.
                    dependency?.defaultYawPitchValue = getDefaultYawPitch()
                }
            }
        }
    }

    /**
     * The record converter and the default ratio are computed from dependency and work, so they
     * come after super.init. The observer is registered only once both are stored.
     */
    override fun init(dependency: IConstraintEditDependency) {
        super.init(dependency)
        // The converter variant is chosen once, here and in resetToDefaultData, from
        // supportFovInterp at that moment.
        dependency.recordConverterValue = getRecordConverterDefault()
        dependency.constraintRatioDefaultValue = getConstraintRatioDefault()
        dependency.registerEditObserver(editObserver)
    }

    /**
     * The ratio is stored first because the default constraint below is computed from it.
     * setConstraintRatio already assigns a default constraint inside its own notify block, and the
     * assignment below replaces that one, passing afterRotate false.
     */
    override fun resetToDefaultData() {
        setConstraintRatio(getConstraintRatioDefault(afterRotate = true))
        dependency?.let {
            it.constraintValue = getConstraintDefault(getConstraintRatio()?.toArray(), false)
            it.recordConverterValue = getRecordConverterDefault()
        }
    }

    /**
     * The stabilization mode is saved or restored before the lookup, even if the name turns out to
     * be unknown. The name is matched case-insensitively, and since forEach does not stop, the
     * last match wins.
     */
    override fun setConstraint(constraintName: String, resetToDefaultWhenInvalid: Boolean) {
        restoreStabilizationMode(constraintName)
        val dep = dependency ?: return
        dep.collectChangeNotify(TRIGGER_SOURCE_SET_CONSTRAINT) {
            val list = getConstraintList()
            // An empty list means there is no work or no constraint for the ratio. Nothing
            // changes, even when resetToDefaultWhenInvalid is set.
            if (list.isEmpty()) {
                return@collectChangeNotify
            }
            var constraint: Constraint? = null
            list.forEach {
                if (it.name.equals(constraintName, true)) {
                    constraint = it
                }
            }
            if (constraint == null) {
                if (resetToDefaultWhenInvalid) {
                    constraint = getConstraintDefault()
                } else {
                    return@collectChangeNotify
                }
            }
            // The assignment happens inside the block tagged with the set_constraint trigger
            // source.
            dep.constraintValue = constraint
        }
    }

    /**
     * Choosing SuperBaby saves the current stabilization mode and forces it to Off. Choosing any
     * other name restores the saved mode, so leaving SuperBaby returns to the earlier mode.
     */
    private fun restoreStabilizationMode(constraintName: String) {
        val dep = dependency ?: return
        when (constraintName) {
            "SuperBaby" -> {
                dep.saveRestoreValue(
                    StabTypeOptionsEditor.EDIT_FIELD_STAB_MODE,
                    dep.getStabilizationMode(),
                    StabilizationMode.Off,
                    StabTypeOptionsEditor.TRIGGER_SOURCE_SET_STAB_MODE
                )
                dep.setStabilizationMode(StabilizationMode.Off)
            }
            else -> {
                // The restore call runs for every name other than SuperBaby. The mode changes only
                // when the result is 0, and a null restored value becomes Off.
                val res =
                    dep.restoreRestoreValue<StabilizationMode>(
                        StabTypeOptionsEditor.EDIT_FIELD_STAB_MODE,
                        StabTypeOptionsEditor.TRIGGER_SOURCE_SET_STAB_MODE
                    )
                if (res.result == 0) {
                    dep.setStabilizationMode(res.value ?: StabilizationMode.Off)
                }
            }
        }
    }

    /**
     * The requested ratio is first resolved to a supported list entry. Then ViewModeUtils supplies
     * the constraint list and its default item for that ratio and the stab type options.
     * LinearHorizonWider replaces the default only for fov type 7 on the cameras in
     * notSupportLinearHorizon, and only when that name is in the list.
     */
    override fun getConstraintDefault(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): Constraint {
        // 如果afterRotate为true，比例取旋转后的值
        val ratio = getConstraintRatioDefault(constraintRatio, afterRotate)
        val dep = dependency
        // Example with contentRealRotate 90 and afterRotate true. getConstraintRatioDefault turns
        // a 9:16 input into 16:9 to match the unrotated list and returns it swapped as 9:16. It is
        // swapped back here to 16:9, so ViewModeUtils receives the unrotated ratio.
        val ratio2 = if (afterRotate && (dep?.contentRealRotate ?: 0) % 180 != 0) {
            Ratio(ratio.h, ratio.w)
        } else {
            ratio
        }
        // This is computed before work is checked, so a missing work still yields the default item
        // from ViewModeUtils.
        val result = ViewModeUtils.getConstraintResult(
            work,
            ratio2.toArray(),
            dep?.getStabTypeOptionsValue() ?: StabTypeOptions.FlowStateOff,
            targetFileType
        )
        // This shadows the work property so the fov and camera checks below use a non-null value.
        val work = work ?: return result.defaultItem
        // fovType为7且不支持水平仰角时，默认选带宽的水平仰角模式
        var defaultName: String? = null
        when (work.getFovType()) {
            7 -> {
                if (notSupportLinearHorizon(work)) {
                    defaultName = "LinearHorizonWider"
                }
            }
        }
        return if (defaultName == null) {
            result.defaultItem
        } else {
            // If LinearHorizonWider is not offered for this ratio and stab type, the ViewModeUtils
            // default is kept.
            result.list
                .find { it.name == defaultName }
                ?: result.defaultItem
        }
    }

    /**
     * A null constraintRatio means the stored ratio is used as is, with no rotation swap. An
     * explicit ratio is swapped to unrotated order when afterRotate applies. SuperBaby survives
     * only for normal or super video from one camera type and is filtered out in all other cases.
     */
    override fun getConstraintList(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): List<Constraint> {
        val dep = dependency
        val work = work ?: return emptyList()
        // 如果afterRotate为true，比例取旋转后的值
        val ratio = if (constraintRatio == null) {
            dep?.constraintRatioValue?.toArray()
        } else {
            if (afterRotate && (dep?.contentRealRotate ?: 0) % 180 != 0) {
                // 270 % 180 is 90, so both 90 and 270 swap and 0 and 180 do not. With 270 and
                // afterRotate true, [9, 16] becomes [16, 9].
                intArrayOf(constraintRatio[1], constraintRatio[0])
            } else {
                constraintRatio
            }
        }
        // 针对超级宝贝模式的处理
        val needHandleSuperBaby =
            (CameraType.getForType(work.getCameraType()) == CameraType.GO3S && (work.isNormalVideo() || work.isSuperVideo()))

        val list = ViewModeUtils.getConstraintResult(
            work,
            ratio,
            dep?.getStabTypeOptionsValue() ?: StabTypeOptions.FlowStateOff,
            targetFileType
        ).list
        return if (needHandleSuperBaby) {
            list
        } else {
            list.filter { it.name != "SuperBaby" }
        }
    }

    override fun getSupportConstraintByName(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        constraintName: String,
        targetFileType: FileType?,
    ): Constraint? {
        // Returns null when the name is not offered for that ratio. Unlike setConstraint, the
        // match here is case-sensitive.
        return getConstraintList(constraintRatio, afterRotate, targetFileType)
            .find { it.name == constraintName }
    }

    /**
     * Everything below runs in one notify batch: the ratio is mapped to unrotated order, snapped
     * to the nearest list entry, stored, and the constraint is replaced by that ratio's default. A
     * missing work changes nothing. For a power pano work, the stored ratio is cleared and the
     * constraint is kept.
     */
    override fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean) {
        val dep = dependency ?: return
        dep.collectChangeNotify(TRIGGER_SOURCE_SET_CONSTRAINT_RATIO) {
            val work = work ?: return@collectChangeNotify

            if (ratio == null || work.isPowerPano) {
                dep.constraintRatioValue = null
                return@collectChangeNotify
            }
            val ratioVal = ratio.let {
                if (afterRotate && dep.contentRealRotate % 180 != 0) {
                    Ratio(it.h, it.w)
                } else {
                    it
                }
            }

            // The list is requested unrotated because ratioVal was already brought into unrotated
            // order above.
            dep.constraintRatioValue =
                getRatioNearestFromList(ratioVal.toArray(), getConstraintRatioList(false))
            val ratio = this.getConstraintRatio()
            // The default constraint is computed from the ratio just stored, as read back through
            // getConstraintRatio, with the default ratio used if that read gives null.
            val ratioVal2 = ratio?.toArray() ?: this.getConstraintRatioDefault().toArray()
            dep.constraintValue = getConstraintDefault(ratioVal2)
        }
    }

    /**
     * Returns the stored ratio, with width and height swapped when afterRotate is true and
     * contentRealRotate is not a multiple of 180. Returns null when there is no dependency or no
     * stored ratio.
     */
    override fun getConstraintRatio(afterRotate: Boolean): Ratio? {
        return dependency?.let {
            if (afterRotate && it.contentRealRotate % 180 != 0) {
                val temp = it.constraintRatioValue
                if (temp == null) {
                    null
                } else {
                    Ratio(temp.h, temp.w)
                }
            } else {
                it.constraintRatioValue
            }
        }
    }

    /**
     * ViewModeUtils ratios for the work and story mode are swapped per entry when afterRotate
     * applies and then pruned. Both branches build a new mutable list, so the removal never
     * touches the list ViewModeUtils returned.
     */
    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType?): List<IntArray> {
        val dep = dependency
        val work = work ?: return emptyList()
        val result =
            ViewModeUtils.getRatioList(work, isStory = (dep?.isStory()) ?: false, targetFileType = targetFileType)
        val resultAfterRotate =
            if (afterRotate && (dep?.contentRealRotate ?: 0) % 180 != 0) {
                result.mapTo(ArrayList()) { intArrayOf(it[1], it[0]) }
            } else {
                result.toMutableList()
            }
        return removeRatioIfNeed(work, resultAfterRotate)
    }

    /**
     * Removes 235:100 for one camera type with fish-eye files. Removes 100:235 for the listed
     * camera types when the work is super video with an original rotation that is not a multiple
     * of 180. Entries are compared in the order they have after any rotate swap.
     */
    private fun removeRatioIfNeed(work: IPairWorkV2, ratioListAfterRotate: MutableList<IntArray>): List<IntArray> {
        if (CameraType.getForType(work.getCameraType()) == CameraType.ONEX2 && work.getFileType() == FileType.FISH_EYE) {
            ratioListAfterRotate.removeAll { (Ratio(235, 100) == Ratio(it[0], it[1])) }
        } else if ((arrayOf(
                CameraType.IAC1,
                CameraType.IAC2,
                CameraType.IAC3,
                CameraType.TC4
            ).contains(CameraType.getForType(work.getCameraType()))) &&
            work.isSuperVideo() &&
            work.getRotateDegreeOriginal() % 180 != 0
        ) {
            ratioListAfterRotate.removeAll { (Ratio(100, 235) == Ratio(it[0], it[1])) }
        }
        return ratioListAfterRotate
    }

    /**
     * Requested ratios are compared to list entries by their simplified forms. A null request uses
     * the work's expected pano ratio or the ViewModeUtils default. An explicit request is swapped
     * first when afterRotate applies.
     */
    override fun getConstraintRatioDefault(
        screenRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): Ratio {
        val dep = dependency
        // Without a work the result is 1:1, the same fallback that getRatioNearestFromList uses.
        val work = work ?: return Ratio(1, 1)

        // 如果afterRotate为true，比例取旋转后的值
        val retiRaw = if (screenRatio != null && afterRotate && (dep?.contentRealRotate ?: 0) % 180 != 0) {
            intArrayOf(screenRatio[1], screenRatio[0])
        } else if (screenRatio == null) {
            // 比例为空时，取作品期望的比例或默认比例
            work.getExpectedPanoRatio() ?: ViewModeUtils.getRatioDefault(
                work,
                isStory = dep?.isStory() ?: false,
                targetFileType = targetFileType
            )
        } else {
            screenRatio
        }

        val currentSimplifyScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(retiRaw)
        val ratios = getConstraintRatioList(false, targetFileType)
        var constraintRatio = ratios[0]
        // The first entry whose simplified form equals the request's is taken, keeping the list's
        // own numbers. If none matches, the first list entry stays.
        for (ratio in ratios) {
            val simplifiedScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(ratio)
            if (simplifiedScreenRatio.contentEquals(currentSimplifyScreenRatio)) {
                constraintRatio = ratio
                break
            }
        }
        return if (afterRotate && (dep?.contentRealRotate ?: 0) % 180 != 0) {
            Ratio.from(intArrayOf(constraintRatio[1], constraintRatio[0]))
        } else if (work.getScreenOrientation() == 2) {
            Ratio.from(intArrayOf(constraintRatio[1], constraintRatio[0]))
        } else {
            Ratio.from(constraintRatio)
        }
    }

    override fun supportChangeConstraint(): Boolean {
        val dep = dependency ?: return false
        val work = work ?: return false
        // v is used for the isInsv and isInsp checks in this method, so work must also implement
        // IWorkV2.
        val v = (work as IWorkV2)
        // Basic edit support must hold first. The when then tests the branches in order, and the
        // first match decides.
        return dep.supportBasicEdit().isSupported().let {
            if (it) {
                when {
                    v.isInsv -> work.hasStabilizerData() && (arrayOf(
                        FileType.FISH_EYE,
                        FileType.WIDE_ANGLE,
                        FileType.SPECIAL_SELFIE
                    ).contains(work.getFileType()))
                    // Applies to mp4 fish-eye or wide-angle files not stabilized in the camera,
                    // which also need stabilizer data.
                    isMp4NotFSO() -> work.hasStabilizerData()
                    v.isInsp -> (
                            arrayOf(
                                CameraType.GO2,
                                CameraType.GO3,
                                CameraType.GO3S,
                            ).contains(CameraType.getForType(work.getCameraType())) &&
                                    (work.isNormalPhoto() || work.isIntervalShooting())
                            ) ||
                            (work.getPhotoHDRType() == AssetConstants.HDRType.HDR_EXTERNAL && CameraType.getForType(work.getCameraType()) == CameraType.GO3S)

                    else -> false
                }
            } else {
                it
            }
        }
    }

    /**
     * Unlike supportChangeConstraint, the format check runs first and basic edit support is
     * checked last; both must hold.
     */
    override fun supportChangeRatio(): Boolean {
        val dep = dependency ?: return false
        val work = work ?: return false
        val contains = when {
            work.isVideo() && work.isInsv -> (arrayOf(
                FileType.VR360,
                FileType.FISH_EYE,
                FileType.VR180,
                FileType.SPECIAL_SELFIE
            ).contains(work.getFileType()))

            // For mp4 video: fish-eye unless it is bullet time; 360 in normal, HDR, time shift or
            // star lapse modes; or super video on the listed camera types.
            work.isVideo() && work.isMp4 -> {
                (work.getFileType() == FileType.FISH_EYE && !work.isBulletTime()) ||
                        (work.getFileType() == FileType.VR360 && (work.isNormalVideo() || work.isHDRVideo() || work.isTimeShift() || work.getStarModeType() == StarModeType.STAR_LAPSE_VIDEO)) ||
                        (work.isSuperVideo() && arrayOf(
                            CameraType.IAC1,
                            CameraType.IAC2,
                            CameraType.IAC3,
                            CameraType.GO3S,
                            CameraType.TC4
                        ).contains(CameraType.getForType(work.getCameraType())))
            }

            work.isPhoto() && work.isInsp -> {
                (arrayOf(
                    FileType.VR360,
                    FileType.FISH_EYE,
                    FileType.VR180,
                    FileType.SPECIAL_SELFIE
                ).contains(work.getFileType()))
            }

            // For jpg photos, only 360 files allow a ratio change.
            work.isPhoto() && work.isJpg -> {
                work.getFileType() == FileType.VR360
            }

            else -> false
        }
        return contains && dep.supportBasicEdit().isSupported()
    }

    private fun isMp4NotFSO(): Boolean {
        val work = this.work ?: return false
        return work.isMp4 &&
                arrayOf(FileType.FISH_EYE, FileType.WIDE_ANGLE).contains(work.getFileType()) &&
                !(work.isStabilizedInCamera())
    }

    /**
     * Returns [yaw, pitch] in radians. The pitch is -89 degrees, about -1.553 radians, only for
     * bullet time from one camera type with stabTypeValue -1; every other case gives [0, 0].
     */
    private fun getDefaultYawPitch(): FloatArray {
        val dep = dependency ?: return floatArrayOf(0f, 0f)
        val work = work ?: return floatArrayOf(0f, 0f)
        return if (work.cameraTypeObj() == CameraType.X3 && work.isBulletTime() && dep.stabTypeValue == -1) {
            floatArrayOf(0f, (-89.0).degreesToRadians().toFloat())
        } else floatArrayOf(0f, 0f)
    }

    /**
     * The first variant converts records and state points through the pool's converter for the
     * current work, fetched on every call. The second rebuilds records from the constraint lists
     * of the old and new ratios and does not convert state points.
     */
    private fun getRecordConverterDefault(): PlayStateUtils.IRecordConverter {
        val dep = dependency
        return if (dep != null && dep.supportFovInterp()) {
            object : PlayStateUtils.IRecordConverter {
                override fun convert(
                    record: Record,
                    constraintRatio: IntArray,
                    constraint: Constraint?,
                    isDewarp: Boolean,
                ): Record? {
                    var result = record
                    // 通过当前作品的StatePointConvert转换record，转换失败时保留原record
                    StatePointConvertsPool.getStatePointConvert(work)?.let { convert ->

                        result = convert.convert(
                            record,
                            record.getRatios(),
                            record.isDewarp(),
                            constraintRatio,
                            isDewarp
                        )
                            ?: run { record }
                    }
                    // When the pool has no converter for the work, the original record is also
                    // returned unchanged.
                    return result
                }

                override fun convert(
                    statePoint: StatePoint,
                    recordRatio: IntArray,
                    recordDewarp: Boolean,
                    constraintRatio: IntArray?,
                    isDewarp: Boolean,
                    statePointOffset: StatePointOffset?,
                ): StatePoint? {
                    // Returns null when the pool has no converter for the work.
                    return StatePointConvertsPool.getStatePointConvert(work)?.convert(
                        statePoint,
                        recordRatio,
                        recordDewarp,
                        constraintRatio,
                        isDewarp,
                        statePointOffset
                    )
                }

                override fun getRecordOriginalFovCurve(
                    recordOriginalRatio: IntArray?,
                    recordDewarp: Boolean,
                ): IFovInterpCurve? {
                    return StatePointConvertsPool.getStatePointConvert(work)
                        ?.getFovInterpCurve(
                            recordOriginalRatio,
                            recordDewarp
                        )
                }
            }
        } else {
            object : PlayStateUtils.IRecordConverter {
                override fun getRecordOriginalFovCurve(
                    recordOriginalRatio: IntArray?,
                    recordDewarp: Boolean,
                ): IFovInterpCurve? {
                    // Delegates to the interface's default implementation.
                    return super.getRecordOriginalFovCurve(recordOriginalRatio, recordDewarp)
                }

                override fun convert(
                    record: Record,
                    constraintRatio: IntArray,
                    constraint: Constraint?,
                    isDewarp: Boolean,
                ): Record? {
                    // Conversion is applied to the result of clone, not to the record passed in.
                    val blockRecord = record.clone()

                    // Old constraints come from the record's own ratios and new ones from the
                    // target ratio. Both lists use the stored stab type options and the SuperBaby
                    // filter in getConstraintList.
                    val oldConstraintLists = getConstraintList(blockRecord.ratios)
                    val newConstraintLists = getConstraintList(constraintRatio)
                    val defaultConstraint =
                        getConstraintDefault(constraintRatio)

                    // This is null when the record's constraint is not offered for its own ratio,
                    // and RecordConvertUtil then receives null as the old constraint.
                    val oldConstraint =
                        oldConstraintLists.find { it.name.equals(blockRecord.constraintName, true) }
                    val newConstraint = newConstraintLists.find { it.name.equals(blockRecord.constraintName, true) }

                    // 新比例下找不到同名约束时取默认约束
                    val finalNewConstraint = newConstraint ?: defaultConstraint

                    return RecordConvertUtil.convert(
                        blockRecord,
                        oldConstraint,
                        finalNewConstraint,
                        constraintRatio
                    )
                }

                override fun convert(
                    statePoint: StatePoint,
                    recordRatio: IntArray,
                    recordDewarp: Boolean,
                    constraintRatio: IntArray?,
                    isDewarp: Boolean,
                    statePointOffset: StatePointOffset?,
                ): StatePoint? {
                    // This variant never converts state points, so callers always get null.
                    return null
                }
            }
        }
    }

    /**
     * These listed camera types, including UNKNOWN, lack the linear horizon constraint. Only
     * getConstraintDefault reads this, for fov type 7.
     */
    private fun notSupportLinearHorizon(work: IPairWorkV2): Boolean {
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
            CameraType.GO3,
            CameraType.IAC1,
            CameraType.IAC2,
            CameraType.UNKNOWN
        ).contains(CameraType.getForType(work.getCameraType()))
    }

    /**
     * Picks the entry whose width divided by height is closest to the input's. An empty or
     * non-positive input, or an empty list, gives 1:1. Example: 18:10 is 1.8; 16:9 is off by about
     * 0.022 and 2:1 by 0.2, so 16:9 is chosen.
     */
    private fun getRatioNearestFromList(ratio: IntArray, ratioList: List<IntArray>): Ratio {
        if (ratio.isEmpty() || ratio[0] <= 0 || ratio[1] <= 0 || ratioList.isEmpty()) {
            return Ratio(1, 1)
        }
        val ratioVal = ratio[0].toFloat() / ratio[1].toFloat()
        var nearest = ratioList[0]
        var minValue = abs((nearest[0].toFloat() / nearest[1].toFloat()) - ratioVal)
        ratioList.subList(1, ratioList.size).forEach { ratioCur ->
            val ratioCurVal = abs((ratioCur[0].toFloat() / ratioCur[1].toFloat()) - ratioVal)
            // Only a strictly smaller difference replaces the current pick, so on a tie the
            // earlier entry is kept.
            if (minValue.compareTo(ratioCurVal) > 0) {
                minValue = ratioCurVal
                nearest = ratioCur
            }
        }
        return Ratio(nearest)
    }
}
