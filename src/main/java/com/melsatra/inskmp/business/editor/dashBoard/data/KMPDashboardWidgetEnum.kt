/*
 * Dashboard widget kinds, each with a numeric config number and the item string used on the H5
 * side. kotlinx.serialization writes an entry by its enum name, not by configNumber or
 * h5ItemString. The companion exposes every widget except LOGO.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

import kotlinx.serialization.Serializable

//仪表盘组件名枚举
@Serializable
enum class KMPDashboardWidgetEnum(val configNumber: Int, val h5ItemString: String) {
    /**
     * Declaration order does not follow configNumber order. DIVING_EVENT (140) sits among the 30s,
     * and the fishing entries (130–138) come after 1001. Code relying on entries order therefore
     * does not get numeric order.
     */
    DISTANCE(10, "distance"),
    STEPS(11, "steps"),
    ENERGY_CONSUMPTION(20, "energyConsumption"),
    POWER_IN_WATTS(21, "power"),
    ROUTE(30, "route"),
    DIRECTION(31, "direction"),
    DIVE_PROFILE(32, "diveProfile"),
    DIVING_EVENT(140, "dolphinCommunication"),
    HEART_RATE(40, "heartRate"),
    PACE(50, "pace"),
    SPEED(51, "speed"),
    ACCELERATION(52, "acceleration"),
    GEAR(53, "gear"),
    ACCELERATOR(54, "accelerator"),
    BRAKE(55, "brake"),
    ENGINE_SPEED(56, "engineSpeed"),
    VERTICAL_SPEED(57, "verticalSpeed"),
    ELEVATION(60, "elevation"),
    SLOPE(61, "slope"),
    DEPTH(63, "depth"),
    CADENCE(70, "cadence"),
    DATETIME(80, "dateTime"),
    DURATION(81, "duration"),
    BENDING_ANGLE(90, "bendingAngle"),
    /**
     * LOGO is the only entry dropped by allWidgetWithoutLogo, so PISCISEA_LOGO stays in that list.
     */
    LOGO(101, "logo"),
    VEHICLE_MODEL(102, "vehicleType"),
    TEMPERATURE(110, "temperature"),
    PRESSURE(111, "pressure"),
    SETTLEMENT_HEAD(1000, "openingSummary"),
    SETTLEMENT_TAIL(1001, "endingSummary"),
    FISHING_WIRE_SPEED(130, "wireSpeed"),
    FISHING_POWER(131, "fishingPower"),
    FISHING_LINE_LENGTH(132, "lineLength"),
    FISHING_STRENGTH(133, "strength"),
    FISHING_STRENGTH_MANUAL(134, "strengthManual"),
    FISHING_STRENGTH_MACHINE(135, "strengthMachine"),
    FISHING_DURATION(136, "fishingDuration"),
    FISHING_CONTROL_MODE(137, "fishingControlMode"),
    PISCISEA_LOGO(138, "pisciseaLogo");

    companion object {
        /**
         * This is a getter, so each access filters entries again and returns a new list of 38 of
         * the 39 widgets, in declaration order.
         */
        val allWidgetWithoutLogo: List<KMPDashboardWidgetEnum>
            get() = entries.filter {
                it != LOGO
            }
    }
}
