package com.melsatra.arvbmg.livephoto;

/**
 * Live Photo SDK
 */
public class LivePhotoSdk {

    /**
     * 解析Live Photo文件
     * 
     * @param livePhotoPath LivePhoto文件路径
     * @param outputInfo 解析信息输出对象
     * @return 操作结果错误码
     */
    public native int nativeParseLivePhoto(String livePhotoPath, LivePhotoSdkInfo outputInfo);
    
    /**
     * 分离LivePhoto文件为JPEG和MP4文件
     * 
     * @param livePhotoPath LivePhoto文件路径
     * @param outputJpegPath 输出JPEG文件路径
     * @param outputMp4Path 输出MP4文件路径
     * @param result 分离结果输出对象
     * @return 操作结果错误码
     */
    public native int nativeSeparateLivephoto(String livePhotoPath, String outputJpegPath, String outputMp4Path, 
                                             LivePhotoSdkSeparationResult result);
}
