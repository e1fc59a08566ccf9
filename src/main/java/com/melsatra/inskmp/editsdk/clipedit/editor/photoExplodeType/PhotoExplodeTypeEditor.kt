/*
 * Keeps the photo explode type of one photo clip and, when the type changes, rewrites the clip
 * edits that depend on it: constraint ratio, constraint, stabilization type and power-pano yaw.
 * init must run first, because it stores a weak reference to the dependency, wraps the type in a
 * notify field, keeps the explode info and work, and installs a record converter on the
 * dependency. setPhotoExplodeType saves the old value of a dependent field before overriding it
 * and restores the saved value for other types, all inside one collectChangeNotify block. The
 * converter and the default getters read the same weak reference, type and info later, and fall
 * back to neutral results when the dependency is gone.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.viewMode.ViewModeUtils
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.vision.ext.transform

@Deprecated("This interface is deprecated, use KMPPhotoExplodeTypeEditorV2 instead")
internal class PhotoExplodeTypeEditor : IPhotoExplodeTypeEditor {
    private val tag:String = "PhotoExplodeTypeEditor"
    /**
     * Every method reads the dependency through get() and returns early or uses defaults when it
     * has been released.
     */
    private lateinit var photoExplodeTypeEditDependencyRef: EditWeakRef<IPhotoExplodeTypeEditDependency>
    /**
     * Set only in init; reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var photoExplodeType: EditNotifyField<PhotoExplodeType>
    /**
     * Explode parameters for the current type; they supply the ratio and the transform used for
     * the ratio, constraint, default record and power-pano yaw.
     */
    private var photoExplodeInfo: PhotoExplodeInfo? = null
    private lateinit var work:IPairWorkV2

    companion object {
        /**
         * Field key passed to EditNotifyField.createInstance in init for the type field.
         */
        val EDIT_FIELD_PHOTO_EXPLODE_TYPE =
            EditFieldType.createInstance<PhotoExplodeType>("PhotoExplodeType")

        /**
         * Tags every save, restore and change notification issued from setPhotoExplodeType.
         */
        val TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE =
            EditTriggerSource.createInstance("PhotoExplodeTypeEditor.setPhotoExplodeType")
    }

    /**
     * Must be called before any other member, since the lateinit fields are assigned only here.
     */
    fun init(
        photoExplodeTypeEditDependency: IPhotoExplodeTypeEditDependency,
        editBean: PhotoExplodeTypeEditBean
    ) {
        photoExplodeTypeEditDependencyRef =
            EditWeakRef(photoExplodeTypeEditDependency)

        photoExplodeType = EditNotifyField.createInstance(
            EDIT_FIELD_PHOTO_EXPLODE_TYPE,
            photoExplodeTypeEditDependency,
            editBean.type
        )

        photoExplodeInfo = editBean.photoExplodeInfo

        work = photoExplodeTypeEditDependency.work

        // The getter builds a new converter object on each read, so the dependency keeps the
        // single instance created at this point.
        photoExplodeTypeEditDependency.photoRecordConverterValue =
            photoRecordConverterDefault
    }

    override val photoExplodeTypeDefault: PhotoExplodeType
        get() = PhotoExplodeType.PHOTO_EXPLODE_TYPE_NONE

    override fun getPhotoExplodeType(): PhotoExplodeType = photoExplodeType.value

    /**
     * Applies four steps in order, ratio then constraint then stab type then yaw; the constraint
     * step uses the ratio chosen in the first step.
     */
    override fun setPhotoExplodeType(photoExplodeType: PhotoExplodeType, photoExplodeInfo: PhotoExplodeInfo?) {
        // With the dependency released the call does nothing, not even storing the new type.
        val dependency = photoExplodeTypeEditDependencyRef.get() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE) {
            this@PhotoExplodeTypeEditor.photoExplodeType.value = photoExplodeType
            this@PhotoExplodeTypeEditor.photoExplodeInfo = photoExplodeInfo

            LogUtil.i(tag, "[setPhotoExplodeType] value: $photoExplodeType")

            // ratio start
            val constraintRatioOld = dependency.constraintRatioValue
            var constraintRatioNew: Ratio? = null
            when (photoExplodeType) {
                // Power pano saves the old ratio with null as the new value, and
                // constraintRatioNew stays null, so the ratio is cleared.
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO -> {
                    dependency.saveRestoreValue(
                        BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO,
                        constraintRatioOld, null, TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                    )
                }

                PhotoExplodeType.PHOTO_EXPLODE_TYPE_ASTEROID,
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE,
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE_REVERSE -> {
                    // Prefers the ratio carried in the explode info and falls back to the
                    // dependency's default ratio; the old ratio is saved for a later restore.
                    constraintRatioNew =
                        photoExplodeInfo?.ratio ?: dependency.getConstraintRatioDefault()
                    dependency.saveRestoreValue(
                        BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO,
                        constraintRatioOld, constraintRatioNew, TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                    )
                }

                else -> {
                    // Other types, such as NONE, take back the ratio saved by an earlier switch.
                    val result = dependency.restoreRestoreValue(
                        BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO,
                        TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                    )
                    if (result.result == 0) {
                        constraintRatioNew = result.value as Ratio?
                    }
                }
            }
            var log =
                "[setPhotoExplodeType] constraint ratio old value: $constraintRatioOld, new value: $constraintRatioNew"
            LogUtil.i(tag, log)
            // Written even when null, unlike the stab type step below.
            dependency.constraintRatioValue = constraintRatioNew
            // ratio end

            //constraint start
            val constraintOld = dependency.constraintValue
            var constraintNew: Constraint? = null
            when (photoExplodeType) {
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO -> {
                    // Power pano runs without a view constraint.
                    constraintNew = null
                }

                PhotoExplodeType.PHOTO_EXPLODE_TYPE_ASTEROID,
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE,
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE_REVERSE -> {
                    // Ratio.from may return null, so the check below requires both the ratio and
                    // its rebuilt copy before asking the info for a transform.
                    val ratio =
                        constraintRatioNew?.let { Ratio.from(it.toArray()) }
                    val transform = if (constraintRatioNew != null && ratio != null) {
                        photoExplodeInfo?.getTransform(ratio)
                    } else null
                    // The default constraint keeps its min and max fov and distance; when a
                    // transform exists, the transform supplies the default fov, default distance
                    // and pitch. The !! assumes a default constraint exists whenever a transform
                    // was found.
                    var constraint = dependency.getConstraintDefault()
                    if (transform != null) {
                        constraint = Constraint(
                            "PhotoExplodeConstraint", constraint!!.minFov,
                            constraint.maxFov, transform.fov, constraint.minDistance,
                            constraint.maxDistance, transform.distance, transform.pitch
                        )
                    }
                    constraintNew = constraint
                }

                else -> {
                    // Other types reset to the default constraint instead of restoring a saved
                    // one.
                    constraintNew = dependency.getConstraintDefault()
                }
            }
            log =
                "[setPhotoExplodeType] constraint old value: $constraintOld, new value: $constraintNew"
            LogUtil.i(tag, log)
            dependency.constraintValue = constraintNew
            // constraint end

            // stab type start
            val stabTypeOld = dependency.stabTypeValue
            var stabTypeNew: Int? = null
            when (photoExplodeType) {
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO,
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_ASTEROID,
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE,
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_WIDE_REVERSE -> {
                    // All four explode types force the stab type to 0 after saving the old value.
                    dependency.saveRestoreValue(
                        BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE,
                        stabTypeOld, 0, TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                    )
                    stabTypeNew = 0
                }

                else -> {
                    val result = dependency.restoreRestoreValue(
                        BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE,
                        TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                    )
                    // On a failed restore stabTypeNew stays null and the stab type is left as it
                    // is.
                    if (result.result == 0) {
                        stabTypeNew = result.value as Int?
                    }
                }
            }
            // Read before the assignment below, so this still logs the old value.
            log =
                "[setPhotoExplodeType] stab type old value: ${dependency.stabTypeValue}, new value: $stabTypeNew"
            LogUtil.i(tag, log)
            if (stabTypeNew != null) {
                dependency.stabTypeValue = stabTypeNew
            }
            // stab type end

            // yaw start
            if (photoExplodeType != PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO) {
                // Every type except power pano saves the current yaw and then zeroes it. Switching
                // from NONE to POWERPANO takes the restore branch and brings back the yaw saved at
                // the last switch to any other type.
                dependency.saveRestoreValue(
                    BasicClipEditMetaData.EDIT_FIELD_POWER_PANO_YAW,
                    dependency.powerPanoYawValue, 0f, TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                )
                dependency.powerPanoYawValue = 0f
            } else {
                val result = dependency.restoreRestoreValue(
                    BasicClipEditMetaData.EDIT_FIELD_POWER_PANO_YAW,
                    TRIGGER_SOURCE_SET_PHOTO_EXPLODE_TYPE
                )
                if (result.result == 0) {
                    // Cast through Number so any stored numeric value converts; the !! throws if
                    // the saved value was null.
                    dependency.powerPanoYawValue = (result.value as Number?)!!.toFloat()
                }
            }
            // yaw end
        }
    }

    /**
     * Each read returns a new converter object bound to this editor's weak reference and work.
     */
    override val photoRecordConverterDefault: IImageRecordConverter? get() {
        return object : IImageRecordConverter {
            override fun convert(
                recordConstraintName: String?,
                extraFov: Float,
                extraDistance: Float,
                oldPoint: StatePoint,
                oldRatio: IntArray,
                newRatio: IntArray,
            ): StatePoint {
                // With fewer than two entries in either ratio no aspect can be computed, so the
                // old point is returned as a clone, unchanged.
                if (newRatio == null || newRatio.size < 2 || oldRatio == null || oldRatio.size < 2) {
                    return oldPoint.clone()
                }

                val dependency = photoExplodeTypeEditDependencyRef.get()
                // Falls back to FlowStateOff when the dependency is gone.
                val stabTypeOptions = dependency?.getStabTypeOptionsValue() ?: StabTypeOptions.FlowStateOff

                // Constraint lists are built for the new ratio and for the default ratio; the
                // default result is used only when no named constraint matches.
                val constraintResultNew = ViewModeUtils.getConstraintResult(
                    work, newRatio, stabTypeOptions
                )
                val constraintResultDefault = ViewModeUtils.getConstraintResult(
                    work, ViewModeUtils.getRatioDefault(work, false), stabTypeOptions
                )

                var constraint: Constraint? = null
                // Picks the first constraint whose name equals the record's name, ignoring case;
                // otherwise the default ratio's default item is used.
                for (item in constraintResultNew.list) {
                    if (item.name.equals(recordConstraintName, ignoreCase = true)) {
                        constraint = item
                        break
                    }
                }
                if (constraint == null) {
                    constraint = constraintResultDefault.defaultItem
                }

                // extraFov of 0 resets fov and distance to the chosen constraint's defaults, while
                // orientation and time carry over.
                val statePoint = if (extraFov == 0f) {
                    convertStatePointByScreenRatio(
                        oldPoint, constraint!!.defaultFov,
                        constraint.defaultDistance
                    )
                } else {
                    // Otherwise the stored vertical fov is turned into a horizontal fov using the
                    // old aspect, then back into a vertical fov using the new aspect, so the
                    // horizontal extent is kept. With old ratio {16, 9} the aspect is about 1.78,
                    // and with new ratio {9, 16} it is 0.5625, so the new vertical fov grows. The
                    // distance is kept as it is.
                    val fov = FovDistanceUtils.convertYFovToXFovRadius(
                        oldPoint.fov.toDouble(), oldRatio[0].toDouble() / oldRatio[1]
                    ).toFloat()
                    val fovNew = FovDistanceUtils.convertXFovToYFovRadius(
                        fov.toDouble(), newRatio[0].toDouble() / newRatio[1]
                    ).toFloat()
                    convertStatePointByScreenRatio(
                        oldPoint, fovNew, oldPoint.distance
                    )
                }
                return statePoint
            }
        }
    }

    /**
     * Builds a new point with fov and distance replaced; pitch, roll, yaw, preRoll, time and
     * positionValues are taken from the old point.
     */
    private fun convertStatePointByScreenRatio(
        statePointOld: StatePoint,
        defaultFovNew: Float,
        defaultDistanceNew: Float
    ): StatePoint {
        val statePoint = StatePoint()
        statePoint.fov = defaultFovNew
        statePoint.distance = defaultDistanceNew
        statePoint.pitch = statePointOld.pitch
        statePoint.roll = statePointOld.roll
        statePoint.yaw = statePointOld.yaw
        statePoint.preRoll = statePointOld.preRoll
        statePoint.time = statePointOld.time
        statePoint.positionValues = statePointOld.positionValues
        return statePoint
    }

    /**
     * For non-power-pano types the whole record is stored; for the power pano type only its yaw is
     * applied. For a power pano work the yaw is written as well, so with such a work and a
     * non-power-pano type both the record and the yaw change.
     */
    override fun setPhotoRecord(photoRecord: PhotoRecord) {
        LogUtil.i(tag, "[setPhotoRecord] photoExplodeType: $photoExplodeType")
        val dependency = photoExplodeTypeEditDependencyRef.get() ?: return
        if (photoExplodeType.value != PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO) {
            dependency.photoRecordValue = photoRecord
        } else {
            val yaw = photoRecord.transform?.yaw
            if (yaw != null) {
                dependency.powerPanoYawValue = yaw
            }
        }
        if (work.isPowerPano) {
            val yaw = photoRecord.transform?.yaw
            if (yaw != null) {
                dependency.powerPanoYawValue = yaw
            }
        }
    }

    /**
     * NONE and POWERPANO have no default record; the other types build one from the clamped
     * explode transform with the current constraint name and ratio, or null when the info, its
     * ratio or the transform is missing.
     */
    override val photoRecordDefault: PhotoRecord? get() {
        return when (photoExplodeType.value) {
            PhotoExplodeType.PHOTO_EXPLODE_TYPE_NONE -> null
            PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO -> null
            else -> {
                val dependency = photoExplodeTypeEditDependencyRef.get()
                val transform = getPhotoExplodeTransform() ?: return null
                PhotoRecord(
                    dependency?.constraintValue?.name,
                    transform,
                    dependency?.constraintRatioValue?.toArray()
                )
            }
        }
    }

    /**
     * True when the work itself is power pano or the power pano type is selected.
     */
    private fun isPowerPanoMode(photoExplodeType: PhotoExplodeType): Boolean {
        return work.isPowerPano || photoExplodeType == PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO
    }

    /**
     * A power pano work always defaults to 0; otherwise only the power pano type takes its yaw
     * from the explode info.
     */
    override val powerPanoYawDefault: Float get() {
        return if (work.isPowerPano) {
            0.0f
        } else {
            when (photoExplodeType.value) {
                PhotoExplodeType.PHOTO_EXPLODE_TYPE_POWERPANO -> getPhotoExplodePowerPanoYaw()
                else -> 0.0f
            }
        }
    }

    /**
     * Returns the negated yaw of the info's transform for its own ratio, or 0 when there is no
     * info or no ratio.
     */
    private fun getPhotoExplodePowerPanoYaw(): Float {
        val map: PhotoExplodeInfo = photoExplodeInfo ?: return 0.0f
        val ratio = map.ratio
        return if (ratio == null) {
            0.0f
        } else {
            -map.getTransform(ratio).yaw
        }
    }

    override fun setPowerPanoYaw(powerPanoYaw: Float) {
        // Outside power pano mode the requested yaw is ignored.
        if (!isPowerPanoMode(photoExplodeType.value)) {
            return
        }
        photoExplodeTypeEditDependencyRef.get()?.apply {
            powerPanoYawValue = powerPanoYaw
        }
    }

    /**
     * Requires all of these: a camera type from the eight listed, a normal photo or external HDR,
     * a VR360 file, a work that is not power pano, a resolution that supports editing, and neither
     * burst nor interval shooting.
     */
    override fun supportPhotoExplode(): Boolean {
        val cameraTypeSupportList = listOf(
            CameraType.AKIKO,
            CameraType.ONEX2,
            CameraType.ONERS,
            CameraType.DRONE,
            CameraType.X3,
            CameraType.X4,
            CameraType.X5,
            CameraType.C9
        )
        return cameraTypeSupportList.contains(CameraType.getForType(work.getCameraType()))
                && (work.isNormalPhoto() || work.getPhotoHDRType() == AssetConstants.HDRType.HDR_EXTERNAL)
                && work.getFileType() == FileType.VR360 && !work.isPowerPano
                && work.isWorkResolutionSupportEdit() && !work.isBurst() && !work.isIntervalShooting()
    }

    /**
     * Clamps the explode transform's fov and then its distance into the current constraint's
     * range, writing the clamped values into the returned transform object. A fov of 130 with
     * range 60 to 120 becomes 120, and each adjustment is logged as an error.
     */
    private fun getPhotoExplodeTransform(): Transform? {
        val photoExplodeInfo = photoExplodeInfo ?: return null
        val ratio = photoExplodeInfo.ratio ?: return null
        val transform = photoExplodeInfo.getTransform(ratio) ?: return null
        val constraint =
            photoExplodeTypeEditDependencyRef.get()?.constraintValue
        // With no current constraint the transform is returned unclamped.
        if (constraint != null) {
            if (transform.fov < constraint.minFov) {
                LogUtil.e(
                    tag,
                    "photo explode transform fov < constraint min fov, format it from ${transform.fov} to ${constraint.minFov}"
                )
                transform.fov = constraint.minFov
            }
            if (transform.fov > constraint.maxFov) {
                LogUtil.e(
                    tag,
                    "photo explode transform fov > constraint max fov, format it from ${transform.fov} to ${constraint.maxFov}"
                )
                transform.fov = constraint.maxFov
            }
            if (transform.distance < constraint.minDistance) {
                LogUtil.e(
                    tag,
                    "photo explode transform distance < constraint min distance, format it from ${transform.distance} to ${constraint.minDistance}"
                )
                transform.distance = constraint.minDistance
            }
            if (transform.distance > constraint.maxDistance) {
                LogUtil.e(
                    tag,
                    "photo explode transform distance > constraint max distance, format it from ${transform.distance} to ${constraint.maxDistance}"
                )
                transform.distance = constraint.maxDistance
            }
        }
        return transform
    }

    /**
     * Returns the current type and info in the same bean shape that init accepts, so passing it
     * back to init restores this state.
     */
    fun getEditBean(): PhotoExplodeTypeEditBean {
        return PhotoExplodeTypeEditBean(
            photoExplodeType.value,
            photoExplodeInfo
        )
    }
}
