package com.melsatra.inskmp.network.model

/**
 * 自定义网络异常
 */
class NetworkException(override val message: String) : Exception(message)
