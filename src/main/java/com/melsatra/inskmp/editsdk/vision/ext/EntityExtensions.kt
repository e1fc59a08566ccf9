/*
 * Extension properties and functions that expose the getter and setter methods of records, record
 * callbacks, speed sections and play states as Kotlin property syntax, with a few helpers on top.
 * Most members are direct delegations. Some add behaviour: a point-list write also resets the
 * origin list, missing ratios fall back to a one-element array, and callback fov and distance come
 * from the callback's state point. The photo-view accessor picks the type-40 callback out of the
 * metadata list and replaces the whole list on write.
 */
package com.melsatra.inskmp.editsdk.vision.ext

import com.melsatra.inskmp.editsdk.vision.convert.StatePointConvertUtil
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.createPhotoViewRecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.toTransform
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

internal val Record.startTime: Double
    get() = this.getStartTime()

internal var Record.pointList: MutableList<StatePoint>
    get() = this.mPointList
    set(value) {
        // The same list instance goes into both fields, so later in-place edits through either
        // reference show up in the other until one of them is reassigned.
        this.mPointList = value
        this.originPointList = value
    }

internal val Record.pitchCacheList: List<Float>?
    get() = this.getPitchCacheList()

internal var IRecord.id: Int
    get() = this.getId()
    set(value) {
        this.setId(value)
    }

internal var IRecord.primaryId: String
    get() = this.getPrimaryId()
    set(value) {
        this.setPrimaryId(value)
    }

internal var IRecord.wholeRecordOffset: StatePointOffset?
    get() = this.getWholeRecordOffset()
    set(value) {
        this.setWholeRecordOffset(value)
    }

internal val IRecord.startTime: Double
    get() = this.getStartTime()

internal val IRecord.endTime: Double
    get() = this.getEndTime()

internal var IRecord.priority: Int
    get() = this.getPriority()
    set(value) {
        this.setPriority(value)
    }

internal var IPlayState.priority: Int
    get() = this.getPriority()
    set(value) {
        this.setPriority(value)
    }

internal val IRecord.firstPoint: StatePoint?
    get() = this.getFirstPoint()

internal val IRecord.type: IRecord.Type?
    get() = this.getType()

internal val Record.endTime: Double
    get() = this.getEndTime()

internal var Record.id: Int
    get() = this.getId()
    set(value) {
        this.setId(value)
    }

internal val Record.identicalKey: String
    get() = this.getIdenticalKey()

// Closest record (by end time) that ends before currentTime, ignoring viewfinder records.
internal fun List<Record>.findInheritedPointAnchor(currentTime: Double): Record? {
    // Sorting by start time only matters for ties, because minByOrNull keeps the first minimal
    // element. Among records with equal end times, the earliest-starting one wins. For example,
    // with end times 2.0 and 4.0 and currentTime 5.0, the distances are 3.0 and 1.0, so the 4.0
    // record is returned. A record ending exactly at currentTime is excluded, and an empty or
    // fully filtered list yields null.
    return sortedBy { it.startTime }
        .filter {
            it.endTime < currentTime && it.type != IRecord.Type.VIEWFINDER
        }
        .minByOrNull {
            val endTime = it.endTime
            abs(endTime - currentTime)
        }
}

internal val Record.duration: Double
    get() = this.getDuration()

internal var Record.ratios: IntArray
    get() = this.getRatios() ?: IntArray(1)
    set(value) {
        this.setRatios(value)
    }

internal val IRecord.trimStartTime: Double
    get() = this.getTrimStartTime()

internal val IRecord.trimEndTime: Double
    get() = this.getTrimEndTime()

internal var IRecord.originStartTime: Double
    get() = this.getOriginStartTime()
    set(value) {
        this.setOriginStartTime(value)
    }

internal var IRecord.originEndTime: Double
    get() = this.getOriginEndTime()
    set(value) {
        this.setOriginEndTime(value)
    }

internal var Record.constraintName: String?
    get() = this.getConstraintName()
    set(value) {
        this.mConstraintName = value
    }

internal val RecordCallback.point: StatePoint?
    get() = this.getStatePoint(0.0, null, false, null, null, null)

internal val RecordCallback.identicalKey: String
    get() = this.getIdenticalKey()

internal val RecordCallback.transform: Transform?
    get() = point?.toTransform()

internal val RecordCallback.constraintName: String?
    get() = this.getConstraintName()

