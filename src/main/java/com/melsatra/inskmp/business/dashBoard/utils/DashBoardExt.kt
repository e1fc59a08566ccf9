/*
 * Helpers that choose dashboard templates, widgets and import ranking from a work, a dashboard
 * type and a theme. getSpecialTemplateEnumWithH5Priority collects special templates in a fixed
 * order, and getDefaultTemplateEnum takes the first of such a list before falling back to a
 * per-theme default. The isCfMoto and isPCC channel checks feed canReuseDashBoardTemplate, which
 * also refuses hidden templates. autoImportPriority ranks dashboard types by channel and region
 * for automatic import.
 */
package com.melsatra.inskmp.business.dashBoard.utils

import com.melsatra.inskmp.business.dashBoard.DashBoardTemplatePolicy
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardChannel
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardRegion
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardTemplateEnum
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 自动导入匹配的最低优先级（未知渠道的默认值）
 */
internal const val MIN_AUTO_MATCH_PRIORITY: Int = -999

/**本kt文件使用*/
private val divingThemeHiddenCoBrandTemplateNames = listOf(
    KMPDashboardTemplateEnum.BMW.templateName,
    KMPDashboardTemplateEnum.MARQUEZ.templateName
)

/**
 * 获取优先H5指定的整合特殊模板枚举
 */
fun getSpecialTemplateEnumWithH5Priority(work: IPairWorkV2, dashBoardType: DashBoardType): List<KMPDashboardTemplateEnum> {
    // Order matters here: MARQUEZ, then POGACAR, then ULTIMATE, because getDefaultTemplateEnum
    // uses the first entry. An empty list means no special template applies.
    val result = mutableListOf<KMPDashboardTemplateEnum>()
    if (DashBoardTemplatePolicy.isMarquezCamera(work)) {
        result.add(KMPDashboardTemplateEnum.MARQUEZ)
    }
    if (DashBoardTemplatePolicy.isPogacar(work)) {
        result.add(KMPDashboardTemplateEnum.POGACAR)
    }
    if (dashBoardType.channel == DashBoardChannel.HUAWEI_HEALTH.index) {
        result.add(KMPDashboardTemplateEnum.ULTIMATE)
    }
    return result
}

/**获取主题的默认模板枚举*/
fun KMPDashBoardThemeType.getDefaultTemplateEnum(
    supportSpecialTemplate: List<KMPDashboardTemplateEnum>? = listOf()
): KMPDashboardTemplateEnum {
    // A non-empty list wins over the theme, so [POGACAR, ULTIMATE] returns POGACAR. A null or
    // empty list falls through to the theme default.
    if (supportSpecialTemplate != null) {
        supportSpecialTemplate.getOrNull(0)?.let { return it }
    }

    // This when is used as an expression with no else branch, so it must stay exhaustive over the
    // theme types and a new theme value has to be added here.
    val templateEnum = when (this) {
        KMPDashBoardThemeType.GENERAL,
        KMPDashBoardThemeType.RUNNING,
        KMPDashBoardThemeType.DIVING,
        KMPDashBoardThemeType.SKIING,
        KMPDashBoardThemeType.CYCLING,
        KMPDashBoardThemeType.LOCAL_GPS,
        KMPDashBoardThemeType.LOCAL_DATA -> KMPDashboardTemplateEnum.STUDIO1
        KMPDashBoardThemeType.CF_MOTO -> KMPDashboardTemplateEnum.CFMOTO
        KMPDashBoardThemeType.FISHING_PCC -> KMPDashboardTemplateEnum.TRADITION
    }
    return templateEnum
}

fun DashBoardType.isDefault(): Boolean {
    return this.channel == DashBoardChannel.NONE.index
}

fun DashBoardType.isCfMoto(): Boolean {
    return this.channel == DashBoardChannel.CFMOTO.index
}

fun DashBoardType.isPCC(): Boolean {
    return this.channel == DashBoardChannel.PCC.index
}

/**目标模板能否复用所选资源的[resDashBoardType]*/
fun canReuseDashBoardTemplate(
    targetTemplate: String,
    curHiddenTemplateList: Collection<String>,
    targetDashBoardType: DashBoardType,
    resDashBoardType: DashBoardType,
    curDashBoardThemeType: KMPDashBoardThemeType
): Boolean {
    // The checks run in order and the first failing one returns false, so a target is reusable
    // only if it passes all four.
    if (targetTemplate in curHiddenTemplateList) {
        return false
    }
    // Both types must agree on isCfMoto, so a CFMOTO resource cannot feed a non-CFMOTO target, nor
    // the reverse. The PCC check below follows the same rule.
    if (targetDashBoardType.isCfMoto() != resDashBoardType.isCfMoto()) {
        return false
    }
    if (targetDashBoardType.isPCC() != resDashBoardType.isPCC()) {
        return false
    }
    // Under the DIVING theme the BMW and MARQUEZ templates are refused as well.
    if (curDashBoardThemeType == KMPDashBoardThemeType.DIVING
        && targetTemplate in divingThemeHiddenCoBrandTemplateNames
    ) {
        return false
    }
    return true
}

/**
 * 根据是否需要横滚角，追加或移除BENDING_ANGLE
 */
fun List<KMPDashboardWidgetEnum>.withRollAngleAccordingToNeed(isNeedRollAngle: Boolean): List<KMPDashboardWidgetEnum> {
    // If BENDING_ANGLE is already present the list is returned as it is, so the widget never
    // appears twice. Otherwise it is appended at the end.
    return if (isNeedRollAngle) {
        if (this.contains(KMPDashboardWidgetEnum.BENDING_ANGLE)) {
            this
        } else {
            this + KMPDashboardWidgetEnum.BENDING_ANGLE
        }
    } else {
        // List minus an element returns a new list without the first occurrence. If the element is
        // absent, the contents stay the same.
        this - KMPDashboardWidgetEnum.BENDING_ANGLE
    }
}

/**
 * 导入仪表盘优先级（value越大优先级越高）
 */
val DashBoardType.autoImportPriority: Int
    get() = when (channel) {
        // Larger values win, so HUAWEI_HEALTH at -1 ranks above STRAVA at -2. For GARMIN, SUUNTO,
        // IGPSPORT and MAGENE, the CHINA region ranks one step lower; GARMIN, for example, is -3
        // elsewhere and -4 in CHINA.
        DashBoardChannel.HUAWEI_HEALTH.index -> -1
        DashBoardChannel.STRAVA.index -> -2
        DashBoardChannel.GARMIN.index -> if (region == DashBoardRegion.CHINA.index) -4 else -3
        DashBoardChannel.COROS.index -> -5
        DashBoardChannel.SUUNTO.index -> if (region == DashBoardRegion.CHINA.index) -7 else -6
        DashBoardChannel.IGPSPORT.index -> if (region == DashBoardRegion.CHINA.index) -9 else -8
        DashBoardChannel.MAGENE.index -> if (region == DashBoardRegion.CHINA.index) -11 else -10

        // ASSET_GPS, TBOX and CFMOTO share -14, which ranks below PHONE_GPS at -12 and
        // LOCAL_IMPORT at -13. Channels not listed get MIN_AUTO_MATCH_PRIORITY, below all of
        // these.
        DashBoardChannel.ASSET_GPS.index,
        DashBoardChannel.TBOX.index,
        DashBoardChannel.CFMOTO.index -> -14
        DashBoardChannel.PHONE_GPS.index -> -12

        DashBoardChannel.LOCAL_IMPORT.index -> -13
        else -> MIN_AUTO_MATCH_PRIORITY
    }
