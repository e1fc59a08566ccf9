/*
 * Passes a film edit bean and a work list to the base edit config, keeping a nullable,
 * reassignable default work alongside.
 */
package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.quickedit.data.bean.FilmEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class KMPFilmEditModuleConfig(
    filmEditBean: FilmEditBean,
    works: List<IPairWorkV2>,
    var defaultWork: IPairWorkV2?
) : BaseEditModuleConfig<FilmEditBean>(filmEditBean, works) {
}
