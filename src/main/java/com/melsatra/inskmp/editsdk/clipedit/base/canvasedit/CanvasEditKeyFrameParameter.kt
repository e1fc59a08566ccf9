/*
 * Stores one canvas keyframe: time, translation, per-axis scale and rotation. By default it is an
 * identity transform at time 0. The has*Edit checks compare exactly against those identity values.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.canvasedit

import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 画布关键帧参数
 */
data class CanvasEditKeyFrameParameter(
    val id : String = generateUUID(),
    var time : Double = 0.0,
    val transitionX : Double = 0.0,
    val transitionY : Double = 0.0,
    val scaleX : Double = 1.0,
    val scaleY : Double = 1.0,
    val rotate : Double = 0.0
) {
    /**
     * 是否需要背景模糊
     */
    var needBackgroundBlur : Boolean = true
    /**
     * These two flags sit outside the constructor, so equals, hashCode and toString ignore them,
     * and copy() resets both to true.
     */
    var canTransformAllScreen : Boolean = true

    override fun toString(): String {
        return "CanvasEditKeyFrameParameter(id='$id', time=$time, transitionX=$transitionX, " +
            "transitionY=$transitionY, scaleX=$scaleX, scaleY=$scaleY, rotate=$rotate)"
    }

    /**
     * 是否有缩放编辑
     */
    fun hasScaleEdit(): Boolean {
        return scaleX != 1.0 || scaleY != 1.0
    }

    /**
     * 是否有位移编辑
     */
    fun hasTransitionEdit(): Boolean {
        return transitionX != 0.0 || transitionY != 0.0
    }

    /**
     * 是否有旋转编辑
     */
    fun hasRotateEdit(): Boolean {
        return rotate != 0.0
    }

    companion object {
        fun create() : CanvasEditKeyFrameParameter {
            return CanvasEditKeyFrameParameter()
        }

        /**
         * 得到画布编辑参数的第一个关键帧
         */
        fun getFirstCanvasEditParam(list: List<CanvasEditKeyFrameParameter>) : CanvasEditKeyFrameParameter? {
            // Returns null for an empty list; when several keyframes share the earliest time, the
            // first in list order wins.
            return list.minByOrNull { it.time }
        }
    }
}
