/*
 * Holds whether enhanced chroma denoise is on and the ISO values at which it is entered and
 * exited. Both ISO values default to -1, which is also what create() returns, and toString prints
 * all three fields.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise

/**
 * ISO增强画质的信息封装
 */
data class ChromaDenoiseInfo(
    // 是否有增强3d降噪
    val isEnhanceChromaDenoise: Boolean = false,
    // isEnhanceChromaDenoise == true 时，进入增强3d降噪时 iso 值
    val applyChromaDenoiseIsoValue: Int = -1,
    // isEnhanceChromaDenoise == true 时，退出增强3d降噪时 iso 值
    val exitChromaDenoiseIsoValue: Int = -1,
) {
    override fun toString(): String {
        return "isEnhanceChromaDenoise: $isEnhanceChromaDenoise, " +
                "applyChromaDenoiseIsoValue: $applyChromaDenoiseIsoValue, " +
                "exitChromaDenoiseIsoValue: $exitChromaDenoiseIsoValue"
    }

    companion object {
        fun create(): ChromaDenoiseInfo = ChromaDenoiseInfo()
    }
}
