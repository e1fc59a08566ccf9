/*
 * Turns each clip metadata entry of a node into a clip edit module, then runs a fixed setup
 * sequence over those modules and the node's editors. initAndVerifyNodeEditModule drives the
 * sequence. init stores the config and wires up the clip modules, node editors and streams.
 * verifyDataInternal then checks the clip modules, the node editors and finally the node.
 * Observers are attached last, clip modules before editors. Subclasses supply the modules,
 * configs, editors and checks through the abstract hooks, and the lateinit config means nothing
 * may run before init.
 */
package com.melsatra.inskmp.editsdk.base.module

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseNodeEditor
import com.melsatra.inskmp.editsdk.base.module.config.IClipEditModuleConfig
import com.melsatra.inskmp.editsdk.base.module.config.INodeEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

@Suppress("UNCHECKED_CAST")
abstract class BaseNodeEditModule<T : INodeEditModuleConfig<U>, P : IClipEditModuleConfig<K>, U : INodeEditBean, K : IClipEditBean>(
    open val basicNodeEditMetaData: BasicNodeEditMetaData
) : INodeEditMetaData by basicNodeEditMetaData {

    /**
     * Set only by init, so verifyDataInternal or getOriginNodeEditModuleConfig called earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var nodeEditModuleConfig: T

    // 为每个 clip 元数据创建对应的 clip 模块，并用对应下标的 clipEditBean 初始化
    internal open fun init(nodeEditModuleConfig: T) {
        this.nodeEditModuleConfig = nodeEditModuleConfig

        val clipEditMetaDataListValue =
            basicNodeEditMetaData.clipEditMetaDataListValue
        val clipEditList = clipEditMetaDataListValue.mapIndexed { index, editMetaData ->
            val editModule = createClipEditModule(editMetaData as BasicClipEditMetaData)

            val clipEditBeanList = nodeEditModuleConfig.nodeEditBean.getClipEditBeanList()
            // A missing bean for an index throws in debug builds. Otherwise it logs, and the
            // return leaves init itself because mapIndexed is inline, so the list is not replaced
            // and the editor and stream hooks never run.
            val clipEditBean = clipEditBeanList.getOrNull(index) ?: run {
                if (INSKMPEditSDKMgr.isEnableDebug) {
                    throw RuntimeException("clipEditBeanList size valid, size:${clipEditBeanList.size}, but index:${index}")
                }
                LogUtil.e(
                    this::class.simpleName ?: "",
                    "module clipEditBeanList input is invalid"
                )
                return
            }

            // The new module's work is read before the module is initialised and goes into its own
            // config.
            editModule.init(
                createClipEditModuleConfig(
                    clipEditBean = (clipEditBean as K),
                    work = editModule.work,
                    nodeEditModuleConfig = nodeEditModuleConfig
                )
            )

            editModule
        }
        // Hands the modules back as the clip metadata list, which getClipModuleSet later reads by
        // casting its entries.
        setClipEditMetaDataListValue(clipEditList)

        initNodeEditor(nodeEditModuleConfig)
        initNodeEditorStream(nodeEditModuleConfig)
    }

    internal fun verifyDataInternal() {
        for (clipEditModule in getClipModuleSet()) {
            clipEditModule.verifyDataInternal()
        }

        for (nodeEditor in getNodeEditorSet()) {
            nodeEditor.verifyData()
        }

        verifyData(nodeEditModuleConfig)
    }

    internal fun initNodeEditModuleObserverInternal() {
        for (clipEditModule in getClipModuleSet()) {
            clipEditModule.initClipEditModuleObserverInternal()
        }

        for (nodeEditor in getNodeEditorSet()) {
            nodeEditor.initObserver()
        }
    }

    protected fun getOriginNodeEditModuleConfig(): T {
        return nodeEditModuleConfig
    }

    /**
     * Entries that are not clip modules are dropped, and toSet removes duplicates while keeping
     * list order.
     */
    private fun getClipModuleSet(): Set<BaseClipEditModule<P, K>> {
        return basicNodeEditMetaData.clipEditMetaDataListValue.mapNotNull {
            it as? BaseClipEditModule<P, K>
        }.toSet()
    }

    abstract fun verifyData(nodeEditModuleConfig: T)

    abstract fun initNodeEditor(nodeEditModuleConfig: T)

    abstract fun initNodeEditorStream(nodeEditModuleConfig: T)

    abstract fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<P, K>

    abstract fun createClipEditModuleConfig(
        clipEditBean: K,
        work: IPairWorkV2,
        nodeEditModuleConfig: T
    ): P

    abstract fun getNodeEditorSet(): Set<BaseNodeEditor<*, *>>

    abstract fun getEditBean(): U

    fun initAndVerifyNodeEditModule(nodeEditModuleConfig: T) {
        init(nodeEditModuleConfig)
        verifyDataInternal()
        initNodeEditModuleObserverInternal()
    }
}
