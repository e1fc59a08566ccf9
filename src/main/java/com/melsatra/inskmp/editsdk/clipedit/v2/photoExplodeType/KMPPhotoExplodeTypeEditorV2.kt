/*
 * Holds the chosen photo explode type and its explode info, and when the type changes it rewrites
 * the dependency's constraint ratio, constraint, stab type and power-pano yaw inside one collected
 * change notification. Before overwriting, it hands each old value to saveRestoreValue, and
 * leaving a mode reads the value back through restoreRestoreValue. init must run before anything
 * else: it creates the notify field, copies the info from the config bean and installs the record
 * converter. The converter moves a state point to a new screen ratio, either resetting it to a
 * constraint's defaults or keeping the horizontal field of view. Default photo record and yaw
 * values come from the info's transform, clamped to the current constraint.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeType
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.utils.viewMode.ConstraintResult
import com.melsatra.inskmp.editsdk.utils.viewMode.ViewModeUtils
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.vision.ext.transform

class KMPPhotoExplodeTypeEditorV2 :
    BaseClipEditor<IKMPPhotoExplodeTypeDependency, PhotoExplodeTypeEditorConfig>(),
    IKMPPhotoExplodeTypeEditorV2 {

    companion object {
        val TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE: EditTriggerSource =
            EditTriggerSource.createInstance("PhotoExplodeTypeEditor.setPhotoExplodeType")

        val EDIT_FIELD_PHOTO_EXPLODE_TYPE: EditFieldType<PhotoExplodeType> =
            EditFieldType.createInstance("PhotoExplodeType")

        const val INVALID_PHOTO_EXPLODE_RENDER_TYPE = -100
    }

    private val tag = "PhotoExplodeTypeEditor"

    /**
     * Created in init; reading it before init throws UninitializedPropertyAccessException, so
     * every getter below depends on init having run.
     */
    private lateinit var mPhotoExplodeType: EditNotifyField<PhotoExplodeType>

    /**
     * When null, the transform-based defaults fall back: photoRecordDefault returns null and the
     * power-pano yaw default returns 0.
     */
    private var photoExplodeInfo: PhotoExplodeInfo? = null

    override fun init(
        dependency: IKMPPhotoExplodeTypeDependency, editorConfig: PhotoExplodeTypeEditorConfig
    ) {
        // The base init runs first, so the dependency is in place when the notify field is bound
        // to it.
        super.init(dependency, editorConfig)
        mPhotoExplodeType = EditNotifyField.createInstance(
            EDIT_FIELD_PHOTO_EXPLODE_TYPE, dependency, editorConfig.photoExplodeTypeEditBean.type
        )
        photoExplodeInfo = editorConfig.photoExplodeTypeEditBean.photoExplodeInfo

        // Installs a freshly built converter object, since photoRecordConverterDefault creates a
        // new instance on every read.
        dependency.photoRecordConverterValue = photoRecordConverterDefault
    }

    override fun setPhotoExplodeType(photoExplodeType: PhotoExplodeType, photoExplodeInfo: PhotoExplodeInfo?) {
        // Without a dependency nothing changes, not even the stored type or info.
        val dependency = dependency ?: return
        // Every write below happens in this one block under a single trigger source, so listeners
        // see the type, ratio, constraint, stab and yaw changes as one batch.
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE) {
            this.mPhotoExplodeType.value = photoExplodeType
            this.photoExplodeInfo = photoExplodeInfo
            LogUtil.i(tag, "[setPhotoExplodeType] value: $photoExplodeType")

            // POWERPANO clears the ratio to null, and the three projection types use the info's
            // ratio or else the dependency's default ratio; both branches first pass the current
            // ratio to saveRestoreValue. Other types take the value read back by
            // restoreRestoreValue, used only when its result is 0, otherwise null. For example,
            // NONE to ASTEROID with no info ratio passes the old ratio to saveRestoreValue and
            // applies the default ratio; a later switch back to NONE applies the value read back.
            val constraintRatioNew: Ratio? = when (photoExplodeType) {
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO -> {
                    dependency.saveRestoreValue(
                        BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO, dependency.constraintRatioValue, null,
                        TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                    )
                    null
                }
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_ASTEROID, PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE, PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE_REVERSE -> {
                    (photoExplodeInfo?.ratio ?: dependency.getConstraintRatioDefault()).also {
                        dependency.saveRestoreValue(
                            BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO, dependency.constraintRatioValue, it,
                            TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                        )
                    }
                }
                else -> {
                    dependency.restoreRestoreValue(
                        BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO, TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                    ).takeIf { it.result == 0 }?.value as Ratio?
                }
            }
            LogUtil.i(
                tag,
                "[setPhotoExplodeType] constraint ratio old value: ${dependency.constraintRatioValue}, new value: $constraintRatioNew"
            )
            // The ratio is assigned before the constraint is built, because the constraint step
            // below derives its transform from constraintRatioNew.
            dependency.constraintRatioValue = constraintRatioNew

            val constraintNew: Constraint? = when (photoExplodeType) {
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO -> {
                    null
                }
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_ASTEROID, PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE, PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE_REVERSE -> {
                    // The ratio is rebuilt from its array before the transform is looked up;
                    // transform is null when the ratio or the info is null.
                    val transform = constraintRatioNew?.let { Ratio.from(it.toArray()) }?.let {
                        photoExplodeInfo?.getTransform(it)
                    }
                    // The non-null assertion throws if the dependency has no default constraint
                    // while one of these three types is chosen.
                    val constraintDefault = dependency.getConstraintDefault()!!
                    if (transform != null) {
                        // Keeps the default constraint's fov and distance limits but takes the
                        // starting fov, distance and pitch from the explode transform.
                        Constraint(
                            "PhotoExplodeConstraint", constraintDefault.minFov,
                            constraintDefault.maxFov, transform.fov, constraintDefault.minDistance,
                            constraintDefault.maxDistance, transform.distance, transform.pitch
                        )
                    } else {
                        constraintDefault
                    }
                }
                else -> {
                    // Types other than the four explode types also take the dependency's default
                    // constraint rather than a value read back.
                    dependency.getConstraintDefault()
                }
            }
            LogUtil.i(
                tag,
                "[setPhotoExplodeType] constraint old value: ${dependency.constraintValue}, new value: $constraintNew"
            )
            dependency.constraintValue = constraintNew

            // Each of the four explode types forces stab type 0 after passing the current value to
            // saveRestoreValue; other types read a value back through restoreRestoreValue.
            val stabTypeNew: Int? = when (photoExplodeType) {
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO, PhotoExplodeType.PHOTO_EXPLODE_TYPE_ASTEROID, PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE, PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE_REVERSE -> {
                    dependency.saveRestoreValue(
                        BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE, dependency.stabTypeValue,
                        0, TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                    )
                    0
                }
                else -> {
                    dependency.restoreRestoreValue(
                        BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE, TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                    ).takeIf { it.result == 0 }?.value as Int?
                }
            }
            LogUtil.i(
                tag,
                "[setPhotoExplodeType] stab type old value: ${dependency.stabTypeValue}, new value: $stabTypeNew"
            )
            // A null result, when the read-back result is not 0, leaves the current stab type
            // untouched instead of clearing it.
            if (stabTypeNew != null) {
                dependency.stabTypeValue = stabTypeNew
            }

            // Any type but POWERPANO resets yaw to 0 after passing the current yaw to
            // saveRestoreValue; POWERPANO applies the read-back yaw only when the result is 0,
            // widening any Number to Float.
            if (photoExplodeType != PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO) {
                dependency.saveRestoreValue(
                    BasicClipEditMetaData.EDIT_FIELD_POWER_PANO_YAW, dependency.powerPanoYawValue, 0f,
                    TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                )
                dependency.powerPanoYawValue = 0f
            } else {
                dependency.restoreRestoreValue(
                    BasicClipEditMetaData.EDIT_FIELD_POWER_PANO_YAW, TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                ).takeIf { it.result == 0 }?.let {
                    dependency.powerPanoYawValue = (it.value as Number).toFloat()
                }
            }
        }
    }

    override val photoExplodeType get() = mPhotoExplodeType.value

    override val photoExplodeTypeDefault get() = PhotoExplodeType.PHOTO_EXPLODE_TYPE_NONE

    /**
     * Each read builds a new converter; it reads the dependency and work when convert runs, not
     * when it is created.
     */
    override val photoRecordConverterDefault: IImageRecordConverter get() =
        object : IImageRecordConverter {

            override fun convert(
                recordConstraintName: String?,
                extraFov: Float,
                extraDistance: Float,
                oldPoint: StatePoint,
                oldRatio: IntArray,
                newRatio: IntArray
            ): StatePoint {
                // When either ratio has fewer than two entries, no conversion happens and a clone
                // of the old point is returned.
                if (newRatio != null && newRatio.size >= 2 && oldRatio != null && oldRatio.size >= 2) {
                    val stabTypeOptions =
                        dependency?.getStabTypeOptionsValue() ?: StabTypeOptions.FlowStateOff
                    val constraintResultCur: ConstraintResult =
                        ViewModeUtils.getConstraintResult(work, newRatio, stabTypeOptions)
                    val constraintResultDefault: ConstraintResult = ViewModeUtils.getConstraintResult(
                        work, ViewModeUtils.getRatioDefault(
                            work, false
                        ),
                        stabTypeOptions
                    )
                    // Looks up the recorded constraint by name, ignoring case, among the
                    // constraints for the new ratio; if none matches, it uses the default item
                    // computed for the default ratio, not the new one.
                    val constraint =
                        (constraintResultCur.list.firstOrNull { it.name.equals(recordConstraintName, ignoreCase = true) }
                            ?: constraintResultDefault.defaultItem)

                    // A zero extra fov resets fov and distance to the chosen constraint's defaults
                    // while keeping the point's orientation and time.
                    return if (extraFov == 0f) {
                        convertStatePointByScreenRatio(
                            oldPoint,
                            constraint.defaultFov,
                            constraint.defaultDistance
                        )
                    } else {
                        // Keep the horizontal FOV when the screen ratio changes
                        val fovXY = FovDistanceUtils.convertYFovToXFovRadius(
                            oldPoint.fov.toDouble(),
                            oldRatio[0] / oldRatio[1].toDouble()
                        )
                        // The aspect is computed as Int divided by Double, so 16:9 gives about
                        // 1.78 instead of integer 1; the old vertical fov is converted to
                        // horizontal with the old aspect, then back to vertical with the new
                        // aspect, and the old distance is kept.
                        val curXFovRadius: Float =
                            FovDistanceUtils.convertXFovToYFovRadius(
                                fovXY,
                                newRatio[0] / newRatio[1].toDouble()
                            )
                        convertStatePointByScreenRatio(
                            oldPoint,
                            curXFovRadius,
                            oldPoint.distance
                        )
                    }
                }
                // Reached only when the ratio check fails; the successful branch returns above.
                return oldPoint.clone()
            }
        }

    /**
     * In any type but POWERPANO the whole record is stored; in POWERPANO only the transform's yaw
     * is taken, and nothing changes when the transform is null.
     */
    override fun setPhotoRecord(photoRecord: PhotoRecord) {
        LogUtil.i(tag, "[setPhotoRecord] photoExplodeType: $photoExplodeType")
        val dependency = dependency ?: return
        if (mPhotoExplodeType.value != PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO) {
            dependency.photoRecordValue = photoRecord
        } else {
            photoRecord.transform?.let {
                dependency.powerPanoYawValue = it.yaw
            }
        }
        // On a power-pano work, yaw is also taken from the record, so a non-POWERPANO type there
        // sets both the record and the yaw.
        if (dependency.work.isPowerPano) {
            photoRecord.transform?.let {
                dependency.powerPanoYawValue = it.yaw
            }
        }
    }

    /**
     * Returns null for NONE, POWERPANO, or when no transform can be built; constraintName and
     * ratios are null when there is no dependency.
     */
    override val photoRecordDefault: PhotoRecord? get() {
        if (mPhotoExplodeType.value == PhotoExplodeType.PHOTO_EXPLODE_TYPE_NONE) {
            return null
        }
        if (mPhotoExplodeType.value == PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO) {
            return null
        }
        val dependency = dependency
        val photoExplodeTransform = getPhotoExplodeTransform() ?: return null
        return PhotoRecord(
            constraintName = dependency?.constraintValue?.name,
            transform = photoExplodeTransform,
            ratios = dependency?.constraintRatioValue?.toArray()
        )
    }

    /**
     * Gives 0 with no work and on a power-pano work; only the POWERPANO explode type on other
     * works uses the explode info's yaw.
     */
    override val powerPanoYawDefault: Float get() {
        val work = work ?: return 0f
        return if (work.isPowerPano) {
            0f
        } else if (mPhotoExplodeType.value == PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO) {
            getPhotoExplodePowerPanoYaw()
        } else {
            0f
        }
    }

    /**
     * Returns the transform's yaw negated, so a stored yaw of 30 gives -30; missing info or ratio
     * gives 0.
     */
    private fun getPhotoExplodePowerPanoYaw(): Float {
        val photoExplodeInfo = photoExplodeInfo ?: return 0f
        val photoExplodeRatio = photoExplodeInfo.ratio ?: return 0f
        val transform = photoExplodeInfo.getTransform(photoExplodeRatio)
        return -transform.yaw
    }

    /**
     * Ignored unless the work is power-pano or POWERPANO is the chosen type.
     */
    override fun setPowerPanoYaw(powerPanoYaw: Float) {
        if (!isPowerPanoMode(mPhotoExplodeType.value)) {
            return
        }
        dependency?.powerPanoYawValue = powerPanoYaw
    }

    private fun isPowerPanoMode(photoExplodeType: PhotoExplodeType): Boolean {
        val work = work ?: return false
        return work.isPowerPano || photoExplodeType == PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO
    }

    /**
     * Every condition must hold: a listed camera, a normal or external-HDR photo, a VR360 file,
     * not power-pano, a supported resolution, not burst and not interval shooting.
     */
    override fun supportPhotoExplode(): Boolean {
        val work = work ?: return false
        val supportList = listOf(
            CameraType.AKIKO, CameraType.ONEX2, CameraType.ONERS, CameraType.DRONE,
            CameraType.X3, CameraType.X4, CameraType.X5, CameraType.C9
        )
        return (CameraType.getForType(work.getCameraType()) in supportList) && (work.isNormalPhoto() || work.getPhotoHDRType() == AssetConstants.HDRType.HDR_EXTERNAL) && work.getFileType() == FileType.VR360 && !work.isPowerPano && (work.isWorkResolutionSupportEdit()) && !work.isBurst() && !work.isIntervalShooting()
    }

    /**
     * Built fresh on each read from the current type and info.
     */
    val editBean: PhotoExplodeTypeEditBean
        get() = PhotoExplodeTypeEditBean(
            mPhotoExplodeType.value,
            photoExplodeInfo
        )

    /**
     * Clamps the info's transform into the current constraint's fov and distance range, changing
     * that transform object in place. For example, with limits of 30 to 120, a fov of 150 becomes
     * 120 and a fov of 10 becomes 30. With no constraint set, the transform is returned unclamped.
     */
    private fun getPhotoExplodeTransform(): Transform? {
        val photoExplodeInfo = photoExplodeInfo ?: return null
        val photoExplodeRatio = photoExplodeInfo.ratio ?: return null
        val photoExplodeTransform =
            photoExplodeInfo.getTransform(photoExplodeRatio) ?: return null
        val constraint = dependency?.constraintValue ?: return photoExplodeTransform
        if (photoExplodeTransform.fov < constraint.minFov) {
            LogUtil.e(
                tag,
                "photo explode transform fov < constraint min fov, format it from ${photoExplodeTransform.fov} to ${constraint.minFov}"
            )
            photoExplodeTransform.fov = constraint.minFov
        }
        if (photoExplodeTransform.fov > constraint.maxFov) {
            LogUtil.e(
                tag,
                "photo explode transform fov > constraint max fov, format it from ${photoExplodeTransform.fov} to ${constraint.maxFov}"
            )
            photoExplodeTransform.fov = constraint.maxFov
        }
        if (photoExplodeTransform.distance < constraint.minDistance) {
            LogUtil.e(
                tag,
                "photo explode transform distance < constraint min distance, format it from ${photoExplodeTransform.distance} to ${constraint.minDistance}"
            )
            photoExplodeTransform.distance = constraint.minDistance
        }
        if (photoExplodeTransform.distance > constraint.maxDistance) {
            LogUtil.e(
                tag,
                "photo explode transform distance > constraint max distance, format it from ${photoExplodeTransform.distance} to ${constraint.maxDistance}"
            )
            photoExplodeTransform.distance = constraint.maxDistance
        }
        return photoExplodeTransform
    }

    /**
     * Builds a new point with the given fov and distance, copying pitch, roll, yaw, preRoll, time
     * and positionValues from the old point so only the zoom changes.
     */
    private fun convertStatePointByScreenRatio(
        statePointOld: StatePoint,
        defaultFovNew: Float,
        defaultDistanceNew: Float
    ): StatePoint {
        val statePointNew = StatePoint()
        statePointNew.fov = defaultFovNew
        statePointNew.distance = defaultDistanceNew
        statePointNew.pitch = statePointOld.pitch
        statePointNew.roll = statePointOld.roll
        statePointNew.yaw = statePointOld.yaw
        statePointNew.preRoll = statePointOld.preRoll
        statePointNew.time = statePointOld.time
        statePointNew.positionValues = statePointOld.positionValues
        return statePointNew
    }
}
