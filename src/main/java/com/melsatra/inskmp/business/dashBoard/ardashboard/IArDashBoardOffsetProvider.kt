/*
 * Reports whether the AR template is active and gives a nullable offset for a source timestamp and
 * transform.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.editsdk.bmg.Transform

interface IArDashBoardOffsetProvider {
    fun isArTemplateActive(): Boolean
    fun getArDashboardOffset(srcTs: Double, transform: Transform): ARDashboardTransformOffset?
}
