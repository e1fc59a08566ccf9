/*
 * Pairs one KMPSimpleClipEditBean with a single IPairWorkV2 and passes both unchanged to
 * BaseClipEditModuleConfig, adding no members of its own.
 */
package com.melsatra.inskmp.share.common.utils.paramsConverter

import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class KMPSimpleClipEditModuleConfig(
    editBean: KMPSimpleClipEditBean,
    work: IPairWorkV2
) : BaseClipEditModuleConfig<KMPSimpleClipEditBean>(editBean, work)
