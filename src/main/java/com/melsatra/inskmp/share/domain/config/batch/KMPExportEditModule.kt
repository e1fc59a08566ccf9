/*
 * Builds and serializes the export edit state of one project: per-clip KMPExportClipEditModule
 * entries live in basicEditMetaData and are turned back into a KMPExportEditBean. Export-stream,
 * screen-ratio and Meishe video-parameter members are delegated to the three injected helpers. The
 * module implements their dependency interfaces itself and hands this to each helper's init.
 * Effect parameters and the clip list stay in basicEditMetaData, the one store the module reads
 * and writes.
 */
package com.melsatra.inskmp.share.domain.config.batch

import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseCompatEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioConfigStrategy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.data.KMPExportClipEditBean
import com.melsatra.inskmp.share.data.KMPExportEditBean

class KMPExportEditModule(
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
    private val exportStream: SimpleProjectExportStream = SimpleProjectExportStream(),
    private val screenRatioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
    private val meisheVideoParamsProvider: KMPMeisheVideoParamsProvider = KMPMeisheVideoParamsProvider()
)
    : BaseCompatEditModule<KMPExportEditModuleConfig, KMPExportClipEditModuleConfig, KMPExportEditBean, KMPExportClipEditBean>(basicEditMetaData),
    IProjectExportStream by exportStream,
    IKMPScreenRatioEditor by screenRatioEditor,
    IScreenRatioEditDependency,
    IKMPMeisheVideoParamsProvider by meisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor {

    /**
     * Every stored entry is cast, and an entry of any other type throws ClassCastException, so
     * this relies on entries being built by createClipEditModule below.
     */
    override val editMetaDataListValue: List<KMPExportClipEditModule>
        get() = basicEditMetaData.editMetaDataListValue.map { it as KMPExportClipEditModule }

    /**
     * There is no backing field: reads and writes go straight to basicEditMetaData, so the value
     * is shared with anything else holding that metadata.
     */
    override var meisheEffectParamsV2Value: KMPMeisheEffectParams
        get() = basicEditMetaData.meisheEffectParamsV2Value
        set(meisheEffectParams) {
            basicEditMetaData.meisheEffectParamsV2Value = meisheEffectParams
        }

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<KMPExportClipEditModuleConfig, KMPExportClipEditBean> = KMPExportClipEditModule(basicClipEditMetaData,)

    override fun createClipEditModuleConfig(
        clipEditBean: KMPExportClipEditBean,
        work: IPairWorkV2,
        editModuleConfig: KMPExportEditModuleConfig
    ): KMPExportClipEditModuleConfig {
        // The project-level editModuleConfig is not passed on; each clip config is built from its
        // own bean and work only.
        return KMPExportClipEditModuleConfig(clipEditBean, work, )
    }

    override fun initProjectEditor(moduleConfig: KMPExportEditModuleConfig) {
        // The ratio editor gets this module as its IScreenRatioEditDependency and uses the TABLE
        // strategy, where KMPSimpleEditModule uses the default config.
        screenRatioEditor.init(this, RatioEditorConfig(RatioConfigStrategy.TABLE))
    }

    override fun initProjectEditorStream(moduleConfig: KMPExportEditModuleConfig) {
        // Both helpers are given this module as their dependency object.
        exportStream.init(this)
        meisheVideoParamsProvider.init(this)
    }

    override fun verifyData(moduleConfig: KMPExportEditModuleConfig) {
    }

    /**
     * Only the screen ratio editor is registered here; the export stream and Meishe provider are
     * set up in initProjectEditorStream instead.
     */
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> = setOf(
        screenRatioEditor,
    )

    fun getProjectEditorList(): List<BaseProjectEditor<*, *>> {
        return listOf(
        )
    }

    override fun getEditBean(): KMPExportEditBean {
        // The project bean is passed through as is, while each clip's bean goes through copy()
        // into a new mutable list, in clip order.
        return KMPExportEditBean(
            basicEditBean = basicEditMetaData.editBean,
            exportClipEditBeanList = editMetaDataListValue.map { it.getEditBean().copy() }.toMutableList()
        )
    }

    /**
     * Gives null for an index outside the list or for an entry that is not a
     * KMPExportClipEditModule, so index 3 with three clips returns null rather than throwing.
     */
    fun getClipEditModule(clipIndex: Int): KMPExportClipEditModule? {
        return basicEditMetaData.editMetaDataListValue.getOrNull(clipIndex) as? KMPExportClipEditModule;
    }
}
