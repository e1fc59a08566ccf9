/*
 * Passes a preview edit bean and its work list to the base edit config; the nullable default work
 * is held here and can be replaced later.
 */
package com.melsatra.inskmp.business.quickedit.module.preview

import com.melsatra.inskmp.business.quickedit.data.bean.PreviewEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class KMPPreviewEditModuleConfig(
    previewEditBean: PreviewEditBean,
    workList: List<IPairWorkV2>,
    var defaultWork: IPairWorkV2?
) : BaseEditModuleConfig<PreviewEditBean>(previewEditBean, workList) {
}
