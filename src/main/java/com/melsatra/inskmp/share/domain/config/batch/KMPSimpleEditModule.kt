/*
 * Simpler edit module with only a screen-ratio editor and an export stream. It builds
 * KMPSimpleClipEditModule entries for the clips and turns them back into a KMPSimpleEditBean.
 * Unlike the export module, verifyData discards incoming clip and ratio state by resetting both to
 * defaults.
 */
package com.melsatra.inskmp.share.domain.config.batch

import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseCompatEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.common.utils.paramsConverter.KMPSimpleClipEditBean
import com.melsatra.inskmp.share.common.utils.paramsConverter.KMPSimpleClipEditModule
import com.melsatra.inskmp.share.common.utils.paramsConverter.KMPSimpleClipEditModuleConfig
import com.melsatra.inskmp.share.common.utils.paramsConverter.KMPSimpleEditBean
import com.melsatra.inskmp.share.common.utils.paramsConverter.KMPSimpleEditModuleConfig

class KMPSimpleEditModule(
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
    private val exportStream: SimpleProjectExportStream = SimpleProjectExportStream(),
    private val projectRatioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
) : BaseCompatEditModule<KMPSimpleEditModuleConfig, KMPSimpleClipEditModuleConfig, KMPSimpleEditBean, KMPSimpleClipEditBean>(basicEditMetaData),
    IScreenRatioEditDependency,
    IProjectExportStream by exportStream{

    /**
     * Every stored entry is cast, and any entry of another type throws ClassCastException.
     */
    override val editMetaDataListValue: List<KMPSimpleClipEditModule>
        get() = basicEditMetaData.editMetaDataListValue.map { it as KMPSimpleClipEditModule }

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<KMPSimpleClipEditModuleConfig, KMPSimpleClipEditBean> = KMPSimpleClipEditModule(basicClipEditMetaData,)

    override fun createClipEditModuleConfig(
        clipEditBean: KMPSimpleClipEditBean,
        work: IPairWorkV2,
        editModuleConfig: KMPSimpleEditModuleConfig
    ): KMPSimpleClipEditModuleConfig {
        // editModuleConfig is ignored; each clip config comes from its own bean and work.
        return KMPSimpleClipEditModuleConfig(clipEditBean, work, )
    }

    override fun initProjectEditor(moduleConfig: KMPSimpleEditModuleConfig) {
        // Uses the default RatioEditorConfig(), with this module as the ratio editor's dependency.
        projectRatioEditor.init(this, RatioEditorConfig())
    }

    override fun initProjectEditorStream(moduleConfig: KMPSimpleEditModuleConfig) {
        // The export stream gets this module as its dependency.
        exportStream.init(this)
    }

    override fun verifyData(moduleConfig: KMPSimpleEditModuleConfig) {
        // Each clip module is reset first, then the project ratio editor. After verification every
        // clip and the ratio hold default data, whatever the input bean held.
        editMetaDataListValue.forEach { it.resetToDefaultData() }
        projectRatioEditor.resetToDefaultData()
    }

    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> = setOf(
        projectRatioEditor,
    )

    /**
     * This has the same shape as the export module: the project bean is passed through, and each
     * clip bean is copied via copy() into a new mutable list in clip order.
     */
    override fun getEditBean() = KMPSimpleEditBean(
        basicEditBean = basicEditMetaData.editBean,
        simpleClipEditBeanList = editMetaDataListValue.map { it.getEditBean().copy() }.toMutableList()
    )
}
