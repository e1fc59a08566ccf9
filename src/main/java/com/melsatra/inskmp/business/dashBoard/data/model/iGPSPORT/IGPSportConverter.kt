/*
 * Turns merged iGPSPORT samples into a single-record entity by running NormalConverter over the
 * same start and end seconds, then overriding the theme type on its result. How that time window
 * limits the samples depends entirely on NormalConverter.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.iGPSPORT

import com.melsatra.inskmp.business.dashBoard.data.IConverter
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SingleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalConverter
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType

class IGPSportConverter(
    private val startTimeInS: Long,
    private val endTimeInS: Long
) : IConverter<List<NormalSample>, SingleRecordListBusinessEntity> {
    override fun convert(input: List<NormalSample>): SingleRecordListBusinessEntity {
        val convert = NormalConverter(startTimeInS, endTimeInS).convert(input)
        // 设置类型为骑行
        convert.dashBoardThemeTypeEnum = KMPDashBoardThemeType.CYCLING
        return convert
    }
}
