package com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

/**
 * @param ratioConfigStrategy Ratio config strategy
 */
data class RatioEditorConfig(
    val ratioConfigStrategy: RatioConfigStrategy = RatioConfigStrategy.DEFAULT
): IEditorConfig
