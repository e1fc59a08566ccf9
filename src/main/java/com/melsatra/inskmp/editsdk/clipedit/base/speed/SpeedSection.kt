/*
 * A SpeedSection models a time range of source media that plays at a constant speed, is frozen for
 * a set duration, or follows a curve between a start and an end factor. Speed and target duration
 * are kept consistent with the range: the setters for start, end and target duration all run
 * updateData, which recomputes whichever value the section's type derives. Companion factories
 * build each kind of section, assign ids from a clock-plus-counter source, and run updateData once
 * after construction. Sections sort by start time, and idEquals matches them by id alone.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.speed

import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import kotlinx.atomicfu.atomic
import kotlin.math.abs

data class SpeedSection(
    var id: Int = createUnionId(),
    var junctionId: Int = ID_NO_JUNCTION,
    var type: Int,
    private var startTime: Double = 0.0,
    private var endTime: Double = 0.0,
    var speed: Double = 0.0,
    private var targetDuration: Double = 0.0,

    /**
     * OF 是否有运动模糊
     */
    var isMotionBlur: Boolean = true,

    /**
     * OF 是否是运动模糊的辅助补帧片段
     */
    var isMotionBlurSection: Boolean = false,

    /**
     * Editable flag.
     */
    var isEditable: Boolean = true,

    /**
     * OF 是否需要对抽帧降速做补帧
     */
    var interpolateSameFrame: Boolean = false,

    var exportTimescales: Int? = null,

    /**
     * See [SpeedSection.SPEED_FROM_AUTO_MEMORY_AI_SPEED] or other
     */
    var speedFrom: Int = -1,

    var startFactor: Double = 1.0,
    var endFactor: Double = 1.0,

    /**
     * See [SpeedSection.type], 普通变速段，没有组id
     */
    var curveGroupId: Int = -1,

    /**
     * 变速段补帧到 N 帧
     */
    val repeatToFps: Double = 0.0,
    /**
     * 变速段为视频轨道补帧到 N 帧
     */
    val repeatToFpsForExporter: Double = 0.0,
    /**
     * motion blur
     */
    val motionBlurNum: Int = 0,
    /**
     * 对于单独变速的场景，origin media 的 videoKeyframeOnly 配置
     */
    val videoKeyframeOnly: Boolean = false,
    val clipEndCutSceneDurationMediaMs: Double = 0.0
) : Comparable<SpeedSection> {

    /**
     * abs makes the length positive even when the range is reversed; for example, start 500 and
     * end 200 give 300.
     */
    val length: Double get() = abs(endTime - startTime)

    val isFreeze: Boolean get() = type == TYPE_FREEZE

    val isCurve: Boolean get() = type == TYPE_CURVE

    val isAutoMemory: Boolean get() = speedFrom == SPEED_FROM_AUTO_MEMORY_AI_SPEED

    val isCameraMovement: Boolean get() = speedFrom == SPEED_FROM_CAMERA_MOVEMENT

    /**
     * A zero-length section, or one starting before 0, fails this check, because
     * MIN_SPEED_SECTION_DURATION is 1.
     */
    val isTimeGapValid: Boolean get() = startTime >= 0 && length >= MIN_SPEED_SECTION_DURATION

    val typeStr: String
        get() = when (type) {
            TYPE_NORMAL -> "speed"
            TYPE_FREEZE -> "freeze"
            TYPE_CURVE -> "curve"
            else -> "speed"
        }

    /**
     * A data-class copy keeps the same id, so idEquals still holds between the copy and the
     * original.
     */
    fun doCopy() = copy()

    /** Setting the start time recalculates speed or target duration. */
    fun setStartTime(startTime: Double) {
        this.startTime = startTime
        updateData()
    }

    fun getStartTime(): Double = startTime

    /** Setting the end time recalculates speed or target duration. */
    fun setEndTime(endTime: Double) {
        this.endTime = endTime
        updateData()
    }

    fun getEndTime(): Double = endTime

    /** Setting the target duration recalculates speed or target duration. */
    fun setTargetDuration(targetDuration: Double) {
        this.targetDuration = targetDuration
        updateData()
    }

    fun getTargetDuration(): Double = targetDuration

    /**
     * The factors are reset to 0.0, not to the constructor default of 1.0. The id, type and
     * junctionId are left unchanged, and updateData is not run.
     */
    fun reset() {
        startTime = 0.0
        endTime = 0.0
        speed = 0.0
        startFactor = 0.0
        endFactor = 0.0

        curveGroupId = -1

        targetDuration = 0.0
    }

    /**
     * Both ends are inclusive. A reversed range makes this false for every time until correction
     * swaps the ends.
     */
    fun timeInRange(timeMs: Double): Boolean {
        return startTime <= timeMs && timeMs <= endTime
    }

    /**
     * startTime is assigned directly so that updateData runs only once, through setEndTime, after
     * both ends are in place. Since length uses abs, the derived value comes out the same after
     * the swap.
     */
    fun correction() {
        if (startTime > endTime) {
            val start = startTime
            startTime = endTime
            setEndTime(start)
        }
    }

    /**
     * Normal and curve sections derive targetDuration from speed; for example, 0..1000 at speed 2
     * gives 500. Freeze sections derive speed from targetDuration; for example, 0..1000 held for
     * 4000 gives 0.25. A zero divisor leaves the derived value as it was, and other type values
     * change nothing.
     */
    private fun updateData() {
        when (type) {
            TYPE_NORMAL -> {
                if (speed != 0.0) {
                    targetDuration = length / speed
                }
            }

            TYPE_FREEZE -> {
                if (targetDuration != 0.0) {
                    speed = length / targetDuration
                }
            }

            TYPE_CURVE -> {
                if (speed != 0.0) {
                    targetDuration = length / speed
                }
            }
        }
    }

    /**
     * Only ids are compared, unlike data-class equals, which compares every constructor property.
     */
    fun idEquals(other: SpeedSection?): Boolean {
        return other != null && id == other.id
    }

    /**
     * Sections with equal start times compare as 0 whatever their other fields hold.
     */
    override fun compareTo(other: SpeedSection): Int {
        // Ordered by start time, so start times that differ by any amount compare as unequal.
        return startTime.compareTo(other.startTime)
    }

    fun desc(): String {
        return "{mid: $id,type: $typeStr,junctionId: $junctionId,mStartTime: $startTime, mEndTime: $endTime, mSpeed: $speed}"
    }

    companion object {

        const val TYPE_NORMAL = 0
        const val TYPE_FREEZE = 1
        const val TYPE_CURVE = 2

        /** 没有关联边 */
        const val ID_NO_JUNCTION = -1
        const val NO_ID = ID_NO_JUNCTION

        const val SPEED_FROM_AUTO_MEMORY_AI_SPEED: Int = 1

        const val SPEED_FROM_CAMERA_MOVEMENT: Int = 2

        private val eventId = atomic(0)

        /**
         * The id is the current epoch seconds plus a process-wide atomic counter; for example,
         * 1000 seconds with the counter at 3 gives 1003.
         */
        fun createUnionId(): Int {
            return DatetimeUtil.nowEpochSeconds().toInt() + eventId.incrementAndGet()
        }

        /** 创建时间间隔正常的变速段 */
        @JvmStatic
        fun createNormalSpeedSection(
            id: Int = createUnionId(),
            junctionId: Int = ID_NO_JUNCTION,
            startTime: Double,
            endTime: Double,
            speed: Double,
            editable: Boolean = true,
            speedFrom: Int = -1,
            isMotionBlurSection: Boolean = false
        ): SpeedSection {
            // Both factors are the reciprocal of speed; for example, speed 2 gives 0.5.
            val nSpeed = 1.0 / speed
            return SpeedSection(
                id = id,
                junctionId = junctionId,
                type = TYPE_NORMAL,
                startTime = startTime,
                endTime = endTime,
                speed = speed,
                isMotionBlurSection = isMotionBlurSection,
                isEditable = editable,
                speedFrom = speedFrom,
                startFactor = nSpeed,
                endFactor = nSpeed,
            ).apply {
                // The constructor stores its values without deriving anything, so this call fills
                // in targetDuration from length and speed.
                updateData()
            }
        }

        @JvmStatic
        fun createNormalSpeedSection(startTime: Double, endTime: Double, speed: Double): SpeedSection {
            // This overload is exposed to Java through @JvmStatic. It makes a non-editable section
            // with speedFrom 0, which differs from the default of -1.
            return createNormalSpeedSection(startTime = startTime, endTime = endTime, speed = speed, junctionId = ID_NO_JUNCTION, editable = false, speedFrom = 0)
        }

        /**
         * 创建 AI 倍速段
         */
        fun createAISpeedSection(startTime: Double, endTime: Double, speed: Double): SpeedSection {
            // speedFrom marks the section so that isAutoMemory returns true.
            return createNormalSpeedSection(startTime = startTime, endTime = endTime, speed = speed, speedFrom = SPEED_FROM_AUTO_MEMORY_AI_SPEED)
        }

        /**
         * 创建运镜变速段
         */
        fun createCameraMovementSpeedSection(id: Int, startTime: Double, endTime: Double, speed: Double): SpeedSection {
            // The caller supplies the id, and speedFrom makes isCameraMovement return true.
            return createNormalSpeedSection(id = id, startTime = startTime, endTime = endTime, speed = speed, speedFrom = SPEED_FROM_CAMERA_MOVEMENT)
        }

        /** 创建切帧段 */
        fun createFreezeSpeedSection(
            startTime: Double,
            endTime: Double,
            targetDuration: Double
        ): SpeedSection {
            // Speed starts at 0 and is derived by updateData; for example, 0..40 held for 2000
            // gives a speed of 0.02.
            return SpeedSection(
                type = TYPE_FREEZE,
                startTime = startTime,
                endTime = endTime,
                targetDuration = targetDuration
            ).apply {
                updateData()
            }
        }

        /** 创建曲线变速段 */
        fun createCurveSpeedSection(
            id: Int,
            junctionId: Int,
            startTime: Double,
            endTime: Double,
            startFactor: Double,
            endFactor: Double,
            speed: Double,
            editable: Boolean,
            speedFrom: Int,
        ): SpeedSection {
            // Each factor is divided by speed unless speed is 0; for example, startFactor 1 at
            // speed 2 is stored as 0.5.
            val nStart = if (speed == 0.0) startFactor else startFactor / speed
            val nEnd = if (speed == 0.0) endFactor else endFactor / speed
            return SpeedSection(
                id = id,
                junctionId = junctionId,
                type = TYPE_CURVE,
                startTime = startTime,
                endTime = endTime,
                speed = speed,
                isEditable = editable,
                speedFrom = speedFrom,
                startFactor = nStart,
                endFactor = nEnd,
            ).apply {
                // This derives targetDuration as length divided by speed, the same way as for a
                // normal section.
                updateData()
            }
        }

        @JvmStatic
        fun createCurveSpeedSection(startTime: Double, endTime: Double, startFactor: Double, endFactor: Double, speed: Double): SpeedSection {
            // This overload gives a fresh id, no junction, an editable section and speedFrom -1.
            return createCurveSpeedSection(
                id = createUnionId(),
                junctionId = ID_NO_JUNCTION,
                startTime = startTime,
                endTime = endTime,
                startFactor = startFactor,
                endFactor = endFactor,
                speed = speed,
                editable = true,
                speedFrom = -1,
            )
        }

        /**
         * This matches doCopy, so the clone keeps the original id.
         */
        @JvmStatic
        fun clone(section: SpeedSection) = section.copy()

        /**
         * This constant is a Long but is compared with the Double length in isTimeGapValid.
         */
        const val MIN_SPEED_SECTION_DURATION = 1L

    }
}
