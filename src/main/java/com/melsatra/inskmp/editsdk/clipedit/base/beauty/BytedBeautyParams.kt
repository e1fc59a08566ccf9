/*
 * Beauty strengths, each documented as 0 to 1, with checks for whether any skin or reshape effect
 * is active.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.beauty

/**
 * 字节美颜参数
 */
data class BytedBeautyParams(
    //美白, 取值[0~1]
    var whiteSkin: Float = 0.0f,
    //磨皮, 取值[0~1]
    var moPi: Float = 0.0f,
    //美脸, 取值[0~1]
    var reshapeFace: Float = 0.0f,
    //大眼, 取值[0~1]
    var reshapeEye: Float = 0.0f,
    //瘦鼻, 取值[0~1]
    var reshapeNose: Float = 0.0f,
) {
    /**
     * True when any of the five values is above zero, so it equals hasSkinData() ||
     * hasReshapeData(); zero or negative values count as off.
     */
    fun hasData(): Boolean {
        return moPi > 0f || whiteSkin > 0f || reshapeFace > 0 || reshapeEye > 0 || reshapeNose > 0f
    }

    fun hasSkinData(): Boolean {
        return moPi > 0f || whiteSkin > 0f
    }

    fun hasReshapeData(): Boolean {
        return reshapeFace > 0 || reshapeEye > 0 || reshapeNose > 0f
    }

    companion object {
        /**
         * Each read builds a new all-zero instance, so changing the var fields of one result never
         * affects another.
         */
        val noneParams: BytedBeautyParams
            get() = BytedBeautyParams()
    }
}
