package com.melsatra.inskmp.editsdk.vision.ext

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
    get() = this.startTime

internal var Record.pointList: MutableList<StatePoint>
    get() = this.mPointList
    set(value) {
        // The current and origin point lists are both set from the same value, so assigning a list
        // also resets the origin list.
        this.mPointList = value
        this.originPointList = value
    }

internal val Record.pitchCacheList: List<Float>
    get() = this.pitchCacheList

internal var IRecord.id: Int
    get() = this.id
    set(value) {
        this.id = value
    }

internal var IRecord.primaryId: String
    get() = this.primaryId
    set(value) {
        this.primaryId = value
    }

internal var IRecord.wholeRecordOffset: StatePointOffset?
    get() = this.wholeRecordOffset
    set(value) {
        this.wholeRecordOffset = value
    }

internal val IRecord.startTime: Double
    get() = this.startTime

internal val IRecord.endTime: Double
    get() = this.endTime

internal var IRecord.priority: Int
    get() = this.priority
    set(value) {
        this.priority = value
    }

internal val IRecord.firstPoint: StatePoint
    get() = this.firstPoint

internal val IRecord.type: IRecord.Type
    get() = this.type

internal val Record.endTime: Double
    get() = this.endTime

internal var Record.id: Int
    get() = this.id
    set(value) {
        this.id = value
    }

internal val Record.identicalKey: String
    get() = this.identicalKey

// Closest record (by end time) that ends before currentTime, ignoring viewfinder records.
internal fun List<Record>.findInheritedPointAnchor(currentTime: Double): Record? {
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
    get() = this.duration

internal var Record.ratios: IntArray
    get() = this.ratios ?: IntArray(1)
    set(value) {
        this.ratios = value
    }

internal val IRecord.trimStartTime: Double
    get() = this.trimStartTime

internal val IRecord.trimEndTime: Double
    get() = this.trimEndTime

internal var IRecord.originStartTime: Double
    get() = this.originStartTime
    set(value) {
        this.originStartTime = value
    }

internal var IRecord.originEndTime: Double
    get() = this.originEndTime
    set(value) {
        this.originEndTime = value
    }

internal var Record.constraintName: String?
    get() = this.constraintName
    set(value) {
        this.mConstraintName = value
    }

internal val RecordCallback.point: StatePoint?
    get() = this.getStatePoint(0.0, null, false, null, null, null)

internal val RecordCallback.identicalKey: String
    get() = this.identicalKey

internal val RecordCallback.transform: Transform?
    get() = point?.toTransform()

internal val RecordCallback.constraintName: String?
    get() = this.constraintName

internal var RecordCallback.extraFov: Float
    get() = this.point?.fov ?: 0f
    set(value) {}

internal var RecordCallback.extraDistance: Float
    get() = this.point?.distance ?: 0f
    set(value) {}

internal var RecordCallback.ratios: IntArray?
    get() = this.ratios
    set(value) {
        this.ratios = value
    }

internal var StatePointRecordCallback.id: Int
    get() = this.mId
    set(value) {
        this.mId = value
    }

internal var StatePointRecordCallback.primaryId: String
    get() = this.primaryId
    set(value) {
        this.primaryId = value
    }

internal val StatePointRecordCallback.savedState: SavedState
    get() = this.savedState

internal var StatePointRecordCallback.isDeletable: Boolean
    get() = this.isDeletable
    set(value) {
        this.isDeletable = value
    }

internal var StatePointRecordCallback.accurate: Boolean
    get() = this.mAccurate
    set(value) {
        // Assignment goes through setAccurate rather than writing the field directly.
        this.setAccurate(value)
    }

internal var StatePointRecordCallback.ratios: IntArray?
    get() = this.ratios
    set(value) {
        this.ratios = value
    }

internal var StatePointRecordCallback.wholeRecordOffset: StatePointOffset?
    get() = this.wholeRecordOffset
    set(value) {
        this.wholeRecordOffset = value
    }

internal var StatePointRecordCallback.isCanTrim: Boolean
    get() = this.isCanTrim
    set(value) {
        this.isCanTrim = value
    }

internal var StatePointRecordCallback.isDewarp: Boolean
    get() = this.isDewarp
    set(value) {
        this.isDewarp = value
    }

internal fun RecordCallback.copy(): RecordCallback {
    // A missing point becomes a default StatePoint, so the copy always carries a point.
    val statePoint = this.point?.clone().let {
        it ?: StatePoint()
    }
    // The ratios array is copied so the copy never shares it with the source. The result is always
    // built as a photo-view callback.
    return createPhotoViewRecordCallback(
        statePoint,
        this.ratios?.copyOf()
    )
}

internal var SpeedSection.startTime: Double
    get() = this.startTime
    set(value) {
        this.startTime = value
    }

internal var SpeedSection.endTime: Double
    get() = this.endTime
    set(value) {
        this.endTime = value
    }

internal var IClipEditMetaData.photoViewRecordCallback: RecordCallback?
    get() {
        // Picks the first callback whose saved-state type is 40. It returns null when none
        // matches.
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
        // The whole list is replaced. Null leaves it empty, and any other value leaves exactly one
        // entry, dropping all previous callbacks.
        recordCallbackListValue = listOfNotNull(value)
        LogUtil.i(
            "PhotoViewCallbackExt",
            "[setPhotoViewRecordCallback] after listSize=${recordCallbackListValue.size}"
        )
    }

internal val PhotoRecord.transform: Transform
    get() = this.transform
