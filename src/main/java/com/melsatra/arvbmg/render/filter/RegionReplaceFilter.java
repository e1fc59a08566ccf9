/*
 * Binds a native region replacement effect to the shared effect filter base, using a handle from
 * the static createNativeWrap. Runtime params, start time and fps go straight to native code,
 * while resource config is adjusted first.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.arvbmg.effect.INSEffectResource;
import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

import java.util.HashMap;

public class RegionReplaceFilter extends BaseEffectFilter {
    public RegionReplaceFilter(RenderLifecycle lifecycle) {
        super(createNativeWrap(), "RegionReplaceFilter", lifecycle);
    }

    @Override
    protected native void nativeInitResConfig(String localRes, String localPath, String[] runtimeParamKeys, String[] runtimeParamValues, String transid);

    @Override
    protected native void nativeSetRuntimeParam(String[] paramKey, Object[] paramValue);

    @Override
    protected native void nativeSetStartTimeMs(double ms);

    @Override
    protected native void nativeSetFps(double fps);

    @Override
    public void initResConfig(INSEffectResource resource) {
        if (resource != null) {
            if (resource.imageVideoResPath == null) {
                resource.imageVideoResPath = new HashMap<>();
            }
            // When absent, maskTargetShortSide is added in string form, and the map is created
            // first if it is null. An entry the caller already set takes precedence over the
            // field.
            if (!resource.imageVideoResPath.containsKey("maskTargetShortSide")) {
                resource.imageVideoResPath.put("maskTargetShortSide", String.valueOf(resource.maskTargetShortSide));
            }
        }
        // Delegation happens whether or not the resource was null.
        super.initResConfig(resource);
    }

    private static native long createNativeWrap();
}
