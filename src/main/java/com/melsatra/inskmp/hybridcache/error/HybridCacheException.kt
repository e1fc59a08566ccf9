/*
 * Defines a closed family of cache exceptions that carry the namespace, an optional key and an
 * operation, and pass the message and cause on to Exception. The four subclasses differ only in
 * type, so a when over them can be exhaustive. LoaderError is the only one that fixes its
 * operation, to LOADER; the others take it from the caller.
 */
package com.melsatra.inskmp.hybridcache.error

/**
 * 缓存专用异常。
 *
 * 携带 namespace、key、operation 等上下文，便于定位问题。
 *
 * ### 异常分类
 * | 类型 | 说明 |
 * |------|------|
 * | CodecError | 序列化/反序列化失败 |
 * | DiskIOError | 磁盘读写失败 |
 * | LoaderError | 数据加载器异常 |
 * | InternalError | 缓存内部状态异常 |
 */
sealed class HybridCacheException(
    /** 命名空间名称 */
    val namespace: String,
    /** 缓存键 */
    val key: String?,
    /** 操作类型 */
    val operation: Operation,
    /** 异常消息 */
    message: String,
    /** 原始异常 */
    cause: Throwable? = null,
) : Exception(message, cause) {

    /**
     * 操作类型。
     */
    enum class Operation {
        /**
         * Operation is chosen separately from the subclass, so a CodecError, for example, may
         * carry GET as easily as SERIALIZE or DESERIALIZE.
         */
        GET, SET, REMOVE, CLEAR, LOADER,
        SERIALIZE, DESERIALIZE,
    }

    // ==================== 异常子类型 ====================

    /** 序列化/反序列化异常 */
    class CodecError(
        namespace: String,
        key: String?,
        operation: Operation,
        message: String,
        cause: Throwable? = null,
    ) : HybridCacheException(namespace, key, operation, message, cause)

    /** 磁盘 IO 异常 */
    class DiskIOError(
        namespace: String,
        key: String?,
        operation: Operation,
        message: String,
        cause: Throwable? = null,
    ) : HybridCacheException(namespace, key, operation, message, cause)

    /** 数据加载器异常 */
    class LoaderError(
        namespace: String,
        key: String?,
        message: String,
        cause: Throwable? = null,
    ) : HybridCacheException(namespace, key, Operation.LOADER, message, cause)

    /** 缓存内部状态异常 */
    class InternalError(
        namespace: String,
        key: String?,
        operation: Operation,
        message: String,
        cause: Throwable? = null,
    ) : HybridCacheException(namespace, key, operation, message, cause)
}
