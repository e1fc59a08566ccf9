/*
 * Turns a clip's pivot-point keyframes into camera-movement files, one file for each adjacent pair
 * of pivot records. keyFrameToCameraMovement merges the clip's record and callback records, sorts
 * them by start time, picks a speed curve for each adjacent pivot pair and passes the pair to
 * twoKeyFramePointToCameraMovement. That method resolves both records to state points, builds two
 * camera states with unwrapped pan and tilt, and writes the serialized animation into a folder
 * named after a fresh id. The yaw and pitch offsets live on the object and carry over from pair to
 * pair. They are reset at the start of each keyFrameToCameraMovement call and then accumulate in
 * time order, so pairs must be processed in sequence from earliest to latest.
 */
package com.melsatra.inskmp.business.themetemplate.helper

import com.melsatra.inskmp.business.themetemplate.utils.KMPJsonUtils
import com.melsatra.inskmp.editsdk.bmg.cameramovement.CameraAnimation
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getType
import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.encodeToString
import okio.Path
import kotlin.math.abs

object KeyFrameToCameraMovementHelper {

    /**
     * Returns one PanoResultInfo for each pivot pair whose file was written with result 0.
     * startTimeInMs is measured from trimStart, and fileName holds only the generated id, not a
     * path. A clip with fewer than two records yields an empty list.
     */
    @JvmStatic
    fun keyFrameToCameraMovement(
        clipEditModule: IClipEditMetaData,
        resourceZipFolder: String,
        tinyPlanetConstraint: Constraint?,
        isDewarp: Boolean
    ): ArrayList<PanoResultInfo> {
        val panoResultInfoList = ArrayList<PanoResultInfo>()
        // 复制keyFrameList和recordCallBackList到一个新的临时list，并按照startTime排序
        val copyKeyFrameAtts: ArrayList<IRecord> = ArrayList()
        copyKeyFrameAtts.addAll(clipEditModule.recordListValue)
        copyKeyFrameAtts.addAll(clipEditModule.recordCallbackListValue)
        // 按照开始时间由小到大排序
        copyKeyFrameAtts.sortBy { it.getStartTime() }

        // Output start times are offsets from this trim start, not absolute clip times.
        val trimStart = clipEditModule.trimRangeValue.start
        var startTime = 0L
        var duration = 0L

        // 用于存储点位角度值，方便多个点位的yaw值做偏移累加
        fixValueRecordYaw = 0
        // Both offsets are reset on every call so that angle unwrapping from a previous clip does
        // not shift the first pan or tilt of this one by a multiple of 360.
        fixValueRecordPatch = 0
        // 遍历
        for (pos in copyKeyFrameAtts.indices) {
            // The two getOrNull breaks stop the loop at the last record, which has no successor.
            // Pairs overlap: records A, B and C give the pairs A-B and B-C, and a non-pivot record
            // between two pivots means that pair produces no file.
            val firstKeyFramePoint = copyKeyFrameAtts.getOrNull(pos) ?: break
            val secPoint = copyKeyFrameAtts.getOrNull(pos + 1) ?: break
            // 定位记录startTime，与下一个recordStartTime相减为duration
            startTime = (firstKeyFramePoint.getStartTime() - trimStart).toLong()
            // Example: with a first start of 2000, a second start of 5000 and trimStart 1000,
            // startTime is 1000 and duration is 3000.
            val originalDuration = (secPoint.getStartTime() - firstKeyFramePoint.getStartTime()).toLong()
            duration = originalDuration

            // type=pivotPoint
            if (firstKeyFramePoint.getType() == IRecord.Type.PIVOTPOINT
                && secPoint.getType() == IRecord.Type.PIVOTPOINT
            ) {
                // 调整duration，避免超出剩余时间导致重叠问题
                val secPointAbsoluteStartTime = (secPoint.getStartTime() - trimStart).toLong()
                // Clamps duration so that startTime + duration never goes past the second point's
                // time measured from trimStart.
                val expectedEndTime = secPointAbsoluteStartTime
                val actualEndTime = startTime + originalDuration
                if (actualEndTime > expectedEndTime) {
                    duration = expectedEndTime - startTime
                    LogUtil.d(
                        "KeyFrameToCameraMovement",
                        "调整duration避免重叠: firstPointStartTime=${firstKeyFramePoint.getStartTime()}, secPointStartTime=${secPoint.getStartTime()}, trimStart=${trimStart}originalDuration=$originalDuration, adjustedDuration=$duration, startTime=$startTime, expectedEndTime=$expectedEndTime, actualEndTime=$actualEndTime"
                    )
                }
                // 获取速度插值对应的三阶bezier曲线右下角和左上角的四个参数数值
                val playStateInterpolator = clipEditModule.playStateInterpolatorList.find {
                    (firstKeyFramePoint.getStartTime()..secPoint.getStartTime()).contains(it.timeStamp)
                }
                // Uses the first interpolator whose timeStamp lies in the inclusive range between
                // the two start times, so a timestamp on a shared boundary can match two
                // neighbouring segments. With no match, or an unlisted enum, the curve falls back
                // to linear.
                val interpolator = playStateInterpolator?.interpolatorEnum
                // These four values go unchanged into CameraTransition.bezierCubic.
                val bezierCubic: List<Double> = when (interpolator) {
                    KMPPlayStateInterpolatorEnum.LINEAR -> listOf(0.0, 0.0, 1.0, 1.0)
                    KMPPlayStateInterpolatorEnum.FAST_IN_SLOW_OUT -> listOf(0.65, 0.0, 0.35, 1.0)
                    KMPPlayStateInterpolatorEnum.SLOW_IN_FAST_OUT -> listOf(0.45, 1.0, 0.55, 0.0)
                    KMPPlayStateInterpolatorEnum.FAST_IN_FAST_OUT -> listOf(0.7, 0.0, 0.95, 1.0)
                    KMPPlayStateInterpolatorEnum.SLOW_IN_SLOW_OUT -> listOf(0.05, 0.0, 0.3, 1.0)
                    else -> listOf(0.0, 0.0, 1.0, 1.0)
                }

                val id = generateUUID()
                // 将点位关键帧转换为运镜
                val exportFileName = resourceZipFolder + id + Path.DIRECTORY_SEPARATOR
                // Pairs that return -1 or -2 are skipped without a result entry. A -2 raised after
                // the angle step may already have moved the shared offsets.
                if (twoKeyFramePointToCameraMovement(
                        firstKeyFramePoint,
                        secPoint,
                        clipEditModule,
                        id,
                        exportFileName,
                        bezierCubic,
                        tinyPlanetConstraint,
                        duration,
                        isDewarp
                    ) == 0
                ) {
                    panoResultInfoList.add(
                        PanoResultInfo(
                            id,
                            startTimeInMs = startTime,
                            durationMS = duration
                        )
                    )
                }
            }
        }
        return panoResultInfoList
    }

