/*
 * Builds, for each dashboard theme, an ordered list of widget enums and turns it into either a
 * comma-separated string of their configNumber values or a JSON array of their h5ItemString
 * values. Each public entry point switches on the theme to pick one private list builder, can
 * narrow that list to a caller-supplied list of widgets, and then serializes it. The H5 entry
 * point also reads a saved JSON array of enabled items and keeps only the widgets found there,
 * while SETTLEMENT_HEAD and SETTLEMENT_TAIL must be listed explicitly. No state is kept between
 * calls: the list builders create a new list on every call, and the only field is a fixed set.
 */
package com.melsatra.inskmp.business.dashBoard.utils

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * 用于创建 DashboardWidget 组件列表
 */

object KMPDashboardWidgetItemsCreator {
    /**
     * 非默认启用的 items
     */
    private val nonDefaultEnableItems =
        setOf(
            KMPDashboardWidgetEnum.SETTLEMENT_HEAD,
            KMPDashboardWidgetEnum.SETTLEMENT_TAIL,
        )

    /**
     * 不同的主题页面对应的组件 item
     *
     * @param h5DashBoardThemeTypeEnum 仪表盘类型
     * @return String，以逗号分隔的组件 configNumber
     */
    @JvmStatic
    fun dashboardWidgetConfigStr(
        h5DashBoardThemeTypeEnum: KMPDashBoardThemeType
    ): String {
        // Because this `when` is an expression over the theme enum with no else branch, it must
        // cover every theme, so a new theme will not compile until a branch is added here and in
        // the two matching switches below.
        return when (h5DashBoardThemeTypeEnum) {
            KMPDashBoardThemeType.RUNNING -> {
                // For example, the running list has 14 entries, so the result holds 14
                // configNumbers joined by commas, in list order.
                convertWidgetConfigStr(runningConfig())
            }

            KMPDashBoardThemeType.SKIING -> {
                convertWidgetConfigStr(skiingTypes())
            }

            KMPDashBoardThemeType.CYCLING -> {
                convertWidgetConfigStr(cyclingConfig())
            }

            KMPDashBoardThemeType.GENERAL -> {
                convertWidgetConfigStr(generalConfig())
            }

            KMPDashBoardThemeType.LOCAL_GPS -> {
                convertWidgetConfigStr(localGPSConfig())

            }

            KMPDashBoardThemeType.LOCAL_DATA -> {
                convertWidgetConfigStr(localDataConfig())
            }
            KMPDashBoardThemeType.DIVING -> {
                convertWidgetConfigStr(divingConfig())
            }
            KMPDashBoardThemeType.CF_MOTO -> {
                // The motorcycle list has no SETTLEMENT_HEAD or SETTLEMENT_TAIL, so those widgets
                // never appear for CF_MOTO.
                convertWidgetConfigStr(cfMotoConfig())
            }

            KMPDashBoardThemeType.FISHING_PCC -> {
                convertWidgetConfigStr(fishingConfigStr())
            }

        }
    }

