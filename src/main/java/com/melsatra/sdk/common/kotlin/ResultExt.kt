package com.melsatra.sdk.common.kotlin

fun <T> T.success(): Result<T> = Result.success(this)

fun <T> Throwable.failure(): Result<T> = Result.failure(this)
