/*
 * Provides a node edit module with no node editors and no node-level checks, leaving the creation
 * of each clip module and clip config to an IDefaultNodeEditModuleListener. It also serves as an
 * export stream and a preview stream by delegating those interfaces to its two stream objects.
 * Those objects are new instances unless the caller passes its own. The base class's init drives
 * everything: clip modules are built through the listener, then initNodeEditorStream readies both
 * streams with the node metadata.
 */
package com.melsatra.inskmp.editsdk.base.module

import com.melsatra.inskmp.editsdk.base.bean.DefaultNodeBean
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseNodeEditor
import com.melsatra.inskmp.editsdk.base.module.config.DefaultNodeModuleConfig
import com.melsatra.inskmp.editsdk.base.module.config.IClipEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.stream.export.INodeExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleNodeExportStream
import com.melsatra.inskmp.editsdk.stream.preview.INodePreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleNodePreviewStream
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class DefaultNodeEditModule<P : IClipEditModuleConfig<K>, K : IClipEditBean>(
    basicNodeEditMetadata: BasicNodeEditMetaData,
    val listener: IDefaultNodeEditModuleListener<P, K>,
    val nodeExportStream: SimpleNodeExportStream = SimpleNodeExportStream(),
    val nodePreviewStream: SimpleNodePreviewStream = SimpleNodePreviewStream()
) : BaseNodeEditModule<DefaultNodeModuleConfig<K>, P, DefaultNodeBean<K>, K>(
    basicNodeEditMetadata
), INodeExportStream by nodeExportStream, INodePreviewStream by nodePreviewStream {
    override fun initNodeEditor(nodeEditModuleConfig: DefaultNodeModuleConfig<K>) {}

    /**
     * Runs at the end of the base init, after the clip modules have replaced the metadata list, so
     * both streams receive metadata that already holds the modules.
     */
    override fun initNodeEditorStream(nodeEditModuleConfig: DefaultNodeModuleConfig<K>) {
        nodeExportStream.init(basicNodeEditMetaData)
        nodePreviewStream.init(basicNodeEditMetaData)
    }

    override fun verifyData(nodeEditModuleConfig: DefaultNodeModuleConfig<K>) {}

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<P, K> {
        return listener.createClipEditModule(basicClipEditMetaData)
    }

    override fun createClipEditModuleConfig(
        clipEditBean: K,
        work: IPairWorkV2,
        nodeEditModuleConfig: DefaultNodeModuleConfig<K>
    ): P {
        return listener.createClipEditModuleConfig(clipEditBean, work, nodeEditModuleConfig)
    }

    override fun getNodeEditorSet(): Set<BaseNodeEditor<*, *>> {
        return emptySet() // 无 nodeEditor
    }

    /**
     * Builds a new DefaultNodeBean on every call instead of returning the nodeEditBean of the
     * stored config.
     */
    override fun getEditBean(): DefaultNodeBean<K> {
        return DefaultNodeBean()
    }
}
