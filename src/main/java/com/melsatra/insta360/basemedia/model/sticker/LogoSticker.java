/*
 * Holds the settings of a logo sticker overlay: the sticker's file path, its size as a ratio of
 * height, and its opacity as a ratio, each set and read through plain accessors.
 */
package com.melsatra.insta360.basemedia.model.sticker;

/**
 * 贴纸数据
 */
public class LogoSticker {

    /**
     * 贴纸
     */
    private String mStickerPath;
    /**
     * 与高度比
     */
    private float mHeightRatio;
    /**
     * 透明度
     */
    private float mOpacityRatio;

    public void setStickerPath(String stickerPath) {
        mStickerPath = stickerPath;
    }

    /**
     * Stored as given; no range is checked here or in any other setter.
     */
    public void setHeightRatio(float heightRatio) {
        mHeightRatio = heightRatio;
    }

    public void setOpacityRatio(float opacityRatio) {
        mOpacityRatio = opacityRatio;
    }

    public String getStickerPath() {
        return mStickerPath;
    }

    public float getHeightRatio() {
        return mHeightRatio;
    }

    public float getOpacityRatio() {
        return mOpacityRatio;
    }

    @Override
    public String toString() {
        // Prints all three fields on one line.
        return "LogoSticker{" +
                "stickerPath='" + mStickerPath + '\'' +
                ", heightRatio=" + mHeightRatio +
                ", opacityRatio=" + mOpacityRatio +
                '}';
    }
}
