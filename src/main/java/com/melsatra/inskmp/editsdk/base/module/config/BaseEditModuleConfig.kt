/*
 * Open base config pairing one edit bean with a list of IPairWorkV2; both are read-only.
 */
package com.melsatra.inskmp.editsdk.base.module.config

import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

open class BaseEditModuleConfig<out T : IEditBean>(
    override val editBean: T,
    override val workList: List<IPairWorkV2>,
) : IEditModuleConfig<T>
