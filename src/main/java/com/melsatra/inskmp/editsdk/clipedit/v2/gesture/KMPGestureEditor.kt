/*
 * Decides for each clip which viewer gestures it allows, from the work's file type, container,
 * media kind and camera model. A missing work disables every gesture. The vertical and horizontal
 * checks are identical: VR360 or VR180 content that is neither bullet time nor one-take. Zoom
 * branches on video or photo and on container, and it is off for bullet time in every branch.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.gesture

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.editsdk.work.v2.isPngOrJpg

class KMPGestureEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPGestureEditor {

    override fun supportGestureVertical(): Boolean {
        val work: IPairWorkV2 = work ?: return false
        return work.getFileType() in arrayOf(
            FileType.VR360,
            FileType.VR180
        ) && !work.isBulletTime() && !work.isOneTake()
    }

    override fun supportGestureHorizontal(): Boolean {
        val work = work ?: return false
        return work.getFileType() in arrayOf(
            FileType.VR360,
            FileType.VR180
        ) && !work.isBulletTime() && !work.isOneTake()
    }

    override fun supportGestureZoom(): Boolean {
        val work = work ?: return false
        return when {
            // INSV video can zoom for VR360 and VR180, while MP4 video below can zoom only for
            // VR360.
            work.isVideo() && work.isInsv -> work.getFileType() in setOf(
                FileType.VR360,
                FileType.VR180
            )

            work.isVideo() && work.isMp4 -> work.getFileType() in setOf(FileType.VR360)
            // INSP photos can zoom when VR360, fish-eye or wide-angle, unless the camera type maps
            // to GO3S. They match here before reaching the generic photo branch.
            work.isPhoto() && work.isInsp -> work.getFileType() in setOf(
                FileType.VR360,
                FileType.FISH_EYE,
                FileType.WIDE_ANGLE
            ) && CameraType.getForType(work.getCameraType()) !in arrayOf(CameraType.GO3S)

            work.isPhoto() -> {
                // others
                when {
                    work.isPngOrJpg -> {
                        // PNG or JPG photos can zoom when unpanorama or VR360, or when wide-angle
                        // from a GO3S, which is the reverse of the INSP camera rule.
                        work.getFileType() in setOf(FileType.UNPANORAMA, FileType.VR360) || (work.getFileType() == FileType.WIDE_ANGLE && work.cameraTypeObj() == CameraType.GO3S)
                    }

                    else -> false
                }
            }

            else -> false
        } && !work.isBulletTime()
    }
}
