/*
 * Produces push parameters for a brief by running a BriefMemoryAnalyser with this object's config
 * and converting the analysis result.
 */
package com.melsatra.inskmp.business.recall.analyser.brief

import com.melsatra.inskmp.business.recall.analyser.IMemoryPushAnalyser
import com.melsatra.inskmp.business.recall.data.MemoryPushExParams
import com.melsatra.inskmp.business.recall.data.toPushExParams
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp

public class BriefPushMemoryAnalyser(public val config: BriefMemoryAnalyseConfig = BriefMemoryAnalyseConfig()) :
    IMemoryPushAnalyser {

    /**
     * Reused for every call, which is possible because the analyser keeps no state between
     * analyses.
     */
    private val analyser = BriefMemoryAnalyser()

    override suspend fun getPushData(brief: EditFileInfoListKmp): MemoryPushExParams {
        val request = BriefMemoryAnalyseRequest(
            brief = brief,
            config = config,
        )
        // The push data is decided wholly by toPushExParams on the result.
        val analyseResult = analyser.analyse(request)
        return analyseResult.toPushExParams()
    }
}
