/*
 * Passes a preview clip edit bean and one work to the base clip-edit config, and keeps an extra
 * nullable default work beside them.
 */
package com.melsatra.inskmp.business.quickedit.module.preview

import com.melsatra.inskmp.business.quickedit.data.bean.PreviewClipEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class KMPPreviewClipEditModuleConfig(
    editBean: PreviewClipEditBean,
    work: IPairWorkV2,
    var defaultWork: IPairWorkV2?
) : BaseClipEditModuleConfig<PreviewClipEditBean>(editBean, work) {
}
