/*
 * Turns each record property into a getX or setX extension that only reads or writes that property
 * on the receiver, so either form leaves the record in the same state. The getters reach IRecord,
 * Record and RecordCallback. The flag setters act on StatePointRecordCallback, and dewarp wraps
 * isDewarp and setDewarp as one property.
 */
package com.melsatra.inskmp.editsdk.vision.ext

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback

/*
 * Function forms (getX/setX) of the record extension properties, for the callers that import and
 * call them.
 */

fun RecordCallback.getConstraintName(): String? = constraintName

fun IRecord.getEndTime(): Double = endTime

fun IRecord.getFirstPoint(): StatePoint? = firstPoint

fun IRecord.getId(): Int = id

fun IRecord.getOriginEndTime(): Double = originEndTime

fun IRecord.getOriginStartTime(): Double = originStartTime

fun Record.getPointList(): MutableList<StatePoint> = pointList

fun IRecord.getPrimaryId(): String = primaryId

fun IRecord.getPriority(): Int = priority

fun RecordCallback.getRatios(): IntArray? = ratios

fun IRecord.getStartTime(): Double = startTime

fun IRecord.getTrimEndTime(): Double = trimEndTime

fun IRecord.getTrimStartTime(): Double = trimStartTime

fun IRecord.getType(): IRecord.Type? = type

fun IRecord.getWholeRecordOffset(): StatePointOffset? = wholeRecordOffset

/**
 * These four setters take a StatePointRecordCallback, so a plain IRecord or RecordCallback cannot
 * be passed to them.
 */
fun StatePointRecordCallback.setAccurate(value: Boolean) {
    accurate = value
}

fun StatePointRecordCallback.setCanTrim(value: Boolean) {
    isCanTrim = value
}

fun StatePointRecordCallback.setDeletable(value: Boolean) {
    isDeletable = value
}

fun StatePointRecordCallback.setDewarp(value: Boolean) {
    isDewarp = value
}

/**
 * The id written here is the one getId above returns.
 */
fun IRecord.setId(value: Int) {
    id = value
}

fun IRecord.setOriginEndTime(value: Double) {
    originEndTime = value
}

fun IRecord.setOriginStartTime(value: Double) {
    originStartTime = value
}

fun IRecord.setPrimaryId(value: String) {
    primaryId = value
}

fun IRecord.setPriority(value: Int) {
    priority = value
}

fun RecordCallback.setRatios(value: IntArray?) {
    ratios = value
}

fun IRecord.setWholeRecordOffset(value: StatePointOffset?) {
    wholeRecordOffset = value
}

/**
 * Reading record.dewarp calls isDewarp() and assigning it calls setDewarp(value), so the property
 * holds no value of its own.
 */
var IRecord.dewarp: Boolean
    get() = isDewarp()
    set(value) {
        setDewarp(value)
    }