/**
 * Reads fall back to 0f when the callback has no point. Assignments are accepted but discarded.
 */
internal var RecordCallback.extraFov: Float
    get() = this.point?.fov ?: 0f
    set(value) {}

internal var RecordCallback.extraDistance: Float
    get() = this.point?.distance ?: 0f
    set(value) {}

internal var RecordCallback.ratios: IntArray?
    get() = this.getRatios()
    set(value) {
        this.setRatios(value)
    }

internal var StatePointRecordCallback.id: Int
    get() = this.mId
    set(value) {
        this.mId = value
    }

internal var StatePointRecordCallback.primaryId: String
    get() = this.getPrimaryId()
    set(value) {
        this.setPrimaryId(value)
    }

internal val RecordCallback.savedState: SavedState
    get() = this.getSavedState()

internal var StatePointRecordCallback.isDeletable: Boolean
    get() = this.isDeletable()
    set(value) {
        this.setDeletable(value)
    }

/**
 * The getter reads the backing field directly, while writes go through setAccurate.
 */
internal var StatePointRecordCallback.accurate: Boolean
    get() = this.mAccurate
    set(value) {
        this.setAccurate(value)
    }

internal var StatePointRecordCallback.ratios: IntArray?
    get() = this.getRatios()
    set(value) {
        this.setRatios(value)
    }

internal var StatePointRecordCallback.wholeRecordOffset: StatePointOffset?
    get() = this.getWholeRecordOffset()
    set(value) {
        this.setWholeRecordOffset(value)
    }

internal var StatePointRecordCallback.isCanTrim: Boolean
    get() = this.isCanTrim()
    set(value) {
        this.setCanTrim(value)
    }

internal var StatePointRecordCallback.isDewarp: Boolean
    get() = this.isDewarp()
    set(value) {
        this.setDewarp(value)
    }

internal fun RecordCallback.copy(): RecordCallback {
    // Cloning keeps the copy from sharing the source's point. A callback without a point gets a
    // default StatePoint.
    val statePoint = this.point?.clone().let {
        it ?: StatePoint()
    }
    // Only the point and a copied ratios array are carried over. Whatever the source callback's
    // kind, the result is built as a photo-view callback, and its other state, such as the
    // identical key, is not passed along.
    return createPhotoViewRecordCallback(
        statePoint,
        this.ratios?.copyOf()
    )
}

internal var SpeedSection.startTime: Double
    get() = this.getStartTime()
    set(value) {
        this.setStartTime(value)
    }

internal var SpeedSection.endTime: Double
    get() = this.getEndTime()
    set(value) {
        this.setEndTime(value)
    }

internal var IClipEditMetaData.photoViewRecordCallback: RecordCallback?
    get() {
        // Returns the first callback whose saved-state type is 40, or null if there is none. The
        // logged yaw, pitch and fov come from this matched callback, not from list position.
        val callback = recordCallbackListValue.find { it.savedState.type == 40 }
        val point = callback?.point
        val size = recordCallbackListValue.size
        val yaw = point?.yaw
        val pitch = point?.pitch
        val fov = point?.fov
        LogUtil.i(
            "PhotoViewCallbackExt",
            "[getPhotoViewRecordCallback] listSize=$size firstYaw=$yaw firstPitch=$pitch firstFov=$fov"
        )
        return callback
    }
    set(value) {
        val point = value?.point
        val yaw = point?.yaw
        val pitch = point?.pitch
        val fov = point?.fov
        val ratios = value?.ratios?.toList()
        LogUtil.i(
            "PhotoViewCallbackExt",
            "[setPhotoViewRecordCallback] yaw=$yaw pitch=$pitch fov=$fov ratios=$ratios"
        )
        // A null value clears the list, and a non-null value becomes its only element, dropping
        // every other callback. The value's saved-state type is not checked, so the getter returns
        // null afterwards unless that type is 40.
        recordCallbackListValue = listOfNotNull(value)
        LogUtil.i(
            "PhotoViewCallbackExt",
            "[setPhotoViewRecordCallback] after listSize=${recordCallbackListValue.size}"
        )
    }

/**
 * Converts through StatePointConvertUtil instead of toTransform. The result is null when the
 * record has no point.
 */
val PhotoRecord.transform: Transform?
    get() = point?.let { StatePointConvertUtil.statePointConvertToTransform(it) }
