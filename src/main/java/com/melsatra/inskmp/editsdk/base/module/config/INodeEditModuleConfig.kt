/*
 * Contract exposing one node edit bean; out T makes the config covariant in T.
 */
package com.melsatra.inskmp.editsdk.base.module.config

import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean

interface INodeEditModuleConfig<out T : INodeEditBean> {
    val nodeEditBean: T
}
