/*
 * Marks an item as sky-segment AI type only when its config names a non-empty sky video file.
 */
package com.melsatra.inskmp.business.themetemplate.utils

import com.melsatra.inskmp.business.themetemplate.data.MediaItemTemplateInfo

 object ThemeTemplateAIUtil {
    fun isSkySegmentAIType(info: MediaItemTemplateInfo?): Boolean {
        return (info?.mediaTemplateInfoConfig?.skySwapSkyVideoFileName?.length ?: 0) > 0
    }
}
