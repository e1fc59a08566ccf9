/*
 * Open base config that holds only a node edit bean.
 */
package com.melsatra.inskmp.editsdk.base.module.config

import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean

open class BaseNodeEditModuleConfig<out T : INodeEditBean>(
    override val nodeEditBean: T,
) : INodeEditModuleConfig<T>
