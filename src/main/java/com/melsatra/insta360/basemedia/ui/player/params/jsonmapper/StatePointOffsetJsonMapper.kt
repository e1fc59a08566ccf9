/*
 * Converts a StatePointOffset to and from a flat Gson JSON object that holds six float offsets.
 * One instance acts as both serializer and deserializer, so a single registration covers both
 * directions. A null value becomes JSON null and comes back as null, and any property missing from
 * the input reads back as 0.
 */
package com.melsatra.insta360.basemedia.ui.player.params.jsonmapper

import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class StatePointOffsetJsonMapper : JsonSerializer<StatePointOffset>, JsonDeserializer<StatePointOffset> {

    override fun serialize(
        src: StatePointOffset?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        if (src == null) return JsonNull.INSTANCE

        return JsonObject().apply {
            addProperty("fovOffset", src.fovOffset)
            addProperty("distanceOffset", src.distanceOffset)
            addProperty("yawOffset", src.yawOffset)
            addProperty("pitchOffset", src.pitchOffset)
            addProperty("rollOffset", src.rollOffset)
            // The JSON key is "realFovOffset", not the field name realXFovOffset, and deserialize
            // reads that same key, so both methods must change together.
            addProperty("realFovOffset", src.realXFovOffset)
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): StatePointOffset? {
        if (json.isJsonNull) return null

        // Gson's asJsonObject throws IllegalStateException when the element is an array or a
        // primitive, so only objects or JSON null are accepted.
        val jsonObject = json.asJsonObject
        return StatePointOffset().apply {
            // A missing key makes get return null, which falls back to 0f; so an empty object {}
            // yields an offset with all six values at 0.
            fovOffset = jsonObject.get("fovOffset")?.asFloat ?: 0f
            distanceOffset = jsonObject.get("distanceOffset")?.asFloat ?: 0f
            yawOffset = jsonObject.get("yawOffset")?.asFloat ?: 0f
            pitchOffset = jsonObject.get("pitchOffset")?.asFloat ?: 0f
            rollOffset = jsonObject.get("rollOffset")?.asFloat ?: 0f
            realXFovOffset = jsonObject.get("realFovOffset")?.asFloat ?: 0f
        }
    }
}
