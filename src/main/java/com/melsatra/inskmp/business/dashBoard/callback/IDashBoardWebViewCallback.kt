/*
 * Receives close and settings-update events from the dashboard web view.
 */
package com.melsatra.inskmp.business.dashBoard.callback

interface IDashBoardWebViewCallback {

    fun onCloseDashboard()

    fun onUpdateSetting(newConfig: String)

}
