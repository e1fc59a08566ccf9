/*
 * Editor config recording whether the dashboard tips have been shown.
 */
package com.melsatra.inskmp.business.editor.dashBoard.tip

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class DashboardTipEditConfig(
    var hasShowDashBoardTips: Boolean = false

) : IEditorConfig
