package com.melsatra.arvbmg.render.filter;

import com.melsatra.insbase.nativeref.NativeBuffer;

/**
 * The images blended over a frame (a tracked flash: a background, and effects over and behind the
 * body), given to the engine.
 */
public class BlendImageInfo {
    private boolean mSupport10bit;
    private ImageInfo mImageInfo;

    public void setSupport10bit(boolean support10bit) {
        mSupport10bit = support10bit;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        mImageInfo = imageInfo;
    }

    /** The layers; each is null when not shown. */
    public static class ImageInfo {
        public BlendImageData mBackgroundData;
        public float mBackgroundFactor;
        public BlendImageData mBodyOnData;
        public BlendImageData mBodyBehindData;

        /** An image's pixels, their size, and where it goes on the frame (normalized rect). */
        public static class BlendImageData {
            public NativeBuffer mNativeBuffer;
            public int mBufferWidth;
            public int mBufferHeight;
            public float[] rect;
        }
    }
}
