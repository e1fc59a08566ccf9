/*
 * Builds file paths for export tasks from the dependency's folder settings. calculateExportPath
 * branches on the task's business type. Video frames and thumbnails go under a per-type folder
 * that getFolderPath builds below exportSingleThumbCachePath. Transcode and original exports go to
 * calculateExportTargetPath. calculateCachePath and calculateOriginalPath are separate lookups
 * that choose a cache directory or read the stream's high-quality URL. The companion keeps no
 * state of its own, so results depend only on the arguments and on what the dependency returns at
 * call time.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.getHighQualityUrl
import com.melsatra.inskmp.share.common.utils.getIdenticalKey
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene

/**
 * 导出路径计算辅助类
 * 负责计算导出相关的各种路径
 */
internal class KMPExportPathHelper {

    companion object {
        private const val LOG_TAG = "KMPExportPathHelper"

        /**
         * 计算导出目标路径
         * @param dependency 导出依赖
         * @param shareParams 分享参数
         * @param businessType 业务类型
         * @param exportScene 导出场景
         * @return 导出目标路径
         */
        fun calculateExportTargetPath(
            dependency: IKMPExportShareDependency,
            shareParams: KMPExportShareParams,
            businessType: KMPExportTaskModel.BusinessType,
            exportScene: KMPExportScene
        ): String {
            LogUtil.i(LOG_TAG, "[calculateExportTargetPath] 开始计算导出目标路径, businessType=${businessType.name}, exportScene=${exportScene.name}, isToLivePhoto=${shareParams.isToLivePhoto}")
            // The scene alone decides whether the output counts as an image; the business type
            // plays no part until the transcode check below.
            val isImage = KMPExportStreamParamsUtils.isImageType(exportScene)
            val isToLivePhoto = shareParams.isToLivePhoto

            // 根据文件类型确定扩展名和路径
            val fileExtension = if (isToLivePhoto || isImage) ".jpg" else ".mp4"
            // No separator is added, so DCIMCameraFolder must end with one. Live photos take
            // ".jpg" like images, and every other case takes ".mp4".
            var filePath = dependency.DCIMCameraFolder + dependency.fileNameDateFormat + fileExtension
            // At this point filePath is the gallery target used for ORIGINAL exports. TRANSCODE
            // only uses it as the input to a hash.
            LogUtil.i(LOG_TAG, "[calculateExportTargetPath] 基础路径计算, isImage=$isImage, fileExtension=$fileExtension, filePath=$filePath")

            // 如果是转码任务，使用转码专用路径
            if (businessType == KMPExportTaskModel.BusinessType.TRANSCODE) {
                // The transcode file is named from the hash of the gallery path and always ends in
                // ".mp4", even when the base path chose ".jpg" for an image or live photo.
                val transcodeFileName = MD5Util.getMD5String(filePath) + ".mp4"
                // Whatever createDirectoryIfNeeded returns is used directly as the prefix, with no
                // separator added before the hashed name.
                val transcodePath = FileUtils.createDirectoryIfNeeded(dependency.uploadTranscodeCachePath) + transcodeFileName
                LogUtil.i(LOG_TAG, "[calculateExportTargetPath] 转码路径, transcodePath=$transcodePath")
                filePath = transcodePath
            }

            LogUtil.i(LOG_TAG, "[calculateExportTargetPath] 导出目标路径计算完成, result=$filePath")
            return filePath
        }

        /**
         * 生成内部缩略图路径
         * @param dependency 分享依赖
         * @param exportParamsIdenticalKey 导出参数标识
         * @param mediaParamsIdenticalKey 媒体参数标识
         * @param exportContentType 导出内容类型
         * @return 虚拟缩略图路径
         */
        private fun generateInnerThumbnailPath(
            dependency: IKMPExportShareDependency,
            exportParamsIdenticalKey: String,
            mediaParamsIdenticalKey: String,
            exportContentType: KMPExportTaskModel.BusinessType
        ): String {
            // The per-type folder keeps thumbnail and cover files apart, for example
            // "<exportSingleThumbCachePath>COMMUNITY_COVER/" and
            // "<exportSingleThumbCachePath>EXPORT_THUMBNAIL/".
            val folderPath = getFolderPath(dependency.exportSingleThumbCachePath, exportContentType)
            return generateThumbnailPath(folderPath, exportParamsIdenticalKey, mediaParamsIdenticalKey)
        }

        /**
         * 生成缓存缩略图路径
         * @param folderPath 文件夹路径
         * @param exportParamsIdenticalKey 导出参数标识
         * @param mediaParamsIdenticalKey 媒体参数标识
         * @return 虚拟缩略图路径
         */
        fun generateThumbnailPath(
            folderPath: String,
            exportParamsIdenticalKey: String,
            mediaParamsIdenticalKey: String
        ): String {
            val filePath = FileUtils.createDirectoryIfNeeded(folderPath)
            // The media key comes before the export key, and the joined string is hashed. Equal
            // key pairs always produce the same file name, so an identical request maps to the
            // same thumbnail file.
            val thumbnailFileName = MD5Util.getMD5String(mediaParamsIdenticalKey + exportParamsIdenticalKey) + ".jpg"
            return filePath + thumbnailFileName
        }

        /**
         * 计算导出路径
         * @param dependency 分享依赖
         * @param shareParams 分享参数
         * @param taskModel 任务模型
         * @return 计算出的导出路径
         */
        fun calculateExportPath(
            dependency: IKMPExportShareDependency,
            shareParams: KMPExportShareParams,
            taskModel: KMPExportTaskModel
        ): String {
            val exportContentType = taskModel.exportContentType
            val exportScene = taskModel.exportScene

            // The when has no else branch and is used as a value, so any new BusinessType must be
            // routed here before the code compiles.
            return when (exportContentType) {
                KMPExportTaskModel.BusinessType.VIDEO_FRAME -> {
                    generateVideoFramePath(dependency, exportContentType)
                }

                KMPExportTaskModel.BusinessType.COMMUNITY_COVER,
                KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL -> {
                    val exportParamsIdenticalKey = taskModel.getIdenticalKey()
                    // Without stream params the media key is empty, and the thumbnail name then
                    // depends only on the task's key.
                    val mediaParamsIdenticalKey = shareParams.streamParams?.getIdenticalKey() ?: ""
                    generateInnerThumbnailPath(
                        dependency,
                        exportParamsIdenticalKey,
                        mediaParamsIdenticalKey,
                        exportContentType
                    )
                }

                KMPExportTaskModel.BusinessType.TRANSCODE,
                KMPExportTaskModel.BusinessType.ORIGINAL -> {
                    // The content type is passed as the business type, so TRANSCODE tasks get the
                    // hashed cache path and ORIGINAL tasks get the gallery path.
                    calculateExportTargetPath(dependency, shareParams, exportContentType, exportScene)
                }
            }
        }

        /**
         * 获取文件夹路径
         * @param cachePath 缓存路径
         * @param exportContentType 导出内容类型
         * @return 文件夹路径
         */
        fun getFolderPath(
            cachePath: String,
            exportContentType: KMPExportTaskModel.BusinessType
        ): String {
            // Nothing is inserted before the type name, so cachePath must end with a separator.
            // For example, "/cache/" with VIDEO_FRAME gives "/cache/VIDEO_FRAME/".
            return "${cachePath}${exportContentType.name}/"
        }

        /**
         * 生成视频帧路径
         * @param dependency 分享依赖
         * @param exportContentType 导出内容类型
         * @return 视频帧路径
         */
        fun generateVideoFramePath(
            dependency: IKMPExportShareDependency,
            exportContentType: KMPExportTaskModel.BusinessType
        ): String {
            val folderPath = getFolderPath(dependency.exportSingleThumbCachePath, exportContentType)
            val filePath = FileUtils.createDirectoryIfNeeded(folderPath)
            // Frame files share the thumbnail root but are named by fileNameDateFormat rather than
            // by a hash, so the name changes with whatever that property yields.
            return filePath + dependency.fileNameDateFormat + ".jpg"
        }

        /**
         * 计算原始路径
         * @param shareParams 分享参数
         * @return 原始路径
         */
        fun calculateOriginalPath(shareParams: KMPExportShareParams): String? {
            val streamParams = shareParams.streamParams
            // Callers get null, not an empty string, when there is no stream to take a URL from.
            if (streamParams == null) {
                LogUtil.w(LOG_TAG, "[calculateOriginalPath] streamParams为空, 返回null")
                return null
            }

            // 使用现有的API获取原始URL
            val originalPath = streamParams.getHighQualityUrl()
            LogUtil.i(LOG_TAG, "[calculateOriginalPath] 原始路径计算完成, originalPath=$originalPath")
            return originalPath
        }

        /**
         *  计算缓存路径
         * @param dependency 依赖
         * @param exportContentType 导出内容类型
         * @param outputContentType 输出内容类型
         * @return 缓存路径
         */
        fun calculateCachePath(
            dependency: IKMPExportShareDependency,
            exportContentType: KMPExportTaskModel.BusinessType,
            outputContentType : KMPExportTaskModel.OutputContentType
        ):String{

            // Each branch returns directly. Image-like business types always use the default image
            // cache, whatever the output type.
            when (exportContentType) {
                KMPExportTaskModel.BusinessType.VIDEO_FRAME,
                KMPExportTaskModel.BusinessType.COMMUNITY_COVER,
                KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL -> {
                    return dependency.defaultExportImageCachePath
                }

                KMPExportTaskModel.BusinessType.ORIGINAL -> {
                    when (outputContentType) {
                        KMPExportTaskModel.OutputContentType.Image -> return dependency.cacheExportImagePath
                        KMPExportTaskModel.OutputContentType.Video -> return dependency.cacheExportVideoPath
                        // Under ORIGINAL, a live photo goes to the default image cache rather than
                        // the export image cache.
                        KMPExportTaskModel.OutputContentType.LivePhoto -> return dependency.defaultExportImageCachePath
                    }
                }

                KMPExportTaskModel.BusinessType.TRANSCODE -> {
                    when (outputContentType) {
                        KMPExportTaskModel.OutputContentType.Image -> return dependency.cacheExportImagePath
                        // Under TRANSCODE, a live photo is grouped with video, which matches the
                        // transcode target always ending in ".mp4".
                        KMPExportTaskModel.OutputContentType.Video,
                        KMPExportTaskModel.OutputContentType.LivePhoto-> return dependency.cacheExportVideoPath
                    }
                }
            }
        }
    }
}
