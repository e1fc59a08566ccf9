/*
 * Contract for a clip edit module config: one clip edit bean plus one paired work.
 */
package com.melsatra.inskmp.editsdk.base.module.config

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IClipEditModuleConfig<out T : IClipEditBean> {
    val clipEditBean: T
    val work: IPairWorkV2
}
