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
    public static native boolean isVulkanShareSupport();

    public static native RenderModel createRootRenderModel(ClipRenderInfo renderInfo, RenderLifecycle lifecycle, FilterMode filterMode, NativeGlListner listener);

    public static native RenderModel createCompositeRenderModel(BMGSessionRender.LottieSetupInfo lottieSetupInfo, NativeGlListner listener);

    public static native RenderModel createMultiViewRenderModel(ClipRenderInfo renderInfo, RenderLifecycle lifecycle, NativeGlListner listener);
}
