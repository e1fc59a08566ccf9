package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.business.recall.analyser.brief.BriefMemoryAnalyseRequest
import com.melsatra.inskmp.business.recall.data.BriefMemoryAnalyseResult

/**
 * 记忆分析器：根据 [BriefMemoryAnalyseRequest] 执行分析，输出 [BriefMemoryAnalyseResult]。
 */
interface IMemoryAnalyser {

    /**
     * 执行一次分析 → 返回 [BriefMemoryAnalyseResult]。
     */
    suspend fun analyse(request: BriefMemoryAnalyseRequest): BriefMemoryAnalyseResult
}
