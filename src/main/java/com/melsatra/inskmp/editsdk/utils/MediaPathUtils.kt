/*
 * Builds the SDK's cache and data folder paths from the folder roots supplied by
 * INSKMPEditSDKMgr's dependency, creating folders through FileUtils where needed. The LRV proxy
 * path joins the proxy folder with a name rewritten by convertToLrvFileName, so the proxy folder
 * getter and the rename together decide where a proxy file is looked for.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import okio.Path.Companion.toPath

/**
 * 媒体路径工具类
 */
object MediaPathUtils {

    /**
     * Sdk Asset 缓存目录
     * - 注意：该目录可存放 Sdk 相关的一些辅助缓存文件，但不要存放用户文件，以免误删
     */
    fun getAssetCacheFolder(): String {
        // The root is joined by plain string concatenation, so the dependency's cache folder
        // string needs a trailing separator for asset/ to land inside it.
        return FileUtils.createDirectoryIfNeeded(INSKMPEditSDKMgr.getDependency().getCacheFolder() + "asset/")
    }

    /**
     * Sdk 日志缓存目录
     */
    fun getLogCacheFolder(): String? {
        val logFolder = INSKMPEditSDKMgr.getDependency().getDataFolder() + "exportLog/"
        return FileUtils.createDirectoryIfNeeded(FileUtils.getAbsolutePath(logFolder))
    }

    /**
     * 工程缩放后缓存的图片文件夹
     * - 放数据目录
     */
    fun getWorkScaleImageFolder(fileUrl: String): String {
        // Unlike the other getters this only builds the path; it does not create the folder.
        return INSKMPEditSDKMgr.getDependency().getDataFolder() + "scaleImage/" + FileUtils.getFileUrlName(
            fileUrl,
            false
        )
    }

    fun getCloud1mbpsLrvProxyFileLocalFolder(): String {
        return FileUtils.createDirectoryIfNeeded(
            INSKMPEditSDKMgr.getDependency().getDataFolder()?.toPath()
                ?.resolve("cloudAnalyseProxy")
                .toString()
        )
    }

    fun getCloud1mbpsLrvProxyFileLocalPath(fileName: String): String {
        val lrvFileName = convertToLrvFileName(fileName)
        return getCloud1mbpsLrvProxyFileLocalFolder().toPath().resolve(lrvFileName).toString()
    }

    // 转换文件名
    // - PRO_VID_20231113_000708_10_029.insv --> PRO_LRV_20231113_000708_11_029.lrv
    // - VID_20231113_000708_00_029.insv --> LRV_20231113_000708_01_029.lrv
    // - VID_20231031_125531_101_027.mp4 --> LRV_20231031_125531_101_027.lrv
    private fun convertToLrvFileName(filename: String): String {
        // Each of the three steps applies at most one rewrite because of the else-if chains, e.g.
        // PRO_VID_A_10_B.mp4 becomes PRO_LRV_A_10_B.mp4, then PRO_LRV_A_11_B.mp4, then
        // PRO_LRV_A_11_B.lrv; a name matching no pattern is returned unchanged.
        var filename = filename
        if (filename.startsWith("VID_")) {
            filename = filename.replace("VID_", "LRV_")
        } else if (filename.startsWith("PRO_VID_")) {
            filename = filename.replace("PRO_VID_", "PRO_LRV_")
        }

        if (filename.contains("_00_")) {
            filename = filename.replace("_00_", "_01_")
        } else if (filename.contains("_10_")) {
            filename = filename.replace("_10_", "_11_")
        }

        if (filename.contains(".insv")) {
            filename = filename.replace(".insv", ".lrv")
        } else if (filename.contains(".mp4")) {
            filename = filename.replace(".mp4", ".lrv")
        }
        return filename
    }
}
