/*
 * Adapts an edit module whose node layer needs no custom logic, fixing the node config and bean to
 * DefaultNodeModuleConfig and DefaultNodeBean and building nodes as DefaultNodeEditModule.
 * Subclasses implement only the clip-level factories. The node module calls back into them through
 * an anonymous listener, so clip configs and clip modules are still created by the concrete
 * module. Node config creation can be overridden when extra settings are needed.
 */
package com.melsatra.inskmp.editsdk.base.module

import com.melsatra.inskmp.editsdk.base.bean.DefaultNodeBean
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.base.module.config.DefaultNodeModuleConfig
import com.melsatra.inskmp.editsdk.base.module.config.IClipEditModuleConfig
import com.melsatra.inskmp.editsdk.base.module.config.IEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

//节点模块使用DefaultNodeEditModule的BaseEditModule
abstract class BaseCompatEditModule<
        T : IEditModuleConfig<U>,
        P : IClipEditModuleConfig<K>,
        U : IEditBean,
        K : IClipEditBean>(
    override val basicEditMetaData: BasicEditMetaData
) : BaseEditModule<T, DefaultNodeModuleConfig<K>, P, U, DefaultNodeBean<K>, K>(basicEditMetaData) {

    abstract fun createClipEditModuleConfig(
        clipEditBean: K,
        work: IPairWorkV2,
        editModuleConfig: T
    ): P

    abstract fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<P, K>

    /**
     * Each call builds a new DefaultNodeEditModule, whose listener forwards both factory calls to
     * this module's abstract methods.
     */
    override fun createNodeEditModule(data: BasicNodeEditMetaData): BaseNodeEditModule<DefaultNodeModuleConfig<K>, P, DefaultNodeBean<K>, K> {
        return DefaultNodeEditModule(
            basicNodeEditMetadata = data,
            listener = object : IDefaultNodeEditModuleListener<P, K> {
                override fun createClipEditModuleConfig(
                    clipEditBean: K,
                    work: IPairWorkV2,
                    nodeEditModuleConfig: DefaultNodeModuleConfig<K>
                ): P {
                    // The node config argument is not passed on. The clip config factory instead
                    // receives the module-level originEditModuleConfig, because it expects type T.
                    return this@BaseCompatEditModule.createClipEditModuleConfig(
                        clipEditBean = clipEditBean,
                        work = work,
                        editModuleConfig = originEditModuleConfig
                    )
                }

                override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<P, K> {
                    return this@BaseCompatEditModule.createClipEditModule(basicClipEditMetaData)
                }
            }
        )
    }

    //如果业务子模块有需要额外处理配置信息的，override这个方法自行创建Config
    override fun createNodeEditModuleConfig(
        nodeEditBean: DefaultNodeBean<K>,
        moduleConfig: T
    ): DefaultNodeModuleConfig<K> {
        // This default wraps only the node bean and ignores the module config.
        return DefaultNodeModuleConfig(nodeEditBean)
    }
}
