/*
 * Flattens a list of template clips into one list of MeiShe items and shifts each item's start
 * time onto a single timeline that runs through all clips in order.
 */
package com.melsatra.inskmp.business.themetemplate.helper

import com.melsatra.inskmp.business.themetemplate.data.MeiSheTemplateItem
import com.melsatra.inskmp.business.themetemplate.data.ThemeTemplateClipInfo

class ThemeTemplateLoadHelper {
    fun convert(templateList: List<ThemeTemplateClipInfo>): List<MeiSheTemplateItem> {
        return templateList.mapIndexed { id, clipInfo ->
            // 前面所有片段的总时长作为本片段的起始偏移
            val startTime = if (id > 0) {
                // For example, clips lasting 3000 and 2000 ms give the third clip an offset of
                // 5000 ms.
                templateList.take(id).sumOf { it.info.mediaDuration() }
            } else 0L

            clipInfo.info.meishe?.flatMap { meishe ->
                meishe.items?.map {
                    // Items with no type take the type of their enclosing group, while typed items
                    // keep their own.
                    if (it.type == null) {
                        it.copy(
                            startTimeInMS = it.startTimeInMS + startTime,
                            type = meishe.type
                        )
                    } else {
                        it.copy(
                            startTimeInMS = it.startTimeInMS + startTime
                        )
                    }
                } ?: emptyList()
            } ?: emptyList()
        }.flatten()
    }
}