    /**
     * 将两个关键帧转换为全景运镜文件
     * @param firstPoint 第一个关键帧点
     * @param secPoint 第二个关键帧点
     * @param clipEditModule 剪辑模块对象
     * @param fileName 生成文件名
     * @param exportFolder 导出文件夹路径
     * @param bezierControlPoints 贝塞尔曲线控制点
     * @param tinyPlanetConstraint 行星视图约束
     * @param duration 持续时间（毫秒）
     * @param isDewarp 是否去畸变
     * @return 操作结果状态码，0表示成功，-1表示状态点获取失败，-2表示抛出异常
     */
    @JvmStatic
    private fun twoKeyFramePointToCameraMovement(
        firstPoint: IRecord,
        secPoint: IRecord,
        clipEditModule: IClipEditMetaData,
        fileName: String,
        exportFolder: String,
        bezierControlPoints: List<Double>,
        tinyPlanetConstraint: Constraint?,
        duration: Long,
        isDewarp: Boolean
    ): Int {
        // Any Throwable from state lookup, building, or writing is turned into -2 instead of
        // propagating.
        try {
            // The ratio returned here is always 9:16 and is reused below for the fovX conversion.
            val (ratio, firstStatePoint, sceStatePoint) = getFirstStatePoint(
                clipEditModule,
                firstPoint,
                isDewarp,
                secPoint
            )

            // 获取两个statePoint
            if (firstStatePoint == null || sceStatePoint == null) {
                // Returned before any shared offset is touched.
                return -1
            }

            // 两个statePoint转换为两个CameraState
            val fromStatePointId = generateUUID()
            val toStatePointId = generateUUID()

            // The time ratios 0.0 and 1.0 pin the two states to the start and end of the
            // animation.
            val firstCameraState =
                getCameraStateTemplateByPoint(
                    firstStatePoint,
                    0.0,
                    fromStatePointId,
                    tinyPlanetConstraint,
                    ratio
                )
            val secCameraState =
                getCameraStateTemplateByPoint(
                    sceStatePoint,
                    1.0,
                    toStatePointId,
                    tinyPlanetConstraint,
                    ratio
                )

            // 运镜文件中配置yaw、pitch、roll、fov角度值 -180 ~ 180
            // 第一个点为左，第二个点为右，负数 -180 ~ 0 ，正数0 ~ 180， 使用相对偏移，而不是绝对数字
            // 多个点位的情况下，角度共用一个fixValue

            // 修正角度异常情况
            listOf(firstCameraState, secCameraState).run {
                // Normalizing first keeps both angles near -180..180, so the crossing checks below
                // compare comparable values.
                this[0].pan = fixAngleValue(this[0].pan)
                this[1].pan = fixAngleValue(this[1].pan)
                this[0].tilt = fixAngleValue(this[0].tilt)
                this[1].tilt = fixAngleValue(this[1].tilt)

                // 跨越180时做偏移
                if (this[0].pan >= 0 && this[1].pan <= 0 && abs(this[0].pan) + abs(this[1].pan) >= 180) {
                    this[0].pan += fixValueRecordYaw
                    this[1].pan += fixValueRecordYaw + 360
                    fixValueRecordYaw += 360
                } else if (this[0].pan <= 0 && this[1].pan >= 0 && abs(this[0].pan) + abs(this[1].pan) >= 180) {
                    this[0].pan += fixValueRecordYaw
                    this[1].pan += fixValueRecordYaw - 360
                    fixValueRecordYaw -= 360
                } else {
                    // Without a crossing, both angles are shifted by the offset built up so far.
                    // With an offset of 360, pans of -170 and -160 become 190 and 200, continuing
                    // from the previous pair's end.
                    this[0].pan += fixValueRecordYaw
                    this[1].pan += fixValueRecordYaw
                }
                // Tilt follows the same unwrapping rules, using its own accumulated offset.
                if (this[0].tilt >= 0 && this[1].tilt <= 0 && abs(this[0].tilt) + abs(this[1].tilt) >= 180) {
                    this[0].tilt += fixValueRecordPatch
                    this[1].tilt += fixValueRecordPatch + 360
                    fixValueRecordPatch += 360
                } else if (this[0].tilt <= 0 && this[1].tilt >= 0 && abs(this[0].tilt) + abs(this[1].tilt) >= 180) {
                    this[0].tilt += fixValueRecordPatch
                    this[1].tilt += fixValueRecordPatch - 360
                    fixValueRecordPatch -= 360
                } else {
                    this[0].tilt += fixValueRecordPatch
                    this[1].tilt += fixValueRecordPatch
                }

                // For tiny-planet states, realTilt is replaced with the shifted tilt. Other states
                // keep the 0.0 set in the template.
                if (isTinyPlanet(tinyPlanetConstraint, firstStatePoint)) {
                    this[0].realTilt = this[0].tilt
                }
                if (isTinyPlanet(tinyPlanetConstraint, sceStatePoint)) {
                    this[1].realTilt = this[1].tilt
                }
            }
            // 构建运镜
            val cameraTransition = listOf(
                CameraTransition(
                    fromState = fromStatePointId,
                    toState = toStatePointId,
                    bezierCubic = bezierControlPoints
                )
            )

            // A single time-scale segment covers the whole 0..1 range at factor 1.0.
            val cameraScaleConfig = listOf(
                CameraScaleConfig(
                    endTimeRatio = 1.0,
                    factor = 1.0,
                    startTimeRatio = 0.0
                )
            )

            // 转换为运镜文件
            val transBean = CameraAnimationJsonData(
                transName = "general-normal",
                scaleFov = false,
                startTime = 0.0,
                endTime = duration.toDouble(),
                timescaleConfigs = cameraScaleConfig,
                cameraStatesTemplate = listOf(firstCameraState, secCameraState),
                cameraTransitions = cameraTransition
            )
            // Serialization errors are logged and replaced by an empty string rather than thrown,
            // so they never reach the -2 path.
            val jsonTrans = try {
                KMPJsonUtils.json.encodeToString(transBean)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(
                    "KMPJsonUtils",
                    "[toJson] error, class:${transBean::class.simpleName}, msg:${e.message}"
                )
                ""
            }

            // 将Trans内容加密写入文件
            FileUtils.createDirectoryIfNeeded(exportFolder)
            // The directory is created first so that it exists when the output is written to
            // <exportFolder><fileName>.json.
            CameraAnimation.nativeEncryptTransInfo(
                jsonTrans, "$exportFolder$fileName.json"
            )
            return 0
        } catch (e: Throwable) {
            return -2
        }
    }

