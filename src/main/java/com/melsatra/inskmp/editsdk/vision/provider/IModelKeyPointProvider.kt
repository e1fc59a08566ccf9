package com.melsatra.inskmp.editsdk.vision.provider

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint

/**
 * Fov and distance limits for a template ratio under a given constraint.
 */
interface IModelKeyPointProvider {
    /**
     * 获得最小镜头
     * @param constraintRatio 模板分辨率
     */
    fun getMinFov(constraintRatio: IntArray, constraint: Constraint): Float

    /**
     * 获得最大镜头
     * @param constraintRatio 模板分辨率
     */
    fun getMaxFov(constraintRatio: IntArray, constraint: Constraint): Float

    /**
     * 获得最小距离
     * @param constraintRatio 模板分辨率
     */
    fun getMinDistance(constraintRatio: IntArray, constraint: Constraint): Float

    /**
     * 获得最大距离
     * @param constraintRatio 模板分辨率
     */
    fun getMaxDistance(constraintRatio: IntArray, constraint: Constraint): Float

    /**
     * Unlike the limit getters, this one accepts a null constraint.
     */
    fun isDirectApplyPanini(constraintRatio: IntArray, constraint: Constraint?): Boolean
}
