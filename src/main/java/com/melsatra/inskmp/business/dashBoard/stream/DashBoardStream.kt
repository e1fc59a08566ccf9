/*
 * Builds the URLs of the dashboard's H5 mask and controller pages from a weakly held dependency, a
 * ratio and a multi-view flag. init must run first, because it sets the lateinit dependency and
 * the starting ratio; the setters then replace the ratio and the multi-view state. TBOX dashboards
 * get a bare path plus language, while the others go through getNormalUrl, which joins many query
 * parameters with '&'. Once get() on the dependency yields null, the URL methods return an empty
 * string.
 */
package com.melsatra.inskmp.business.dashBoard.stream

import com.melsatra.inskmp.business.dashBoard.utils.DashBoardJsonObject
import com.melsatra.inskmp.business.dashBoard.utils.KMPDashboardWidgetItemsCreator
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardChannel
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.toStringValue
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getCameraTypeName

class DashBoardStream : IDashBoardStream {

    /**
     * Read through get(); every URL method treats a null result as "return an empty string".
     */
    private lateinit var dependency: EditWeakRef<IKMPDashBoardStreamDependency>

    /**
     * Set by init and replaceable through setDashBoardRatio; sent as the ratio query parameter.
     */
    private lateinit var ratio: Ratio

    /**
     * Passed to getHiddenTemplateList, so it changes which templates the H5 page hides.
     */
    private var isMultiView = false

    fun init(dependency: IKMPDashBoardStreamDependency) {
        this.dependency = EditWeakRef(dependency)
        with(dependency as IKMPConstraintEditorV2) {
            // Uses the constraint ratio, or else the default ratio; if both are null, the !!
            // throws.
            this@DashBoardStream.ratio = getConstraintRatio() ?: getConstraintRatioDefault()!!
        }
    }

    override fun setDashBoardRatio(ratio: Ratio) {
        this.ratio = ratio
    }

    override fun setMultiView(isMultiView: Boolean) {
        this.isMultiView = isMultiView
    }

    override fun getMaskUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String =
        dependency.get()?.run {
            // The TBOX channel gets its own page with only the language parameter; every other
            // channel gets the full parameter set.
            if (getDashBoardType().channel == DashBoardChannel.TBOX.index) {
                "${INSKMPEditSDKMgr.dependency.getDashBoardMaskH5PathTBOX()}?language=${INSKMPEditSDKMgr.dependency.getCurrentLanguage()}"
            } else {
                getNormalUrl(
                    INSKMPEditSDKMgr.dependency.getDashBoardMaskH5PathNormal(),
                    widgetEnumList
                )
            }
        } ?: ""


    override fun getControllerUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String =
        dependency.get()?.run {
            if (getDashBoardType().channel == DashBoardChannel.TBOX.index) {
                "${INSKMPEditSDKMgr.dependency.getDashBoardControllerH5PathTBOX()}?language=${INSKMPEditSDKMgr.dependency.getCurrentLanguage()}"
            } else {
                getNormalUrl(
                    INSKMPEditSDKMgr.dependency.getDashBoardControllerH5PathNormal(),
                    widgetEnumList
                )
            }
        } ?: ""


    private fun getNormalUrl(
        hostUrl: String,
        widgetEnumList: List<KMPDashboardWidgetEnum>
    ): String {
        val streamDependency = this.dependency.get() ?: return ""
        val dashBoardThemeType = streamDependency.getDashBoardThemeType()
        val templateStr = DashBoardJsonObject.getDashBoardSettingItem(
            streamDependency.getDashBoardConfig(),
            "template"
        )
        // A config without a non-blank "template" setting is treated as a first-time setup and
        // sent as init=true.
        val isInit = templateStr.isNullOrBlank()
        // An empty widget list sends the theme's default widget config; otherwise the config is
        // adjusted to the given widgets.
        val itemStr =
            if (widgetEnumList.isEmpty()) {
                KMPDashboardWidgetItemsCreator.dashboardWidgetConfigStr(dashBoardThemeType)
            } else {
                KMPDashboardWidgetItemsCreator.dashboardWidgetConfigStrWithDataAdjust(
                    dashBoardThemeType,
                    widgetEnumList
                )
            }

        val currentLanguage = INSKMPEditSDKMgr.dependency.getCurrentLanguage()

        val typeStr = "type=${dashBoardThemeType.typeName}"
        val modeStr = "mode=${dashBoardThemeType.mode}"
        val items = "items=${itemStr}"
        val hiddenTemplateList = "hiddenTemplateList=${getHiddenTemplateListStr()}"
        val watermarkStr = "watermark=${INSKMPEditSDKMgr.dependency.isWatermarkEnabled()}"
        val initStr = "init=${isInit}"
        val ratioStr = "ratio=${ratio.toStringValue()}"
        val dataSourceTypeStr = "dataSourceType=${streamDependency.getDashBoardType().toH5DataSourceType()}"
        // The dependency's work must be an IWorkV2, or this cast throws.
        val cameraTypeNameStr = "cameraTypeName=${(streamDependency.work as IWorkV2).getCameraTypeName()}"
        val publicUrlStr = "publicURL=${INSKMPEditSDKMgr.dependency.getDashBoardH5PublicPathNormal()}"


        // The first entry carries the host and language, so joining with '&' yields
        // host?language=L&type=...&publicURL=..., with any extra flags at the end.
        val finalUrlList = mutableListOf(
            "${hostUrl}?language=${currentLanguage}",
            typeStr,
            modeStr,
            items,
            hiddenTemplateList,
            watermarkStr,
            initStr,
            ratioStr,
            dataSourceTypeStr,
            cameraTypeNameStr,
            publicUrlStr
        ).also {
            // These extras are added only for the new UI; useNewController and applyGlobalSwitch
            // are bare keys with no value.
            if (INSKMPEditSDKMgr.dependency.isDashBoardUseNewUI()) {
                // isEmptyPreview=true is sent only when the dashboard type's channel is
                // EMPTY_PREVIEW.
                if (streamDependency.getDashBoardType().channel == DashBoardChannel.EMPTY_PREVIEW.index) {
                    it.add("isEmptyPreview=true")
                }
                it.add("useNewController")
                if (INSKMPEditSDKMgr.dependency.isDashBoardH5DebugEnable()) {
                    it.add("debug=true")
                }

                // 支持全局应用时告知H5端打开全局应用开关
                if (INSKMPEditSDKMgr.dependency.isSupportGlobalApply()) {
                    it.add("applyGlobalSwitch")
                }
            }
        }

        return finalUrlList.run { joinToString("&") }
    }

    /**
     * Comma-joins the templates to hide for the current type, theme and multi-view state; returns
     * empty when the dependency is gone.
     */
    fun getHiddenTemplateListStr(): String {
        val streamDependency = dependency.get() ?: return ""
        return streamDependency.getHiddenTemplateList(
            streamDependency.getDashBoardType(),
            streamDependency.getDashBoardThemeType(),
            isMultiView
        ).joinToString(",")
    }

}
