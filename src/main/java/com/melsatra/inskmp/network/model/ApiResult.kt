package com.melsatra.inskmp.network.model

/**
 * API结果封装类 Sealed class
 * 用于包装网络请求结果（成功或失败）
 */
sealed class ApiResult<out T> {
    /**
     * 成功结果
     * @param data 响应数据
     * @param requestId 请求ID（可为null）
     */
    data class Success<T>(
        val data: T,
        val requestId: String?
    ) : ApiResult<T>()

    /**
     * 错误结果
     * @param error 错误类型
     * @param requestId 请求ID（可为null）
     */
    data class Error(
        val error: ApiError,
        val requestId: String? = null
    ) : ApiResult<Nothing>()

    /**
     * 判断是否成功
     */
    val isSuccess: Boolean
        get() = this is Success

    /**
     * 判断是否失败
     */
    val isError: Boolean
        get() = this is Error

    /**
     * 获取数据（成功时返回数据，失败时返回null）
     */
    fun getOrNull(): T? = when (this) {
        is Success -> data
        is Error -> null
    }

    /**
     * 获取请求ID（成功或失败时都可能存在）
     */
    fun getRequestIdOrNull(): String? = when (this) {
        is Success -> requestId
        is Error -> requestId
    }

    /**
     * 获取错误（成功时返回null，失败时返回错误）
     */
    fun getErrorOrNull(): ApiError? = when (this) {
        is Success -> null
        is Error -> error
    }

    /**
     * 获取数据或抛出异常
     */
    @Throws(Exception::class)
    fun getOrThrow(): T = when (this) {
        is Success -> data
        is Error -> throw error.toException()
    }
}
