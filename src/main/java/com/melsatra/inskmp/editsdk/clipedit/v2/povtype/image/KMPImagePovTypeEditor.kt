/*
 * Tracks the image point-of-view mode of a clip and an optional POV id, and keeps the photo record
 * held by the dependency in step with that mode. Writing the mode through the imagePovType setter
 * triggers per-mode side effects, while init and resetToDefaultData assign it directly and trigger
 * none. The edit observer registered in init handles constraint edits: a plain constraint change
 * rebuilds the record from the constraint defaults, and a ratio change re-applies camera movement
 * or adopts the current APEI frame id. Members that use the dependency do nothing, or return null,
 * while it is null.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPImagePovTypeEditor : BaseDefaultConfigClipEditor<IKMPImagePovTypeDependency>(), IKMPImagePovTypeEditor {

    private val tag = "ImagePovTypeEditor"
    private var mImagePovType: ImagePovType = ImagePovType.UNSELECTED
    private var mImagePovId: String? = null

    /**
     * Type and id are stored directly rather than through the setters, so no camera-movement
     * record is built or cleared during init.
     */
    fun init(dependency: IKMPImagePovTypeDependency, type: ImagePovType, id: String?) {
        init(dependency)
        mImagePovType = type
        mImagePovId = id
        dependency.registerEditObserver(editObserver)
    }

    override var imagePovType: ImagePovType
        get() = mImagePovType
        set(type) {
        mImagePovType = type
        when (type) {
            ImagePovType.UNSELECTED -> {}
            ImagePovType.APEI -> {}
            // Builds a new record from the first APEI frame at the current constraint ratio.
            ImagePovType.CAMERA_MOVEMENT -> applyCameraMovementPhotoRecord()
            ImagePovType.FREE -> {
                // Clears the id and the record. A null record leaves the dependency's record lists
                // as they are.
                imagePovId = null
                imagePhotoRecord = null
            }
        }
    }

    override var imagePovId: String?
        get() = mImagePovId
        set(id) {
        mImagePovId = id
    }

    override var imagePhotoRecord: PhotoRecord?
        get() = dependency?.photoRecordValue
        set(photoRecord) {
        dependency?.apply {
            photoRecordValue = photoRecord
            // The dependency's record and callback lists are emptied only when a non-null record
            // is written.
            photoRecord?.also {
                recordCallbackListValue = emptyList()
                recordListValue = emptyList()
            }
        } ?: return
    }

    override fun setImagePhotoRecordFromTransform(transform: Transform, constraintName: String?, ratios: IntArray?) {
        val dependency = dependency ?: return
        // An explicit constraintName or ratios argument wins. Otherwise the dependency's
        // constraint name and ratio array are used, and either may be null.
        val photoRecord = PhotoRecord(
            constraintName ?: dependency.constraintValue?.name,
            transform,
            ratios ?: dependency.constraintRatioValue?.toArray()
        )
        imagePhotoRecord = photoRecord
    }

    override fun resetToDefaultData() {
        // Assigns the type directly, so none of the per-type side effects in the imagePovType setter run.
        mImagePovType = ImagePovType.UNSELECTED
        mImagePovId = null
        // Goes through the setter, so only photoRecordValue is cleared and the lists stay as they
        // are.
        imagePhotoRecord = null
    }

    override fun resetPhotoRecordToConstraintDefault() {
        imagePhotoRecord = buildPhotoRecordForConstraintChange()
    }

    // Resets the photo record on constraint changes and re-syncs the POV when the constraint ratio is set.
    private val editObserver = object : IEditObserver {

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Reads index 0, so the array must not be empty. The record is reset only when the
            // constraint field comes first, the ratio source appears nowhere in the array, and a
            // record already exists. This keeps a ratio edit from wiping the record.
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT.triggerSource &&
                !triggerSource.contains(KMPConstraintEditorV2.TRIGGER_SOURCE_SET_CONSTRAINT_RATIO) &&
                imagePhotoRecord != null
            ) {
                LogUtil.i(tag, "resetPhotoRecordToConstraintDefault")
                resetPhotoRecordToConstraintDefault()
            }
            // Only a ratio source in the first position triggers the re-sync below.
            if (triggerSource[0] == KMPConstraintEditorV2.TRIGGER_SOURCE_SET_CONSTRAINT_RATIO) {
                when (imagePovType) {
                    ImagePovType.UNSELECTED -> {}
                    ImagePovType.CAMERA_MOVEMENT -> applyCameraMovementPhotoRecord()
                    ImagePovType.APEI -> {
                        val frameId = dependency?.currentApeiViewFrameId
                        // A null frame id keeps the previous POV id.
                        if (frameId != null) {
                            LogUtil.i(tag, "[setImagePovId] frameId = $frameId")
                            imagePovId = frameId
                        }
                    }
                    ImagePovType.FREE -> {}
                }
            }
        }
    }

    private fun applyCameraMovementPhotoRecord() {
        val dependency = dependency ?: return
        // With no constraint ratio, the camera-movement default ratio is used.
        val ratio = dependency.constraintRatioValue ?: KMPImagePovRatioSyncUtils.CAMERA_MOVEMENT_DEFAULT_RATIO
        // The first frame of the first group. If any level is missing, a null povId is passed to
        // the lookup.
        val povId = dependency.apeiFrameGroupList?.getOrNull(0)?.frames?.getOrNull(0)?.id
        val frame = dependency.getApeiViewFrameByPovId(povId, ratio)
        if (frame != null) {
            // constraintName is left null, so the dependency's constraint name is used. Ratios are
            // resolved against the found frame.
            setImagePhotoRecordFromTransform(
                frame.fovs,
                ratios = KMPImagePovRatioSyncUtils.resolveRatiosForApeiFrame(
                    frame,
                    ratio.toArray()
                )
            )
        } else {
            // With no frame, the default transform is paired with the unresolved ratio.
            setImagePhotoRecordFromTransform(
                getDefaultPhotoTransform(),
                ratios = ratio.toArray()
            )
        }
    }

    private fun getDefaultPhotoTransform(): Transform {
        // singleTransformDefault takes precedence. The fallback uses zero angles with the
        // constraint's default fov and distance, or 0 when there is no constraint default.
        return dependency?.singleTransformDefault ?: Transform().apply {
            yaw = 0f
            pitch = 0f
            roll = 0f
            fov = dependency?.getConstraintDefault()?.defaultFov ?: 0f
            distance = dependency?.getConstraintDefault()?.defaultDistance ?: 0f
        }
    }

    /**
     * Returns null without a dependency or constraint, and resetPhotoRecordToConstraintDefault
     * then clears the record.
     */
    private fun buildPhotoRecordForConstraintChange(): PhotoRecord? {
        val dependency = dependency ?: return null
        val constraint = dependency.constraintValue ?: return null
        val originPhotoRecord = imagePhotoRecord
        return PhotoRecord(
            id = originPhotoRecord?.id ?: EventIdUtil.getEventId(),
            constraintName = constraint.name,
            point = StatePoint().apply {
                // Orientation carries over from the previous point. Without one, pitch takes the
                // constraint default and the other values take 0.
                yaw = originPhotoRecord?.point?.yaw ?: 0.0f
                pitch = originPhotoRecord?.point?.pitch ?: constraint.defaultPitch
                roll = originPhotoRecord?.point?.roll ?: 0.0f
                preRoll = originPhotoRecord?.point?.preRoll ?: 0.0f
                time = originPhotoRecord?.point?.time ?: 0.0
                modelAlpha = originPhotoRecord?.point?.modelAlpha ?: 0.0f
                positionValues = originPhotoRecord?.point?.positionValues
                // Fov and distance always reset to the constraint defaults, as do extraFov and
                // extraDistance.
                fov = constraint.defaultFov
                distance = constraint.defaultDistance
            },
            ratios = dependency.constraintRatioValue?.toArray(),
            extraFov = constraint.defaultFov,
            extraDistance = constraint.defaultDistance
        )
    }
}
