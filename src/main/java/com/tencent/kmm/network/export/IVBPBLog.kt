/*
 * Tagged logger with debug, info and error levels; only e accepts an optional Throwable.
 */
package com.tencent.kmm.network.export

interface IVBPBLog {
    fun d(tag: String, content: String)
    fun i(tag: String, content: String)
    fun e(
        tag: String,
        content: String,
        throwable: Throwable? = null
    )
}
