/*
 * Dashboard-tip editor that takes its shown flag from the config at init and then keeps it only in
 * a private field. Later calls to setHasShowDashBoardTips change that field but not the config.
 * supportDashBoardCheckDetect combines the flag with what the work supports.
 */
package com.melsatra.inskmp.business.editor.dashBoard.tip

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isSupportDashBoard
import com.melsatra.inskmp.editsdk.work.v2.supportBasicEdit

class KMPDashBoardTipsEditor :
    BaseClipEditor<IClipEditMetaData, DashboardTipEditConfig>(), IKMPDashBoardTipsEditor {

    override var couldShowDashBoardTips: Boolean = false

    // 是否展示过Tips
    private var hasShowDashBoardTips: Boolean = false


    override fun init(dependency: IClipEditMetaData, editorConfig: DashboardTipEditConfig) {
        super.init(dependency, editorConfig)
        // The config flag seeds the local field, and its false default means the tip has not been
        // shown yet.
        setHasShowDashBoardTips(editorConfig.hasShowDashBoardTips)
    }

    override fun setHasShowDashBoardTips(hasShown: Boolean) {
        hasShowDashBoardTips = hasShown
    }

    override fun hasShowDashBoardTips(): Boolean {
        return hasShowDashBoardTips
    }

    /**
     * 检测是否支持dashBoardCheck
     */
    override fun supportDashBoardCheckDetect(): Boolean {
        // With no work the answer is false. Otherwise all three checks must pass, so a tip already
        // shown gives false even when the work supports both features.
        val work: IWorkV2 = work ?: return false
        // 未展示过
        val couldShow = !hasShowDashBoardTips()
        // 是否支持Dashboard
        val supportDashBoard = work.isSupportDashBoard()
        // 是否支持基础编辑
        val supportBasicEdit = work.supportBasicEdit().isSupported()
        return couldShow && supportDashBoard && supportBasicEdit
    }
}
