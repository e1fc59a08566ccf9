/*
 * Connects a native vertical three-way split effect to the effect filter base. The static factory
 * makes the native handle passed to the base constructor. The six native overrides hand export
 * mode, resource config, runtime params, start and end times, and fps directly to native code.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class VerticalThreeSplitFilter extends BaseEffectFilter {
    public VerticalThreeSplitFilter(RenderLifecycle lifecycle) {
        super(createNativeWrap(), "VerticalThreeSplitFilter", lifecycle);
    }

    @Override
    protected native void nativeSetIsExport(boolean isExport);

    @Override
    protected native void nativeInitResConfig(String localRes, String localPath, String[] runtimeParamKeys, String[] runtimeParamValues, String transid);

    @Override
    protected native void nativeSetRuntimeParam(String[] paramKey, Object[] paramValue);

    @Override
    protected native void nativeSetStartTimeMs(double ms);

    @Override
    protected native void nativeSetEndTimeMs(double ms);

    @Override
    protected native void nativeSetFps(double fps);

    private static native long createNativeWrap();
}
