/*
 * Bundles the brief to analyse with its analysis config, which defaults to
 * BriefMemoryAnalyseConfig.Default.
 */
package com.melsatra.inskmp.business.recall.analyser.brief

import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp

public data class BriefMemoryAnalyseRequest(
    val brief: EditFileInfoListKmp,
    val config: BriefMemoryAnalyseConfig = BriefMemoryAnalyseConfig.Default,
)
