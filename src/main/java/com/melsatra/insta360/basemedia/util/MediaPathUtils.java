/*
 * Builds path strings for cache, log, proxy-video and Meishe resource folders from the base
 * folders that MediaModule supplies. Most getters pass the joined path through
 * FileUtils.createDirectoryIfNeeded and return its result, so calling them creates the folder as a
 * side effect. getWorkScaleImageFolder and the five trailing getters only build or forward a path.
 * Paths are mostly joined by plain string concatenation, so those base folders are expected to end
 * with a separator. The proxy path pairs the proxy folder with a name derived from the source file
 * name by convertToLrvFileName.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.insta360.basemedia.MediaModule;

import java.io.File;

public class MediaPathUtils {

    public static String getAssetCacheFolder() {
        return FileUtils.createDirectoryIfNeeded(MediaModule.getCacheFolder() + "asset/");
    }

    public static String getLogCacheFolder() {
        // Uses File(parent, child) rather than concatenation, so a data folder without a trailing
        // separator still gives a valid child path; the absolute form is what gets created and
        // returned.
        return FileUtils.createDirectoryIfNeeded(new File(MediaModule.getDataFolder(), "exportLog/").getAbsolutePath());
    }

    public static String getWorkScaleImageFolder(String fileUrl) {
        String folder = MediaModule.getDataFolder();
        folder += "scaleImage/";

        // The folder is named after the file name that FileUtils.getFileUrlName extracts from
        // fileUrl; no directory is created here, only the path is returned.
        String folderName = FileUtils.getFileUrlName(fileUrl, false);
        folder += folderName;
        return folder;
    }

    /**
     * 云分析1M码率代理视频本地文件存放文件夹，文件名格式根据VID_..._00_....mp4 => LRV_..._01_....mp4
     */
    public static String getCloud1mbpsLrvProxyFileLocalFolder() {
        // File.separator is appended so a file name can be concatenated directly, as
        // getCloud1mbpsLrvProxyFileLocalPath does.
        return FileUtils.createDirectoryIfNeeded(MediaModule.getDataFolder() + "cloudAnalyseProxy" + File.separator);
    }

    /**
     * 云分析1M码率代理视频本地文件完整路径，文件名格式根据VID_..._00_....mp4 => LRV_..._01_....mp4
     */
    public static String getCloud1mbpsLrvProxyFileLocalPath(String fileName) {
        String lrvFileName = convertToLrvFileName(fileName);
        return getCloud1mbpsLrvProxyFileLocalFolder() + lrvFileName;
    }

    /**
     * Applies up to three independent renames in order: prefix, index segment, extension; within
     * each, the first matching rule wins, and String.replace swaps every occurrence, not just the
     * first. Example: "VID_A_00_7.mp4" becomes "LRV_A_01_7.lrv", and a name matching no rule comes
     * back unchanged.
     */
    private static String convertToLrvFileName(String filename) {
        if (filename.startsWith("VID_")) {
            filename = filename.replace("VID_", "LRV_");
        } else if (filename.startsWith("PRO_VID_")) {
            filename = filename.replace("PRO_VID_", "PRO_LRV_");
        }
        if (filename.contains("_00_")) {
            filename = filename.replace("_00_", "_01_");
        } else if (filename.contains("_10_")) {
            filename = filename.replace("_10_", "_11_");
        }

        if (filename.contains(".insv")) {
            filename = filename.replace(".insv", ".lrv");
        } else if (filename.contains(".mp4")) {
            filename = filename.replace(".mp4", ".lrv");
        }
        return filename;
    }

    public static String getMeisheFolder() {
        return FileUtils.createDirectoryIfNeeded(MediaModule.getMeisheFolder());
    }

    public static String getMeisheFontFolder() {
        return FileUtils.createDirectoryIfNeeded(MediaModule.getMeisheFontFolder());
    }

    /**
     * 美摄资源文件夹
     */
    public static String getMeisheResDir() {
        return FileUtils.createDirectoryIfNeeded(getMeisheFolder() + File.separator);
    }

    /**
     * 美摄资源解压文件夹
     */
    public static String getMeisheResUnzipDir(String unzipFolderName) {
        // The unzip folder sits inside the resource folder, and unzipFolderName is joined exactly
        // as given.
        return FileUtils.createDirectoryIfNeeded(getMeisheResDir() + unzipFolderName + File.separator);
    }

    public static String getStoryCacheMeisheDir() {
        return MediaModule.getStoryCacheMeisheFolder();
    }

    public static String getTemplateMeisheDir() {
        return MediaModule.getTemplaterMeisheFolder();
    }

    public static String getTemplaterMeisheFontFolder() {
        return MediaModule.getTemplateMeisheFontFolder();
    }

    public static String getTemplateMeisheWatermarkFolder() {
        return MediaModule.getTemplateMeisheWatermarkFolder();
    }

    public static String getTemplateINSIEffectDir() {
        return MediaModule.getTemplateINSIEffectPath();
    }
}
