/*
 * Bundles a one-click-film edit bean with its list of pair works for the base edit module config,
 * overriding both properties so the data class compares them.
 */
package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

data class KMPOneClickFilmEditModuleConfig(
    override val editBean: KMPOneClickFilmEditBean,
    override val workList: List<IPairWorkV2>
) : BaseEditModuleConfig<KMPOneClickFilmEditBean>(editBean, workList)
