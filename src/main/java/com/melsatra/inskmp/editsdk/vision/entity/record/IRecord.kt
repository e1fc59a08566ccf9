package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

interface IRecord {

    val type: Type?

    val trimStartTime: Double
    val trimEndTime: Double
    fun trim(startSrc: Double, endSrc: Double)
    val isCanTrim: Boolean

    val startTime: Double
    val endTime: Double
    fun getStatePoint(
        srcProgressTime: Double,
        constraintRatio: IntArray?,
        isDewarp: Boolean,
        convert: IStatePointConvert?,
        fovInterpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?,
    ): StatePoint?

    fun getStatePointListWithoutBottom(): List<StatePoint>? = null

    /**
     * By default a record has no whole-record offset.
     */
    fun getWholeRecordOffset(): StatePointOffset? = null
    fun setStatePointListWithoutBottom(statePointList: List<StatePoint>?)

    fun setWholeRecordOffset(offsetStatePoint: StatePointOffset?)

    /**
     * This is derived and not stored, for example start 1000.0 and end 4000.0 give 3000.0. It is
     * negative if endTime is before startTime.
     */
    val duration: Double get() = endTime - startTime


    var priority: Int
    var id: Int
    var isDeletable: Boolean

    @Deprecated("Use with constraintRatio")
    fun getFirstPoint(): StatePoint? {
        return getFirstPoint(null)
    }

    @Deprecated("Use with constraintRatio")
    fun getLastPoint(): StatePoint? {
        return getLastPoint(null)
    }

    @Deprecated("Explicit constraintRatio preferred")
    fun getFirstPoint(constraintRatio: IntArray?): StatePoint?

    @Deprecated("Explicit constraintRatio preferred")
    fun getLastPoint(constraintRatio: IntArray?): StatePoint?

    fun clone(): IRecord

    /*********************联动*****************************/
    var primaryId: String?
    var belongToId: String?
    var combinationType: CombinationType?
    var ratios: IntArray?
    var constraintName: String?
    var originStartTime: Double
    var originEndTime: Double
    var isDewarp: Boolean
    val identicalKey: String?


    enum class Type {
        PIVOTPOINT,
        SMARTTRACK,
        VIEWFINDER,
        EMPTY,

        TRANSITION;

        companion object {
            /**
             * The name must match exactly and is case-sensitive. A null or unknown name gives
             * EMPTY and never throws.
             */
            fun fromName(name: String?): Type {
                name ?: return EMPTY
                for (item in Type.entries) {
                    if (name == item.name) {
                        return item
                    }
                }
                return EMPTY
            }
        }
    }

    enum class CombinationType {
        NO_MULTIPLE,
        MULTIPLE_MAIN,
        MULTIPLE_SUB;

        companion object {
            /**
             * A null or unmatched name falls back to NO_MULTIPLE, so records without combination
             * data read as not combined.
             */
            fun fromName(name: String?): CombinationType {
                name ?: return NO_MULTIPLE
                for (item in CombinationType.entries) {
                    if (name == item.name) {
                        return item
                    }
                }
                return NO_MULTIPLE
            }
        }
    }
}
