/*
 * Gives the record properties as top-level functions that take the record as their first argument.
 * Each one reads or assigns a single value and returns, and none of them holds state.
 */
package com.melsatra.inskmp.editsdk.vision.ext

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record

/*
 * Plain-call forms of the record extension properties, for the callers that pass the record in.
 */

fun getEndTime(record: IRecord): Double = record.endTime

fun getPrimaryId(record: IRecord): String = record.primaryId

fun getPriority(record: IRecord): Int = record.priority

fun getTrimEndTime(record: IRecord): Double = record.trimEndTime

fun getTrimStartTime(record: IRecord): Double = record.trimStartTime

fun setOriginEndTime(record: IRecord, value: Double) {
    record.originEndTime = value
}

fun setOriginStartTime(record: IRecord, value: Double) {
    record.originStartTime = value
}

fun setPrimaryId(record: IRecord, value: String) {
    record.primaryId = value
}

fun setPriority(record: IRecord, value: Int) {
    record.priority = value
}

/**
 * From here to getOriginEndTime, the value is taken through the record's getX() call form rather
 * than the property. setWholeRecordOffset below likewise goes through setWholeRecordOffset on the
 * record.
 */
fun getStartTime(record: IRecord): Double = record.getStartTime()

fun getId(record: IRecord): Int = record.getId()

fun getOriginStartTime(record: IRecord): Double = record.getOriginStartTime()

fun getOriginEndTime(record: IRecord): Double = record.getOriginEndTime()

fun getFirstPoint(record: IRecord): StatePoint? = record.firstPoint

fun getPointList(record: Record): MutableList<StatePoint> = record.pointList

fun setWholeRecordOffset(record: IRecord, value: StatePointOffset?) {
    record.setWholeRecordOffset(value)
}
