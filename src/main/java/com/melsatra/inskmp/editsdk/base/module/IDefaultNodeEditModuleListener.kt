/*
 * Callbacks DefaultNodeEditModule uses during init: createClipEditModule once per clip metadata
 * entry, then createClipEditModuleConfig with that module's work when a clip bean exists at the
 * same index.
 */
package com.melsatra.inskmp.editsdk.base.module

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.module.config.DefaultNodeModuleConfig
import com.melsatra.inskmp.editsdk.base.module.config.IClipEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IDefaultNodeEditModuleListener<P : IClipEditModuleConfig<K>, K : IClipEditBean> {
    fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<P, K>
    fun createClipEditModuleConfig(
        clipEditBean: K,
        work: IPairWorkV2,
        nodeEditModuleConfig: DefaultNodeModuleConfig<K>
    ): P
}
