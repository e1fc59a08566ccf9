/*
 * Holds a floral border's identify name, resource path and type as immutable values.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.floralborder

/**
 * 花边类型参数
 */
data class FloralBorderFilterData(
    val identifyName: String = "",
    val resPath: String = "",
    val type: Int = 0
) {
    companion object {
        /**
         * One shared instance with every default: empty strings and type 0.
         */
        val EMPTY = FloralBorderFilterData()
    }
}
