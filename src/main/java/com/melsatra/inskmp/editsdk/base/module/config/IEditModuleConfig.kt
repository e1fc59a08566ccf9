/*
 * Contract for an edit module config: one edit bean with a list of paired works.
 */
package com.melsatra.inskmp.editsdk.base.module.config

import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IEditModuleConfig<out T : IEditBean> {
    val editBean: T
    val workList: List<IPairWorkV2>
}
