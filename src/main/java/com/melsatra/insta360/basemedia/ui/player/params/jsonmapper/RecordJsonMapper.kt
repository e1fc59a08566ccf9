/*
 * Converts a Record to and from a flat JSON object. Each point is passed to StatePointJsonMapper
 * and the whole-record offset to StatePointOffsetJsonMapper. Both enums are stored by ordinal, so
 * reordering the entries of IRecord.CombinationType or IRecord.Type changes how saved data reads
 * back. Reading fills every missing key with a default, builds the Record through its constructor,
 * and then sets the spin view, trim and constraint values on the result. Any failure is logged and
 * replaced by a fixed VIEWFINDER record with ratios 1 and 1 and no points.
 */
package com.melsatra.insta360.basemedia.ui.player.params.jsonmapper

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.interpolator.Insta360InterpolatorEnum
import com.melsatra.insta360.basemedia.log.MediaLogger
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RecordJsonMapper : JsonSerializer<Record>, JsonDeserializer<Record> {

    private val statePointTypeAdapter = StatePointJsonMapper()
    private val statePointOffsetTypeAdapter = StatePointOffsetJsonMapper()

    private val logger = MediaLogger.getLogger(RecordJsonMapper::class.java)

    override fun serialize(
        src: Record?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        if (src == null) return JsonNull.INSTANCE

        return JsonObject().apply {
            addProperty("mId", src.getId())
            addProperty("mBelongToId", src.getBelongToId())
            addProperty("mPrimaryId", src.getPrimaryId())
            // A null combination type or type is written as the NO_MULTIPLE or EMPTY ordinal, the
            // same defaults the reader uses when the key is missing.
            addProperty("mCombinationType", (src.mCombinationType ?: IRecord.CombinationType.NO_MULTIPLE).ordinal)
            addProperty("mType", (src.getType() ?: IRecord.Type.EMPTY).ordinal)
            val ratioArray = JsonArray().apply {
                // A null mRatios is written as an empty array, which reads back as an empty
                // IntArray, not null.
                src.mRatios?.forEach { add(it) }
            }
            add("mRatios", ratioArray)
            addProperty("mConstraintName", src.mConstraintName)
            val pointArray = JsonArray().apply {
                (src.originPointList.takeIf {
                    !it.isNullOrEmpty()
                } ?: src.mPointList)?.forEach { statePoint ->
                    add(
                        statePointTypeAdapter.serialize(
                            statePoint,
                            StatePoint::class.java,
                            context
                        )
                    )
                }
            }
            add("mPointList", pointArray)
            // A null interpolator is written as an empty name, and on reading that name is passed
            // as it stands to Insta360InterpolatorEnum.fromName.
            addProperty("mInterpolatorName", src.interpolator?.enumName ?: "")
            addProperty("mNeedConvert", src.needConvert)
            addProperty("mSmoothBySlerp", src.mSmoothBySlerp)
            addProperty("mSpinView", src.isSpinView)
            addProperty("mNeedSmooth", src.isNeedSmooth)
            addProperty("mSmoothQuaternionWindow", src.smoothQuaternionWindow)
            addProperty("mCanTrim", src.isCanTrim())
            addProperty("mExtraFlags", src.extraFlags)
            addProperty("mExtraFov", src.extraFov)
            addProperty("mExtraDistance", src.extraDistance)
            addProperty("mTrimStartTime", src.getStartTime())
            addProperty("mTrimEndTime", src.getEndTime())
            addProperty("mPriority", src.getPriority())
            add(
                "mStatePointOffset",
                statePointOffsetTypeAdapter.serialize(
                    src.getWholeRecordOffset(),
                    StatePointOffset::class.java,
                    context
                )
            )
            addProperty("mNeedConstraint", src.isNeedConstraint)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): Record {
        // Fallback returned when the stored record cannot be parsed
        val record = Record.create(
            IRecord.Type.VIEWFINDER,
            intArrayOf(1, 1),
            points = emptyList(),
            interpolator = null
        )

        // json must be a non-null JSON object, because this line runs outside the try and a
        // failure here reaches the caller instead of the fallback record.
        val jsonObject = json!!.asJsonObject
        try {
            val id = jsonObject.get("mId")?.asInt ?: 0
            val belongToId = jsonObject.get("mBelongToId")?.asString
            val primaryId = jsonObject.get("mPrimaryId")?.asString ?: ""
            // A stored ordinal outside the entries range throws, the catch below handles it, and
            // the fallback record is returned.
            val combinationType =
                IRecord.CombinationType.entries[jsonObject.get("mCombinationType")?.asInt
                    ?: IRecord.CombinationType.NO_MULTIPLE.ordinal]
            val recordType =
                IRecord.Type.entries[jsonObject.get("mType")?.asInt ?: IRecord.Type.EMPTY.ordinal]
            val ratios = jsonObject.get("mRatios")?.asJsonArray?.map { it.asInt }?.toIntArray()
            val constraintName = jsonObject.get("mConstraintName")?.asString ?: ""
            val interpolator =
                Insta360InterpolatorEnum.fromName(jsonObject.get("mInterpolatorName")?.asString)
            // Missing booleans default to true, except spin view, which defaults to false.
            // Priority defaults to Int.MAX_VALUE, and the trim times and quaternion window default
            // to -1.
            val needConvert = jsonObject.get("mNeedConvert")?.asBoolean ?: true
            val smoothBySlerp = jsonObject.get("mSmoothBySlerp")?.asBoolean ?: true
            val spinView = jsonObject.get("mSpinView")?.asBoolean ?: false
            val needSmooth = jsonObject.get("mNeedSmooth")?.asBoolean ?: true
            val smoothQuaternionWindow = jsonObject.get("mSmoothQuaternionWindow")?.asInt ?: -1
            val extraFlags = jsonObject.get("mExtraFlags")?.asInt ?: 0
            val extraFov = jsonObject.get("mExtraFov")?.asFloat ?: 0.0f
            val extraDistance = jsonObject.get("mExtraDistance")?.asFloat ?: 0.0f
            val canTrim = jsonObject.get("mCanTrim")?.asBoolean ?: true
            val trimStart = jsonObject.get("mTrimStartTime")?.asDouble ?: -1.0
            val trimEnd = jsonObject.get("mTrimEndTime")?.asDouble ?: -1.0
            val priority = jsonObject.get("mPriority")?.asInt ?: Int.MAX_VALUE
            // When the key is absent the offset stays null and the offset mapper is never called.
            val statePointOffset = jsonObject.get("mStatePointOffset")
                ?.let { statePointOffsetTypeAdapter.deserialize(it, StatePointOffset::class.java, context) }
            val need_constraint = jsonObject.get("mNeedConstraint")?.asBoolean ?: true
            // Null array entries are dropped, so a stored list containing nulls reads back
            // shorter.
            val pointList = jsonObject.get("mPointList")?.asJsonArray?.mapNotNull {
                statePointTypeAdapter.deserialize(it, StatePoint::class.java, context)
            } ?: emptyList()

            return Record(
                id,
                recordType,
                ratios,
                constraintName,
                priority,
                belongToId,
                primaryId,
                combinationType,
                canTrim,
                false,
                pointList,
                interpolator,
                needConvert,
                smoothBySlerp,
                extraFlags,
                statePointOffset,
                needSmooth,
                emptyList(),
                smoothQuaternionWindow,
                extraFov,
                extraDistance,
                ArrayList<Float>(),
                0.0,
                trimStart,
                0.0,
                trimEnd,
            ).apply {
                // These three values are set on the built object instead of being passed to the
                // constructor; trim receives the same start and end values already given to the
                // constructor.
                isSpinView = spinView
                trim(trimStart, trimEnd)
                isNeedConstraint = need_constraint
            }
        } catch (throwable: Throwable) {
            // Any Throwable is caught, errors included. A garbage collection is requested, and the
            // log line adds the stored point count, which prints as null when mPointList is
            // missing.
            System.gc()
            logger.t(
                Throwable(
                    throwable.message + " recordPointSize = " +
                            jsonObject.get("mPointList")?.asJsonArray?.size()
                )
            )
            return record
        }
    }
}
