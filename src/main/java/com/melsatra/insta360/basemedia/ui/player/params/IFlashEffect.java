/*
 * Supplies flash effect layers: body-on and body-behind images by texture and frame index, and a
 * background factor and image by texture index. Each FlashImageInfo carries a NativeBuffer with
 * its width and height.
 */
package com.melsatra.insta360.basemedia.ui.player.params;

import com.melsatra.insbase.nativeref.NativeBuffer;

public interface IFlashEffect {

    boolean init();

    void destroy();

    FlashImageInfo getBodyOnEffect(int textureIndex, int frameIndex);

    FlashImageInfo getBodyBehindEffect(int textureIndex, int frameIndex);

    float getBackgroundFactor(int textureIndex);

    FlashImageInfo getBackgroundImageInfo(int textureIndex);

    class FlashImageInfo {
        public NativeBuffer nativeBuffer;
        public int width;
        public int height;
    }
}
