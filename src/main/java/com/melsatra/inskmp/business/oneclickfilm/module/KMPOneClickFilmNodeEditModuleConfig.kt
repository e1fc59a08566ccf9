/*
 * Wraps a one-click-film node edit bean for the base node edit module config, with the bean as the
 * data class's only property.
 */
package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseNodeEditModuleConfig

data class KMPOneClickFilmNodeEditModuleConfig(
    private val editBean: KMPOneClickFilmNodeEditBean
) : BaseNodeEditModuleConfig<KMPOneClickFilmNodeEditBean>(editBean)
