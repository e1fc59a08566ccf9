/*
 * Passes the album edit bean and its list of paired works to the base edit module config, adding
 * only a needResetDefaultData flag that defaults to false.
 */
package com.melsatra.inskmp.business.album.editmodule

import com.melsatra.inskmp.business.album.bean.KMPAlbumEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class AlbumEditModuleConfig(
    editBean: KMPAlbumEditBean,
    workList: List<IPairWorkV2>,
    val needResetDefaultData: Boolean = false
) : BaseEditModuleConfig<KMPAlbumEditBean>(editBean, workList) {
}