    /**
     * 获取应该启用的组件列表配置（给 h5 使用）
     *
     * @param h5DashBoardThemeTypeEnum 仪表盘类型
     * @param listFromDataLoaded 不在此列表中的组件项将被过滤掉
     * @param configEnableItemsFromOldConfigStr 已启用组件项的 json 数组字符串
     *
     * @return String(数组的 json 字符串)
     */
    @JvmStatic
    @JvmOverloads
    fun dashboardWidgetEnableItemsConfigStrForH5(
        h5DashBoardThemeTypeEnum: KMPDashBoardThemeType,
        listFromDataLoaded: List<KMPDashboardWidgetEnum>? = null,
        configEnableItemsFromOldConfigStr: String? = null
    ): String {

        // Takes the theme's full list and narrows it to the widgets in listFromDataLoaded. A null
        // list keeps every widget, an empty list keeps none, and the result always follows the
        // theme list's order.
        val allValidWidgetItems = when (h5DashBoardThemeTypeEnum) {
            KMPDashBoardThemeType.RUNNING -> {
                runningConfig().getCommonWidgetEnum(listFromDataLoaded)
            }

            KMPDashBoardThemeType.SKIING -> {
                skiingTypes().getCommonWidgetEnum(listFromDataLoaded)
            }

            KMPDashBoardThemeType.CYCLING -> {
                cyclingConfig().getCommonWidgetEnum(listFromDataLoaded)
            }

            KMPDashBoardThemeType.GENERAL -> {
                generalConfig().getCommonWidgetEnum(listFromDataLoaded)
            }

            KMPDashBoardThemeType.LOCAL_GPS -> {
                localGPSConfig().getCommonWidgetEnum(listFromDataLoaded)

            }

            KMPDashBoardThemeType.LOCAL_DATA -> {
                localDataConfig().getCommonWidgetEnum(listFromDataLoaded)
            }
            KMPDashBoardThemeType.DIVING -> {
                divingConfig().getCommonWidgetEnum(listFromDataLoaded)
            }
            KMPDashBoardThemeType.CF_MOTO -> {
                cfMotoConfig().getCommonWidgetEnum(listFromDataLoaded)
            }

            KMPDashBoardThemeType.FISHING_PCC -> {
                fishingConfigStr().getCommonWidgetEnum(listFromDataLoaded)
            }

        }

        // 若当前组件在传入的配置中存在：若最新无此组件，那么去除；
        val configEnable =
            if (configEnableItemsFromOldConfigStr != null) {
                // An empty or unparseable string becomes an empty set, not null. With an empty set
                // every widget is dropped below, while null (no old config) keeps all default
                // widgets. A set is used for the repeated membership checks.
                parseEnableItemsConfigStr(configEnableItemsFromOldConfigStr).toSet()
            }else null

        // Worked example for RUNNING with no old config: the 12 default widgets stay and the two
        // settlement widgets drop, giving 12 of 14. If the old config holds only the h5 strings of
        // DISTANCE and SETTLEMENT_HEAD, the output is those two strings, in theme-list order.
        val halfSelectedItems = allValidWidgetItems.map {
            // 是否启用：跟随配置
            var isHalfSelected = configEnable?.contains(it.h5ItemString) ?: true
            // 若当前组件在非默认启用列表：配置中没有则不启用
            if (nonDefaultEnableItems.contains(it) && (configEnable == null || !configEnable.contains(it.h5ItemString))) isHalfSelected = false
            // Null marks an excluded widget. filterNotNull then removes these, so the surviving
            // widgets keep the theme list's order.
            if (isHalfSelected) it else null
        }.filterNotNull().let {
            // Emits h5ItemString, the same key that is looked up in the old config, so a saved
            // result can be passed back in as configEnableItemsFromOldConfigStr on a later call.
            it.map { widgetEnum ->
                widgetEnum.h5ItemString
            }
        }.map {
            // Wrapping each value in JsonPrimitive makes toString write it as a quoted, escaped
            // JSON string.
            JsonPrimitive(it)
        }

        // Produces a compact JSON array, which is "[]" when no widget survives.
        return JsonArray(halfSelectedItems).toString()

    }


    private fun parseEnableItemsConfigStr(enableItemsConfigStr: String): List<String> {
        // An empty input returns at once without parsing.
        if (enableItemsConfigStr.isEmpty()) return emptyList()

        // runCatching turns any of these failures into an empty list, not a partial one: invalid
        // JSON, a root that is not an array (jsonArray throws), or an element that is an object or
        // array (jsonPrimitive throws).
        return runCatching {
            // contentOrNull drops JSON null elements and gives numbers or booleans as their
            // literal text, so 5 becomes "5".
            Json.parseToJsonElement(enableItemsConfigStr)
                .jsonArray
                .mapNotNull { element -> element.jsonPrimitive.contentOrNull }
        }.getOrDefault(emptyList())
    }

