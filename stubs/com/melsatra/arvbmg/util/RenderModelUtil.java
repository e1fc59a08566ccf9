// Stand-in for the engine's render model builder (the native engine is not rebuilt): a model is a handle named for what it draws; the CPU-drawing stand-in shares nothing with Vulkan.
package com.melsatra.arvbmg.util;

import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.graphicpath.lifecycle.RenderLifecycle;
import com.melsatra.graphicpath.render.rendermodel.RenderModel;

/**
 * Builds the engine's render models from a clip's render info.
 */
public final class RenderModelUtil {
    static {
        ARVBMGLibsLoader.load();
    }

    /** Which of the clip's filters the model is built with. */
    public enum FilterMode {
        FILTER_MODE_SET_ALL
    }

    private RenderModelUtil() {
    }

    /** Whether the GPU shares decoded frames with Vulkan without a copy. */
    public static boolean isVulkanShareSupport() {
        return false;
    }

    /** Null without render info. */
    public static RenderModel createRootRenderModel(ClipRenderInfo renderInfo, RenderLifecycle lifecycle, FilterMode filterMode, NativeGlListner listener) {
        return renderInfo == null ? null : new RenderModel(RenderModel.newNativeRef(), "RootRenderModel");
    }

    public static RenderModel createCompositeRenderModel(BMGSessionRender.LottieSetupInfo lottieSetupInfo, NativeGlListner listener) {
        return lottieSetupInfo == null ? null : new RenderModel(RenderModel.newNativeRef(), "CompositeRenderModel");
    }

    public static RenderModel createMultiViewRenderModel(ClipRenderInfo renderInfo, RenderLifecycle lifecycle, NativeGlListner listener) {
        return renderInfo == null ? null : new RenderModel(RenderModel.newNativeRef(), "MultiViewRenderModel");
    }
}
