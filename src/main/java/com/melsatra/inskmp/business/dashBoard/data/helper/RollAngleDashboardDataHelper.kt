/*
 * Converts the delegate's roll angle from radians into a sign-flipped whole number of degrees,
 * clamps it to plus or minus 360, and writes it into the bean's bendingAngle and bendingAngleMax.
 * The bean is rewritten only when the frame source time differs from the last one handled.
 * updateInitDataBean resets that remembered time, so the next frame always writes. Data always
 * counts as ready, and its span runs from 0 to durationInMs.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardUpdateViewBean
import com.melsatra.inskmp.editsdk.utils.radiansToDegrees

/**
 * Description:Dashboard Roll Angle Date Cal
 */
class RollAngleDashboardDataHelper(
    delegateParams: IDashBoardDelegateParams?,
    timeMapRange: List<DoubleArray>,
    isExport: Boolean
) : BaseDashboardDataHelper(delegateParams, timeMapRange, isExport) {

    private val tag = "RollAngleDashboardDataHelper"
    /**
     * Sentinel for "no frame handled yet"; Double.MIN_VALUE is the smallest positive double, not a
     * negative number.
     */
    private var previousRollAngleTime: Double = Double.MIN_VALUE

    override fun shouldShowSettlement(): Boolean = true

    override fun getFirstDataTime(offset: Double): Double = 0.0

    /**
     * Returns negative infinity when there are no delegate params.
     */
    override fun getLastDataTime(offset: Double): Double =
        delegateParams?.durationInMs ?: Double.NEGATIVE_INFINITY

    /**
     * 是否已经准备好数据
     */
    override fun isDataReady(): Boolean {
        return true
    }

    override fun calculate(offset: Double) {
        super.calculate(offset)
    }

    override fun updateInitDataBean(
        dashBoardInitDataBean: DashBoardInitDataBean,
        offset: Double
    ): Boolean {
        previousRollAngleTime = Double.MIN_VALUE
        return true
    }

    override fun updateDashBoardViewBean(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        offset: Double,
        isUseGpsSpeed: Boolean
    ): Boolean {
        // Returns false when delegateParams is null or the frame time repeats, so the same frame
        // is not written twice.
        delegateParams?.let { _ ->
            if (previousRollAngleTime != frameSrcTime) {
                previousRollAngleTime = frameSrcTime
                dashBoardUpdateViewBean.bendingAngle = getRollAngle(frameSrcTime).restrictToRange().toDouble()
                dashBoardUpdateViewBean.bendingAngleMax = getRollAngleMax().restrictToRange()
                return true
            }
        }
        return false
    }

    /**
     * The angle is negated before conversion, and toInt truncates toward zero: 0.5 rad gives -0.5,
     * which is about -28.6 degrees and becomes -28.
     */
    private fun getRollAngle(srcTime: Double) = (-(delegateParams?.getRollAngle(srcTime) ?: 0.0)).radiansToDegrees().toInt()

    private fun getRollAngleMax() = (delegateParams?.rollAngleMax ?: 0.0).radiansToDegrees().toInt()

    /**
     * For example, 400 becomes 360, -500 becomes -360, and 90 is kept.
     */
    private fun Int.restrictToRange() = if (this <= 360 && this >= -360) this else if (this > 360) 360 else -360


}
