/*
 * Stores a DoubleArray in exactly the form of a List<Double>. It converts to a list at the
 * boundary and hands all encoding work to a list serializer, so JSON output is a plain array of
 * numbers such as [1.0,2.5].
 */
package com.melsatra.inskmp.business.cache.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * DoubleArray ↔ JSON List 序列化
 *
 * 使用 ListSerializer 委托实现，JSON 输出为数组格式
 */
object DoubleArraySerializer : KSerializer<DoubleArray> {
    private val delegate = ListSerializer(Double.serializer())

    /**
     * Reusing the list descriptor keeps the schema the same as List<Double>, so data written by
     * either type has one shape.
     */
    override val descriptor: SerialDescriptor = delegate.descriptor

    override fun serialize(encoder: Encoder, value: DoubleArray) {
        delegate.serialize(encoder, value.toList())
    }

    override fun deserialize(decoder: Decoder): DoubleArray {
        return delegate.deserialize(decoder).toDoubleArray()
    }
}
