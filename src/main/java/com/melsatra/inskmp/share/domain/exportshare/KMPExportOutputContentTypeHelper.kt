/*
 * Maps an export request to one of three output content types: Image, LivePhoto or Video. The live
 * photo flags are checked first and override the scene entirely. Otherwise every scene maps
 * through an exhaustive when, with image scenes giving Image and all remaining scenes giving
 * Video.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.share.domain.common.KMPExportScene

/**
 * @description 导出输出内容类型辅助类
 *
 */
class KMPExportOutputContentTypeHelper {

    companion object {
        /**
         * 计算导出输出内容类型
         *
         * @param exportScene 导出场景
         * @param isToLivePhoto 是否转换为Live Photo
         * @param isLivePhotoVideoToImage Live Photo视频是否转换为图片
         * @return 输出内容类型
         */
        fun calculateOutputContentType(
            exportScene: KMPExportScene,
            isToLivePhoto: Boolean,
            isLivePhotoVideoToImage: Boolean
        ): KMPExportTaskModel.OutputContentType {
            // A Video scene with isToLivePhoto true and isLivePhotoVideoToImage false yields
            // LivePhoto; isLivePhotoVideoToImage is ignored whenever isToLivePhoto is false.
            if (isToLivePhoto) {
                return if (isLivePhotoVideoToImage) {
                    KMPExportTaskModel.OutputContentType.Image
                } else {
                    KMPExportTaskModel.OutputContentType.LivePhoto
                }
            }
            // This when has no else branch, so every KMPExportScene value must appear in it, and
            // adding a new scene fails to compile until it is mapped here.
            return when (exportScene) {
                KMPExportScene.SystemAlbumImage,
                KMPExportScene.Image,
                KMPExportScene.AlbumImage,
                KMPExportScene.ImagePlayer -> KMPExportTaskModel.OutputContentType.Image

                // Any scene not in the four image cases above lands here and yields Video.
                KMPExportScene.Video,
                KMPExportScene.STORY,                // 故事片段
                KMPExportScene.RecorderDraft,        // 录制草稿片段
                KMPExportScene.ThemeTemplate,        // 主题模版片段
                KMPExportScene.NewOneClickFilm,      // 影片制作
                KMPExportScene.VideoPlayer,
                KMPExportScene.AlbumVideo,
                KMPExportScene.AlbumJumpCut,
                KMPExportScene.Project,
                KMPExportScene.QUICK_EDIT_FILM,      // 快速编辑“一键成片”
                KMPExportScene.JumpCutCombined,      // 快速编辑跳切合并
                KMPExportScene.PLAYER_SEGMENT,       // 快速编辑-片段
                KMPExportScene.QuickCapture,         // 快速拍摄
                KMPExportScene.PLAYER_CAMERA_MOVEMENT, // 快速编辑-运镜
                KMPExportScene.QUICK_EDIT_SEGMENT,   // 快速编辑-片段
                KMPExportScene.SystemAlbumVideo,     // 系统相册视频
                KMPExportScene.CommunityPostVideo,   // 社区发帖视频
                KMPExportScene.CommunityPostJumpCutCombined, // 社区跳切合并
                -> KMPExportTaskModel.OutputContentType.Video
            }
        }
    }

}
