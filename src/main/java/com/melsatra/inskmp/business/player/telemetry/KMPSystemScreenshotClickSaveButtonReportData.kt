/*
 * Names the save-click event and leaves extraParams to the base class.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * KMP 播放器「系统截屏 - 点击保存按钮」数据模型。
 *
 * 不附带业务字段。
 */
class KMPSystemScreenshotClickSaveButtonReportData : KMPPlayerReportData() {
    override val eventName: String = "system_screenshot_click_save_button_kmp"
}
