/*
 * Declares the transition editing contract. A transition is addressed by the index of the clip it
 * follows. Durations are bounded by configurable minimum and maximum values in milliseconds. A
 * clip-id keyed map is rebuilt from the existing transition data.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.transition

import com.melsatra.inskmp.editsdk.projectedit.base.transition.Transition

interface ITransitionEditor {

    /**
     * 在nodes的index位置加入新的transition,时长自动适配两边的clip媒体的最小值
     * index位置必须小于nodes的元素总数
     */
    fun addTransition(index: Int, transition: Transition)

    /**
     * 用新的transition替换已有的transition
     * index位置必须小于nodes的元素总数
     */
    fun replaceTransition(index: Int, transition: Transition)

    /**
     * 删除nodes对应index位置上的transition
     * index位置必须小于nodes的元素总数
     */
    fun deleteTransition(index: Int)

    /**
     * 当前节点是否支持360转场
     */
    fun isSupportPanoTransition(clipIndex: Int): Boolean

    /**
     * 最小的转场时长
     */
    fun setMinTransitionDurationInMs(minDurationInMs: Double)

    /**
     * 最大的转场时长
     */
    fun setMaxTransitionDurationInMs(maxDurationInMs: Double)

    /**
     * 根据已有的转场数据建立clip id到转场的映射
     */
    fun setupTransitionsMap()
}
