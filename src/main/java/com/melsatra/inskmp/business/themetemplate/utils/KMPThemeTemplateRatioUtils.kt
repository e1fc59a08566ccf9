/*
 * Picks a template's starting aspect ratio. It uses the template data's own valid ratio, else the
 * media template's ratio, else a fixed default.
 */
package com.melsatra.inskmp.business.themetemplate.utils

import com.melsatra.inskmp.business.themetemplate.constants.ThemeTemplateConstants
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.data.safeGetRatio
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

object KMPThemeTemplateRatioUtils {
    fun getDefaultRatio(
        templateData: TemplateData? = null,
        mediaTemplate: MediaTemplate? = null,
    ): Ratio {
        // Both arguments are optional. If neither is given, or neither holds a valid ratio,
        // ThemeTemplateConstants.DEFAULT_RATIO is returned.
        return templateData?.safeGetRatio()
            ?: (mediaTemplate?.safeGetRatio() ?: ThemeTemplateConstants.DEFAULT_RATIO)
    }
}