    /**
     * Accumulated yaw offset, always a multiple of 360. Each crossing pair changes it by ±360, and
     * it is reset in keyFrameToCameraMovement.
     */
    private var fixValueRecordYaw = 0

    /**
     * Pitch counterpart of fixValueRecordYaw, updated by the tilt crossing checks.
     */
    private var fixValueRecordPatch = 0


    /**
     * Resolves both records at their own start times using a fixed 9:16 ratio. If the clip has
     * bottom callbacks, the first one is evaluated at the first point's time with the clip's
     * constraint ratio. That single bottom point is shared by both lookups and stays null when the
     * list is empty.
     */
    private fun getFirstStatePoint(
        clipEditModule: IClipEditMetaData,
        firstPoint: IRecord,
        isDewarp: Boolean,
        secPoint: IRecord
    ): Triple<Ratio, StatePoint?, StatePoint?> {
        val ratio = Ratio(9, 16)
        // 获取bottom点位的fov,distance,bBox,rotates
        var bottomStatePoint: StatePoint? = null
        if (clipEditModule.bottomRecordCallbackListValue.isNotEmpty()) {
            val bottomRecordCallback = clipEditModule.bottomRecordCallbackListValue[0]
            bottomStatePoint = bottomRecordCallback.getStatePoint(
                srcProgressTime = firstPoint.getStartTime(),
                constraintRatio = clipEditModule.constraintRatioValue?.toArray(),
                isDewarp = isDewarp,
                convert = StatePointConvertsPool.getStatePointConvert(clipEditModule.work),
                fovInterpCurve = FovDistanceUtils.getFovInterpCurve(clipEditModule.fovInterpConfigValue),
                bottomStatePoint = null,
            )
        }

        // 根据getStatePoint获取该点位对应的地平线计算后的相机状态点
        val firstStatePoint =
            getStatePointByTime(firstPoint, ratio, isDewarp, clipEditModule, bottomStatePoint)
        val sceStatePoint =
            getStatePointByTime(secPoint, ratio, isDewarp, clipEditModule, bottomStatePoint)
        return Triple(ratio, firstStatePoint, sceStatePoint)
    }

