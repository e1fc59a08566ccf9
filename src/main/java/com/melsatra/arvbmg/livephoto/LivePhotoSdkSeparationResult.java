package com.melsatra.arvbmg.livephoto;

/**
 * Live Photo SDK 分离结果
 */
public class LivePhotoSdkSeparationResult {
    
    /**
     * 输出JPEG文件路径
     */
    public String jpegOutputPath;
    
    /**
     * 输出MP4文件路径
     */
    public String mp4OutputPath;
    
    /**
     * JPEG文件大小
     */
    public long jpegFileSize = 0L;
    
    /**
     * MP4文件大小
     */
    public long mp4FileSize = 0L;
    
    /**
     * 操作是否成功
     */
    public boolean isSuccess = false;

    /**
     * 错误信息
     */
    public String errorMessage;
}
