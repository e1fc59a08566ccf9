/*
 * Converts a list of fishing samples into one dashboard record entity with the FISHING_PCC theme.
 * Each sample produces one chart point and one dashboard item. The running line-speed maximum is
 * tracked inside the loop, while the strength maxima come from the first sample. Maxima and chart
 * points are set on the entity before getWidgetListFromCurData is called.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.pcc

import com.melsatra.inskmp.business.dashBoard.data.IConverter
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SingleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.helper.data.ThirdDashBoardItemBusinessData
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import kotlin.math.max

/**
 * 海翼钓鱼 [PisciseaSample] 数据转换器
 *
 */
class PisciseaFishingConverter(
    private val startTimeInS: Long,
    private val endTimeInS: Long
) : IConverter<List<PisciseaSample>, SingleRecordListBusinessEntity> {

    override fun convert(input: List<PisciseaSample>): SingleRecordListBusinessEntity {
        val thirdDashBoardItemBusinessDataList = mutableListOf<ThirdDashBoardItemBusinessData>()

        // An empty input returns here, before input.first() is read, so no maxima or chart points
        // are set on the result.
        if (input.isEmpty()) return SingleRecordListBusinessEntity(
            thirdDashBoardItemBusinessDataList,
            dashBoardThemeTypeEnum = KMPDashBoardThemeType.FISHING_PCC
        )
        val recordTimestampInMs = input.first().let { it.fileStartTime / 1_000_000 }
        // Maxima come only from the first sample, and a null counts as 0; the total is their sum,
        // e.g. 30 + 20 = 50.
        val maxManualStrength = input.first().maxInputStrength?.toFloat() ?: 0f
        val maxMachineStrength = input.first().maxMotorStrength?.toFloat() ?: 0f
        val maxStrength = maxManualStrength + maxMachineStrength
        // 要传给图表的自定义数据
        val fishingChartDataPoints = mutableListOf<DashBoardInitDataBean.FishingChartDataPoint>()
        var maxLineSpeed = 0f
        input.forEach { item ->
            val tsIn10Nano = item.sampleTime / 1_000_000
            val lineLength = item.length?.toFloat()
            val lineSpeed = item.lengthSpeed?.toFloat()
            val manualStrength = item.inputStrength?.toFloat()
            val machineStrength = item.motorStrength?.toFloat()
            val totalStrength = (manualStrength ?: 0f) + (machineStrength ?: 0f)
            // Null speeds are skipped, and the running maximum starts at 0, so if every speed is
            // missing or negative it stays 0.
            lineSpeed?.let { maxLineSpeed = max(maxLineSpeed, lineSpeed) }

            // The chart time is truncated and then scaled, e.g. a sampleTime of 2_345_678 gives 2
            // and then 2000. The nullable fields are passed through unchanged.
            fishingChartDataPoints.add(
                DashBoardInitDataBean.FishingChartDataPoint(
                    sampleTime = tsIn10Nano * 1000,
                    lineLength = item.length,
                    manualStrength = item.inputStrength,
                    machineStrength = item.motorStrength,
                )
            )

            // Null numeric fields become 0f here. The duration counts from the first sample's
            // fileStartTime, so samples from later files keep counting up; for example, a
            // difference of 3_500_000 gives 3.
            val data = ThirdDashBoardItemBusinessData(
                timestamp = tsIn10Nano,
                activityId = item.activityId
            ).apply {
                this.lineLength = lineLength ?: 0f
                this.wireSpeed = lineSpeed ?: 0f
                this.manualStrength = manualStrength ?: 0f
                this.machineStrength = machineStrength ?: 0f
                this.strength = totalStrength
                // The three values are joined with commas in a fixed order: assist, freehand,
                // boost.
                this.fishingControlMode = listOf(item.assist, item.freehand, item.boost).joinToString(",") { it.toString() }
                // 相对于第一个文件起始时间的时长
                this.fishingDuration = (((item.sampleTime - input.first().fileStartTime) / 1_000_000).toInt())
            }
            thirdDashBoardItemBusinessDataList.add(data)
        }

        // Null, zero and negative values all become null, e.g. 0f gives null and 5f stays 5f.
        fun Float?.ifZeroReturnNull(): Float? {
            return if ((this ?: 0f) > 0f) this else null
        }

        return SingleRecordListBusinessEntity(
            dashBoardThemeTypeEnum = KMPDashBoardThemeType.FISHING_PCC,
            thirdDashBoardItemBusinessDataList = thirdDashBoardItemBusinessDataList,
        ).apply {
            // Only the speed and total-strength maxima are turned into null when not positive; the
            // manual and machine maxima are kept even when they are 0.
            wireSpeedMax = maxLineSpeed.ifZeroReturnNull()
            strengthMax = maxStrength.ifZeroReturnNull()
            manualStrengthMax = maxManualStrength
            machineStrengthMax = maxMachineStrength
            this.fishingChartDataPoints = fishingChartDataPoints
            // This runs last, after every field above has been assigned.
            this.getWidgetListFromCurData()
        }
    }

}
