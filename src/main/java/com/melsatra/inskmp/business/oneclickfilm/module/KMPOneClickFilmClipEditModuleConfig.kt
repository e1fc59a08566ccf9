/*
 * Pairs a one-click-film clip edit bean with one pair work and passes both to the base clip edit
 * module config; as a data class, its equality and copy cover both values.
 */
package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

data class KMPOneClickFilmClipEditModuleConfig(
    private val editBean: KMPOneClickFilmClipEditBean,
    override val work: IPairWorkV2,
) : BaseClipEditModuleConfig<KMPOneClickFilmClipEditBean>(editBean, work)
