package com.melsatra.inskmp.network.model

/**
 * 自定义HTTP异常
 */
class HttpException(val code: Int, override val message: String) : Exception(message)
