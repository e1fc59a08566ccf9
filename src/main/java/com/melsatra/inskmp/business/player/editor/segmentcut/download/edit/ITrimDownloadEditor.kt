/*
 * Defines how to throw away all trim-download edits: each implementer restores its own data to
 * defaults from the supplied reset config.
 */
package com.melsatra.inskmp.business.player.editor.segmentcut.download.edit

import com.melsatra.inskmp.business.player.editor.segmentcut.download.TrimDownloadResetConfig

interface ITrimDownloadEditor {
    /**
     * 重置项目编辑的所有数据到默认值，用于放弃本次所有编辑
     * @param trimDownloadResetConfig 当前KMP中可用的截片下载的配置数据
     */
    fun resetTrimDownloadDataToDefault(trimDownloadResetConfig : TrimDownloadResetConfig)
}
