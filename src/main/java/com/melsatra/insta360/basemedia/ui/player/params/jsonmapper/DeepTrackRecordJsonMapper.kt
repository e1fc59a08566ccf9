/*
 * Converts a KMPDeepTrackRecord to and from a JSON object whose only key, "statePointList", holds
 * an array of points, each encoded by a StatePointJsonMapper. A null record is written as JSON
 * null. On reading, null array entries are dropped, and any parse failure yields an empty record.
 */
package com.melsatra.insta360.basemedia.ui.player.params.jsonmapper

import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackRecord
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

class DeepTrackRecordJsonMapper : JsonSerializer<KMPDeepTrackRecord>, JsonDeserializer<KMPDeepTrackRecord> {

    private val statePointTypeAdapter = StatePointJsonMapper()

    override fun serialize(
        src: KMPDeepTrackRecord?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        if (src == null) return JsonNull.INSTANCE
        val jsonObject = JsonObject()
        val statePointArray = JsonArray()
        // The list order is kept, so each array index matches its index in statePointList.
        src.statePointList.forEach { statePoint ->
            statePointArray.add(statePointTypeAdapter.serialize(statePoint, StatePoint::class.java, context))
        }
        jsonObject.add("statePointList", statePointArray)
        return jsonObject
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): KMPDeepTrackRecord {
        // json must be a non-null JSON object, because this line runs outside the try and a
        // failure here reaches the caller instead of the empty fallback.
        val jsonObject = json!!.asJsonObject
        return try {
            val statePointList = jsonObject.get("statePointList")
                ?.asJsonArray?.mapNotNull { statePointTypeAdapter.deserialize(it, StatePoint::class.java, context) }
                ?: emptyList()
            KMPDeepTrackRecord(statePointList)
        } catch (throwable: Throwable) {
            // Any Throwable is caught, errors included; a garbage collection is requested and an
            // empty record is returned.
            System.gc()
            KMPDeepTrackRecord(emptyList())
        }
    }
}
