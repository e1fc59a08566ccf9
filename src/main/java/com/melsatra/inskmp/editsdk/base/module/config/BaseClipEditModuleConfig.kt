/*
 * Open base config pairing one clip edit bean with a single IPairWorkV2; both are read-only.
 */
package com.melsatra.inskmp.editsdk.base.module.config

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

open class BaseClipEditModuleConfig<out T : IClipEditBean>(
    override val clipEditBean: T,
    override val work: IPairWorkV2,
) : IClipEditModuleConfig<T>
