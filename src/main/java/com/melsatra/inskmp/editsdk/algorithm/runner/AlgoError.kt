/*
 * Describes an algorithm error by code, text and domain, plus an optional originating code, text
 * and domain; code 0 means success.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

data class AlgoError(val code: Int, val desc: String, val domain: String, val originCode: Int? = null, val originDesc: String? = null, val originDomain: String? = null) {
    fun isSuccess(): Boolean {
        return code == 0
    }

    companion object {
        fun success(): AlgoError {
            return AlgoError(0, "", "")
        }

    }
}
