/*
 * Closed set of quick clip editor UI events: opening the dash board with its edit bean, replaying
 * the project, or seeking to the start.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.dashBoard.bean.DashBoardBusinessEditBean

sealed class QuickClipEditorUiEvent {

    data class GoDashBoard(val dashBoardBean: DashBoardBusinessEditBean) : QuickClipEditorUiEvent()

    /** 重新播放项目 */
    data object ReplayProject : QuickClipEditorUiEvent()

    /** 跳转到起始位置 */
    data object SeekToInit : QuickClipEditorUiEvent()
}
