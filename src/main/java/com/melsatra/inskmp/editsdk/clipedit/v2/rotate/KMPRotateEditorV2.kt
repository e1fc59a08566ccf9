/*
 * Works out the rotation angles for a clip's content view, its thumbnail and its real content
 * rotation from file type, camera type, stabilization type and capture metadata, and writes them
 * into the dependency. init registers an observer that recomputes the content and thumbnail angles
 * when the stab type, clip index or URL type changes. init then seeds the real rotation and
 * reapplies the stored standard rotation. The user-set standard angle is added on top of the
 * capture angles, and it is negated for files that are not UNPANORAMA. resetToDefaultData restores
 * the capture angles and sets the two horizon correction flags from the support queries.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.rotate

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.getCameraType
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.editsdk.work.v2.isPngOrJpg
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPRotateEditorV2 :
    BaseDefaultConfigClipEditor<IKMPRotateEditDependencyV2>(),
    IKMPRotateEditorV2 {

    private val tag = "RotateEditor"

    companion object {
        /**
         * Trigger source passed to collectChangeNotify around the writes in
         * rotateStandardRotation.
         */
        val EDIT_FIELD_ROTATE_ALL = EditTriggerSource.createInstance("EDIT_FIELD_ROTATE_ALL")
    }

    /**
     * Observer registered in init. Only onChanged does any work; the other two callbacks just
     * defer to the interface defaults.
     */
    private val editObserver = object : IEditObserver {
        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }

        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            super.onAfterChanged(sources)
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first trigger source in the array is compared, so a matching source at a
            // later position does not cause a recompute.
            if (
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE.triggerSource ||
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_INDEX.triggerSource ||
                triggerSource[0] == KMPUrlTypeEditor.TRIGGER_SOURCE_SET_URL_TYPE
            ) {
                LogUtil.i(tag, "[RotateEditor observe] stab type changed, trigger source: ${triggerSource.contentToString()}")
                // Does nothing when no dependency is set.
                val dependency = dependency ?: return

                // 先刷新 contentView 的旋转角度，再刷新 thumbnail 的旋转角度
                val newContentViewRotate = getRotateDegreeContent(dependency.stabTypeValue)
                LogUtil.i(tag, "rotate degree content new value: $newContentViewRotate, old value: ${dependency.rotateDegreeContentValue}")
                val standard = dependency.rotateDegreeStandardValue
                // 非 UNPANORAMA 类型需要取负值
                val true360Rotation = if (dependency.work.getFileType() == FileType.UNPANORAMA) { standard } else { -standard }
                // Example: with a standard of 90 on a WIDE_ANGLE clip, true360Rotation is -90, so
                // a content angle of 0 is stored as formatRotate(-90) = 270. On an UNPANORAMA
                // clip, the same standard adds 90 instead.
                if (true360Rotation != 0) {
                    dependency.rotateDegreeContentValue = formatRotate(newContentViewRotate + true360Rotation)
                } else {
                    // A zero standard stores the value from getRotateDegreeContent unchanged; that
                    // value has already passed through GeneralParamsUtils.formatRotate.
                    dependency.rotateDegreeContentValue = newContentViewRotate
                }

                // The thumbnail angle is replaced outright and, unlike the content angle, never
                // includes the standard rotation.
                val newContentUiRotate = getRotateDegreeThumbnail(dependency.stabTypeValue)
                LogUtil.i(tag, "rotate degree thumbnail new value: $newContentUiRotate, old value: ${dependency.rotateDegreeThumbnailValue}")
                dependency.rotateDegreeThumbnailValue = newContentUiRotate
            }
        }
    }

    override fun init(dependency: IKMPRotateEditDependencyV2) {
        super.init(dependency)
        // The observer is registered before the angles are seeded, so later stab type, index or
        // URL type changes keep the content and thumbnail angles in step.
        dependency.registerEditObserver(editObserver)

        // 设置下默认值
        dependency.contentRealRotate = getContentRealRotateDegree()

        // Reapplies the stored standard angle. This rewrites rotateDegreeContentValue and
        // recomputes contentRealRotate as the capture rotation plus the signed standard.
        rotateStandardRotation(dependency.rotateDegreeStandardValue)
    }

    /**
     * Restores the capture-time content and thumbnail angles without adding the standard rotation,
     * and leaves rotateDegreeStandardValue itself unchanged. Each horizon correction flag is set
     * to true exactly when isSupported() holds for its query.
     */
    override fun resetToDefaultData() {
        val dependency = dependency ?: return
        // 预览默认的，拍摄时的旋转角度
        dependency.rotateDegreeContentValue = getRotateDegreeContent(dependency.stabTypeValue)
        // ui显示默认的，拍摄时的旋转角度
        dependency.rotateDegreeThumbnailValue = getRotateDegreeThumbnail(dependency.stabTypeValue)

        if (supportSphereRollCorrect().isSupported()) {
            dependency.enableSphereHorizonCorrectValue = true
        } else {
            dependency.enableSphereHorizonCorrectValue = false
        }
        if (supportPlaneRollCorrect().isSupported()) {
            dependency.enablePlaneHorizonCorrectValue = true
        } else {
            dependency.enablePlaneHorizonCorrectValue = false
        }
    }

    /**
     * Reports whether stabilization already corrects roll. Stab types 0, 1, 5 and 9 always count.
     * Types -1, 4 and 8 count only when isSingleStabilizer is false and the stabilizer update
     * params have isMainOrientation set. A missing dependency or missing params gives false.
     * Example: stabType 4 with isSingleStabilizer true returns false.
     */
    private fun isAlgorithmCorrectRoll(stabType: Int, isSingleStabilizer : Boolean): Boolean {
        if (isStabTypeCorrectRoll(stabType)) {
            return true
        } else if (!isSingleStabilizer && arrayOf(-1, 4, 8).contains(stabType)) {
            val dependency = dependency ?: return false
            val stabilizerParam = dependency.stabilizerUpdateParamsValue ?: return false
            return stabilizerParam.isMainOrientation
        }
        return false
    }

    private fun isStabTypeCorrectRoll(stabType: Int): Boolean {
        return stabType.run { this == 0 || this == 1 || this == 5 || this == 9 }
    }

    private fun isNotManualCorrectRoll(stabType: Int): Boolean {
        // Returns false without a work; otherwise it is true only for the single combination
        // tested in the branch below.
        val work = work ?: return false
        return when {
            // Go2/Go3 鱼眼素材在机内未防抖且稳定类型为 -1 时不需要手动纠偏
            stabType == -1 && work.getFileType() == FileType.FISH_EYE && CameraType.getForType(work.getCameraType()).run { this == CameraType.GO2 || this == CameraType.GO3 } && !work.isStabilizedInCamera() -> true
            else -> false
        }
    }

    // 屏幕方向
    private fun getRotateDegreeDefault(): Int {
        // Gives the original rotate degree only for Insta media of type WIDE_ANGLE or UNPANORAMA,
        // and 0 in every other case.
        val work = work ?: return 0
        return if (work.isInstaMedia()) {
            when (work.getFileType()) {
                FileType.WIDE_ANGLE,
                FileType.UNPANORAMA -> {
                    work.getRotateDegreeOriginal()
                }
                else -> 0
            }
        } else {
            0
        }
    }

    /**
     * 用设备类型、原头部拍摄时角度、原广角翻转角度、稳定类型
     */
    private fun getRotateDegreeContent(stabType: Int): Int {
        val work = work ?: return 0
        if (!work.isInstaMedia()) return 0

        // For each file type, 0 means that stabilization or the fisheye exception already handles
        // roll; otherwise the capture rotation from getContentRealRotateDegree is used. UNPANORAMA
        // and any unlisted type always use the capture rotation.
        val degree = when (work.getFileType()) {
            FileType.WIDE_ANGLE -> {
                if (isAlgorithmCorrectRoll(stabType, false) || isNotManualCorrectRoll(stabType)) {
                    0
                } else {
                    getContentRealRotateDegree()
                }
            }
            FileType.UNPANORAMA -> {
                getContentRealRotateDegree()
            }

        // 这里 go2 拍摄后，默认文件需要进行 180 度旋转
            FileType.FISH_EYE -> {
                // GO2 fisheye photos get 0 at this step as well; for photos, their angle comes
                // from the DNG term added at the end.
                if (CameraType.getForType(work.getCameraType()) == CameraType.GO2) {
                    if (isAlgorithmCorrectRoll(stabType, false) ||
                        work.isPhoto() || isNotManualCorrectRoll(stabType)) {
                        0
                    } else {
                        getContentRealRotateDegree()
                    }
                } else {
                    getContentRealRotateDegree()
                }
            }

            FileType.SPECIAL_SELFIE -> {
                when (work.cameraTypeObj()) {
                    CameraType.X3 -> {
                        if (isAlgorithmCorrectRoll(stabType, false) || isNotManualCorrectRoll(stabType)) {
                            0
                        } else {
                            getContentRealRotateDegree()
                        }
                    }
                    else -> getContentRealRotateDegree()
                }
            }

            else -> {
                getContentRealRotateDegree()
            }
        }
        // Photos add getRotateDegreeDNG, which is nonzero only for GO2 cameras; videos use the
        // type-based angle alone.
        return if (work.isPhoto()) {
            GeneralParamsUtils.formatRotate(degree + getRotateDegreeDNG(stabType))
        } else {
            GeneralParamsUtils.formatRotate(degree)
        }
    }

    /**
     * 用设备类型、原头部拍摄时角度、原广角翻转角度
     */
    private fun getContentRealRotateDegree(): Int {
        val work = work ?: return 0
        if (!work.isInstaMedia()) return 0

        // Gives the capture rotation with no stabilization input. WIDE_ANGLE uses the offset
        // degree minus the posture-based metadata rotate for camera types outside the list in
        // shouldGetMetaDataRoteByOffset, and the original degree otherwise. FISH_EYE gives 180
        // only on GO2. Example: an offset of 90 with a metadata rotate of 270 gives -180 before
        // formatting.
        val rotate = when (work.getFileType()) {
            FileType.WIDE_ANGLE -> {
                if (shouldGetMetaDataRoteByOffset()) {
                    work.getOffSetRotateDegreeOriginal() - work.getMetaDataRotateFromCameraPosture()
                } else {
                    work.getRotateDegreeOriginal()
                }
            }
            FileType.UNPANORAMA -> {
                when {
                    work.hasWriteMetaDataRotate() -> {
                        // 间隔拍摄第一张不旋转
                        if (work.isIntervalShooting() && dependency?.imageIndexValue != 0) {
                            GeneralParamsUtils.formatRotate(work.getCameraPosture() - work.getCameraPosture())
                        } else {
                            0
                        }
                    }
                    else -> {
                        // When no metadata rotate has been written, the angle is taken from the
                        // camera posture metadata.
                        work.getMetaDataRotateFromCameraPosture()
                    }
                }
            }
            // 这里 go2 拍摄后，默认文件需要进行 180 度旋转
            FileType.FISH_EYE -> {
                if (CameraType.getForType(work.getCameraType()) == CameraType.GO2) {
                    180
                } else {
                    0
                }
            }
            else -> 0
        }
        return GeneralParamsUtils.formatRotate(rotate)
    }

    /**
     * True for every camera type outside the listed set, including any type that maps to none of
     * them. For example, GO3S is not listed, so it takes the offset path for WIDE_ANGLE angles.
     */
    private fun shouldGetMetaDataRoteByOffset(): Boolean {
        val work = work ?: return false
        return when(CameraType.getForType(work.getCameraType())) {
            CameraType.X3,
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
            CameraType.GO3,
            CameraType.IAC1,
            CameraType.IAC2,
            CameraType.IAC3 -> false
            else -> true
        }
    }

    /**
     * 来源于 com.melsatra.insta360.frameworks.editor.model.SimpleWorkEditProperty.getRotateDegreeDNG
     * 不要再使用其，其是为了兼容 go2 相机的素材使用的
     *
     * @param stabType 稳定类型
     * @return 矫正角度
     */
    @Deprecated("来源于 com.melsatra.insta360.frameworks.editor.model.SimpleWorkEditProperty.getRotateDegreeDNG，" +
            "不要再使用其，其是为了兼容 go2 相机的素材使用的")
    private fun getRotateDegreeDNG(stabType : Int): Int {
        val work = work ?: return 0
        val dependency = dependency ?: return 0
        val cameraType = CameraType.getForType(work.getCameraType())
        return when (cameraType) {
            CameraType.GO2 -> {
                // The GO2 helper derives a base angle from the optimized URLs and the camera
                // posture. An extra 180 is added for files that are not UNPANORAMA and that
                // neither stabilization nor the fisheye exception corrects. Example: a base of 90
                // on an uncorrected fisheye becomes 90 + 180 before formatting.
                val rotate = RotateLegacyHelper.handleGo2DNGRotate(dependency.optimizedUrlsValue, work.getCameraPosture())
                GeneralParamsUtils.formatRotate(
                    if (work.getFileType() != FileType.UNPANORAMA && !isAlgorithmCorrectRoll(stabType, false) && !isNotManualCorrectRoll(stabType)) {
                        rotate + 180
                    } else {
                        rotate
                    }
                )
            }
            else -> 0
        }
    }

    /**
     * Chooses the thumbnail angle for each file type. For WIDE_ANGLE it follows the same rule as
     * the content angle; for the other types it is derived from posture metadata. The FISH_EYE
     * branch asks isAlgorithmCorrectRoll as a single stabilizer, so stab types -1, 4 and 8 never
     * count as corrected there.
     */
    private fun getRotateDegreeThumbnail(stabType : Int): Int {
        val work = work ?: return 0
        if (!work.isInstaMedia()) return 0
        val rotateNeedVertical = when (work.getFileType()) {
            FileType.WIDE_ANGLE -> {
                if (isAlgorithmCorrectRoll(stabType, false) || isNotManualCorrectRoll(stabType)) {
                    0
                } else {
                    if (shouldGetMetaDataRoteByOffset()) {
                        work.getOffSetRotateDegreeOriginal() - work.getMetaDataRotateFromCameraPosture()
                    } else {
                        work.getRotateDegreeOriginal()
                    }
                }
            }
            FileType.UNPANORAMA -> {
                work.getMetaDataRotateFromCameraPosture()
            }
            FileType.FISH_EYE -> {
                when (CameraType.getForType(work.getCameraType())) {
                    CameraType.GO2,
                    CameraType.GO3,
                    CameraType.GO3S -> {
                        if (isAlgorithmCorrectRoll(stabType, true) || work.isPhoto() || isNotManualCorrectRoll(stabType)) {
                            0
                        } else {
                            // Example: a posture of 90 gives 90, and a posture of 0 gives 180.
                            180 - work.getCameraPosture()
                        }
                    }
                    else -> 0
                }
            }

            FileType.SPECIAL_SELFIE -> {
                when (work.cameraTypeObj()) {
                    CameraType.X3 -> {
                        -work.getCameraPosture()
                    }
                    else -> 0
                }
            }

            FileType.VR360 -> {
                // Only half-sphere bullet-time VR360 clips counter the camera posture; all other
                // VR360 clips stay at 0.
                if (work.isHalfSphereBulletTime()) -work.getCameraPosture() else 0
            }
            else -> 0
        }
        return GeneralParamsUtils.formatRotate(rotateNeedVertical)
    }

    /**
     * The getter returns the stored standard angle, or 0 without a dependency. The setter
     * normalizes the value and reapplies it to the content and real rotation in one collected
     * change.
     */
    override var rotateStandard : Int
        get() {
            val dependency = dependency ?: return 0
            return dependency.rotateDegreeStandardValue
        }
        set(degree) {
            rotateStandardRotation(formatRotate(degree))
        }

    /**
     * The roll offset is passed straight to and from rollCorrectValue with no range check. Without
     * a dependency, reads return 0.0 and writes are dropped.
     */
    override var rotateOffset: Double
        get() {
            val dependency = dependency ?: return 0.0
            return dependency.rollCorrectValue
        }
        set(degree) {
            val dependency = dependency ?: return
            dependency.rollCorrectValue = degree
        }

    /**
     * Roll correction applies only to insv or mp4 videos and png or jpg photos whose file type is
     * UNPANORAMA, WIDE_ANGLE or FISH_EYE. Any other case, or a missing work, gives false.
     */
    private fun supportRollCorrect(): Boolean {
        val work = work ?: return false
        val supportRollCorrect =  if (work.isVideo() && (work.isInsv || work.isMp4)) {
            arrayOf(FileType.UNPANORAMA, FileType.WIDE_ANGLE, FileType.FISH_EYE).contains(work.getFileType())
        } else if (work.isPhoto() && work.isPngOrJpg) {
            arrayOf(FileType.UNPANORAMA, FileType.WIDE_ANGLE, FileType.FISH_EYE).contains(work.getFileType())
        } else false
        return supportRollCorrect
    }

    /**
     * 是否支持平面纠偏
     */
    override fun supportPlaneRollCorrect(): WorkSupportTypeEnum {
        val work = work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        // Plane correction narrows that set to UNPANORAMA. When it is allowed, the dependency's
        // supportBasicEdit gives the final value, falling back to UNSUPPORTED_FOR_WORK when there
        // is no dependency.
        return if (supportRollCorrect() && work.getFileType() == FileType.UNPANORAMA) {
            dependency?.supportBasicEdit ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    /**
     * 是否支持球面水平纠偏
     */
    override fun supportSphereRollCorrect(): WorkSupportTypeEnum {
        val work = work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        // Uses the same format checks as supportRollCorrect, but only for WIDE_ANGLE and FISH_EYE.
        // As a result, a file type can be eligible for plane or sphere correction but never both.
        val supportRoll = if (work.isVideo() && (work.isInsv || work.isMp4)) {
            arrayOf(FileType.WIDE_ANGLE, FileType.FISH_EYE).contains(work.getFileType())
        } else if (work.isPhoto() && work.isPngOrJpg) {
            arrayOf(FileType.WIDE_ANGLE, FileType.FISH_EYE).contains(work.getFileType())
        } else false
        return if (supportRoll) {
            dependency?.supportBasicEdit ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    /**
     * Stores the normalized standard angle and rewrites the content and real rotation as their
     * capture values plus the signed standard, all inside collectChangeNotify under
     * EDIT_FIELD_ROTATE_ALL. The thumbnail angle is not touched. Example: on an UNPANORAMA clip, a
     * standard of 450 becomes 90, and a real rotation of 270 becomes formatRotate(360) = 0.
     */
    private fun rotateStandardRotation(standerDegree: Int) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(EDIT_FIELD_ROTATE_ALL) {
            var standerDegree = standerDegree
            standerDegree = formatRotate(standerDegree)
            val true360Rotation = if (dependency.work.getFileType() == FileType.UNPANORAMA) {standerDegree} else {-standerDegree}
            dependency.rotateDegreeStandardValue = standerDegree
            // 非 UNPANORAMA 类型需要取负值
            dependency.rotateDegreeContentValue = formatRotate(getRotateDegreeContent(dependency.stabTypeValue) + true360Rotation)
            dependency.contentRealRotate = formatRotate(getContentRealRotateDegree() + true360Rotation)
        }
    }

    /**
     * Wraps any Int into the range 0 to 359 by stepping in units of 360: 450 gives 90, -90 gives
     * 270 and 360 gives 0. The number of loop passes grows with the size of the input.
     */
    private fun formatRotate(rotateOrigin: Int): Int {
        var rotate = rotateOrigin
        while (rotate >= 360) {
            rotate -= 360
        }
        while (rotate < 0) {
            rotate += 360
        }
        return rotate
    }
}
