/*
 * Indexes a fixed list of works by file name once, at construction, and answers each lookup from
 * that map. A work's names come from its URLs, normalized and then cut to the last path segment;
 * the work's own name is used only if no URL yields a name.
 */
package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.business.recall.algodata.CameraVideoPathNormalizer
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 内存 Map 解析器：传入 [IPairWorkV2] 列表即可。
 *
 * 匹配策略：优先 [IPairWorkV2.getUrls] 中每条 URL 按 `/` 取最后一段；若为空则退化到 [IPairWorkV2.getName]。
 */
class BriefAssetWorkResolverFromWorks(works: List<IPairWorkV2>) : BriefAssetWorkResolver {

    private val byName: Map<String, IPairWorkV2> = buildMap {
        for (w in works) {
            for (n in fileNamesFromWork(w)) {
                // When several works share a file name, the first work in the list keeps it.
                if (!containsKey(n)) put(n, w)
            }
        }
    }

    override fun resolve(fileName: String): IPairWorkV2? {
        if (fileName.isBlank()) return null
        return byName[fileName]
    }

    private fun fileNamesFromWork(work: IPairWorkV2): List<String> {
        val fromUrls = work.urls
            ?.mapNotNull { parseFileNameFromUrl(it) }
            ?.distinct()
            .orEmpty()
        if (fromUrls.isNotEmpty()) return fromUrls
        val n = work.name
        return if (n.isNotBlank()) listOf(n) else emptyList()
    }

    private fun parseFileNameFromUrl(rawUrl: String): String? {
        if (rawUrl.isBlank()) return null
        val calibrated = CameraVideoPathNormalizer.normalize(rawUrl).ifEmpty { rawUrl }
        val lastSegment = calibrated.substringAfterLast('/')
        // Drops any query part, e.g. the segment "VID_1.mp4?t=2" becomes "VID_1.mp4".
        val last = lastSegment.substringBefore('?').trim()
        return last.takeIf { it.isNotBlank() }
    }
}
