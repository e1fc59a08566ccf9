/*
 * Shorthands for wrapping a value or a throwable in a Result.
 */
package com.melsatra.sdk.common.kotlin

fun <T> T.success(): Result<T> = Result.success(this)

/**
 * JvmName avoids a JVM signature clash with the extension above.
 */
@JvmName("successOf")
fun <T> success(value: T): Result<T> = Result.success(value)

fun <T> Throwable.failure(): Result<T> = Result.failure(this)
