package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene

internal class KMPExportRenderModelTypeHelper {

    companion object {
        // 返回 1：平面渲染，10：普通渲染，0：未知
        private fun getRenderModelTypeInner(
            shareParams: KMPExportShareParams,
            isToFlat: Boolean
        ): Int {
            // Returns 0 when there is no first work or it has no file type. The result is 1 only
            // when flat output is requested and the source is not UNPANORAMA; every other case
            // gives 10.
            val firstWork = KMPExportStreamParamsUtils.getFirstWork(shareParams.streamParams)
            val fileType = firstWork?.getFileType()
            val result = fileType?.let {
                // An UNPANORAMA source always renders normally (10), even when isToFlat is set.
                val isNotUnPanorama = it != FileType.UNPANORAMA
                val isRenderFlat = isToFlat && isNotUnPanorama
                if (isRenderFlat) {
                    1
                } else {
                    10
                }
            } ?: 0
            return result
        }

        fun getRenderModelType(
            shareParams: KMPExportShareParams,
            isToFlat: Boolean,
            exportScene: KMPExportScene
        ): Int {
            // This when is exhaustive over KMPExportScene, so a new scene must be placed in one of
            // these groups.
            return when (exportScene) {
                KMPExportScene.Image,
                KMPExportScene.AlbumImage,
                KMPExportScene.AlbumVideo,
                KMPExportScene.ImagePlayer,
                KMPExportScene.JumpCutCombined,
                KMPExportScene.PLAYER_SEGMENT,
                KMPExportScene.QuickCapture,
                KMPExportScene.PLAYER_CAMERA_MOVEMENT,
                KMPExportScene.QUICK_EDIT_SEGMENT,
                KMPExportScene.AlbumJumpCut,
                KMPExportScene.Video,
                KMPExportScene.RecorderDraft,
                KMPExportScene.SystemAlbumVideo,
                KMPExportScene.SystemAlbumImage,
                KMPExportScene.CommunityPostVideo,
                KMPExportScene.CommunityPostJumpCutCombined,
                KMPExportScene.VideoPlayer -> {
                    getRenderModelTypeInner(shareParams, isToFlat)
                }

                KMPExportScene.ThemeTemplate,
                KMPExportScene.STORY,
                KMPExportScene.NewOneClickFilm,
                KMPExportScene.QUICK_EDIT_FILM,
                KMPExportScene.Project -> {
                    // Template, story, film and project scenes always return 0, without reading
                    // the stream params or isToFlat.
                    0
                }
            }
        }
    }
}
