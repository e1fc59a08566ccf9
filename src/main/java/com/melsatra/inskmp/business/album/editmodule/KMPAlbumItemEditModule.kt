/*
 * Builds the edit module for one album item: it owns a BasicEditMetaData plus one clip module per
 * clip, and forwards stream, screen-ratio, trim-type and video-params calls to helper objects
 * given to the constructor. The companion factory fills in a default edit bean when none is
 * supplied and then calls init. The overridden initProjectEditor, initProjectEditorStream and
 * verifyData are hooks of the base module; in them the module hands itself to the ratio editor,
 * params provider and streams as their dependency. hasJumpCut and the trim type are read from the
 * config at init and returned again by getEditBean.
 */
package com.melsatra.inskmp.business.album.editmodule

import com.melsatra.inskmp.business.album.bean.KMPAlbumClipEditBean
import com.melsatra.inskmp.business.album.bean.KMPAlbumEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseCompatEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.trim.ITrimTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.trim.TrimTypeEditor
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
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
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.jvm.JvmStatic
import com.melsatra.inskmp.editsdk.work.v2.durationInMs

/**
 * Each "by" forwards to the matching constructor object. basicEditMetaData both backs
 * IKMPMeisheParamsEditor and is passed to the base class, so both work on the same project state.
 * The two Dependency interfaces are implemented here directly, which lets this module be passed as
 * `this`.
 */
