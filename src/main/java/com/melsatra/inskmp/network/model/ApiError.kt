/*
 * Models a closed set of request failures, each with a message. getHttpCodeOrNull gives a status
 * code only for HttpError, and toException maps every case to a throwable that
 * ApiResult.getOrThrow raises: HttpError(404, "Not Found") becomes HttpException(404, "Not
 * Found"), and ParseError becomes a kotlinx SerializationException.
 */
package com.melsatra.inskmp.network.model

import java.util.concurrent.CancellationException
import kotlinx.serialization.SerializationException

/**
 * API错误类型 Sealed class
 * 用于表示各种网络请求错误
 */
sealed class ApiError {
    /**
     * 网络错误
     */
    data class NetworkError(override val message: String) : ApiError()

    /**
     * HTTP错误
     */
    data class HttpError(val code: Int, override val message: String) : ApiError()

    /**
     * 解析错误（序列化/反序列化失败）
     */
    data class ParseError(override val message: String) : ApiError()

    /**
     * 超时错误
     */
    object Timeout : ApiError() {
        /**
         * Timeout is one shared object, so this text is fixed; toException repeats the same
         * literal rather than reading this property.
         */
        override val message: String = "Request timeout"
    }

    /**
     * 请求已取消
     */
    object Cancelled : ApiError() {
        /**
         * Cancelled works the same way, and toException turns it into
         * java.util.concurrent.CancellationException carrying this text.
         */
        override val message: String = "Request cancelled"
    }

    /**
     * 未知错误
     */
    data class Unknown(override val message: String) : ApiError()

    /**
     * 获取错误消息
     */
    abstract val message: String

    /**
     * 获取HTTP状态码（如果是HttpError）
     */
    fun getHttpCodeOrNull(): Int? = (this as? HttpError)?.code

    /**
     * 转换为Exception（用于throw）
     */
    fun toException(): Exception = when (this) {
        is NetworkError -> NetworkException(message)
        is HttpError -> HttpException(code, message)
        is ParseError -> SerializationException(message)
        is Timeout -> TimeoutException("Request timeout")
        is Cancelled -> CancellationException("Request cancelled")
        is Unknown -> Exception(message)
    }
}