    /**
     * 不同的主题页面对应的组件 item，再按 dataAdjustTypes 过滤
     *
     * @param h5DashBoardThemeTypeEnum 仪表盘类型
     * @param dataAdjustTypes：仅针对这些 type 过滤保留
     * @return String，以逗号分隔的组件 configNumber
     */
    @JvmStatic
    @JvmOverloads
    fun dashboardWidgetConfigStrWithDataAdjust(
        h5DashBoardThemeTypeEnum: KMPDashBoardThemeType,
        dataAdjustTypes: List<KMPDashboardWidgetEnum>? = null,
    ): String {
        // Uses the same theme switch as dashboardWidgetConfigStr, with filtering added. When
        // dataAdjustTypes is null, the result is identical to that method's output.
        return when (h5DashBoardThemeTypeEnum) {
            KMPDashBoardThemeType.RUNNING -> {
                runningConfig().getCommonWidgetConfigStr(dataAdjustTypes)
            }

            KMPDashBoardThemeType.SKIING -> {
                skiingTypes().getCommonWidgetConfigStr(dataAdjustTypes)
            }

            KMPDashBoardThemeType.CYCLING -> {
                cyclingConfig().getCommonWidgetConfigStr(dataAdjustTypes)
            }

            KMPDashBoardThemeType.GENERAL -> {
                generalConfig().getCommonWidgetConfigStr(dataAdjustTypes)
            }

            KMPDashBoardThemeType.LOCAL_GPS -> {
                localGPSConfig().getCommonWidgetConfigStr(dataAdjustTypes)

            }

            KMPDashBoardThemeType.LOCAL_DATA -> {
                localDataConfig().getCommonWidgetConfigStr(dataAdjustTypes)
            }
            KMPDashBoardThemeType.DIVING -> {
                divingConfig().getCommonWidgetConfigStr(dataAdjustTypes)
            }
            KMPDashBoardThemeType.CF_MOTO -> {
                cfMotoConfig().getCommonWidgetConfigStr(dataAdjustTypes)
            }

            KMPDashBoardThemeType.FISHING_PCC -> {
                fishingConfigStr().getCommonWidgetConfigStr(dataAdjustTypes)
            }

        }
    }

    /**
     * 潜水仪表盘组件
     */
    private fun divingConfig(): List<KMPDashboardWidgetEnum> {
        // The order of this list sets the order of widgets in both output formats.
        return listOf(
            KMPDashboardWidgetEnum.DIVE_PROFILE,
            KMPDashboardWidgetEnum.DEPTH,
            KMPDashboardWidgetEnum.DURATION,
            KMPDashboardWidgetEnum.TEMPERATURE,
            KMPDashboardWidgetEnum.LOGO,
            KMPDashboardWidgetEnum.DIVING_EVENT,
            KMPDashboardWidgetEnum.HEART_RATE,
            KMPDashboardWidgetEnum.DATETIME,
            KMPDashboardWidgetEnum.SETTLEMENT_HEAD,
            KMPDashboardWidgetEnum.SETTLEMENT_TAIL,
        )
    }

    /**
     * 本地 gps 主题仪表盘组件
     */
    private fun localGPSConfig(): List<KMPDashboardWidgetEnum> {
        // The local GPS list includes SETTLEMENT_HEAD and SETTLEMENT_TAIL, so in the H5 path they
        // are enabled only when they appear in the old config.
        return listOf(
            KMPDashboardWidgetEnum.DISTANCE,
            KMPDashboardWidgetEnum.ROUTE,
            KMPDashboardWidgetEnum.PACE,
            KMPDashboardWidgetEnum.SPEED,
            KMPDashboardWidgetEnum.ACCELERATION,
            KMPDashboardWidgetEnum.ELEVATION,
            KMPDashboardWidgetEnum.SLOPE,
            KMPDashboardWidgetEnum.DATETIME,
            KMPDashboardWidgetEnum.BENDING_ANGLE,
            KMPDashboardWidgetEnum.LOGO,
            KMPDashboardWidgetEnum.SETTLEMENT_HEAD,
            KMPDashboardWidgetEnum.SETTLEMENT_TAIL,
        )
    }

    /**
     * 通用仪表盘组件
     */
    private fun generalConfig(): List<KMPDashboardWidgetEnum> {
        // The general list has 12 entries: 10 enabled by default and the 2 settlement widgets.
        return listOf(
            KMPDashboardWidgetEnum.DISTANCE,
            KMPDashboardWidgetEnum.ROUTE,
            KMPDashboardWidgetEnum.HEART_RATE,
            KMPDashboardWidgetEnum.SPEED,
            KMPDashboardWidgetEnum.ACCELERATION,
            KMPDashboardWidgetEnum.SLOPE,
            KMPDashboardWidgetEnum.ELEVATION,
            KMPDashboardWidgetEnum.DATETIME,
            KMPDashboardWidgetEnum.BENDING_ANGLE,
            KMPDashboardWidgetEnum.LOGO,
            KMPDashboardWidgetEnum.SETTLEMENT_HEAD,
            KMPDashboardWidgetEnum.SETTLEMENT_TAIL,
        )
    }

