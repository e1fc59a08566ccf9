/*
 * Maps an export scene to one of three builders. Image scenes get ImageTaskModelBuilder,
 * single-video and player scenes get VideoTaskModelBuilder, and edited-project scenes such as
 * Project, STORY or ThemeTemplate get ProjectTaskModelBuilder. Only context.exportScene is read,
 * and the whole context is passed on unchanged.
 */
package com.melsatra.inskmp.share.domain.exportshare.builder

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.common.KMPExportScene

/**
 * TaskModel 构建器工厂
 */
object KMPExportTaskModelBuilderFactory {

    private const val LOG_TAG = "KMPExportTaskModelBuilderFactory"

    /**
     * 创建构建器
     *
     * @param context 构建上下文
     * @return 构建器实例
     */
    fun createBuilder(context: TaskModelBuildContext): IKMPExportTaskModelBuilder {
        // The when has no else branch, so every KMPExportScene value must sit in one group; a new
        // scene will not compile until it is placed here.
        val builder = when (context.exportScene) {
            KMPExportScene.Image,
            KMPExportScene.AlbumImage,
            KMPExportScene.SystemAlbumImage,
            KMPExportScene.ImagePlayer -> {
                ImageTaskModelBuilder(context)
            }

            KMPExportScene.Video,
            KMPExportScene.AlbumVideo,
            KMPExportScene.RecorderDraft,
            KMPExportScene.SystemAlbumVideo,
            KMPExportScene.CommunityPostVideo,
            KMPExportScene.PLAYER_SEGMENT,
            KMPExportScene.QuickCapture,
            KMPExportScene.VideoPlayer,
            KMPExportScene.PLAYER_CAMERA_MOVEMENT -> {
                VideoTaskModelBuilder(context = context)
            }

            KMPExportScene.Project,
            KMPExportScene.QUICK_EDIT_FILM,
            KMPExportScene.QUICK_EDIT_SEGMENT,
            KMPExportScene.AlbumJumpCut,
            KMPExportScene.JumpCutCombined,
            KMPExportScene.CommunityPostJumpCutCombined,
            KMPExportScene.STORY,
            KMPExportScene.ThemeTemplate,
            KMPExportScene.NewOneClickFilm -> {
                // Created with the default isApplyMultiview of true.
                ProjectTaskModelBuilder(context = context)
            }
        }

        // Logs the chosen builder's class name so each scene can be matched to its builder.
        LogUtil.i(LOG_TAG, "[createBuilder] 创建构建器完成, exportScene=${context.exportScene.name}, builder=${builder::class.simpleName}")
        return builder
    }
}
