/*
 * Builds and runs the edit session for a single player image: a companion factory turns saved edit
 * data, or a one-clip default when there is none, into a config and calls init on a new module.
 * The module holds three project editors for screen ratio, exclusion and playback mode, and five
 * streams for preview, export, thumbnails and camera-movement preview and export. Most of them are
 * exposed through Kotlin interface delegation, and the module passes itself to them as their
 * dependency. Clip-level work goes through the first clip module in the shared basicEditMetaData.
 * The reset and edit-check methods combine project ratio state with that clip's state.
 */
package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.bean.PlayerImageEditBean
import com.melsatra.inskmp.business.player.cameramovement.stream.export.CameraMovementProjectExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.export.ICameraMovementProjectExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.preview.CameraMovementProjectPreviewStream
import com.melsatra.inskmp.business.player.cameramovement.stream.preview.ICameraMovementProjectPreviewStream
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerImageClipEditModuleConfig
import com.melsatra.inskmp.business.player.editmodule.config.PlayerImageEditModuleConfig
import com.melsatra.inskmp.business.player.stream.IKMPPlayerPreviewStream
import com.melsatra.inskmp.business.player.stream.IPlayerThumbnailStream
import com.melsatra.inskmp.business.player.stream.KMPPlayerImageProjectExportStream
import com.melsatra.inskmp.business.player.stream.KMPPlayerPreviewStream
import com.melsatra.inskmp.business.player.stream.PlayerThumbnailStream
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseCompatEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionMap
import com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback.IKMPPlayerPlaybackModeEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback.IPlayerCameraMovementProjectStreamDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback.IPlayerPlaybackModeEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback.KMPPlayerPlaybackModeEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioConfigStrategy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 功能：
 * 1. 组合 project 流（预览 / 导出 / 缩略图）
 * 2. 管理 project 级编辑（屏比、playback-mode）
 * 3. 初始化并聚合唯一一个 clip module（PlayerImageClipEditModule）
 */