    /**
     * 跑步仪表盘组件
     */
    private fun runningConfig(): List<KMPDashboardWidgetEnum> {
        // At 14 entries, the running list is the second longest. STEPS comes first, so its
        // configNumber leads the comma-separated string.
        return listOf(
            KMPDashboardWidgetEnum.STEPS,
            KMPDashboardWidgetEnum.DISTANCE,
            KMPDashboardWidgetEnum.ENERGY_CONSUMPTION,
            KMPDashboardWidgetEnum.ROUTE,
            KMPDashboardWidgetEnum.HEART_RATE,
            KMPDashboardWidgetEnum.PACE,
            KMPDashboardWidgetEnum.SLOPE,
            KMPDashboardWidgetEnum.DATETIME,
            KMPDashboardWidgetEnum.ELEVATION,
            KMPDashboardWidgetEnum.BENDING_ANGLE,
            KMPDashboardWidgetEnum.SPEED,
            KMPDashboardWidgetEnum.LOGO,
            KMPDashboardWidgetEnum.SETTLEMENT_HEAD,
            KMPDashboardWidgetEnum.SETTLEMENT_TAIL,
        )
    }

    /**
     * 滑雪仪表盘组件
     */
    private fun skiingTypes(): List<KMPDashboardWidgetEnum> {
        // The skiing list is the same as the general list except that ROUTE is replaced by
        // ENERGY_CONSUMPTION.
        return listOf(
            KMPDashboardWidgetEnum.DISTANCE,
            KMPDashboardWidgetEnum.ENERGY_CONSUMPTION,
            KMPDashboardWidgetEnum.HEART_RATE,
            KMPDashboardWidgetEnum.SPEED,
            KMPDashboardWidgetEnum.ACCELERATION,
            KMPDashboardWidgetEnum.ELEVATION,
            KMPDashboardWidgetEnum.SLOPE,
            KMPDashboardWidgetEnum.DATETIME,
            KMPDashboardWidgetEnum.BENDING_ANGLE,
            KMPDashboardWidgetEnum.LOGO,
            KMPDashboardWidgetEnum.SETTLEMENT_HEAD,
            KMPDashboardWidgetEnum.SETTLEMENT_TAIL,
        )
    }

    /**
     * 骑行仪表盘组件
     */
    private fun cyclingConfig(): List<KMPDashboardWidgetEnum> {
        // At 15 entries, the cycling list is the longest. It is the only list with POWER_IN_WATTS
        // and CADENCE.
        return listOf(
            KMPDashboardWidgetEnum.DISTANCE,
            KMPDashboardWidgetEnum.ENERGY_CONSUMPTION,
            KMPDashboardWidgetEnum.POWER_IN_WATTS,
            KMPDashboardWidgetEnum.ROUTE,
            KMPDashboardWidgetEnum.HEART_RATE,
            KMPDashboardWidgetEnum.SPEED,
            KMPDashboardWidgetEnum.ACCELERATION,
            KMPDashboardWidgetEnum.SLOPE,
            KMPDashboardWidgetEnum.CADENCE,
            KMPDashboardWidgetEnum.DATETIME,
            KMPDashboardWidgetEnum.ELEVATION,
            KMPDashboardWidgetEnum.BENDING_ANGLE,
            KMPDashboardWidgetEnum.LOGO,
            KMPDashboardWidgetEnum.SETTLEMENT_HEAD,
            KMPDashboardWidgetEnum.SETTLEMENT_TAIL,
        )
    }

