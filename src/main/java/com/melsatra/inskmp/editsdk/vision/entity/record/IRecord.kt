/*
 * Declares the contract for a timed record that yields a StatePoint for a source time, together
 * with its trim range, priority, id, deletion flag and linkage fields that tie records to each
 * other. Some members have defaults: getDuration is end minus start, the no-argument first and
 * last point getters delegate with a null ratio, and the list and whole-record offset getters
 * return null. Two nested enums turn stored names back into constants, with a fallback for unknown
 * input.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

interface IRecord {

    fun getType(): Type?

    fun getTrimStartTime(): Double
    fun getTrimEndTime(): Double
    fun trim(startSrc: Double, endSrc: Double)
    fun isCanTrim(): Boolean

    fun getStartTime(): Double
    fun getEndTime(): Double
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
     * The default returns null even though setWholeRecordOffset has no default, so an
     * implementation that stores an offset must override this getter as well.
     */
    fun getWholeRecordOffset(): StatePointOffset? = null
    fun setStatePointListWithoutBottom(statePointList: List<StatePoint>?)

    fun setWholeRecordOffset(offsetStatePoint: StatePointOffset?)

    /**
     * For example, start 1000.0 and end 4000.0 give 3000.0. Nothing clamps the result, so an end
     * before the start yields a negative duration.
     */
    fun getDuration(): Double = getEndTime() - getStartTime()


    fun getPriority(): Int
    fun setPriority(priority: Int)
    fun getId(): Int
    fun setId(id: Int)
    fun isDeletable(): Boolean
    fun setDeletable(deletable: Boolean)

    @Deprecated("Use with constraintRatio")
    fun getFirstPoint(): StatePoint? {
        // Passes a null ratio, so implementations receive no ratio constraint through this path.
        return getFirstPoint(null)
    }

    @Deprecated("Use with constraintRatio")
    fun getLastPoint(): StatePoint? {
        // Same delegation as the first-point overload, with a null ratio.
        return getLastPoint(null)
    }

    @Deprecated("Explicit constraintRatio preferred")
    fun getFirstPoint(constraintRatio: IntArray?): StatePoint?

    @Deprecated("Explicit constraintRatio preferred")
    fun getLastPoint(constraintRatio: IntArray?): StatePoint?

    fun clone(): IRecord

    /*********************联动*****************************/
    fun getPrimaryId(): String
    fun setPrimaryId(id: String)
    fun getBelongToId(): String?
    fun setBelongToId(belongToId: String?)
    fun getCombinationType(): CombinationType?
    fun setCombinationType(type: CombinationType)
    fun getRatios(): IntArray?
    fun setRatios(ratios: IntArray?)
    fun getConstraintName(): String?
    fun setConstraintName(constraintName: String?)
    fun getOriginStartTime(): Double
    fun setOriginStartTime(originStartTime: Double)
    fun getOriginEndTime(): Double
    fun setOriginEndTime(originEndTime: Double)
    fun isDewarp(): Boolean
    fun setDewarp(isDewarp: Boolean)
    fun getIdenticalKey(): String


    enum class Type {
        PIVOTPOINT,
        SMARTTRACK,
        VIEWFINDER,
        EMPTY,

        TRANSITION;

        companion object {
            /**
             * Matches the constant name exactly and is case-sensitive. Null or unknown input such
             * as "pivotpoint" returns EMPTY instead of throwing as valueOf would.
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
             * Same lenient lookup as Type.fromName, with NO_MULTIPLE returned for null or
             * unmatched names.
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
