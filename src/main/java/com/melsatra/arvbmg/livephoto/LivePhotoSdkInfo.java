package com.melsatra.arvbmg.livephoto;

/**
 * Live Photo SDK 解析信息
 */
public class LivePhotoSdkInfo {
    /**
     * JPEG文件路径
     */
    public String jpegPath;

    /**
     * MP4文件路径
     */
    public String mp4Path;

    /**
     * JPEG文件大小
     */
    public long jpegFileSize = 0L;

    /**
     * MP4文件大小
     */
    public long mp4FileSize = 0L;

    /**
     * 视频时长（纳秒）
     */
    public long videoDurationNs = 0L;

    /**
     * 视频展示时间戳（纳秒）
     */
    public long videoPresentationTimeNs = 0L;

    /**
     * 是否有效
     */
    public boolean isValid = false;

    /**
     * 错误信息
     */
    public String errorMessage;
}
