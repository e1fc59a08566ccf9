/*
 * Lists the activity type codes that a record can carry and sorts them into dashboard themes.
 * fromValue finds a constant whose string value matches exactly. mapThemeType normalizes case,
 * looks the type up, and picks one of six theme groups. A null, unknown or unmatched type falls
 * back to GENERAL.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.normal

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType

/**
 * Each value is the same as the constant's name except FISHING_PCC, whose value is lowercase; that
 * is why mapThemeType retries the lookup in lowercase.
 */
enum class NormalActivityType(val value: String) {
    RUNNING("RUNNING"),
    INDOOR_RUNNING("INDOOR_RUNNING"),
    OBSTACLE_RUN("OBSTACLE_RUN"),
    STREET_RUNNING("STREET_RUNNING"),
    TRACK_RUNNING("TRACK_RUNNING"),
    TRAIL_RUNNING("TRAIL_RUNNING"),
    TREADMILL_RUNNING("TREADMILL_RUNNING"),
    ULTRA_RUN("ULTRA_RUN"),
    VIRTUAL_RUN("VIRTUAL_RUN"),
    WALKING("WALKING"),
    CASUAL_WALKING("CASUAL_WALKING"),
    SPEED_WALKING("SPEED_WALKING"),
    HIKING("HIKING"),

    // 骑行类 → CYCLING
    CYCLING("CYCLING"),
    BMX("BMX"),
    CYCLOCROSS("CYCLOCROSS"),
    DOWNHILL_BIKING("DOWNHILL_BIKING"),
    E_BIKE_FITNESS("E_BIKE_FITNESS"),
    E_BIKE_MOUNTAIN("E_BIKE_MOUNTAIN"),
    GRAVEL_CYCLING("GRAVEL_CYCLING"),
    INDOOR_CYCLING("INDOOR_CYCLING"),
    MOUNTAIN_BIKING("MOUNTAIN_BIKING"),
    RECUMBENT_CYCLING("RECUMBENT_CYCLING"),
    ROAD_BIKING("ROAD_BIKING"),
    TRACK_CYCLING("TRACK_CYCLING"),
    VIRTUAL_RIDE("VIRTUAL_RIDE"),
    // 手摇 → CYCLING
    HANDCYCLING("HANDCYCLING"),
    INDOOR_HANDCYCLING("INDOOR_HANDCYCLING"),

    // 雪上
    WINTER_SPORTS("WINTER_SPORTS"),
    BACKCOUNTRY_SNOWBOARDING("BACKCOUNTRY_SNOWBOARDING"),
    BACKCOUNTRY_SKIING("BACKCOUNTRY_SKIING"),
    CROSS_COUNTRY_SKIING_WS("CROSS_COUNTRY_SKIING_WS"),
    RESORT_SKIING_SNOWBOARDING_WS("RESORT_SKIING_SNOWBOARDING_WS"),
    SKATE_SKIING_WS("SKATE_SKIING_WS"),
    SKATING_WS("SKATING_WS"),
    SNOW_SHOE_WS("SNOW_SHOE_WS"),
    SNOWMOBILING_WS("SNOWMOBILING_WS"),
    RESORT_SNOWBOARDING("RESORT_SNOWBOARDING"),
    RESORT_SKIING("RESORT_SKIING"),

    // 潜水
    DIVING("DIVING"),
    SCUBA_DIVING("SCUBA_DIVING"),
    FREEDIVING("FREEDIVING"),

    // 摩托
    CF_MOTO("CF_MOTO"),

    // 钓鱼
    FISHING_PCC("fishing_pcc"),;

    /**
     * Both helpers go through values(), so a newly added constant is found by fromValue at once.
     * It only reaches a theme other than GENERAL if it is also added to one of the lists below.
     */
    companion object {
        /** 根据字符串值获取枚举 */
        fun fromValue(value: String): NormalActivityType? = values().find { it.value == value }

        /**
         * 根据活动类型映射到对应的 KMPDashBoardThemeType
         * @param activityType 活动类型
         * @return 对应的 KMPDashBoardThemeType，默认为 GENERAL
         */
        fun mapThemeType(activityType: String?): KMPDashBoardThemeType {
            // A null type skips the lookup and goes straight to the general theme.
            if (activityType == null) return KMPDashBoardThemeType.GENERAL

            // 转换为大写以匹配枚举，小写取值的枚举再按小写匹配
            val normalizedActivityType = activityType.uppercase()
            // The uppercase form is tried first, so "running" matches RUNNING. "Fishing_PCC"
            // uppercases to "FISHING_PCC", which matches no value, and the lowercase "fishing_pcc"
            // then matches FISHING_PCC. If both fail, the subject is null, no list contains it,
            // and else returns GENERAL.
            return when (fromValue(normalizedActivityType) ?: fromValue(activityType.lowercase())) {
                in listOf(
                    RUNNING,
                    INDOOR_RUNNING,
                    OBSTACLE_RUN,
                    STREET_RUNNING,
                    TRACK_RUNNING,
                    TRAIL_RUNNING,
                    TREADMILL_RUNNING,
                    ULTRA_RUN,
                    VIRTUAL_RUN,
                    WALKING,
                    CASUAL_WALKING,
                    SPEED_WALKING,
                    HIKING
                ) -> {
                    // The thirteen running, walking and hiking types share the running theme.
                    KMPDashBoardThemeType.RUNNING
                }

                in listOf(
                    CYCLING,
                    BMX,
                    CYCLOCROSS,
                    DOWNHILL_BIKING,
                    E_BIKE_FITNESS,
                    E_BIKE_MOUNTAIN,
                    GRAVEL_CYCLING,
                    INDOOR_CYCLING,
                    MOUNTAIN_BIKING,
                    RECUMBENT_CYCLING,
                    ROAD_BIKING,
                    TRACK_CYCLING,
                    VIRTUAL_RIDE,
                    HANDCYCLING,
                    INDOOR_HANDCYCLING
                ) -> {
                    // The fifteen cycling types, including the two handcycling ones, share the
                    // cycling theme.
                    KMPDashBoardThemeType.CYCLING
                }

                in listOf(
                    WINTER_SPORTS,
                    BACKCOUNTRY_SNOWBOARDING,
                    BACKCOUNTRY_SKIING,
                    CROSS_COUNTRY_SKIING_WS,
                    RESORT_SKIING_SNOWBOARDING_WS,
                    SKATE_SKIING_WS,
                    SKATING_WS,
                    SNOW_SHOE_WS,
                    SNOWMOBILING_WS,
                    RESORT_SNOWBOARDING,
                    RESORT_SKIING
                ) -> {
                    // The eleven winter types, both the WINTER_SPORTS group and the resort and
                    // backcountry constants, share the skiing theme.
                    KMPDashBoardThemeType.SKIING
                }

                in listOf(
                    DIVING,
                    SCUBA_DIVING,
                    FREEDIVING
                ) -> {
                    // The three diving types share the diving theme.
                    KMPDashBoardThemeType.DIVING
                }

                in listOf(
                    CF_MOTO
                ) -> {
                    // Only CF_MOTO reaches this theme.
                    KMPDashBoardThemeType.CF_MOTO
                }

                in listOf(
                    FISHING_PCC
                ) -> {
                    // Only FISHING_PCC reaches this theme, and only through the lowercase retry,
                    // because its value is lowercase.
                    KMPDashBoardThemeType.FISHING_PCC
                }

                else -> KMPDashBoardThemeType.GENERAL
            }
        }
    }
}
