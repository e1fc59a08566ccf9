/*
 * Wraps the normal sample conversion for one time range, then sets a logo key only for the diving
 * theme before the widget list is built.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.sunnto

import com.melsatra.inskmp.business.dashBoard.data.IConverter
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SingleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalConverter
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType

class SunntoConverter(private val startTimeInS: Long, private val endTimeInS: Long) :
    IConverter<List<NormalSample>, SingleRecordListBusinessEntity> {
    override fun convert(input: List<NormalSample>): SingleRecordListBusinessEntity {
        val ret = NormalConverter(startTimeInS, endTimeInS).convert(input)
        // The logo gets a fixed key only when the converted theme is DIVING; every other theme
        // clears it.
        ret.logo = if (ret.dashBoardThemeTypeEnum == KMPDashBoardThemeType.DIVING) "suunto" else ""
        // Runs last, after the logo is assigned.
        ret.getWidgetListFromCurData()
        return ret
    }
}