    /**
     * 本地数据主题仪表盘组件
     */
    private fun localDataConfig(): List<KMPDashboardWidgetEnum> {
        // The local data list is the only list with VERTICAL_SPEED, and it has no BENDING_ANGLE.
        return listOf(
            KMPDashboardWidgetEnum.DISTANCE,
            KMPDashboardWidgetEnum.ROUTE,
            KMPDashboardWidgetEnum.PACE,
            KMPDashboardWidgetEnum.SPEED,
            KMPDashboardWidgetEnum.ACCELERATION,
            KMPDashboardWidgetEnum.VERTICAL_SPEED,
            KMPDashboardWidgetEnum.ELEVATION,
            KMPDashboardWidgetEnum.SLOPE,
            KMPDashboardWidgetEnum.DATETIME,
            KMPDashboardWidgetEnum.LOGO,
            KMPDashboardWidgetEnum.SETTLEMENT_HEAD,
            KMPDashboardWidgetEnum.SETTLEMENT_TAIL,
        )
    }

    /**
     * 摩托车仪表盘组件
     */
    private fun cfMotoConfig(): List<KMPDashboardWidgetEnum> {
        // The motorcycle list has 9 entries, all enabled by default in the H5 path because none
        // are settlement widgets.
        return listOf(
            KMPDashboardWidgetEnum.DIRECTION,
            KMPDashboardWidgetEnum.VEHICLE_MODEL,
            KMPDashboardWidgetEnum.ROUTE,
            KMPDashboardWidgetEnum.SPEED,
            KMPDashboardWidgetEnum.ENGINE_SPEED,
            KMPDashboardWidgetEnum.GEAR,
            KMPDashboardWidgetEnum.BRAKE,
            KMPDashboardWidgetEnum.ACCELERATOR,
            KMPDashboardWidgetEnum.LOGO,
        )
    }

    /**
     * 钓鱼 PCC 仪表盘组件
     */
    private fun fishingConfigStr(): List<KMPDashboardWidgetEnum> {
        // The fishing list has no settlement widgets, so the nonDefaultEnableItems check never
        // removes anything here. It uses PISCISEA_LOGO instead of LOGO.
        return listOf(
            KMPDashboardWidgetEnum.FISHING_WIRE_SPEED,
            KMPDashboardWidgetEnum.FISHING_POWER,
            KMPDashboardWidgetEnum.FISHING_LINE_LENGTH,
            KMPDashboardWidgetEnum.FISHING_STRENGTH,
            KMPDashboardWidgetEnum.FISHING_STRENGTH_MANUAL,
            KMPDashboardWidgetEnum.FISHING_STRENGTH_MACHINE,
            KMPDashboardWidgetEnum.FISHING_DURATION,
            KMPDashboardWidgetEnum.FISHING_CONTROL_MODE,
            KMPDashboardWidgetEnum.PISCISEA_LOGO,
            KMPDashboardWidgetEnum.DATETIME,
            KMPDashboardWidgetEnum.ROUTE,
        )
    }

    /**
     * 转化为组件 config string
     */
    private fun convertWidgetConfigStr(dashboardWidgetEnumList: List<KMPDashboardWidgetEnum>): String {
        // An empty list yields an empty string. Values are joined with "," and no trailing
        // separator, so three widgets give three configNumbers separated by two commas.
        return dashboardWidgetEnumList.map {
            it.configNumber
        }.joinToString(separator = ",")
    }

    /**
     * 取 config enum list 跟 data load list 交集
     * @param listFromDataLoaded nullable
     */
    private fun List<KMPDashboardWidgetEnum>.getCommonWidgetEnum(listFromDataLoaded: List<KMPDashboardWidgetEnum>?): List<KMPDashboardWidgetEnum> {
        // Filters the receiver, so the output keeps the receiver's order and ignores the loaded
        // list's order or any widgets that appear only in it. A null argument returns the receiver
        // unchanged.
        return listFromDataLoaded?.let { listLoaded ->
            this.filter {
                listLoaded.contains(it)
            }
        } ?: this
    }

    /**
     * 取 config enum list 跟 data load list 交集，并转化为组件 config string
     * @param listFromDataLoaded nullable
     */
    private fun List<KMPDashboardWidgetEnum>.getCommonWidgetConfigStr(listFromDataLoaded: List<KMPDashboardWidgetEnum>?): String {
        // Narrows the list first and then serializes it, so only the widgets that pass the filter
        // reach the comma-separated string.
        return convertWidgetConfigStr(this.getCommonWidgetEnum(listFromDataLoaded))
    }
}
