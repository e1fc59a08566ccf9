/*
 * Binds a KMPSimpleEditBean to a list of IPairWorkV2 items and hands both unchanged to
 * BaseEditModuleConfig.
 */
package com.melsatra.inskmp.share.common.utils.paramsConverter

import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class KMPSimpleEditModuleConfig(
    editBean: KMPSimpleEditBean,
    works: List<IPairWorkV2>
) : BaseEditModuleConfig<KMPSimpleEditBean>(editBean, works)
