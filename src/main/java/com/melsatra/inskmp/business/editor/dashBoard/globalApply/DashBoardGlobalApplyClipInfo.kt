/*
 * Builds the dashboard edit data a clip gets when another clip's dashboard (the target info) is
 * applied to it. tryApplyTargetInfo first picks which of this clip's dashboard types receives the
 * setting through reuseDataSource. It then uses reuseTemplate to choose a template and reuseLayout
 * to build the config string. The result is a new DashBoardEditData whose map copies this clip's
 * entries, with the chosen entry replaced. A missing setting, template or config at any step
 * yields an empty DashBoardEditData. Config strings are changed only through DashBoardJsonObject
 * get, add and remove item calls.
 */
package com.melsatra.inskmp.business.editor.dashBoard.globalApply

import com.melsatra.inskmp.business.dashBoard.DashBoardTemplatePolicy
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardJsonObject
import com.melsatra.inskmp.business.dashBoard.utils.KMPDashboardWidgetItemsCreator
import com.melsatra.inskmp.business.dashBoard.utils.canReuseDashBoardTemplate
import com.melsatra.inskmp.business.dashBoard.utils.autoImportPriority
import com.melsatra.inskmp.business.dashBoard.utils.getDefaultTemplateEnum
import com.melsatra.inskmp.business.dashBoard.utils.getSpecialTemplateEnumWithH5Priority
import com.melsatra.inskmp.business.dashBoard.utils.isDefault
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardSetting
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import java.util.HashMap

/**
 * supportDashboardWidgetEnumMap gives, per dashboard type, the widgets this clip supports; a type
 * missing from it passes null on to the enable-items creator.
 */
data class DashBoardGlobalApplyClipInfo(
    val work: IPairWorkV2,
    val clipId: String,
    val curDashBoardEditData: DashBoardEditData,
    val supportDashboardWidgetEnumMap: HashMap<DashBoardType, List<KMPDashboardWidgetEnum>> = HashMap()
)

fun DashBoardGlobalApplyClipInfo.tryApplyTargetInfo(targetInfo: DashBoardGlobalApplyClipInfo): DashBoardEditData {
    /**
     * Infos sharing the same work get the target's edit data deep-copied whole, with no type
     * matching or template checks.
     */
    if(targetInfo.work == this.work) {
        return targetInfo.curDashBoardEditData.deepCopy()
    }
    /**
     * Shared result for every early exit below, so callers cannot tell which step failed.
     */
    val resEmptyDashBoardEditData = DashBoardEditData()
    //获取可以复用的仪表盘类型
    val targetDashBoardType = this.reuseDataSource(targetInfo)
    /**
     * reuseDataSource can return the target's type, this clip's current type or the fallback
     * DashBoardType(); a default one ends the apply.
     */
    if(targetDashBoardType.isDefault()) {
        return resEmptyDashBoardEditData
    }
    /**
     * The target setting is read under the target's own current type, while the next line reads
     * this clip's setting under the chosen type; the two types can differ.
     */
    val targetDashBoardSetting = targetInfo.curDashBoardEditData.editDataMap[targetInfo.curDashBoardEditData.curDashBoardType]?: return resEmptyDashBoardEditData
    val curDashBoardSetting = this.curDashBoardEditData.editDataMap[targetDashBoardType]?: return resEmptyDashBoardEditData
    val reuseTemplateData = this.reuseTemplate(
        targetInfo.curDashBoardEditData.curDashBoardType,
        targetDashBoardType,
        targetDashBoardSetting.config,
        curDashBoardSetting
    )?: return resEmptyDashBoardEditData
    /**
     * The theme passed is this clip's own, so templates and widgets are resolved for the receiving
     * theme.
     */
    val reuseLayoutConfig = this.reuseLayout(reuseTemplateData, targetDashBoardSetting.config, curDashBoardSetting.themeType, targetDashBoardType, curDashBoardSetting.config)?: return resEmptyDashBoardEditData

    /**
     * Copying the map leaves this clip's editDataMap untouched; entries for other types are
     * carried over as they are.
     */
    val resultData = HashMap(this.curDashBoardEditData.editDataMap)
    /**
     * The new entry keeps the target setting's other fields but takes the rebuilt config and this
     * clip's theme.
     */
    resultData[targetDashBoardType.copy()] = targetDashBoardSetting.copy(config = reuseLayoutConfig, themeType = curDashBoardSetting.themeType)
    return DashBoardEditData(
        targetDashBoardType.copy(),
        resultData
    )
}

/**
 * Chooses the receiving type in order: the target's type if this clip has an entry for it; else,
 * when this clip's current type is default, the non-default key with the highest
 * autoImportPriority; else this clip's current type. Example: the target type is absent, the
 * current type is default, and the map holds A (priority 2) and B (priority 5), so B is returned.
 */
private fun DashBoardGlobalApplyClipInfo.reuseDataSource(targetInfo: DashBoardGlobalApplyClipInfo): DashBoardType {
    val targetDashBoardType = targetInfo.curDashBoardEditData.curDashBoardType
    return if(curDashBoardEditData.editDataMap.keys.contains(targetDashBoardType)) targetDashBoardType
    else if(curDashBoardEditData.curDashBoardType.isDefault()) {
        // 当前为默认类型时，从非默认类型中按自动导入优先级选择
        curDashBoardEditData.editDataMap.filterKeys { dashBoardType ->
            !dashBoardType.isDefault()
        }.maxByOrNull { (dashBoardType, _) -> dashBoardType.autoImportPriority }?.key ?: DashBoardType()
    } else curDashBoardEditData.curDashBoardType
}

