/*
 * Rebuilds a recorded camera path so its state points fit a new view constraint or aspect ratio.
 * convert picks a handler by record type: VIEWFINDER points are moved to the same relative
 * position inside the new fov and distance range. PIVOTPOINT and SMARTTRACK points get either the
 * new constraint's default fov and distance, or an fov recomputed from the record's extraFov for
 * the new ratio. Pitch, roll, yaw, preRoll, time, position values and alpha are carried over. Each
 * path returns a clone of the old record with its point list replaced.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.recordcallback

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil

object RecordConvertUtil {
    private const val tag = "RecordConvertUtil"

    /**
     * @param ratio The ratio of the new project or screen
     */
    fun convert(
        recordOld: Record,
        constraintOld: Constraint?,
        constraintNew: Constraint,
        ratio: IntArray?
    ): Record {
        val oldPointList = recordOld.mPointList
        val pointList = ArrayList<StatePoint>()

        // pointList is only filled by the two handlers, so it is still empty when the else branch
        // uses it.
        var static = when (recordOld.getType()) {
            // where point option has  fov distance
            IRecord.Type.VIEWFINDER -> {
                handleViewFinder(
                    recordOld,
                    constraintOld ?: run {
                        // With no old constraint, progress is measured against the new range. A
                        // point already inside it keeps its fov, and one outside it is clamped to
                        // the nearest end.
                        LogUtil.e(tag, "convertRecordByScreenRatio: view mode old not found! Using new.")
                        constraintNew
                    },
                    constraintNew,
                    oldPointList,
                    pointList
                )
            }
            // where point option has extraFov,extraDistance with ratios
            IRecord.Type.PIVOTPOINT, IRecord.Type.SMARTTRACK -> {
                handleSmartTrack(recordOld,  constraintNew, ratio,oldPointList,pointList)
            }

            else -> {
                LogUtil.e(tag, "Unsupported record type: ${recordOld.getType()}")
                // Other record types come back as a clone with an empty point list.
                recordOld.clone().apply { setPointList(pointList) }
            }
        }
        return static
    }

    private fun handleViewFinder(
        recordOld: Record,
        constraintOld: Constraint,
        constraintNew: Constraint,
        oldPoints: List<StatePoint>,
        newPoints: MutableList<StatePoint>
    ): Record {
        // 参数校验
        require(constraintOld.minFov > 0 && constraintOld.maxFov > 0) { "Invalid fov values" }
        // Either require throws IllegalArgumentException out of convert when a min or max fov is
        // zero or negative. Equal min and max still pass.
        require(constraintNew.minFov > 0 && constraintNew.maxFov > 0) { "Invalid new fov" }

        LogUtil.d(tag, "Converting VIEWFINDER: $constraintOld → $constraintNew")

        // One progress value drives both fov and distance of each new point.
        oldPoints.forEach { oldPoint ->
            val progress = calculateProgress(oldPoint,
                constraintOld.minFov, constraintOld.maxFov,
                constraintOld.minDistance, constraintOld.maxDistance)

            newPoints.add(
                convertViewFinderState(
                    oldPoint = oldPoint,
                    newParams = constraintNew,
                    progress = progress
                )
            )
        }

        return recordOld.clone().apply { setPointList(newPoints) }
    }

    /**
     * 计算线性插值进度
     * @param oldPoint 原状态点
     * @param minFov 当前坐标系最小FOV
     * @param maxFov 当前坐标系最大FOV
     * @param minDist 当前坐标系最小距离
     * @param maxDist 当前坐标系最大距离
     * @return 进度值；FOV 与距离范围都为空时返回 -1
     */
    private fun calculateProgress(
        oldPoint: StatePoint,
        minFov: Float,
        maxFov: Float,
        minDist: Float,
        maxDist: Float
    ): Float {
        // The fov range wins, and distance is used only when the fov range is flat. Example: range
        // 60 to 120 and point fov 90 give 0.5. A point outside the range gives a value below 0 or
        // above 1, which lerp later clamps.
        return if (minFov == maxFov) {
            // Both ranges flat gives -1, which lerp clamps to 0, so the point gets the new minimum
            // fov and distance.
            if (minDist == maxDist) -1f
            else {
                (oldPoint.distance - minDist) / (maxDist - minDist)
            }
        } else {
            (oldPoint.fov - minFov) / (maxFov - minFov)
        }
    }

    /**
     * 转换状态点（支持坐标系转换）
     * @param oldPoint 原状态点
     * @param progress 线性插值进度 [0.0-1.0]
     */
    private fun convertViewFinderState(
        oldPoint: StatePoint,
        newParams: Constraint,
        progress: Float
    ): StatePoint {
        return StatePoint().apply {
            // Example: progress 0.5 with a new fov range of 80 to 100 gives 90. Distance takes the
            // halfway point of its own range, even when progress came from fov.
            fov = lerp(newParams.minFov, newParams.maxFov, progress)
            distance = lerp(newParams.minDistance, newParams.maxDistance, progress)

            // 直接复制不需要转换的字段
            pitch = oldPoint.pitch
            roll = oldPoint.roll
            yaw = oldPoint.yaw
            preRoll = oldPoint.preRoll
            time = oldPoint.time
            positionValues = oldPoint.positionValues?.copyOf()
            modelAlpha = oldPoint.modelAlpha
        }.also {
            LogUtil.d(tag, "FOV converted: ${oldPoint.fov} → ${it.fov} (${progress * 100}%)")
        }
    }

    /**
     * 处理 SmartTrack / PivotPoint 类型录制
     * @param recordOld 原始录制对象
     * @param constraintNew 新的约束（包含新的 fov 和 distance 值）
     * @param ratio 新的比例
     * @param oldPoints 原始录制的状态点列表
     * @param newPoints 存储新的状态点的列表
     * @return 转换后的 Record 对象
     */
    private fun handleSmartTrack(
        recordOld: Record,
        constraintNew: Constraint,
        ratio: IntArray?,
        oldPoints: List<StatePoint>,
        newPoints: MutableList<StatePoint>
    ): Record{
        // extraFov exactly 0 is checked first, so it takes precedence over a supplied ratio.
        // Without a ratio, points are kept as they are.
        oldPoints.forEach { oldPoint ->
            val newPoint = when {
                // 无扩展FOV时转换
                recordOld.extraFov == 0f -> convertSmartTrackState(oldPoint,constraintNew.defaultFov,constraintNew.defaultDistance)
                ratio != null ->  convertWithRatio(oldPoint, recordOld, ratio) ?: oldPoint
                else -> oldPoint // 保留原状态点
            }
            newPoints.add(newPoint)
        }
        return recordOld.clone().apply { setPointList(newPoints) }
    }

    // SmartTrack 类型录制的状态点转换
    private fun convertSmartTrackState(
        oldPoint: StatePoint,
        defaultFov: Float,
        defaultDistance: Float
    ): StatePoint {
        // Every point of the record gets the same fov and distance, so only pose, time, position
        // and alpha differ between points.
        return StatePoint().apply {
            // 直接使用新约束中的默认 FOV 和 Distance
            fov = defaultFov
            distance = defaultDistance

            // 复制相同的姿态数据
            pitch = oldPoint.pitch
            roll = oldPoint.roll
            yaw = oldPoint.yaw
            preRoll = oldPoint.preRoll
            time = oldPoint.time
            positionValues = oldPoint.positionValues?.copyOf()
            modelAlpha = oldPoint.modelAlpha
        }
    }

    // 核心转换逻辑（带比例参数）
    private fun convertWithRatio(
        oldPoint: StatePoint,
        record: Record,
        ratio: IntArray
    ): StatePoint? {
        // A record without ratios throws RuntimeException, and fewer than two entries on either
        // side throws IllegalArgumentException. Both propagate out of convert.
        val recordRatio = record.getRatios() ?: throw RuntimeException("Invalid ratio parameters")
        if (recordRatio.size < 2 || ratio.size < 2) {
            throw IllegalArgumentException("Invalid ratio parameters")
        }

        // 转换逻辑
        val yFovRadius = FovDistanceUtils.convertYFovToXFovRadius(
            record.extraFov.toDouble(),
            (recordRatio[0].toDouble() / recordRatio[1])
        )

        val xFov = FovDistanceUtils.convertXFovToYFovRadius(
            yFovRadius,
            (ratio[0].toDouble() / ratio[1])
        )

        // The fov value shown is the old point's, not the converted one.
        debugLog{ "PIVOTPOINT value: ${oldPoint.fov}" }

        // 应用转换
        return convertSmartTrackState(oldPoint,xFov,record.extraDistance)
    }

    // 公共工具方法
    private fun StatePoint.copyCommonProperties(source: StatePoint) {
        // Copies the same fields that convertViewFinderState and convertSmartTrackState set
        // inline.
        pitch = source.pitch
        roll = source.roll
        yaw = source.yaw
        preRoll = source.preRoll
        time = source.time
        positionValues = source.positionValues?.copyOf()
        modelAlpha = source.modelAlpha
    }

    // 仅在调试模式下输出日志
    private inline fun debugLog(message: () -> String) {
        // Because the function is inline and message() is called only inside the check, the log
        // string is built only when debug is enabled.
        if (INSKMPEditSDKMgr.isEnableDebug) LogUtil.w(tag, message())
    }

    // 线性插值方法
    private fun lerp(start: Float, end: Float, progress: Float): Float {
        // Example: progress -1 becomes 0 and returns start, and 1.3 becomes 1 and returns end.
        val t = progress.coerceIn(0f, 1f)
        return start + (end - start) * t
    }


}
