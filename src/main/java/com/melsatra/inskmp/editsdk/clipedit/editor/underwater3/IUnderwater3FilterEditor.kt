/*
 * Declares the Underwater3 filter contract for a clip: its on state, its strength, its default
 * enable flag, and the time of its last update. It also covers its business data (paths, strength,
 * style), reconciling that data with the actual filter, and a support check.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.underwater3

interface IUnderwater3FilterEditor {

    /**
     * bool editor：是否开启潜水3滤镜
     */
    val isUnderwater3On: Boolean

    /**
     * float editor：潜水3滤镜强度
     */
    fun getUnderwater3Strength(): Float

    /**
     * Counterpart of getUnderwater3Strength.
     */
    fun setUnderwater3Strength(strength: Float)

    /**
     * snapshot editor：潜水3滤镜默认开关
     */
    val underwater3EnableDefault: Boolean

    /**
     * 最近一次滤镜详细属性更新时间
     */
    val underwater3UpdateTime: Long

    /**
     * string editor：潜水3滤镜图标及参数
     */
    fun getUnderwater3BusinessDataValue(): Underwater3BusinessData

    /**
     * Counterpart of getUnderwater3BusinessDataValue.
     */
    fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData)

    /**
     * 设置潜水3滤镜的业务属性
     */
    fun setUnderwater3BusinessData(data: Underwater3BusinessData)

    /**
     * 确保 metadata 与实际滤镜对齐
     */
    fun reconcileBusinessDataFromFilterIfNeeded()

    /**
     * 是否支持这个变换的编辑
     */
    fun supportUnderwater3(): Boolean
}
