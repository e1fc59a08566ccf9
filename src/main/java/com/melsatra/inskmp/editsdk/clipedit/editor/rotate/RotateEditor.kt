/*
 * Derives the angles a clip is shown with from the work's file type, camera type, camera posture,
 * photo flag and stabilisation type, and writes them into the rotate dependency. Initialisation
 * registers an observer, stores the real content angle and then reapplies the stored standard
 * rotation. Afterwards, any change of stabilisation type, image index or URL type recomputes the
 * content and thumbnail angles. The user's standard rotation is layered on top of the computed
 * content angle, negated for every file type except UNPANORAMA. Integer angles pass through this
 * class's formatRotate or GeneralParamsUtils.formatRotate before being stored.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.rotate

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlTypeEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.foundation.log.LogUtil

import java.util.Arrays

@Deprecated("This class is deprecated, use KMPRotateEditorV2 instead")
class RotateEditor : BaseDefaultConfigClipEditor<IRotateEditDependency>(),
    IRotateEditor {
    companion object {
        /**
         * Trigger source under which rotateStandardRotation groups its writes of the standard,
         * content and real content angles into one change notification.
         */
        val EDIT_FIELD_ROTATE_ALL = EditTriggerSource.createInstance("EDIT_FIELD_ROTATE_ALL")
    }

    /**
     * Log tag for the observer's messages.
     */
    private val tag = "RotateEditor"
    /**
     * Order matters here. The observer is registered first, so that later stab type, index or URL
     * type changes are caught. The real content angle is stored next. Finally the already stored
     * standard value is reapplied, so the content angle includes it.
     */
    override fun init(dependency: IRotateEditDependency) {
        super.init(dependency)
        dependency.registerEditObserver(editObserver)
        dependency.contentRealRotate = getContentRealRotateDegree()
        rotateStandardRotation(dependency.rotateDegreeStandardValue)
    }

    /**
     * Recomputes the content and thumbnail angles from the current stabilisation type only. The
     * stored standard rotation is not re-added to the content angle here. Nothing happens without
     * a dependency.
     */
    override fun resetToDefaultData() {
        val dependency = dependency ?: return
        dependency.rotateDegreeContentValue = getRotateDegreeContent(dependency.stabTypeValue)
        dependency.rotateDegreeThumbnailValue = getRotateDegreeThumbnail(dependency.stabTypeValue)
    }

    /**
     * 算法校正水平
     * @param stabType 防抖类型
     * @param isSingleStabilizer 为 true 时不考虑主方向防抖参数
     */
    private fun isAlgorithmCorrectRoll(
        stabType: Int,
        isSingleStabilizer: Boolean
    ) = isStabTypeCorrectRoll(stabType) || (!isSingleStabilizer && arrayOf(
        -1,
        4,
        8
    ).contains(stabType) && this.dependency?.stabilizerUpdateParamsValue?.isMainOrientation == true)

    /**
     * Stab types 0, 1, 5 and 9 make isAlgorithmCorrectRoll true on their own. Types -1, 4 and 8
     * count only when isSingleStabilizer is false and isMainOrientation is true; missing
     * stabiliser parameters count as false.
     */
    private fun isStabTypeCorrectRoll(stabType: Int): Boolean {
        return stabType == 0 || stabType == 1 || stabType == 5 || stabType == 9
    }

    /**
     * 防抖类型为 -1、GO2/GO3 的鱼眼文件且未机内防抖时返回 true
     */
    private fun isNotManualCorrectRoll(stabType: Int): Boolean {
        // A missing work gives false. All four checks must pass, so a GO3 fish-eye video with
        // stabType -1 that was stabilised in camera returns false.
        val work = work ?: return false
        if (stabType == -1) {
            if (work.getFileType() == FileType.FISH_EYE) {
                if (arrayOf(
                        CameraType.GO2,
                        CameraType.GO3
                    ).contains(CameraType.getForType(work.getCameraType()))
                ) {
                    if (!work.isStabilizedInCamera()) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * 获取校正水平的角度
     */
    private fun getRotateDegreeDefault(): Int {
        val work = work ?: return 0
        if (!work.isInstaMedia()) {
            return 0
        }
        when (work.getFileType()) {
            FileType.WIDE_ANGLE,
            FileType.UNPANORAMA,
                -> {
                return work.getRotateDegreeOriginal()
            }
            else -> {
                //nothing
            }
        }
        return 0
    }

    /**
     * 获取内容水平的旋转角度
     *
     * @param stabType 防抖类型
     */
    private fun getRotateDegreeContent(stabType: Int): Int {
        val work = work ?: return 0
        if (!work.isInstaMedia()) {
            return 0
        }
        // Each branch gives 0 when the roll is treated as already corrected (by algorithm, in
        // camera, or for a GO2 fish-eye photo), and otherwise falls back to the real content
        // angle. For example, a WIDE_ANGLE clip with stabType 1 yields 0 whatever its metadata
        // rotation.
        var rotateDegree = when (work.getFileType()) {
            FileType.WIDE_ANGLE -> {
                if (isAlgorithmCorrectRoll(stabType, false)
                    || isNotManualCorrectRoll(stabType)
                ) {
                    // 算法矫正水平
                    0
                } else {
                    getContentRealRotateDegree()
                }
            }
            FileType.UNPANORAMA -> {
                getContentRealRotateDegree()
            }
            FileType.FISH_EYE -> {
                // Only GO2 fish-eye files can be zeroed here. Other fish-eye cameras take the real
                // angle, which getContentRealRotateDegree gives as 0 for them.
                if (CameraType.getForType(work.getCameraType()) == CameraType.GO2) {
                    if (
                            isAlgorithmCorrectRoll(stabType, false)
                            || work.isPhoto()
                            || isNotManualCorrectRoll(stabType)
                    ) {
                        0
                    } else {
                        getContentRealRotateDegree()
                    }
                } else {
                    getContentRealRotateDegree()
                }
            }
            FileType.SPECIAL_SELFIE -> {
                // Among SPECIAL_SELFIE files only X3 can be zeroed; every other camera uses the
                // real angle.
                when (work.cameraTypeObj()) {
                    CameraType.X3 -> {
                        if (
                                isAlgorithmCorrectRoll(stabType, false)
                                || isNotManualCorrectRoll(stabType)
                        ) {
                            // 算法 || 机内
                            0
                        } else {
                            getContentRealRotateDegree()
                        }
                    }
                    else -> {
                        getContentRealRotateDegree()
                    }
                }
            }
            else -> {
                getContentRealRotateDegree()
            }
        }
        // Photos get the DNG adjustment added before the final formatting; it is 0 for every
        // camera except GO2.
        if (work.isPhoto()) {
            rotateDegree += getRotateDegreeDNG(false, stabType)
        }
        return GeneralParamsUtils.formatRotate(rotateDegree)
    }

    /**
     * 获取内容实际的旋转角度
     */
    private fun getContentRealRotateDegree(): Int {
        val work = work ?: return 0
        if (!work.isInstaMedia()) {
            return 0
        }
        var rotateDegree = 0
        when (work.getFileType()) {
            FileType.WIDE_ANGLE -> {
                // Cameras outside shouldGetMetaDataRoteByOffset's list take the offset angle minus
                // the posture-derived metadata angle. Listed cameras use the original angle
                // directly.
                rotateDegree = if (shouldGetMetaDataRoteByOffset()) {
                    work.getOffSetRotateDegreeOriginal() - work.getMetaDataRotateFromCameraPosture()
                } else {
                    work.getRotateDegreeOriginal()
                }
            }
            FileType.UNPANORAMA -> {
                // When metadata rotation has been written, the angle stays 0. The exception is
                // interval-shooting frames whose index is not 0 (or that have no dependency, since
                // null != 0), which get GeneralParamsUtils.formatRotate(0).
                if (work.hasWriteMetaDataRotate()) {
                    if (work.isIntervalShooting()) {
                        if (dependency?.imageIndexValue != 0) {
                            rotateDegree = GeneralParamsUtils.formatRotate(0)
                        }
                    }
                } else {
                    rotateDegree = work.getMetaDataRotateFromCameraPosture()
                }
            }
            FileType.FISH_EYE -> {
                if (CameraType.getForType(work.getCameraType()) == CameraType.GO2) {
                    // Only GO2 fish-eye files are turned by 180; other fish-eye cameras and the
                    // remaining file types stay at 0.
                    rotateDegree = 180
                }
            }
            else -> {
                //nothing
            }
        }

        return GeneralParamsUtils.formatRotate(rotateDegree)
    }

    /**
     * 获取缩略图的旋转角度
     *
     * @param stabType 防抖类型
     */
    private fun getRotateDegreeThumbnail(stabType: Int): Int {
        val work = work ?: return 0
        if (!work.isInstaMedia()) {
            return 0
        }
        // Unlike the content angle, this does not reuse getContentRealRotateDegree. UNPANORAMA
        // always takes the posture metadata angle, even when metadata rotation was written, and no
        // DNG term is added.
        val rotateDegree = when (work.getFileType()) {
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
                val camera = CameraType.getForType(work.getCameraType())
                // Passing true to isAlgorithmCorrectRoll drops the main-orientation rule, so stab
                // types -1, 4 and 8 never count as corrected here. For example, a GO3 video with
                // posture 30 and stabType 4 gives 180 - 30 = 150.
                if (
                    (camera == CameraType.GO2 || camera == CameraType.GO3 || camera == CameraType.GO3S) &&
                    !isAlgorithmCorrectRoll(stabType, true) &&
                    !work.isPhoto() &&
                    !isNotManualCorrectRoll(stabType)
                ) {
                    180 - work.getCameraPosture()
                } else {
                    0
                }
            }
            FileType.SPECIAL_SELFIE -> {
                when (work.cameraTypeObj()) {
                    CameraType.X3 -> {
                        -work.getCameraPosture()
                    }
                    else -> {
                        // nothing to do
                        0
                    }
                }
            }
            // Only half-sphere bullet-time VR360 files turn against the camera posture; other
            // VR360 files stay at 0.
            FileType.VR360 -> {
                if (work.isHalfSphereBulletTime()) {
                    -work.getCameraPosture()
                } else {
                    0
                }
            }
            else -> {
                // nothing to do
                0
            }
        }
        return GeneralParamsUtils.formatRotate(rotateDegree)
    }

    /**
     * Returns false for the listed camera types and true for any other. A missing work gives
     * false.
     */
    private fun shouldGetMetaDataRoteByOffset(): Boolean {
        val work = work ?: return false
        return when (CameraType.getForType(work.getCameraType())) {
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
            CameraType.IAC3,
                -> false
            else -> true
        }
    }

    @Deprecated("")
    private fun getRotateDegreeDNG(isThumbnail: Boolean, stabType: Int): Int {
        val work = work ?: return 0
        // Only GO2 contributes; every other camera returns 0.
        val rotateDegree = when (CameraType.getForType(work.getCameraType())) {
            CameraType.GO2 -> {
                // nonTimeLapse is true only for photos whose optimised URL list is present and
                // non-empty; otherwise the DNG part starts at 0.
                val nonTimeLapse = if (work.isPhoto()) {
                    this.dependency?.optimizedUrlsValue?.isNotEmpty() == true
                } else {
                    false
                }
                val dngRotate = if (isThumbnail || !nonTimeLapse) {
                    0
                } else {
                    work.getCameraPosture() + 180
                }
                // UNPANORAMA files, and rolls corrected by algorithm or in camera, keep the DNG
                // part as it is. Others add another 180, so posture 90 gives 90 + 180 + 180 = 450
                // before formatting.
                GeneralParamsUtils.formatRotate(
                    if (work.getFileType() == FileType.UNPANORAMA ||
                        isAlgorithmCorrectRoll(stabType, false) || isNotManualCorrectRoll(
                            stabType
                        )
                    ) {
                        dngRotate
                    } else {
                        dngRotate + 180
                    }
                )
            }
            else -> {
                0
            }
        }
        return rotateDegree
    }

    /**
     * Reads 0 without a dependency. The setter normalises first (for example, -90 becomes 270) and
     * then reapplies the value to the content angles. Without a dependency nothing is stored.
     */
    override var rotateStandard: Int
        get() {
            return dependency?.rotateDegreeStandardValue ?: 0
        }
        set(degree) {
            rotateStandardRotation(formatRotate(degree))
        }

    /**
     * Stored raw in rollCorrectValue. Unlike rotateStandard, there is no normalisation, no
     * recomputation of other angles and no grouped notification.
     */
    override var rotateOffset: Double
        get() {
            return dependency?.rollCorrectValue ?: 0.0
        }
        set(degree) {
            val dependency = dependency ?: return
            dependency.rollCorrectValue = degree
        }

    /**
     * Runs inside collectChangeNotify under EDIT_FIELD_ROTATE_ALL, so the three writes are
     * reported together. The offset is added to freshly recomputed angles rather than stored ones,
     * so applying the same standard twice does not double it.
     */
    private fun rotateStandardRotation(standerDegree: Int) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(EDIT_FIELD_ROTATE_ALL) {
            var contentOffset = standerDegree
            val outRotateStandard = formatRotate(standerDegree)
            // 非拼接前鱼眼文件的内容角度按反方向叠加
            if (dependency.work.getFileType() != FileType.UNPANORAMA) {
                // Example: a standard of 90 on a WIDE_ANGLE clip whose computed content angle is 0
                // stores a standard of 90 and a content angle of formatRotate(0 - 90) = 270. An
                // UNPANORAMA clip would get 90.
                contentOffset = -contentOffset
            }

            dependency.rotateDegreeStandardValue = outRotateStandard
            dependency.rotateDegreeContentValue =
                formatRotate(
                    getRotateDegreeContent(
                        dependency.stabTypeValue
                    ) + contentOffset
                )
            // The real content angle gets the same offset; the thumbnail angle never includes the
            // standard rotation.
            dependency.contentRealRotate = formatRotate(getContentRealRotateDegree() + contentOffset)
        }
    }

    /**
     * Wraps in steps of 360 into 0 to 359, so -450 becomes 270 and 720 becomes 0. The number of
     * loop passes grows with the size of the input.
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

    /**
     * Looks only at the first trigger source, indexing the array directly, so an empty array would
     * throw.
     */
    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            if (
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE.triggerSource
                || triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_INDEX.triggerSource
                || triggerSource[0] == UrlTypeEditor.TRIGGER_SOURCE_SET_URL_TYPE
            ) {
                LogUtil.i(
                    tag,
                    "[RotateEditor observe] stab type changed, trigger source: ${Arrays.toString(triggerSource)}"
                )
                val dependency = dependency ?: return
                val rotateDegreeContent = getRotateDegreeContent(dependency.stabTypeValue)
                LogUtil.i(
                    tag,
                    "rotate degree content new value: $rotateDegreeContent, old value: ${dependency.rotateDegreeContentValue}"
                )

                // Reapplies the stored standard with the same sign rule as rotateStandardRotation,
                // so the recomputed content angle keeps the user's rotation. contentRealRotate is
                // not refreshed here.
                var rotateDegreeStandard = dependency.rotateDegreeStandardValue
                if (dependency.work.getFileType() != FileType.UNPANORAMA) {
                    rotateDegreeStandard = -rotateDegreeStandard
                }
                if (rotateDegreeStandard != 0) {
                    dependency.rotateDegreeContentValue =
                        formatRotate(rotateDegreeStandard + rotateDegreeContent)
                } else {
                    // With a zero standard, the recomputed value is stored as returned, already
                    // passed through GeneralParamsUtils.formatRotate.
                    dependency.rotateDegreeContentValue = rotateDegreeContent
                }

                val rotateDegreeThumbnail =
                    getRotateDegreeThumbnail(dependency.stabTypeValue)
                LogUtil.i(
                    tag,
                    "rotate degree thumbnail new value: $rotateDegreeThumbnail, old value: ${dependency.rotateDegreeThumbnailValue}"
                )
                // The thumbnail angle is replaced outright, with no standard offset applied.
                dependency.rotateDegreeThumbnailValue = rotateDegreeThumbnail
            }
        }

        // The before and after hooks only delegate to the interface defaults.
        override fun onBeforeChanged(triggerSource: Array<EditTriggerSource>) {
            super.onBeforeChanged(triggerSource)
        }

        override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
            super.onAfterChanged(triggerSource)
        }
    }
}
