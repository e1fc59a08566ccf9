/*
 * Per-clip side of theme template application: ThemeTemplateEditor checks each edited clip for
 * this interface and hands those that implement it the whole template plus the entry at the clip's
 * index.
 */
package com.melsatra.inskmp.business.themetemplate.editor

import com.melsatra.inskmp.business.themetemplate.data.MediaItemTemplateInfo
import com.melsatra.inskmp.business.themetemplate.data.MediaPanoEffect
import com.melsatra.inskmp.business.themetemplate.data.PanoType
import com.melsatra.inskmp.business.themetemplate.data.ThemeTemplateClipInfo
import com.melsatra.inskmp.business.themetemplate.data.ThemeTemplateData

interface IThemeTemplateClipEditor {

    suspend fun setUnderwater3Filter(info: MediaItemTemplateInfo)

    /**
     * Only called for clips whose index has an entry in templateInfoClipList.
     */
    fun applyClipThemeTemplate(
        themeTemplateData: ThemeTemplateData,
        themeTemplateClipInfo: ThemeTemplateClipInfo,
        shouldAutoApplySpeed: Boolean
    )

    fun panoInfos(folderPath: String, type: PanoType): List<Pair<MediaPanoEffect, String>>?

    fun getTemplateClipInfo(): ThemeTemplateClipInfo?

}