class PlayerImageEditModule(
    private val exportStream: KMPPlayerImageProjectExportStream = KMPPlayerImageProjectExportStream(),
    private val previewStream: KMPPlayerPreviewStream = KMPPlayerPreviewStream(),
    private val thumbnailStream: PlayerThumbnailStream = PlayerThumbnailStream(),
    private val cameraMovementProjectPreviewStream: CameraMovementProjectPreviewStream = CameraMovementProjectPreviewStream(),
    private val cameraMovementProjectExportStream: CameraMovementProjectExportStream = CameraMovementProjectExportStream(),
    private val projectRatioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
    private val exclusionEditor: ExclusionEditor = ExclusionEditor(),
    private val playbackModeEditor: KMPPlayerPlaybackModeEditor = KMPPlayerPlaybackModeEditor(),
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
) : BaseCompatEditModule<PlayerImageEditModuleConfig, PlayerImageClipEditModuleConfig, PlayerImageEditBean, PlayerImageClipEditBean>(
    basicEditMetaData
),
    IProjectExportStream by exportStream,
    IKMPPlayerPreviewStream by previewStream,
    IPlayerThumbnailStream by thumbnailStream,
    ICameraMovementProjectPreviewStream by cameraMovementProjectPreviewStream,
    ICameraMovementProjectExportStream by cameraMovementProjectExportStream,
    IKMPScreenRatioEditor by projectRatioEditor,
    IScreenRatioEditDependency,
    IKMPPlayerPlaybackModeEditor by playbackModeEditor,
    IPlayerPlaybackModeEditDependency,
    IPlayerCameraMovementProjectStreamDependency,
    IPlayerCommonEditModule {

    // Holds the log tag, the factory, and one trigger source that both reset methods reuse.
    companion object {
        const val LOG_TAG = "PlayerImageEditModule"

        /**
         * 从本地编辑数据创建编辑模块
         */
        @JvmStatic
        fun createImageEditModule(
            queryResult: PlayerImageEditBean?,
            work: IPairWorkV2
        ): PlayerImageEditModule {
            // The module is built with default editors and streams; none of them is set up until
            // init runs below.
            val editModule = PlayerImageEditModule()
            LogUtil.i(LOG_TAG, "init: work = ${work.name}")
            // With no saved data, the bean has a new UUID, one node with one default clip track,
            // and one default clip edit bean, so the clip lists line up at one element. The third
            // argument is true only in that no-saved-data case.
            val moduleConfig = PlayerImageEditModuleConfig(
                queryResult ?: PlayerImageEditBean(
                    workName = work.name,
                    basicEditBean = BasicEditBean(
                        generateUUID(),
                        listOf(
                            BasicNodeEditBean(
                                tracks = listOf(
                                    BasicClipEditBean()
                                )
                            )
                        )
                    ),
                    playerImageClipEditBeanList = listOf(
                        PlayerImageClipEditBean()
                    )
                ),
                listOf(work),
                queryResult == null
            )

            // Setup only happens here, so the returned module is ready to use.
            editModule.init(moduleConfig)

            return editModule
        }

        /**
         * Created once when the companion is loaded and shared by resetAllImageEdits and
         * resetToDefaultFov.
         */
        private val TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS_PROJECT =
            EditTriggerSource.createInstance("player_image_project_reset_all_edits")
    }

    override fun init(moduleConfig: PlayerImageEditModuleConfig) {
        // All setup is left to the base class; this override only adds a completion log after it
        // returns.
        super.init(moduleConfig)
        LogUtil.i(LOG_TAG, "init: complete")
    }

    override fun initProjectEditor(moduleConfig: PlayerImageEditModuleConfig) {
        // The ratio and playback editors both receive this module as their dependency, and the
        // playback editor also gets the saved playback mode from the edit bean. The exclusion
        // editor is given the shared metadata and the global exclusion map instead.
        LogUtil.i(LOG_TAG, "initProjectEditor")
        // 内部项目设置编辑器
        projectRatioEditor.init(this, RatioEditorConfig(RatioConfigStrategy.TABLE))
        // 初始化场景相关联互斥编辑组件
        exclusionEditor.init(basicEditMetaData, ExclusionMap.get())
        // 播放模式编辑器（Live Photo / Image）
        playbackModeEditor.init(this, moduleConfig.editBean.playbackMode)
    }

    override fun initProjectEditorStream(moduleConfig: PlayerImageEditModuleConfig) {
        LogUtil.i(LOG_TAG, "initProjectEditorStream")
        // Each stream gets this module as its source of project state.
        previewStream.init(this)
        exportStream.init(this)
        thumbnailStream.init(this)
        cameraMovementProjectPreviewStream.init(this)
        cameraMovementProjectExportStream.init(this)
    }

    // Lists only the three project editors; the streams are not part of this set.
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> = setOf(
        projectRatioEditor,
        exclusionEditor,
        playbackModeEditor,
    )

    override fun getPlayerCameraMovementEditor(clipIndex: Int): IKMPPlayerCameraMovementEditor? {
        // getOrNull gives null for an out-of-range index, and the safe cast gives null for a clip
        // module of another type, so callers must handle null.
        return (basicEditMetaData.editMetaDataListValue.getOrNull(clipIndex) as? PlayerImageClipEditModule)
            ?.getPlayerCameraMovementEditor()
    }

    override fun verifyData(moduleConfig: PlayerImageEditModuleConfig) {
        // Decided by the stored config rather than the moduleConfig parameter. When the flag is
        // set, every clip module and the project ratio go back to their defaults.
        if (originEditModuleConfig.needResetDefaultData) {
            LogUtil.i(LOG_TAG, "verifyData: run reset to default")
            editMetaDataListValue.forEach { it.resetToDefaultData() }
            projectRatioEditor.resetToDefaultData()
        }
    }

    override fun getEditBean(): PlayerImageEditBean {
        // Rebuilds a saveable bean from live state. For example, an empty work list, or a first
        // work with a null name, gives an empty workName.
        return PlayerImageEditBean(
            uuid = basicEditMetaData.editBean.uuid,
            workName = (originEditModuleConfig.workList.firstOrNull()?.name).orEmpty(),
            basicEditBean = basicEditMetaData.editBean,
            playerImageClipEditBeanList = editMetaDataListValue.map { it.getEditBean() },
            playbackMode = playbackModeEditor.playbackMode,
        )
    }

    // Casts every clip metadata entry with a hard cast, so an entry of any other type throws
    // ClassCastException when this is read.
    override val editMetaDataListValue: List<PlayerImageClipEditModule>
        get() = basicEditMetaData.editMetaDataListValue.map { it as PlayerImageClipEditModule }

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean> {
        // Each clip in this module is backed by a PlayerImageClipEditModule, which is why the
        // casts elsewhere expect that type.
        return PlayerImageClipEditModule(basicClipEditMetaData)
    }

    override fun createClipEditModuleConfig(
        clipEditBean: PlayerImageClipEditBean,
        work: IPairWorkV2,
        editModuleConfig: PlayerImageEditModuleConfig
    ): PlayerImageClipEditModuleConfig =
        PlayerImageClipEditModuleConfig(clipEditBean, work)

    // Only index 0 is read, which matches the single-clip layout the factory builds.
    fun getClipEditModule(): PlayerImageClipEditModule? =
        basicEditMetaData.editMetaDataListValue.getOrNull(0) as? PlayerImageClipEditModule

    // clipIndex is not used, so every index returns the first clip module, or null if there is
    // none.
    override fun getCommonClipEditModule(clipIndex: Int): IPlayerCommonClipEditModule? =
        getClipEditModule()

    // Reads the editor's default directly, not the current ratio.
    fun getDefaultScreenRatio(): Ratio = projectRatioEditor.screenRatioDefault

    fun resetAllImageEdits() {
        // Both resets run inside one collectChangeNotify call under the shared trigger source. If
        // there is no clip module, only the ratio is reset.
        collectChangeNotify(TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS_PROJECT) {
            // 重置 clip 内所有 image 能力
            getClipEditModule()?.resetAllImageEdits()

            // 重置 project 级屏比
            projectRatioEditor.resetToDefaultData()
        }
        // Logged after the block, so the values shown are the ones after the reset.
        LogUtil.i(
            LOG_TAG,
            "resetAllImageEdits: done, screenRatio=${screenRatio}, hasAnyImageEdit=${hasAnyImageEdit()}"
        )
    }

    fun resetToDefaultFov() {
        // Uses the same trigger source as resetAllImageEdits, but resets only the clip's FOV plus
        // the project ratio.
        collectChangeNotify(TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS_PROJECT) {
            getClipEditModule()?.resetToDefaultFov()

            // 重置 project 级屏比
            projectRatioEditor.resetToDefaultData()
        }
    }

    /**
     * 对外能力：project 或 clip 任意一层有修改即视为有编辑
     */
    fun hasAnyImageEdit(): Boolean {
        // The project level is checked first. A ratio that differs from its default returns true
        // without consulting the clip.
        val projectRatio = screenRatio
        val defaultRatio = screenRatioDefault
        if (projectRatio != defaultRatio) {
            LogUtil.i(
                LOG_TAG,
                "hasAnyImageEdit => true, project diff: screenRatio=$projectRatio vs default=$defaultRatio"
            )
            return true
        }
        // A missing clip module counts as no edit, so the result is false.
        return getClipEditModule()?.hasAnyImageEdit() ?: false
    }

    override fun release() {
        // Only logs; no editor or stream is released in this override.
        LogUtil.i(LOG_TAG, "release")
    }
}
