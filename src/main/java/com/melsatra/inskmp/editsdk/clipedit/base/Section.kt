/*
 * Represents a time range as two doubles, with JSON list encoding and decoding, checks and range
 * arithmetic. Endpoints are mutable: correction swaps them in place and copyValueFormOther
 * overwrites them, while intersect returns a new instance. Nothing enforces start <= end, so
 * reversed ranges need correction first.
 */
package com.melsatra.inskmp.editsdk.clipedit.base

import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlin.math.max
import kotlin.math.min

@Serializable
data class Section(var start: Double, var end: Double) {

    companion object {

        private val STRICT_JSON = Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = false
        }

        fun toJsonStringList(data: List<Section>): String = STRICT_JSON.encodeToString(ListSerializer(serializer()), data)
        fun decodeSectionList(jsonString: String): List<Section>? {
            // Empty or malformed input yields null instead of throwing.
            if (jsonString.isEmpty()) return null
            return try {
                STRICT_JSON.decodeFromString(ListSerializer(serializer()), jsonString)
            } catch (_: SerializationException) {
                null
            }
        }
    }

    /**
     * 起点终点有效, 长度大于0
     */
    fun valid() = start >= 0 && end > 0 && duration() > 0

    /**
     * 长度等于0
     */
    fun empty() = this.duration() == 0.0
    // 保证start < end
    fun correction(): Section {
        // Swap: old end is read, the block moves start into end, then start takes the old end, so
        // (5,2) becomes (2,5).
        if (this.start > this.end) { this.start = this.end.also { this.end = this.start } }
        return this
    }

    fun inRange(time: Double): Boolean {
        return time in start..end
    }

    fun copyValueFormOther(other: Section?) {
        if (null == other) return
        this.start = other.start
        this.end = other.end
    }

    fun duration() = end - start
    fun toArray() = doubleArrayOf(start, end)

    // 是否包含其它区间
    fun contains(section: Section): Boolean = this.start <= section.start && this.end >= section.end

    /**
     * Disjoint ranges give start above end, e.g. [0,2] and [5,6] yield (5,2), which valid rejects.
     */
    fun intersect(section: Section) =
        Section(start = max(section.start, start), end = min(section.end, end))
}
