/*
 * Binds the generic BaseEditModuleConfig to KMPExportEditBean and passes the project bean and its
 * works through unchanged.
 */
package com.melsatra.inskmp.share.domain.config.batch

import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.data.KMPExportEditBean

class KMPExportEditModuleConfig(
    editBean: KMPExportEditBean,
    works: List<IPairWorkV2>,
) : BaseEditModuleConfig<KMPExportEditBean>(editBean, works)
