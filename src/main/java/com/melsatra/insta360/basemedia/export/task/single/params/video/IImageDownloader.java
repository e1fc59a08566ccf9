package com.melsatra.insta360.basemedia.export.task.single.params.video;

/**
 * Results are only valid after a null check, since null is the failure signal.
 */
public interface IImageDownloader {
    /**
     * @param imageUrl  图片的URL
     * @return {@code null} 代表下载失败
     */
    String getImage(String imageUrl);

    /**
     * @param imageUrlList  图片的URL列表
     * @return {@code null} 代表下载失败
     */
    String[] getImages(String[] imageUrlList);
}