    /**
     * 获取记录在其开始时间对应的相机状态点
     */
    @JvmStatic
    private fun getStatePointByTime(
        record: IRecord,
        ratio: Ratio,
        isDewarp: Boolean,
        clipEditModule: IClipEditMetaData,
        bottomStatePoint: StatePoint?
    ): StatePoint? {
        // The state-point converter is taken from the pool keyed by clipEditModule.work, and the
        // FOV curve is built from the clip's fovInterpConfigValue.
        return record.getStatePoint(
            record.getStartTime(),
            ratio.toArray(),
            isDewarp,
            StatePointConvertsPool.getStatePointConvert(clipEditModule.work),
            FovDistanceUtils.getFovInterpCurve(clipEditModule.fovInterpConfigValue),
            bottomStatePoint
        )
    }

    /**
     * 判断当前是否为行星视图
     */
    private fun isTinyPlanet(
        tinyPlanetConstraint: Constraint?,
        statePoint: StatePoint,
    ): Boolean {
        // A null constraint means never tiny planet. Both thresholds are inclusive, and both must
        // be met.
        return tinyPlanetConstraint != null
                && statePoint.fov >= tinyPlanetConstraint.defaultFov
                && statePoint.distance >= tinyPlanetConstraint.defaultDistance
    }

    /**
     * Fov, yaw, pitch and preRoll are converted from radians to degrees. Each scope holds the same
     * value twice, giving a fixed rather than ranged state.
     */
    @JvmStatic
    private fun getCameraStateTemplateByPoint(
        statePoint: StatePoint,
        sec: Double,
        statePointId: String,
        tinyPlanetConstraint: Constraint?,
        ratio: Ratio
    ): CameraStateTemplate {
        val isTinyPlanet = isTinyPlanet(tinyPlanetConstraint, statePoint)

        // 根据 fov Y 反算 fovX 以及此时的 ratioValue
        val fovX = FovDistanceUtils.convertYFovToXFovDegree(
            statePoint.fov.toAngleValue(),
            widthHeightRatio = ratio.toRatioValue().toDouble(),
        )
        // Tiny-planet states add "asteroid" and "fix_tilt" to the type list. rotateScope stores
        // the negated preRoll, and realPan is always 0.0.
        return CameraStateTemplate(
            id = statePointId,
            targetId = 1,
            type = if (isTinyPlanet) listOf(
                "asteroid",
                "fix_fov",
                "fix_distance",
                "fix_tilt"
            ) else listOf(
                "focus",
                "fix_fov",
                "fix_distance"
            ),
            timeRatioScope = listOf(sec, sec),
            fovScope = listOf(fovX, fovX),
            realFov = fovX,
            pan = statePoint.yaw.toAngleValue(),
            tilt = statePoint.pitch.toAngleValue(),
            realPan = 0.0,
            realTilt = if (isTinyPlanet) statePoint.pitch.toAngleValue() else 0.0,
            distanceScope = listOf(statePoint.distance.toDouble(), statePoint.distance.toDouble()),
            rotateScope = listOf(-statePoint.preRoll.toAngleValue(), -statePoint.preRoll.toAngleValue()),
        )
    }

    /**
     * 将角度值调整到-180~180度范围内
     *
     * @param angleValue 原始角度值
     * @return 调整后的角度值（-180 ~ 180）
     */
    private fun fixAngleValue(angleValue: Double): Double {
        // Kotlin's % keeps the sign of the dividend, so 370 maps to 10, 200 to -160 and -190 to
        // 170. Note that 180 maps to -180 and -180 maps to 180, so both ends of the range can
        // appear.
        return when {
            (angleValue % 360.0) >= 180.0 -> angleValue % 360.0 - 360f
            (angleValue % 360.0) <= -180.0 -> angleValue % 360.0 + 360f
            else -> angleValue % 360.0
        }
    }
}
