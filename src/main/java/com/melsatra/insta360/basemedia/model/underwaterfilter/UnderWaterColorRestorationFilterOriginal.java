/*
 * A lazily created single instance of the underwater filter whose model path is always null, for
 * the case where no restoration model is turned on.
 */
package com.melsatra.insta360.basemedia.model.underwaterfilter;

/**
 * 水下还原滤镜，不开启还原模型
 */
public class UnderWaterColorRestorationFilterOriginal extends UnderWaterColorRestorationFilter {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UnderWaterColorRestorationFilterOriginal sInstance = null;

    private UnderWaterColorRestorationFilterOriginal() {
    }

    public static UnderWaterColorRestorationFilterOriginal getInstance() {
        if (sInstance == null) {
            sInstance = new UnderWaterColorRestorationFilterOriginal();
        }
        return sInstance;
    }

    @Override
    public String getModelPath() {
        return null;
    }

}
