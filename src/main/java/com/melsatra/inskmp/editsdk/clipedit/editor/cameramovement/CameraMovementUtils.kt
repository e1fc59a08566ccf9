/*
 * Turns a camera animation into its keyframe times in ascending order, so [300, 0, 150] gives [0,
 * 150, 300]. A null animation, null keyframe times or the no_movement-normal transition each give
 * an empty list.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.cameramovement

import com.melsatra.inskmp.editsdk.bmg.cameramovement.CameraAnimation

object CameraMovementUtils {

    fun getKeyFramesByCameraAnimation(cameraAnimation: CameraAnimation?): List<Double> =
        when {
            // no_movement-normal 不返回关键帧
            cameraAnimation?.baseInfo?.transName == "no_movement-normal" -> emptyList()
            else -> cameraAnimation?.keyFrameTimeMs?.sorted() ?: emptyList()
        }

}
