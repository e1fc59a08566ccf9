/*
 * Converts a StatePoint to and from a JSON object with one numeric key per field plus an optional
 * "positionValues" array. Both directions turn JSON null into null, and reading sets any missing
 * number to zero.
 */
package com.melsatra.insta360.basemedia.ui.player.params.jsonmapper

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class StatePointJsonMapper : JsonSerializer<StatePoint>, JsonDeserializer<StatePoint> {
    override fun serialize(
        src: StatePoint?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        if (src == null) return JsonNull.INSTANCE
        return JsonObject().apply {
            addProperty("fov", src.fov)
            addProperty("distance", src.distance)
            addProperty("time", src.time)
            addProperty("yaw", src.yaw)
            addProperty("pitch", src.pitch)
            addProperty("roll", src.roll)
            addProperty("modelAlpha", src.modelAlpha)
            addProperty("preRoll", src.preRoll)
            // The key is left out when positionValues is null or empty, so both cases read back as
            // null.
            src.positionValues?.takeIf { it.isNotEmpty() }?.run {
                add("positionValues", JsonArray().apply {
                    this@run.forEach { add(it) }
                })
            }
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): StatePoint? {
        // Returning null here lets the mapNotNull calls in the record mappers skip null array
        // entries.
        if (json.isJsonNull) return null
        val jsonObject = json.asJsonObject
        return StatePoint().also {
            it.fov = jsonObject.get("fov")?.asFloat ?: 0f
            it.distance = jsonObject.get("distance")?.asFloat ?: 0f
            // time is read as a double, while every other numeric field is read as a float.
            it.time = jsonObject.get("time")?.asDouble ?: 0.0
            it.yaw = jsonObject.get("yaw")?.asFloat ?: 0f
            it.pitch = jsonObject.get("pitch")?.asFloat ?: 0f
            it.roll = jsonObject.get("roll")?.asFloat ?: 0f
            it.modelAlpha = jsonObject.get("modelAlpha")?.asFloat ?: 0f
            it.preRoll = jsonObject.get("preRoll")?.asFloat ?: 0f
            // A missing or empty array gives null rather than an empty DoubleArray; for example,
            // "positionValues": [] reads back as null.
            it.positionValues = jsonObject.get("positionValues")?.asJsonArray
                ?.takeIf { positionValues -> positionValues.size() > 0 }
                ?.map { positionValue -> positionValue.asDouble }?.toDoubleArray()
        }
    }
}
