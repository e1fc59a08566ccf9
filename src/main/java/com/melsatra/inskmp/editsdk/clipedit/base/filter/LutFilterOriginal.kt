/*
 * Represents the no-LUT state: it is named LutOff, has null data and dimensions, and is shared
 * through a lazily created companion instance.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.filter

/**
 * 滤镜 数据模型
 */
class LutFilterOriginal : LutFilter {
    /** 滤镜名称 */
    override val filterName: String
        get() = "LutOff"
    override val data: ByteArray?
        get() = null

    override val dimensions: FloatArray?
        get() = null

    companion object {
        /**
         * Public and mutable, so outside code can replace or clear it; getInstance builds a new
         * one whenever it is null.
         */
        var sInstance: LutFilterOriginal? = null

        /**
         * 单例模式
         */
        fun getInstance(): LutFilterOriginal {
            if (sInstance == null) {
                sInstance = LutFilterOriginal()
            }
            return sInstance!!
        }
    }
}