private fun DashBoardGlobalApplyClipInfo.reuseTemplate(targetDashBoardType: DashBoardType, resDashBoardType: DashBoardType, targetDashBoardConfig: String, curDashBoardSetting: DashBoardSetting): TemplateReuse? {
    // A target config without a "template" item returns null, which ends the apply.
    val targetDashBoardTemplate = DashBoardJsonObject.getDashBoardSettingItem(targetDashBoardConfig, "template") ?: return null
    val dashBoardThemeType = curDashBoardSetting.themeType
    val hiddenTemplateList = DashBoardTemplatePolicy.computeHiddenTemplateList(work, resDashBoardType, dashBoardThemeType)
    val canReuseTemplate = canReuseDashBoardTemplate(targetDashBoardTemplate, hiddenTemplateList, targetDashBoardType, resDashBoardType, dashBoardThemeType)
    val curTemplate = DashBoardJsonObject.getDashBoardSettingItem(curDashBoardSetting.config, "template")
    // Valid means non-null, non-empty and not "none"; with curTemplate "none" the theme's default
    // template is used below.
    val curTemplateIsValid = !curTemplate.isNullOrEmpty() && curTemplate != "none"
    val resultTemplate: String
    if (!canReuseTemplate) {
        resultTemplate = if (curTemplate != null) {
            // The default template depends on the theme and the H5-priority special template for
            // this work and type.
            curTemplate.takeIf { curTemplateIsValid } ?: dashBoardThemeType.getDefaultTemplateEnum(getSpecialTemplateEnumWithH5Priority(work, resDashBoardType)).templateName
        } else {
            dashBoardThemeType.getDefaultTemplateEnum(getSpecialTemplateEnumWithH5Priority(work, resDashBoardType)).templateName
        }
    } else {
        resultTemplate = targetDashBoardTemplate
    }
    // The target's enableItems are carried along so a reused template keeps them; the value may be
    // null.
    val targetEnableItemsStr = DashBoardJsonObject.getDashBoardSettingItem(targetDashBoardConfig, "enableItems")
    return TemplateReuse(canReuseTemplate, resultTemplate, curTemplateIsValid, targetEnableItemsStr)
}

private fun DashBoardGlobalApplyClipInfo.reuseLayout(templateReuse: TemplateReuse, targetDashBoardConfig: String, curDashBoardThemeType: KMPDashBoardThemeType, resDashBoardType: DashBoardType, curDashBoardConfig: String): String? {
    // There are three outcomes. A reusable template keeps the target config with regenerated
    // enableItems. An invalid current template gives a rebuilt target config. Otherwise this
    // clip's own config is kept unchanged. A null from either builder ends the apply.
    return if(templateReuse.canReuseTemplate) {
        updateEnableItems(
            targetDashBoardConfig,
            createEnableItemsConfigStr(
                curDashBoardThemeType,
                resDashBoardType,
                templateReuse.targetEnableItemsStr
            )
        )
    } else if(!templateReuse.curTemplateIsValid) {
        rebuildConfigWithTemplateAndEnableItems(
            targetDashBoardConfig,
            templateReuse.resultTemplate,
            createEnableItemsConfigStr(
                curDashBoardThemeType,
                resDashBoardType
            )
        )
    } else curDashBoardConfig
}

/**
 * Hands the creator the supported widget list for dashBoardType and the optional existing
 * enableItems; a null result makes both config builders return null.
 */
private fun DashBoardGlobalApplyClipInfo.createEnableItemsConfigStr(themeType: KMPDashBoardThemeType, dashBoardType: DashBoardType, configEnableItemsConfigStr: String? = null): String? {
    return KMPDashboardWidgetItemsCreator.dashboardWidgetEnableItemsConfigStrForH5(
        themeType,
        supportDashboardWidgetEnumMap[dashBoardType],
        configEnableItemsConfigStr
    )
}

/**
 * Each step is chained with ?.let, so a null from any remove or add returns null. The template is
 * wrapped in quotes as a JSON string, while enableItems is inserted as given; for example template
 * abc is added as "abc".
 */
private fun rebuildConfigWithTemplateAndEnableItems(
    sourceConfig: String,
    template: String,
    enableItemsConfigStr: String?
): String? {
    return DashBoardJsonObject.removeDashBoardSettingItem(sourceConfig, "positions")?.let {
        DashBoardJsonObject.removeDashBoardSettingItem(it, "selectedLayout")
    }?.let {
        DashBoardJsonObject.addDashBoardSettingItem(
            it,
            "template",
            "\"$template\""
        )
    }?.let { config -> enableItemsConfigStr?.let { DashBoardJsonObject.addDashBoardSettingItem(config, "enableItems", it) } }
}

private fun updateEnableItems(
    sourceConfig: String,
    enableItemsConfigStr: String?
): String? {
    // A null enableItems string returns null rather than the unchanged config, which ends the
    // apply.
    return enableItemsConfigStr?.let { DashBoardJsonObject.addDashBoardSettingItem(sourceConfig, "enableItems", it) }
}
