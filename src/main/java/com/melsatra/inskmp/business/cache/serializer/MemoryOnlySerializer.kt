/*
 * Fills the cache serializer slot for namespaces that never reach disk. error() makes both methods
 * throw IllegalStateException, so it fits only namespaces whose values are never turned into
 * bytes.
 */
package com.melsatra.inskmp.business.cache.serializer

import com.melsatra.inskmp.hybridcache.serializer.IKMPHybridCacheSerializer

/**
 * MEMORY_ONLY 命名空间的序列化器（占位）
 *
 * 调用 serialize/deserialize 会抛出异常。
 * 仅用于满足 IKMPHybridCacheSerializer 接口约束。
 */
class MemoryOnlySerializer<T : Any> : IKMPHybridCacheSerializer<T> {
    override fun serialize(value: T): ByteArray =
        error("MEMORY_ONLY namespace: serialize should never be called")

    override fun deserialize(bytes: ByteArray): T =
        error("MEMORY_ONLY namespace: deserialize should never be called")
}
