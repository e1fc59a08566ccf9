/*
 * Passes Kotlin log calls straight to native functions, one function per level. The Kotlin side
 * does no filtering or formatting.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

object KmpAlgoLogger {

    fun v(message: String) {
        nativeLogV(message)
    }

    fun d(message: String) {
        nativeLogD(message)
    }

    fun i(message: String) {
        nativeLogI(message)
    }

    fun w(message: String) {
        nativeLogW(message)
    }

    fun e(message: String) {
        nativeLogE(message)
    }

    /**
     * These functions are declared external, so the native library that defines them must be
     * loaded before the first call. Otherwise the JVM throws UnsatisfiedLinkError.
     */
    @JvmStatic
    external fun nativeLogV(message: String)

    @JvmStatic
    external fun nativeLogD(message: String)

    @JvmStatic
    external fun nativeLogI(message: String)

    @JvmStatic
    external fun nativeLogW(message: String)

    @JvmStatic
    external fun nativeLogE(message: String)
}
