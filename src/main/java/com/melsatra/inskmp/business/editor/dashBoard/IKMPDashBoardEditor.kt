/*
 * Contract for a dashboard editor with one selected DashBoardType and, per type, a setting,
 * offset, theme type and config string. Defaults of getDashBoardType() are evaluated at each call,
 * so leaving out type acts on whatever is selected at that moment. Calling setDashBoardType first
 * therefore changes which type later calls read or write. The edit data can be replaced or read
 * whole, and turned into a view decoration or global-apply info.
 */
package com.melsatra.inskmp.business.editor.dashBoard

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardSetting
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.globalApply.DashBoardGlobalApplyClipInfo
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicMotionBlurConfig

interface IKMPDashBoardEditor {
    fun supportDashBoard(): WorkSupportTypeEnum
    fun getSupportDashBoardTypeList(): List<DashBoardType>

    fun setDashBoardType(type: DashBoardType)
    fun getDashBoardType(): DashBoardType
    /**
     * Separate from getDashBoardType: this gives the default type, not the currently selected one.
     */
    fun getDashBoardTypeDefault(): DashBoardType

    fun isDashBoardOn(): Boolean

    /**
     * Implementations inherit this default and cannot change it, so every caller that leaves out
     * type gets the selected type.
     */
    fun setDashBoardSetting(type: DashBoardType = getDashBoardType(), setting: DashBoardSetting)
    fun setDashBoardOffset(type: DashBoardType = getDashBoardType(), offset: Double)
    fun setDashBoardThemeType(type: DashBoardType = getDashBoardType(), themeType: KMPDashBoardThemeType)
    fun setDashBoardConfig(type: DashBoardType = getDashBoardType(), config: String)

    fun getDashBoardSetting(type: DashBoardType = getDashBoardType()): DashBoardSetting
    fun getDashBoardOffset(type: DashBoardType = getDashBoardType()): Double
    fun getDashBoardThemeType(type: DashBoardType = getDashBoardType()): KMPDashBoardThemeType
    fun getDashBoardConfig(type: DashBoardType = getDashBoardType()): String
    /**
     * The theme default is computed from the dashBoardType argument, not the selected type. For
     * example, passing a non-selected type B uses B's own theme type, and isMultiView is false
     * unless given.
     */
    fun getHiddenTemplateList(
        dashBoardType: DashBoardType = getDashBoardType(),
        dashBoardThemeType: KMPDashBoardThemeType = getDashBoardThemeType(dashBoardType),
        isMultiView: Boolean = false,
    ): List<String>

    fun setDashboardEditData(editData: DashBoardEditData)
    fun getDashBoardEditData(): DashBoardEditData

    /**
     * Both conversions may return null, so callers must handle that case.
     */
    fun toDashBoardViewDecoration(): IKMPViewDecoration?
    fun toDashBoardGlobalApplyClipInfo(): DashBoardGlobalApplyClipInfo?

    fun setDashBoardDynamicMotionBlurConfig(config: KMPDynamicMotionBlurConfig?)
    /**
     * The motion blur config is nullable both ways, and the setter accepts null.
     */
    fun getDashBoardDynamicMotionBlurConfig(): KMPDynamicMotionBlurConfig?
}
