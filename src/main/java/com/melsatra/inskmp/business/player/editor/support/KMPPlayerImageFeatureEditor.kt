/*
 * Decides which image and player editing features can be offered for the work held by the editor's
 * dependency. Every override passes a predicate to mDependencyWorkIs, and each predicate combines
 * checks on file type, container format, camera model, resolution and shooting mode. Many of them
 * also require the dependency to report basic editing as SUPPORTED. Nothing is cached, so each
 * call reflects whatever work the dependency holds at that moment. With no dependency or no work,
 * every check returns false.
 */
package com.melsatra.inskmp.business.player.editor.support

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.is72mpOrHigher
import com.melsatra.inskmp.editsdk.work.v2.isAce8kVideo
import com.melsatra.inskmp.editsdk.work.v2.isFmgVr360
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isJpg
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.editsdk.work.v2.isNonVR3608kVideo
import com.melsatra.inskmp.editsdk.work.v2.isPngOrJpg
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit
import com.melsatra.inskmp.editsdk.work.v2.supportFreeAspectCrop
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isBurst
import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.editsdk.work.v2.isIntervalShooting
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.starModeType

class KMPPlayerImageFeatureEditor : BaseClipEditor<IKMPPlayerFeatureEditDependency, IEditorConfig>(), IKMPPlayerImageFeatureEditor {

    companion object {
        const val LOG_TAG = "KMPPlayerImageFeatureEditor"
    }

    /**
     * The predicate runs only when both the dependency and its work are non-null. Otherwise the
     * result is false without calling it, so callers never need their own null checks.
     */
    private fun mDependencyWorkIs(isType: (IPairWorkV2) -> Boolean): Boolean {
        return dependency?.work?.let(isType) ?: false
    }

    override fun supportPanoramaImageFeature(): Boolean {
        return mDependencyWorkIs { work ->
            work.isPhoto && work.fileType == FileType.VR360
        }
    }

    /**
     * Unlike most checks here, this one defaults to true. It blocks only works that are both
     * 72mp-or-higher and VR360, so a 72mp wide-angle photo still passes.
     */
    override fun supportBeauty(): Boolean {
        return mDependencyWorkIs { work ->
            // 72mp VR 暂时没有美颜
            !(work.is72mpOrHigher() && work.fileType == FileType.VR360)
        }
    }

    /**
     * dependency is read again here; if it is null, the comparison with SUPPORTED fails and
     * the result is false. The same holds in the checks below.
     */
    override fun supportPhotoCrop(): Boolean {
        return mDependencyWorkIs { work ->
            work.supportFreeAspectCrop() && (dependency?.supportBasicEdit == WorkSupportTypeEnum.SUPPORTED)
        }
    }

    /**
     * Order matters in this when. isFmg is tested before the video branch, so an FMG video is
     * refused even when it is neither lens type. isFmgVr360 is reached only by non-video, non-FMG
     * works. Example: an ordinary mp4 that is not 586-lens 6k or Ace 8k falls into the video
     * branch and returns true.
     */
    override fun supportPhotoDownload(): Boolean {
        return mDependencyWorkIs { work ->
            when {
                work.isFmg -> false
                work.isVideo -> !(work.is586Lens6kVideo() || work.isAce8kVideo())
                work.isFmgVr360() -> false
                else -> true
            }
        }
    }

    /**
     * All six conditions must hold. A VR360 burst or interval-shooting work is refused even at an
     * editable resolution.
     */
    override fun supportSpinViewMode(): Boolean {
        return mDependencyWorkIs { work ->
            work.fileType == FileType.VR360 &&
                    !work.isPowerPano &&
                    work.starModeType != StarModeType.STAR_LAPSE_PHOTO &&
                    work.isWorkResolutionSupportEdit() &&
                    !work.isBurst &&
                    !work.isIntervalShooting
        }
    }

    /**
     * Looked up with contains, so the order of entries does not matter. A camera not listed here
     * disables photo record even for a VR360 photo.
     */
    private val photoRecordCameraTypes = arrayOf(
        CameraType.C9,
        CameraType.B2,
        CameraType.X5,
        CameraType.X4, CameraType.X3, CameraType.ONEX2,
        CameraType.ONERS, CameraType.AKIKO, CameraType.DRONE
    )