class KMPAlbumItemEditModule internal constructor(
    private val exportStream: SimpleProjectExportStream = SimpleProjectExportStream(),
    private val previewStream: SimpleProjectPreviewStream = SimpleProjectPreviewStream(),
    private val thumbnailStream: SimpleProjectThumbnailStream = SimpleProjectThumbnailStream(),
    private val ratioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
    private val trimTypeEditor: TrimTypeEditor = TrimTypeEditor(),
    private val meisheVideoParamsProvider: KMPMeisheVideoParamsProvider = KMPMeisheVideoParamsProvider(),
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
) : BaseCompatEditModule<AlbumEditModuleConfig, AlbumClipEditModuleConfig, KMPAlbumEditBean, KMPAlbumClipEditBean>(
    basicEditMetaData
),
    IKMPMeisheParamsEditor by basicEditMetaData,
    IProjectExportStream by exportStream,
    IProjectPreviewStream by previewStream,
    IProjectThumbnailStream by thumbnailStream,
    IKMPScreenRatioEditor by ratioEditor,
    ITrimTypeEditor by trimTypeEditor,
    IKMPMeisheVideoParamsProvider by meisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency,
    IScreenRatioEditDependency {

    /**
     * Set only from the config bean in init and read only by getEditBean.
     */
    private var hasJumpCut = false

    /**
     * Builds a snapshot: the project bean from the metadata, one clip bean per clip module in
     * current list order, the jump-cut flag and the trim editor's current trim type.
     */
    override fun getEditBean(): KMPAlbumEditBean =
        KMPAlbumEditBean(
            basicEditMetaData.editBean,
            editMetaDataListValue.map { it.getEditBean() }.toMutableList(),
            hasJumpCut,
            trimTypeEditor.trimType
        )

    /**
     * 重置Clip，只保留第一个并重置其裁剪范围。
     */
    fun resetClip() {
        // Edits a copy so the metadata list is replaced by a single assignment below. With three
        // clips, two are dropped and the first is trimmed from 0 to its work's duration in ms.
        // With an empty list nothing is trimmed and an empty list is stored.
        val clipMetaDataList = basicEditMetaData.editMetaDataListValue.toMutableList()
        while (clipMetaDataList.size > 1) {
            clipMetaDataList.removeLastOrNull()
        }
        clipMetaDataList.getOrNull(0)?.apply {
            trimRangeValue = Section(0.0, work.durationInMs.toDouble())
            // hasTrim exists only on the album clip type, so it is cleared only when the clip is
            // one.
            if (this is KMPAlbumItemClipEditModule) {
                hasTrim = false
            }
        }
        basicEditMetaData.editMetaDataListValue = clipMetaDataList
        basicEditMetaData.cutSceneListValue = emptyList()
    }

    /**
     * Returns null when the index is out of range or the clip there is not an album clip module.
     */
    fun getClipEditModule(clipIndex: Int = 0): KMPAlbumItemClipEditModule? {
        return basicEditMetaData.editMetaDataListValue.getOrNull(clipIndex) as? KMPAlbumItemClipEditModule
    }

    override fun init(moduleConfig: AlbumEditModuleConfig) {
        // Base init runs before the jump-cut flag is copied from the config.
        super.init(moduleConfig)
        hasJumpCut = moduleConfig.editBean.hasJumpCut
        LogUtil.i(LOG_TAG, "init: init album edit module editors and streams")
    }

    override fun initProjectEditor(moduleConfig: AlbumEditModuleConfig) {
        LogUtil.i(LOG_TAG, "init: init album edit module editors")
        // The ratio editor receives this module as its IScreenRatioEditDependency and uses the
        // TABLE strategy.
        ratioEditor.init(this, RatioEditorConfig(RatioConfigStrategy.TABLE))
        trimTypeEditor.init(moduleConfig.editBean.trimType)
        meisheVideoParamsProvider.init(this)
    }

    override fun initProjectEditorStream(moduleConfig: AlbumEditModuleConfig) {
        LogUtil.i(LOG_TAG, "init: init album edit module streams")
        previewStream.init(this)
        exportStream.init(this)
        thumbnailStream.init(this)
    }

    /**
     * Only the ratio editor and params provider are listed; the trim-type editor is not in this
     * set.
     */
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> {
        return setOf(
            ratioEditor,
            meisheVideoParamsProvider,
        )
    }

    override fun verifyData(moduleConfig: AlbumEditModuleConfig) {
        // The factory sets this flag only when it built a default bean, so loaded data is left
        // untouched and only fresh defaults are reset, every clip first and then the ratio editor.
        if (moduleConfig.needResetDefaultData) {
            LogUtil.i(LOG_TAG, "init: run reset to default")
            editMetaDataListValue.forEach {
                it.resetToDefaultData()
            }
            ratioEditor.resetToDefaultData()
        }
    }

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<AlbumClipEditModuleConfig, KMPAlbumClipEditBean> {
        // The editMetaDataListValue getter casts every clip to this type, so clips are expected to
        // come from here.
        return KMPAlbumItemClipEditModule(basicClipEditMetaData)
    }

    override fun createClipEditModuleConfig(
        clipEditBean: KMPAlbumClipEditBean,
        work: IPairWorkV2,
        editModuleConfig: AlbumEditModuleConfig
    ): AlbumClipEditModuleConfig {
        // editModuleConfig is not used when building the clip config.
        return AlbumClipEditModuleConfig(clipEditBean, work)
    }

    /**
     * Maps the whole list on each read; a clip of another type makes the cast throw
     * ClassCastException.
     */
    override val editMetaDataListValue: List<KMPAlbumItemClipEditModule>
        get() = basicEditMetaData.editMetaDataListValue.map { it as KMPAlbumItemClipEditModule }

    companion object {
        const val LOG_TAG = "KMPAlbumItemEditModule"

        @JvmStatic
        fun createAlbumEditModule(
            editBean: KMPAlbumEditBean?,
            workList: List<IPairWorkV2>
        ): KMPAlbumItemEditModule {
            val nodeEditModule = KMPAlbumItemEditModule()
            LogUtil.i(LOG_TAG, "init: workListSize = ${workList.size}")
            // The default bean has one node bean per work, each with a single empty clip bean
            // track, and one matching clip bean per work, so an empty workList gives empty lists.
            val finalEditBean = editBean ?: KMPAlbumEditBean(
                BasicEditBean(
                    basicNodeEditBeanList = workList.map {
                        BasicNodeEditBean(
                            // 初始化空
                            tracks = listOf(BasicClipEditBean())
                        )
                    }
                ),
                workList.map {
                    KMPAlbumClipEditBean()
                }.toMutableList()
            )
            // The third argument is true only when no bean was passed, which drives the reset in
            // verifyData.
            val config = AlbumEditModuleConfig(finalEditBean, workList, editBean == null)
            nodeEditModule.init(config)
            return nodeEditModule
        }

    }
}
