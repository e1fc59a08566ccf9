/*
 * Turns cache values into UTF-8 JSON bytes and back through the given KSerializer, so disk storage
 * round-trips any type that serializer supports.
 */
package com.melsatra.inskmp.business.cache.serializer

import com.melsatra.inskmp.hybridcache.serializer.IKMPHybridCacheSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * JSON 序列化器 — 委托 kotlinx.serialization
 *
 * 使用 KSerializer 实现序列化/反序列化，忽略未知字段。
 */
class JsonSerializer<T : Any>(
    private val serializer: KSerializer<T>
) : IKMPHybridCacheSerializer<T> {

    /**
     * Unknown keys are skipped on read, so stored bytes that carry extra fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override fun serialize(value: T): ByteArray {
        return json.encodeToString(serializer, value).encodeToByteArray()
    }

    override fun deserialize(bytes: ByteArray): T {
        return json.decodeFromString(serializer, bytes.decodeToString())
    }
}