    override fun supportPhotoRecord(): Boolean {
        return mDependencyWorkIs { work ->
            work.fileType == FileType.VR360 && (work.isPhoto || work.isInsp) && photoRecordCameraTypes.contains(
                work.cameraTypeObj()
            )
        }
    }

    /**
     * The insv branch has no file-type condition, so any insv work qualifies, panoramic or not.
     */
    override fun supportDoubleClickPreview(): Boolean {
        return mDependencyWorkIs { work ->
            // insv
            // mp4 && 非全景
            // insp && 全景
            // jpg && 全景
            // 以上条件任意
            work.isInsv || (work.isMp4 && work.fileType != FileType.VR360) ||
                    (work.isInsp && work.fileType == FileType.VR360) ||
                    (work.isJpg && work.fileType == FileType.VR360)
        }
    }

    override fun supportPhotoStyleFilter(): Boolean {
        return mDependencyWorkIs { work ->
            work.isWorkResolutionSupportEdit() && (dependency?.supportBasicEdit == WorkSupportTypeEnum.SUPPORTED)
        }
    }

    /**
     * Cloud-priority works are exempt from the 8k exclusion. A non-VR360 8k video that is not
     * cloud-priority is refused, while the same video as a cloud-priority work passes that clause
     * and then depends on resolution and basic-edit support.
     */
    override fun supportPhotoAdjustColor(): Boolean {
        return mDependencyWorkIs { work ->
            work.isWorkResolutionSupportEdit() && !(work.isNonVR3608kVideo() && !work.isPriorityCloud()) &&
                    (dependency?.supportBasicEdit == WorkSupportTypeEnum.SUPPORTED)
        }
    }

    /**
     * The condition is identical to supportPhotoAdjustColor, so the two features are always
     * offered together.
     */
    override fun supportPhotoColorPlus(): Boolean {
        return mDependencyWorkIs { work ->
            work.isWorkResolutionSupportEdit() && !(work.isNonVR3608kVideo() && !work.isPriorityCloud()) &&
                    (dependency?.supportBasicEdit == WorkSupportTypeEnum.SUPPORTED)
        }
    }

    /**
     * The exclusions match the color checks, but basic-edit support is not required here.
     */
    override fun supportPhotoLTM(): Boolean {
        return mDependencyWorkIs { work ->
            work.isWorkResolutionSupportEdit() && !(work.isNonVR3608kVideo() && !work.isPriorityCloud())
        }
    }

    override fun supportPhotoBeauty(): Boolean {
        return mDependencyWorkIs { work ->
            work.isWorkResolutionSupportEdit() && (dependency?.supportBasicEdit == WorkSupportTypeEnum.SUPPORTED)
        }
    }

    override fun supportPhotoLicenseBlur(): Boolean {
        return mDependencyWorkIs { work ->
            // FMG 不支持车牌模糊
            !work.isFmg && work.isWorkResolutionSupportEdit() &&
                    (dependency?.supportBasicEdit == WorkSupportTypeEnum.SUPPORTED)
        }
    }

    override fun supportPhotoMirror(): Boolean {
        return mDependencyWorkIs { work ->
            (work.fileType == FileType.WIDE_ANGLE || work.fileType == FileType.UNPANORAMA) &&
                    (dependency?.supportBasicEdit == WorkSupportTypeEnum.SUPPORTED)
        }
    }

    /**
     * All three groups must hold. A panoramic (VR360) JPG is refused, and so is a wide-angle work
     * that is not PNG or JPG.
     */
    override fun supportPhotoRollCorrect(): Boolean {
        return mDependencyWorkIs { work ->
            work.isPhoto && work.isPngOrJpg && work.fileType in arrayOf(
                FileType.UNPANORAMA,
                FileType.WIDE_ANGLE,
                FileType.FISH_EYE,
            ) && (dependency?.supportBasicEdit == WorkSupportTypeEnum.SUPPORTED)
        }
    }

    /**
     * Only the resolution gate applies. Basic-edit support and file type are ignored.
     */
    override fun supportPhotoSnapshot(): Boolean {
        return mDependencyWorkIs { work ->
            work.isWorkResolutionSupportEdit()
        }
    }
}
