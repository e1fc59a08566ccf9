package com.melsatra.arvbmg.previewer;

/**
 * A render session of the engine.
 */
public class BMGSessionRender {
    /** What a lottie layer is set up with (see RenderModelUtil.createCompositeRenderModel). */
    public static class LottieSetupInfo {
    }
}
