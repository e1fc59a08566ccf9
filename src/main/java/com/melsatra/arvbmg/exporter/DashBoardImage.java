package com.melsatra.arvbmg.exporter;

/**
 * A dashboard overlay image of a frame (its pixel bytes and size), given to the engine.
 */
public class DashBoardImage {
    private byte[] mData;
    private int mWidth;
    private int mHeight;

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
