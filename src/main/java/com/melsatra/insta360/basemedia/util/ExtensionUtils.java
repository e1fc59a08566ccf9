/*
 * Classifies paths by file extension, using case-insensitive suffix checks through StringUtils,
 * and combines the single checks into grouped tests.
 */
package com.melsatra.insta360.basemedia.util;

public class ExtensionUtils {

    public static boolean isInsv(String path) {
        // .lrv files are grouped with .insv, so both count as the same kind here.
        return StringUtils.endsWithIgnoreCase(path, ".insv")
                || StringUtils.endsWithIgnoreCase(path, ".lrv");
    }

    /**
     * Dereferences path before any other check, so a null path throws here, also when it is
     * reached through isInsvOrMp4 or isInsvOrMp4's isInsv miss.
     */
    public static boolean isMp4(String path) {
        // 如果 path 以 http 开头, 可能是 http url, 因此截掉 query 部分
        if (path.startsWith("http")) {
            // Only the part before the first '?' is kept, so an http path ending in
            // clip.MP4?sig=a?b becomes clip.MP4 and passes. A path not starting with http is never
            // cut, so clip.mp4?x fails.
            int dq = path.indexOf('?');
            if (dq != -1) {
                path = path.substring(0, dq);
            }
        }
        return StringUtils.endsWithIgnoreCase(path, ".mp4");
    }

    public static boolean isInsp(String path) {
        return StringUtils.endsWithIgnoreCase(path, ".insp");
    }

    public static boolean isDng(String path) {
        return StringUtils.endsWithIgnoreCase(path, ".dng");
    }

    public static boolean isJpg(String path) {
        // Both the three-letter and four-letter JPEG spellings match.
        return StringUtils.endsWithIgnoreCase(path, ".jpg")
                || StringUtils.endsWithIgnoreCase(path, ".jpeg");
    }

    public static boolean isPng(String path) {
        return StringUtils.endsWithIgnoreCase(path, ".png");
    }

    public static boolean isGif(String path) {
        return StringUtils.endsWithIgnoreCase(path, ".gif");
    }


    public static boolean isInsvOrMp4(String path) {
        return isInsv(path) || isMp4(path);
    }

    public static boolean isInspOrJpg(String path) {
        return isInsp(path) || isJpg(path);
    }

    public static boolean isJpgOrPng(String path) {
        return isJpg(path) || isPng(path);
    }

    public static boolean isInspOrJpgOrPng(String path) {
        return isInsp(path) || isJpg(path) || isPng(path);
    }

    /**
     * 是否为 insdata 文件
     */
    public static boolean isInsData(String path) {
        return StringUtils.endsWithIgnoreCase(path, ".insdata");
    }

}
