/*
 * Editor config carrying the time watermark params that KMPWatermarkEditor reads during init.
 */
package com.melsatra.inskmp.business.editor.timewatermark

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class WatermarkEditorConfig(
    var timeWatermarkParams: TimeWatermarkParams,
) : IEditorConfig
