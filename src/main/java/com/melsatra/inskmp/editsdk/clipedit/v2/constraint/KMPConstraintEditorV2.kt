/*
 * Keeps a clip's constraint (the stabilization or steering mode) and its constraint ratio in the
 * dependency object, and works out which constraints, ratios and defaults fit the current work.
 * Candidate lists come from ViewModeUtils and are then filtered by camera type and file type.
 * Whenever afterRotate is true and contentRealRotate is not a multiple of 180, width and height
 * are swapped on the way in or out. The setters wrap their writes in collectChangeNotify with
 * their own trigger sources. An observer registered in init re-checks the constraint when the stab
 * type changes, so init must run before the other calls.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.constraint

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.viewMode.ViewModeUtils
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isJpg
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.editsdk.work.v2.isPhotoNullable
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 防抖转向编辑
 * 包含：转向防抖模式、防抖转向比例、转向照片还原
 */
class KMPConstraintEditorV2 : BaseClipEditor<IKMPConstraintEditDependencyV2, ConstraintEditorConfig>(), IKMPConstraintEditorV2 {

    private val tag = "ConstraintEditor"

    /**
     * Observer registered in init so that a stab-type change can force a compatible constraint and
     * refresh the default yaw and pitch.
     */
    private val editObserver = object : IEditObserver {

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Reacts only when the first trigger source is the stab-type field and the batch has
            // neither a constraint edit nor an override. This keeps the observer from answering
            // changes that already carry a constraint, including its own writes.
            if (triggerSource[0] != BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE.triggerSource ||
                triggerSource.contains(BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT.triggerSource) ||
                triggerSource.contains(BasicClipEditMetaData.EDIT_TRIGGER_SOURCE_OVERRIDE)
            ) {
                return
            }
            LogUtil.i(tag, "[ConstraintEditor observe] changed from stab type, trigger source: ${triggerSource.contentToString()}")
            dependency?.apply {
                // For stab type values other than 9 and 8, the two horizon-locking linear
                // constraints are swapped for "Linear" at the stored ratio. If "Linear" is not in
                // that list, the default constraint is used. Any other constraint is left as it
                // is.
                if (stabTypeValue != 9 && stabTypeValue != 8) {
                    val currentConstraint = constraintValue ?: return@apply
                    if (currentConstraint.name == "LinearHorizon" || currentConstraint.name == "LinearHorizonWider") {
                        val newConstraint =
                            getConstraintList(constraintRatioValue?.toArray()).find { it.name == "Linear" }
                                ?: getConstraintDefault(constraintRatioValue?.toArray())
                        LogUtil.i(tag, "new value: ${newConstraint.name}")
                        constraintValue = newConstraint
                    }
                }
                // Runs on every stab-type change that passes the filter above, even when the
                // constraint itself was not replaced.
                defaultYawPitchValue = defaultYawPitch
            }
        }

    }

    /**
     * The record converter and the default ratio read the dependency and the work, so they are set
     * after super.init. The observer is registered last, once those values are in place.
     */
    override fun init(dependency: IKMPConstraintEditDependencyV2, editorConfig: ConstraintEditorConfig) {
        super.init(dependency, editorConfig)
        dependency.recordConverterValue = getRecordConverterDefault()
        dependency.constraintRatioDefaultValue = getConstraintRatioDefault()
        dependency.registerEditObserver(editObserver)
    }

    override fun resetToDefaultData() {
        // The ratio is reset first, so the default constraint below is computed at the new ratio.
        // The ratio is read back and passed as unrotated.
        setConstraintRatio(getConstraintRatioDefault(afterRotate = true))
        dependency?.apply {
            constraintValue = getConstraintDefaultPreservePhotoPov(getConstraintRatio()?.toArray(), false)
            recordConverterValue = getRecordConverterDefault()
        }
    }

    /**
     * 设置防抖模式/转向
     */
    override fun setConstraint(constraintName: String, resetToDefaultWhenInvalid: Boolean) {
        // Runs before the null check and outside collectChangeNotify, so any stabilization-mode
        // change is notified under its own trigger source, not TRIGGER_SOURCE_SET_CONSTRAINT.
        restoreStabilizationMode(constraintName)
        val bm = dependency ?: return
        bm.collectChangeNotify(TRIGGER_SOURCE_SET_CONSTRAINT) {
            val constraintList = getConstraintList()
            if (constraintList.isEmpty()) {
                return@collectChangeNotify
            }
            // Names match case-insensitively, and lastOrNull picks the last match. For example,
            // "linear" selects the last entry whose name is "Linear".
            var newConstraint = constraintList.lastOrNull { it.name.equals(constraintName, true) }
            if (newConstraint == null) {
                // An unknown name either falls back to the default constraint or leaves the
                // current constraint untouched, depending on the flag.
                if (resetToDefaultWhenInvalid) {
                    newConstraint = getConstraintDefault()
                } else {
                    return@collectChangeNotify
                }
            }
            bm.constraintValue = newConstraint
        }
    }

    /**
     * Choosing "SuperBaby" saves the current stabilization mode and switches it Off. Any other
     * name asks for the saved mode back and applies it only when the restore reports result 0. A
     * null saved value becomes Off.
     */
    private fun restoreStabilizationMode(constraintName: String) {
        dependency?.also {
            if (constraintName == "SuperBaby") {
                it.saveRestoreValue(
                    StabTypeOptionsEditor.EDIT_FIELD_STAB_MODE,
                    it.getStabilizationMode(),
                    StabilizationMode.Off,
                    StabTypeOptionsEditor.TRIGGER_SOURCE_SET_STAB_MODE
                )
                it.setStabilizationMode(StabilizationMode.Off)
            } else {
                val result = it.restoreRestoreValue(StabTypeOptionsEditor.EDIT_FIELD_STAB_MODE, StabTypeOptionsEditor.TRIGGER_SOURCE_SET_STAB_MODE)
                if (result.result == 0) {
                    it.setStabilizationMode(result.value as StabilizationMode? ?: StabilizationMode.Off)
                }
            }
        }
    }

    /**
     * 获取默认防抖模式
     * @param constraintRatio 内容比例，为空则使用默认比例
     * @param afterRotate 比例是否为旋转后的方向
     * @param targetFileType 要应用的内容形态。[targetFileType]为空则使用当前资源的默认fov类型，否则获取当前应用为[targetFileType]时的默认防抖转向
     * @return 默认防抖模式
     */
    override fun getConstraintDefault(
        constraintRatio: IntArray?, afterRotate: Boolean, targetFileType: FileType?
    ): Constraint {
        // The ratio is first snapped to a supported default. When the content is rotated, it is
        // swapped back before the lookup. For example, a default of 16:9 with contentRealRotate 90
        // is looked up as 9:16.
        val newContentRatio = getConstraintRatioDefault(constraintRatio, afterRotate)
        val rotatedContentRatio =
            if (afterRotate && ((dependency?.contentRealRotate ?: 0) % 180 != 0)) Ratio(newContentRatio.h, newContentRatio.w)
            else newContentRatio
        val stabTypeOptions = dependency?.getStabTypeOptionsValue() ?: StabTypeOptions.FlowStateOff
        val constraintResult = ViewModeUtils.getConstraintResult(
            work,
            rotatedContentRatio.toArray(),
            stabTypeOptions,
            targetFileType,
            editorConfig.useLegacy
        )
        // With no work, the default item that ViewModeUtils returned is used as it is.
        val work = work ?: return constraintResult.defaultItem
        // When the fov type value is 7 and the camera type is in the notSupportLinearHorizon set,
        // "LinearHorizonWider" is preferred if the list holds it. Otherwise, and when defaultName
        // is null, ViewModeUtils' default item is returned.
        val defaultName = if (work.getFovType() == 7 && notSupportLinearHorizon(work)) "LinearHorizonWider" else null
        return constraintResult.list.firstOrNull { it.name == defaultName } ?: constraintResult.defaultItem
    }

    override fun getConstraintList(constraintRatio: IntArray?, afterRotate: Boolean, targetFileType: FileType?): List<Constraint> {
        val work = work ?: return emptyList()
        // A null ratio means the stored constraint ratio is used as is. A given ratio is swapped
        // only when afterRotate is set and the content is rotated by 90 or 270.
        var contentRatio2 = constraintRatio
        if (constraintRatio == null) {
            contentRatio2 = dependency?.constraintRatioValue?.toArray()
        } else if (afterRotate && ((dependency?.contentRealRotate ?: 0) % 180 != 0)) {
            contentRatio2 = intArrayOf(constraintRatio[1], constraintRatio[0])
        }

        // if 拍摄的普防|超广防抖
        val filterSuperBaby = CameraType.getForType(work.getCameraType()) == CameraType.GO3S && (work.isNormalVideo() || work.isSuperVideo())
        val stabTypeOptions = dependency?.getStabTypeOptionsValue() ?: StabTypeOptions.FlowStateOff
        val constraintList =
            ViewModeUtils.getConstraintResult(work, contentRatio2, stabTypeOptions, targetFileType, editorConfig.useLegacy).list
        return if (filterSuperBaby) constraintList else constraintList.filter { it.name != "SuperBaby" }
    }

    override fun getSupportConstraintByName(
        constraintRatio: IntArray?, afterRotate: Boolean, constraintName: String, targetFileType: FileType?
    ): Constraint? =
        getConstraintList(constraintRatio, afterRotate, targetFileType).firstOrNull { it.name == constraintName }

    /**
     * 设置防抖（转向）比例
     */
    override fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean) {
        val bm = dependency ?: return
        bm.collectChangeNotify(TRIGGER_SOURCE_SET_CONSTRAINT_RATIO) {
            // Nothing changes without a work. Power-pano works get a null ratio. Otherwise the
            // ratio is snapped to the nearest supported entry, and the constraint is reset to the
            // default for it.
            work?.also { work ->
                if (ratio == null || work.isPowerPano) {
                    bm.constraintRatioValue = null
                } else {
                    // Swapped into unrotated space before snapping, because
                    // getConstraintRatioList() is compared in that space.
                    val newRatio = if (afterRotate && (bm.contentRealRotate % 180 != 0)) Ratio(
                        ratio.h,
                        ratio.w
                    ) else ratio

                    bm.constraintRatioValue = getRatioNearestFromList(newRatio.toArray(), getConstraintRatioList())

                    // 同步默认的防抖模式
                    val currentRatio = getConstraintRatio()?.toArray() ?: getConstraintRatioDefault().toArray()
                    // Resetting the constraint here keeps it valid for the new ratio. For photos,
                    // getConstraintDefaultPreservePhotoPov keeps the recorded constraint when that
                    // name is still supported.
                    bm.constraintValue = getConstraintDefaultPreservePhotoPov(currentRatio)
                }
            }
        }
    }

    /**
     * Returns null when no ratio is stored. Otherwise the stored ratio is returned, swapped for
     * rotated content: 16:9 stored with contentRealRotate 90 comes back as 9:16 when afterRotate
     * is true.
     */
    override fun getConstraintRatio(afterRotate: Boolean): Ratio? {
        dependency?.constraintRatioValue ?: return null
        return if (afterRotate && ((dependency?.contentRealRotate ?: 0) % 180 != 0)) {
            Ratio(dependency!!.constraintRatioValue!!.h, dependency!!.constraintRatioValue!!.w)
        } else {
            dependency!!.constraintRatioValue
        }
    }

    /**
     * Picks the entry whose width/height quotient is closest to the input. Ties keep the earlier
     * entry because the comparison is strict. For example, 16:9 (1.778) against [1:1, 2:1, 4:3]
     * gives differences 0.778, 0.222 and 0.444, so 2:1 wins. An invalid input or an empty list
     * yields 1:1.
     */
    private fun getRatioNearestFromList(ratio: IntArray, ratioList: List<IntArray>): Ratio {
        var r = Ratio(1, 1)
        if (ratio.isNotEmpty() && ratio[0] > 0 && ratio[1] > 0 && ratioList.isNotEmpty()) {
            val inputRatio = ratio[0] * 1.0f / ratio[1]
            var closestRatio: IntArray = ratioList[0]
            var minDiff: Float = (Math.abs((closestRatio[0] * 1.0f / closestRatio[1] - inputRatio)))
            for (i in 1 until ratioList.size) {
                val isAfterRotate = ratioList[i]
                val diff: Float = (Math.abs((isAfterRotate[0] * 1.0f / isAfterRotate[1] - inputRatio)))
                if (minDiff > diff) {
                    closestRatio = isAfterRotate
                    minDiff = diff
                }
            }
            r = Ratio(closestRatio)
        }
        return r
    }

    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType?): List<IntArray> {
        val work = work ?: return emptyList()
        val original: MutableList<IntArray> = mutableListOf()
        // The list is copied into a mutable list so entries can be swapped in place and removed
        // below.
        original.addAll(
            ViewModeUtils.getRatioList(work, editorConfig.isProject, targetFileType)
        )
        if (afterRotate && ((dependency?.contentRealRotate ?: 0) % 180 != 0)) {
            original.indices.forEach { index ->
                original[index] = intArrayOf(original[index][1], original[index][0])
            }
        }
        // Filtering runs after any swap, so the removal rules see the ratios in the orientation
        // the caller asked for.
        return removeRatioIfNeed(work, original)
    }

    private fun removeRatioIfNeed(work: IPairWorkV2, ratioListAfterRotate: MutableList<IntArray>): MutableList<IntArray> {
        when {
            // For this camera type with fish-eye files, every entry equal to 235:100 is dropped.
            CameraType.getForType(work.getCameraType()) == CameraType.ONEX2 && work.fileType == FileType.FISH_EYE -> {
                ratioListAfterRotate.removeAll { Ratio(235, 100).equals(Ratio(it[0], it[1])) }
            }

            arrayOf(
                CameraType.IAC1, CameraType.IAC2, CameraType.IAC3, CameraType.TC4
            ).contains(CameraType.getForType(work.getCameraType())) -> {
                // This rule checks the original rotation degree, not contentRealRotate, and drops
                // 100:235 only for super video.
                if (work.isSuperVideo() && work.getRotateDegreeOriginal() % 180 != 0) {
                    ratioListAfterRotate.removeAll { Ratio(100, 235).equals(Ratio(it[0], it[1])) }
                }
            }
        }
        return ratioListAfterRotate
    }

    /**
     * 获取默认的（转向）防抖比例
     */
    override fun getConstraintRatioDefault(screenRatio: IntArray?, afterRotate: Boolean, targetFileType: FileType?): Ratio {
        val work = work ?: return Ratio(1, 1)
        // Resolves the input ratio. A given ratio is swapped for rotated content. A null ratio
        // uses the work's expected pano ratio, or else ViewModeUtils' default. Otherwise the given
        // ratio is used unchanged.
        val inputRatio = when {
            screenRatio != null && afterRotate && ((dependency?.contentRealRotate ?: 0) % 180 != 0) -> intArrayOf(
                screenRatio[1],
                screenRatio[0]
            )

            screenRatio == null -> work.getExpectedPanoRatio() ?: ViewModeUtils.getRatioDefault(
                work, editorConfig.isProject, targetFileType
            )

            else -> screenRatio
        }

        // Fetched with afterRotate false so the match is done in unrotated space. If nothing
        // matches, the first entry is used.
        val constraintRatioList = getConstraintRatioList(false, targetFileType)
        val defaultRatios = constraintRatioList[0]
        val def = constraintRatioList.firstOrNull {
            Ratio(it).equals(Ratio(inputRatio))
        } ?: defaultRatios

        // The result is swapped back either for rotated content or when the screen orientation
        // value is 2. For example, a match of 16:9 under either condition is returned as 9:16.
        return if ((afterRotate && ((dependency?.contentRealRotate ?: 0) % 180 != 0)) || work.getScreenOrientation() == 2) {
            Ratio.from(intArrayOf(def[1], def[0]))
        } else {
            Ratio.from(def)
        }
    }

    /**
     * 支持转向
     */
    override fun supportChangeConstraint(): Boolean {
        val bm = dependency ?: return false
        val work = work ?: return false
        // insv works need stabilizer data plus one of three file types. mp4 works need stabilizer
        // data and must pass isMp4NotFSO. insp photos are allowed only for the listed camera and
        // shooting combinations. Every other work is refused.
        val canChangeConstraint: Boolean =
            if (work.isInsv) {
                work.hasStabilizerData() && work.fileType in arrayOf(FileType.FISH_EYE, FileType.WIDE_ANGLE, FileType.SPECIAL_SELFIE)
            } else if (isMp4NotFSO()) {
                work.hasStabilizerData()
            } else if (work.isInsp) {
                val c = CameraType.getForType(work.getCameraType())
                when {
                    (c in listOf(CameraType.GO2, CameraType.GO3, CameraType.GO3S)) && (work.isNormalPhoto() || work.isIntervalShooting()) -> {
                        true
                    }

                    work.getPhotoHDRType() == AssetConstants.HDRType.HDR_EXTERNAL && c == CameraType.GO3S -> {
                        true
                    }

                    (work as IWorkV2).fileType == FileType.VR360 && c in listOf(
                        CameraType.B2,
                        CameraType.X5,
                        CameraType.C9,
                        CameraType.X4,
                        CameraType.X3,
                        CameraType.ONEX2,
                        CameraType.ONERS,
                        CameraType.AKIKO,
                        CameraType.DRONE,
                    ) -> {
                        true
                    }

                    else -> false
                }
            } else {
                false
            }
        // Both the media rules above and the dependency's basic-edit support must allow it.
        return canChangeConstraint && bm.supportBasicEdit.isSupported()
    }

    /**
     * 支持转比例
     */
    override fun supportChangeRatio(): Boolean {
        val bm = dependency ?: return false
        val work = work ?: return false
        // Ratio changes depend on the container: insv and insp allow four file types, and mp4
        // allows selected file type, mode and camera mixes. A jpg is allowed only as a 360 photo.
        // The result is also gated by basic-edit support.
        val supportChangeRatio: Boolean = if (work.isVideo() && work.isInsv) {
            work.fileType in arrayOf(FileType.VR360, FileType.FISH_EYE, FileType.VR180, FileType.SPECIAL_SELFIE)
        } else if (work.isVideo() && work.isMp4) {
            work.fileType == FileType.FISH_EYE && !work.isBulletTime()
                    || work.fileType == FileType.VR360 && (work.isNormalVideo() || work.isHDRVideo() || work.isTimeShift() || work.getStarModeType() == StarModeType.STAR_LAPSE_VIDEO)
                    || work.isSuperVideo() && CameraType.getForType(work.getCameraType()) in arrayOf(
                CameraType.IAC1, CameraType.IAC2, CameraType.IAC3, CameraType.GO3S, CameraType.TC4
            )
        } else if (work.isPhoto() && work.isInsp) {
            work.fileType in arrayOf(FileType.VR360, FileType.FISH_EYE, FileType.VR180, FileType.SPECIAL_SELFIE)
        } else if (work.isPhoto() && work.isJpg && work.fileType == FileType.VR360) {
            true
        } else {
            false
        }
        return supportChangeRatio && bm.supportBasicEdit.isSupported()
    }

    // mp4 fisheye / wide-angle footage that was not stabilized in camera
    private fun isMp4NotFSO(): Boolean {
        val work = work ?: return false
        return work.isMp4 && work.fileType in arrayOf(FileType.FISH_EYE, FileType.WIDE_ANGLE) && !work.isStabilizedInCamera()
    }

    private fun notSupportLinearHorizon(work: IPairWorkV2): Boolean {
        return CameraType.getForType(work.getCameraType()) in arrayOf(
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
        )
    }

    /**
     * Yields a pitch of -89 degrees in radians only for one camera type shooting bullet time while
     * the stab type value is -1. Every other case, including a missing dependency or work, gives
     * zero yaw and pitch. A new array is built on each read.
     */
    private val defaultYawPitch: FloatArray
        get() = dependency?.let { bm ->
            work?.let { work ->
                if (work.cameraTypeObj() == CameraType.X3 && work.isBulletTime() && bm.stabTypeValue == -1) {
                    floatArrayOf(0f, (-89.0).degreesToRadians().toFloat())
                } else {
                    floatArrayOf(0f, 0f)
                }
            } ?: floatArrayOf(0f, 0f)
        } ?: floatArrayOf(0f, 0f)

    /**
     * Videos get the plain default. For photos, the constraint name saved in the photo record is
     * tried first, then the current constraint's name, skipping blank names. A name is kept only
     * if it is supported at this ratio, otherwise the default is returned.
     */
    private fun getConstraintDefaultPreservePhotoPov(
        constraintRatio: IntArray?,
        afterRotate: Boolean = true,
        targetFileType: FileType? = null
    ): Constraint {
        val constraint = getConstraintDefault(constraintRatio, afterRotate, targetFileType)
        val bm = dependency ?: return constraint
        val work = work ?: return constraint

        if (!work.isPhoto()) {
            return constraint
        }

        bm.photoRecordValue?.also { photoRecord ->
            val name = photoRecord.constraintName?.takeIf { it.isNotBlank() } ?: bm.constraintValue?.name?.takeIf { it.isNotBlank() }
            if (name != null) {
                return getSupportConstraintByName(constraintRatio, afterRotate, name, targetFileType) ?: constraint
            }
        }
        return constraint
    }

    private fun getRecordConverterDefault(): PlayStateUtils.IRecordConverter {
        // The converter is chosen once, in init and resetToDefaultData, depending on
        // supportFovInterp. The first variant delegates each call to the pool's converter for the
        // current work. With no converter it returns the record unchanged, or null for state
        // points.
        return if (dependency?.supportFovInterp() == true) {
            object : PlayStateUtils.IRecordConverter {
                override fun convert(
                    record: Record, constraintRatio: IntArray, constraint: Constraint?, isDewarp: Boolean
                ): Record {
                    val statePointConvert = StatePointConvertsPool.getStatePointConvert(work)
                    return statePointConvert?.convert(record, record.getRatios(), record.isDewarp(), constraintRatio, isDewarp) ?: record
                }

                override fun convert(
                    statePoint: StatePoint,
                    recordRatio: IntArray,
                    recordDewarp: Boolean,
                    constraintRatio: IntArray?,
                    isDewarp: Boolean,
                    statePointOffset: StatePointOffset?,
                ): StatePoint? {
                    val statePointConvert = StatePointConvertsPool.getStatePointConvert(work)
                    return statePointConvert?.convert(statePoint, recordRatio, recordDewarp, constraintRatio, isDewarp, statePointOffset)
                }

                /**
                 * Gives the pool converter's fov curve for the record's original ratio, or null
                 * when the pool has nothing for this work.
                 */
                override fun getRecordOriginalFovCurve(recordOriginalRatio: IntArray?, recordDewarp: Boolean): IFovInterpCurve? {
                    val statePointConvert = StatePointConvertsPool.getStatePointConvert(work)
                    return statePointConvert?.getFovInterpCurve(recordOriginalRatio, recordDewarp)
                }
            }
        } else {
            object : PlayStateUtils.IRecordConverter {
                override fun convert(
                    statePoint: StatePoint,
                    recordRatio: IntArray,
                    recordDewarp: Boolean,
                    constraintRatio: IntArray?,
                    isDewarp: Boolean,
                    statePointOffset: StatePointOffset?,
                ): StatePoint? {
                    // Without fov interpolation, single state points are not converted, and
                    // callers receive null.
                    return null
                }

                override fun convert(record: Record, constraintRatio: IntArray, constraint: Constraint?, isDewarp: Boolean): Record {
                    // The lookups and RecordConvertUtil below work on the result of clone, not on
                    // the record that was passed in.
                    val convertRecord = record.clone()
                    val defaultConstraintBeforeConvert = getConstraintList(convertRecord.getRatios())
                    val defaultConstraintAfterConvert = getConstraintList(constraintRatio)
                    val defaultConstraintDefault = getConstraintDefault(constraintRatio)
                    // The record's constraint is matched by name, ignoring case, at the record's
                    // ratio. The target is matched at the new ratio and falls back to the default
                    // constraint at that ratio.
                    val defaultConstraintRecord = defaultConstraintBeforeConvert.firstOrNull { it.name.equals(convertRecord.getConstraintName(), true) }
                    // RecordConvertUtil gets the record's constraint at its old ratio, which may
                    // be null, and the target constraint at the new ratio.
                    return RecordConvertUtil.convert(
                        convertRecord,
                        defaultConstraintRecord,
                        defaultConstraintAfterConvert.firstOrNull { it.name.equals(convertRecord.getConstraintName(), true) }
                            ?: defaultConstraintDefault,
                        constraintRatio
                    )
                }
            }
        }
    }

    override fun verifyData() {
        super.verifyData()
        val bm = dependency ?: return
        // A photo with no stored ratio gets the default one. Through setConstraintRatio this also
        // resets the constraint under TRIGGER_SOURCE_SET_CONSTRAINT_RATIO.
        if (bm.constraintRatioValue == null && work.isPhotoNullable) {
            setConstraintRatio(getConstraintRatioDefault())
        }
    }

    /**
     * Trigger sources that tag the change batches of setConstraint and setConstraintRatio in
     * collectChangeNotify.
     */
    companion object {
        val TRIGGER_SOURCE_SET_CONSTRAINT = EditTriggerSource.createInstance("set_constraint")
        val TRIGGER_SOURCE_SET_CONSTRAINT_RATIO = EditTriggerSource.createInstance("set_constraint_ratio")
    }
}
