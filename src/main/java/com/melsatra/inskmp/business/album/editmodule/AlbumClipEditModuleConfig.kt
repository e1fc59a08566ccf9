/*
 * Passes one album clip's edit bean and its paired work to the base clip module config and adds no
 * behaviour of its own.
 */
package com.melsatra.inskmp.business.album.editmodule

import com.melsatra.inskmp.business.album.bean.KMPAlbumClipEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class AlbumClipEditModuleConfig(
    editBean: KMPAlbumClipEditBean,
    work: IPairWorkV2,
) : BaseClipEditModuleConfig<KMPAlbumClipEditBean>(editBean, work) {

}
