package com.melsatra.inskmp.network.model

/**
 * 自定义超时异常
 */
class TimeoutException(override val message: String) : Exception(message)
