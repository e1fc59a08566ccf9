/*
 * Decodes protobuf bytes into the platform-neutral Kmp data classes and drops unusable entries
 * along the way. parseVideoSectionResult returns null for empty input or any decoding failure,
 * then hands the message to mapToKmp. mapToKmp walks each section, its view map and each view's
 * ratio-view map, building lists bottom-up.
 */
package com.melsatra.inskmp.business.recall.cover.apei

import com.melsatra.arvbmg.apei.section.proto.ApeiVideoSectionResult

/**
 * Android 实现：使用 arvbmg 中的 ApeiVideoSectionResult protobuf 解析 videoSectionResult bytes。
 */
class AndroidApeiTrackProtoParser : ApeiTrackProtoParser {

    override fun parseVideoSectionResult(bytes: ByteArray): ApeiVideoSectionResultKmp? {
        // Empty input returns null without calling the protobuf parser.
        if (bytes.isEmpty()) return null
        return try {
            val pb = ApeiVideoSectionResult.VideoSectionResult.parseFrom(bytes)
            mapToKmp(pb)
        } catch (t: Throwable) {
            null
        }
    }

    private fun mapToKmp(pb: ApeiVideoSectionResult.VideoSectionResult): ApeiVideoSectionResultKmp {
        val sections = ArrayList<ApeiSectionKmp>(pb.sectionsCount)
        for (i in 0 until pb.sectionsCount) {
            val pbSection = pb.getSections(i)
            val viewList = ArrayList<ApeiSectionViewKmp>(pbSection.viewListCount)
            // Map keys are discarded; only the values are kept, in the map's iteration order.
            for ((_, sectionView) in pbSection.viewListMap) {
                val ratioViews = ArrayList<ApeiViewKmp>(sectionView.ratioViewsCount)
                for ((_, view) in sectionView.ratioViewsMap) {
                    val dataList = view.dataList
                    // Views with fewer than six values are dropped, because the frame selector
                    // reads indices up to 5.
                    if (dataList.size >= 6) {
                        val frameId = view.frameId
                        ratioViews.add(
                            ApeiViewKmp(
                                frameId = frameId,
                                data = dataList.toDoubleArray(),
                            )
                        )
                    }
                }
                // A view group whose ratio views were all dropped is omitted, so every kept group
                // has at least one view.
                if (ratioViews.isNotEmpty()) {
                    viewList.add(
                        ApeiSectionViewKmp(
                            viewScore = sectionView.viewScore,
                            ratioViews = ratioViews,
                        )
                    )
                }
            }
            // A section is kept only if some group survived; the result may still have an empty
            // sections list.
            if (viewList.isNotEmpty()) {
                sections.add(ApeiSectionKmp(viewList = viewList))
            }
        }
        // videoFps is copied unchecked; the selector rejects non-positive values.
        val videoFps = pb.videoFps
        return ApeiVideoSectionResultKmp(videoFps = videoFps, sections = sections)
    }
}
