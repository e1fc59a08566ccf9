/*
 * Fixes the node bean type to DefaultNodeBean of K and passes it to the base constructor.
 */
package com.melsatra.inskmp.editsdk.base.module.config

import com.melsatra.inskmp.editsdk.base.bean.DefaultNodeBean
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean

class DefaultNodeModuleConfig<K : IClipEditBean>(
    nodeEditBean: DefaultNodeBean<K>,
) : BaseNodeEditModuleConfig<DefaultNodeBean<K>>(nodeEditBean)
